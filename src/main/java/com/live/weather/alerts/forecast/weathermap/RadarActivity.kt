/*
 * Fills the screen with a WebView showing a bundled HTML asset page, with JavaScript turned on.
 */
package com.live.weather.alerts.forecast.weathermap

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_radar.*

class RadarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radar)
        webView.loadUrl("file:///android_asset/windy_html.html")
        val webSettings = webView.getSettings()
        webSettings.javaScriptEnabled = true
    }
}
