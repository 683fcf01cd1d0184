/*
 * Shows the general settings screen by filling this preference fragment from the pref_general XML
 * resource.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.Fragments

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import com.live.weather.alerts.forecast.weathermap.R

class WeatherSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_general)
    }

}
