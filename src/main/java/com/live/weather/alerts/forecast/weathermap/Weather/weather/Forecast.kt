package com.live.weather.alerts.forecast.weathermap.Weather.weather

import com.live.weather.alerts.forecast.weathermap.R

/**
 * One forecast response; stored in and read back from SharedPreferences with Gson.
 */
class Forecast {
    var currently: Currently? = null
    var dailyWeather: Array<Daily>? = null
    /**
     * Starts empty, not null; Gson keeps this default when stored JSON has no hourlyWeather.
     */
    var hourlyWeather: Array<Hourly> = emptyArray()

    companion object {
        /**
         * Maps the forecast service's icon names to drawables; any other name gets ic_na.
         */
        fun getIconId(icon: String): Int {
            // Matching is exact and case-sensitive, so "Rain" or "clear_day" fall to ic_na.
            return when (icon) {
                "clear-day" -> R.drawable.ic_clear_day
                "clear-night" -> R.drawable.ic_clear_night
                "rain" -> R.drawable.ic_rain
                "snow" -> R.drawable.ic_snow
                "sleet" -> R.drawable.ic_sleet
                "wind" -> R.drawable.ic_wind
                "fog" -> R.drawable.ic_fog
                "cloudy" -> R.drawable.ic_cloudy
                "partly-cloudy-day" -> R.drawable.ic_partly_cloudy_day
                "partly-cloudy-night" -> R.drawable.ic_partly_cloudy_night
                else -> R.drawable.ic_na
            }
        }
    }
}
