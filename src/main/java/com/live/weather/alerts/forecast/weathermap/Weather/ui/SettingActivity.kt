/*
 * Shows WeatherSettingsFragment as the whole screen, adding it only on first creation because
 * after recreation the fragment manager restores the existing one.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.live.weather.alerts.forecast.weathermap.Weather.Fragments.WeatherSettingsFragment

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, WeatherSettingsFragment())
                .commit()
        }
    }
}
