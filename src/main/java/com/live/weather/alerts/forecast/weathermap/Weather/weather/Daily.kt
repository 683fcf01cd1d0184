/*
 * Holds one forecast day as plain mutable fields; the double setters round temperatures, iconId
 * maps the icon name through Forecast.getIconId, and dayOfTheWeek formats the epoch time in the
 * day's own zone.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.weather

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * One day of the forecast; the high and low arrive as doubles and are kept as whole degrees.
 */
class Daily {
    var time: Long = 0
    var icon: String? = null
    var summary: String? = null
    var tempHigh: Int = 0
    var tempLow: Int = 0
    var humidity: String? = null
    var windspeed: String? = null
    var visibility: String? = null
    var timeZone: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var sunSetTime: Long? = null
    var sunRiseTime: Long? = null

    fun setTempHigh(temp: Double) {
        // Rounds half up: 72.5 becomes 73, and -0.5 becomes 0.
        tempHigh = Math.round(temp).toInt()
    }

    fun setTempLow(temp: Double) {
        tempLow = Math.round(temp).toInt()
    }

    val iconId: Int
        get() = Forecast.getIconId(icon!!)

    val dayOfTheWeek: String
        get() {
            val dayFormatter = SimpleDateFormat("EEEE")
            dayFormatter.timeZone = TimeZone.getTimeZone(timeZone)
            // time is in seconds, hence the factor of 1000; an unknown zone id falls back to GMT.
            return dayFormatter.format(Date(time * 1000))
        }
}
