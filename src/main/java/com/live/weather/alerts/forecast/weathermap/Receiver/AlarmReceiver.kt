package com.live.weather.alerts.forecast.weathermap.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.live.weather.alerts.forecast.weathermap.weather_service.CurrentWeatherService

/**
 * Fired by the repeating alarm that setAlarmService sets; starts the background refresh.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Each alarm firing starts CurrentWeatherService; the receiver itself does no network
        // work.
        context.startService(Intent(context, CurrentWeatherService::class.java))
    }
}
