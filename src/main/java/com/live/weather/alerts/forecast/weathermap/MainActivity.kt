/*
 * Puts WeatherMainFragment into the content area under its TAG, then requests location on every
 * onCreate. The answer comes back through onRequestPermissionsResult, which finds the fragment by
 * that same TAG and has it fetch the current location. The companion holds process-wide state: the
 * daily forecast array that fragments hand to one another, null until something sets it.
 */
package com.live.weather.alerts.forecast.weathermap

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.live.weather.alerts.forecast.weathermap.Receiver.setAlarmService
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Daily

/**
 * Hosts WeatherMainFragment, asks for the location permission the fragment checks, and starts the
 * background refresh alarm.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, because after recreation the fragment manager restores the
        // tagged fragment itself; commitNow makes it findable by tag at once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, WeatherMainFragment.newInstance(), WeatherMainFragment.TAG)
                .commitNow()
        }
        startService(Intent(this, setAlarmService::class.java))
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One grant in the array is enough, so coarse alone still triggers the fetch; if no
        // fragment carries the tag, nothing happens.
        if (requestCode == LOCATION_REQUEST && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            (supportFragmentManager.findFragmentByTag(WeatherMainFragment.TAG) as WeatherMainFragment?)
                ?.getCurrentLocation()
        }
    }

    companion object {
        private const val LOCATION_REQUEST = 101

        /** Handed from WeatherMainFragment to each new WeatherDailyForcastFragment. */
        @JvmField
        var dailyWeatherData: Array<Daily>? = null

        fun setDailyWeatherData(dailyWeather: Array<Daily>?) {
            dailyWeatherData = dailyWeather
        }
    }
}
