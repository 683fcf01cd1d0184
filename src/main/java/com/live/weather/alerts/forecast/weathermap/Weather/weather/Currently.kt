/*
 * Holds one current weather reading and turns its raw values into display forms. Temperature,
 * humidity and precipitation are kept as nullable doubles and exposed as rounded ints. The
 * epoch-seconds time is formatted in the reading's own time zone as a clock time, a weekday and a
 * month-day label, and it is compared with the device clock to give an age in minutes. The
 * rounding getters and iconId need their fields set first, or the !! throws.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.weather

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Currently {
    var time: Long = 0
    var icon: String? = null
    var timeZone: String? = null
    var sunSet: String? = null
    var sunRise: String? = null
    var summary: String? = null
    var wind: Double? = null
    var pressure: Double? = null
    var uvindex: String? = null
    var visibility: String? = null
    private var temp: Double? = null
    private var humidity: Double? = null
    private var percip: Double? = null

    fun getTemp(): Int {
        return Math.round(temp!!).toInt()
    }

    fun setTemp(temp: Double?) {
        this.temp = temp
    }

    fun getHumidity(): Int {
        // Humidity is stored as a fraction, so 0.634 becomes round(63.4) = 63.
        return Math.round(humidity!! * 100).toInt()
    }

    fun setHumidity(humidity: Double?) {
        this.humidity = humidity
    }

    fun getPercip(): Int {
        // Uses the same fraction-to-percent scaling as humidity, so 0.25 becomes 25.
        return Math.round(percip!! * 100).toInt()
    }

    fun setPercip(percip: Double?) {
        this.percip = percip
    }

    val iconId: Int
        get() = Forecast.getIconId(icon!!)

    val formattedTime: String
        get() {
            val formatter = SimpleDateFormat("h:mm a")
            // TimeZone.getTimeZone falls back to GMT when it does not recognise the zone id.
            formatter.timeZone = TimeZone.getTimeZone(timeZone)

            // time is in seconds, but Date expects milliseconds, so it is multiplied by 1000.
            return formatter.format(Date(time * 1000))
        }

    val today: String
        get() {
            val dayFormatter = SimpleDateFormat("EEEE")
            dayFormatter.timeZone = TimeZone.getTimeZone(timeZone)
            return dayFormatter.format(Date(time * 1000))
        }

    val date_month: String
        get() {
            val date_month = SimpleDateFormat("MMMM d", Locale.ENGLISH)
            date_month.timeZone = TimeZone.getTimeZone(timeZone)
            return date_month.format(Date(time * 1000))
        }

    // Minutes elapsed between this reading's time and now.
    val dateDifference: Long
        get() {
            val c1 = Calendar.getInstance()
            val currentDate = Date(time * 1000)
            c1.time = currentDate

            val c2 = Calendar.getInstance()
            val diffInMillis = c2.timeInMillis - c1.timeInMillis
            // Integer division truncates, so 150000 ms gives 2, and a time in the future gives a
            // negative value.
            return diffInMillis / (1000 * 60)
        }
}
