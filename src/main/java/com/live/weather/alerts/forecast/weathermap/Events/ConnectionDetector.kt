/*
 * Answers whether the device has an active network that is connected, asking ConnectivityManager
 * afresh on every read; no active network at all gives false.
 */
package com.live.weather.alerts.forecast.weathermap.Events

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector(private val context: Context) {
    val isNetworkAvailableAndConnected: Boolean
        get() {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }
}
