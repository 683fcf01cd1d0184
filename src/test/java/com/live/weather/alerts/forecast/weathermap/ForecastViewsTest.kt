/*
 * Checks how WeatherMainFragment turns a fetched forecast into the hourly CombinedChart and the
 * daily rows. Before each test Host starts a local forecast server, grants permissions, places the
 * device in New York and waits until the fragment holds a forecast and at least three child
 * fragments; the server stops after each test. Expected values come from the fragment's own parsed
 * forecast, converted from Fahrenheit as the screen shows them.
 */
package com.live.weather.alerts.forecast.weathermap

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import com.github.mikephil.charting.charts.CombinedChart
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.WeatherServer

/** The hourly chart and the daily rows, as the main screen shows them after a fetch. */
@RunWith(RobolectricTestRunner::class)
class ForecastViewsTest {
    private lateinit var server: WeatherServer
    private lateinit var fragment: WeatherMainFragment

    @Before
    fun setUp() {
        server = Host.serve()
        Host.grant()
        Host.place(40.71, -74.0, "New York", "New York")
        fragment = Host.mainScreen()
        Host.waitUntil { fragment.forecast != null && fragment.childFragmentManager!!.fragments.size >= 3 }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Multiplies before dividing by 9.0, so nothing is truncated: 75 gives 215 / 9.0 = 23.9, which
     * rounds to 24.
     */
    private fun celcius(fahrenheit: Int) = Math.round((fahrenheit - 32) * 5 / 9.0).toInt()

    @Test
    fun hourlyChartDrawsTwentyFiveHoursAndShowsTheMarkerOnTap() {
        val hours = fragment.forecast!!.hourlyWeather
        val chart = fragment.requireView().findViewById<CombinedChart>(R.id.chart)
        val line = chart.data.lineData.getDataSetByIndex(0)
        val bubbles = chart.data.bubbleData.getDataSetByIndex(0)
        assertEquals(25, line.entryCount)
        for (i in 0..24) {
            // The line sits 5 below the converted value and the bubble 5 above it, so 24 gives 19
            // and 29.
            assertEquals(celcius(hours[i].getTemp()) - 5f, line.getEntryForIndex(i).y)
            assertEquals(celcius(hours[i].getTemp()) + 5f, bubbles.getEntryForIndex(i).y)
            assertEquals(hours[i].hour, chart.xAxis.valueFormatter.getFormattedValue(line.getEntryForIndex(i).x))
        }
        val temps = hours.map { celcius(it.getTemp()) }
        // The axis spans from 5 below the coldest hour to 10 above the warmest, so hours from 18
        // to 24 give an axis from 13 to 34.
        assertEquals(temps.max() + 10f, chart.axisLeft.axisMaximum)
        assertEquals(temps.min() - 5f, chart.axisLeft.axisMinimum)

        // Layout gives the chart a size so that a touch maps to an entry; a down and an up at x 0
        // make a tap on the first entry.
        chart.layout(0, 0, 300, 200)
        val time = SystemClock.uptimeMillis()
        chart.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 100f, 0))
        chart.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0f, 100f, 0))
        val marker = chart.marker as MyMarkerView
        assertEquals("${temps[0] - 5}", marker.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("value selected", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dailyRowsShowDaysOneToSix() {
        val days = fragment.forecast!!.dailyWeather!!
        val view = fragment.requireView()
        val rows = listOf(
            listOf(R.id.day1_tv, R.id.day1_weather_iv, R.id.day1_description_tv, R.id.day1_speed_tv, R.id.day1_temp_tv),
            listOf(R.id.day6_tv, R.id.day6_weather_iv, R.id.day6_description_tv, R.id.day6_speed_tv, R.id.day6_temp_tv)
        )
        // Row one shows days[1] and row six shows days[6]; days[0] is not among these rows.
        for ((row, n) in rows.zip(listOf(1, 6))) {
            assertEquals(days[n].dayOfTheWeek, view.findViewById<TextView>(row[0]).text.toString())
            assertEquals(days[n].iconId, shadowOf(view.findViewById<ImageView>(row[1]).drawable).createdFromResId)
            // Icon names show with dashes turned into spaces, so partly-cloudy-day reads partly
            // cloudy day.
            assertEquals(days[n].icon!!.replace("-", " "), view.findViewById<TextView>(row[2]).text.toString())
            assertEquals(days[n].windspeed + " mph", view.findViewById<TextView>(row[3]).text.toString())
            assertEquals("${celcius(days[n].tempHigh)}°", view.findViewById<TextView>(row[4]).text.toString())
        }
        // day2_humidity_tv holds the humidity, and day3_uv_tv holds the visibility.
        assertEquals(days[2].humidity, view.findViewById<TextView>(R.id.day2_humidity_tv).text.toString())
        assertEquals(days[3].visibility, view.findViewById<TextView>(R.id.day3_uv_tv).text.toString())
    }
}
