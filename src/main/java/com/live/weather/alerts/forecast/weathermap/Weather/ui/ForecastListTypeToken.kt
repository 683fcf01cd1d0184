/*
 * Captures List<Forecast> as a runtime type through Gson's TypeToken, for generic list conversion.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import com.google.gson.reflect.TypeToken
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast

class ForecastListTypeToken : TypeToken<List<Forecast>>() {

}
