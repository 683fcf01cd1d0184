package com.live.weather.alerts.forecast.weathermap

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.WeatherServer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: WeatherServer

    @Before
    fun setUp() {
        server = Host.serve()
        Host.grant()
        Host.place(48.85, 2.35, "Paris", "Ile-de-France")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun showsAndCachesTheForecastForTheDeviceLocation() {
        val fragment = Host.mainScreen()
        Host.waitUntil { fragment.forecast != null && Host.prefs.contains("forecast") }
        val view = fragment.requireView()
        val cached = Gson().fromJson(Host.prefs.getString("forecast", ""), Array<Forecast>::class.java)
        assertEquals(1, cached.size)
        val currently = cached[0].currently!!
        assertEquals("48.85", Host.prefs.getString("wlat", ""))
        assertEquals("Paris, Ile-de-France", view.findViewById<TextView>(R.id.dailyLocationLabel).text.toString())
        assertEquals("${5 * (currently.getTemp() - 32) / 9}°", view.findViewById<TextView>(R.id.currentlyTempLabel).text.toString())
        assertEquals("${currently.getHumidity()} %", view.findViewById<TextView>(R.id.humidity_val_tv).text.toString())
        assertEquals("Last Updated at " + currently.formattedTime, view.findViewById<TextView>(R.id.timeLabel).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.topMainLayout).visibility)
    }
}
