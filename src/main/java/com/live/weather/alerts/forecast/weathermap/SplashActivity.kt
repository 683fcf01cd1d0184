/*
 * Full-screen splash that starts the mobile ads SDK and loads an interstitial, then after a fixed
 * delay either shows the ad or goes on to MainActivity. Closing the ad also opens MainActivity and
 * finishes the splash, so after a shown ad the close callback is the only exit.
 */
package com.live.weather.alerts.forecast.weathermap

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class SplashActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the listener and the delayed runnable read it.
     */
    lateinit var interstitialAd: InterstitialAd;
    /**
     * A Handler built without a looper binds to the creating thread's looper, here the main
     * thread.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        MobileAds.initialize(this,resources.getString(R.string.app_id))
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
         interstitialAd = InterstitialAd(this);
        interstitialAd.adUnitId = resources.getString(R.string.intersitial_id)
        requestNewInterstitial()
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // A fresh load is requested before leaving, since an interstitial that has been
                // shown cannot be shown again.
                requestNewInterstitial()
                val i = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(i)
                finish()
            }
        }
        // After SPLASH_TIME_OUT (5000 ms) the ad is shown if ready; otherwise the splash proceeds
        // straight to MainActivity and finishes, so it never waits longer for the ad. Leaving the
        // splash first removes it in onDestroy.
        handler.postDelayed(Runnable {
            // The handler already runs on the main thread, so runOnUiThread runs this block at
            // once.
            this@SplashActivity.runOnUiThread(Runnable {
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
            } else {
                requestNewInterstitial()
                val i = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(i)
                finish()
            }
        })}, SplashActivity.SPLASH_TIME_OUT.toLong())
    }


    override fun onDestroy() {
        // A null token clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
            .build()
        interstitialAd.loadAd(adRequest);
    }
companion object{
    /**
     * Delay in milliseconds, read once when the timer is posted in onCreate.
     */
    private var SPLASH_TIME_OUT = 5000
}
}
