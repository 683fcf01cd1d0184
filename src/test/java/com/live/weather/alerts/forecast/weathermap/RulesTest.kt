/*
 * Robolectric tests fix the expected results of forecast parsing, of the getters that turn stored
 * fractions, temperatures and epoch seconds into display text, of the location text built from
 * addresses, and of the duration text. The parsing test takes forecast JSON from a server started
 * by Host.serve and stops it before WeatherMainFragment parses it. The location test assigns
 * GeocoderShadow.addresses before each UsersLocation call, so each assignment must come before the
 * call it is meant for. Tests that expect an exception throw AssertionError inside the try, so a
 * call that succeeds fails the test.
 */
package com.live.weather.alerts.forecast.weathermap

import android.location.Address
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Currently
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Daily
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Hourly
import com.live.weather.alerts.forecast.weathermap.Weather.weather.UsersLocation
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun parsingNeedsTwentyFiveHoursAndMapsIcons() {
        val server = Host.serve()
        val json = JSONObject(Host.forecastJson(server, 10.0, 20.0))
        // The server is stopped as soon as the JSON text is in hand, so a later parse failure
        // cannot leave it running.
        server.stop()
        val forecast = WeatherMainFragment().parseForecastInfo(json.toString())
        // A parsed forecast is expected to hold 25 hourly entries, and the second day's high to
        // equal its temperatureMax rounded to the nearest whole number.
        assertEquals(25, forecast.hourlyWeather.size)
        assertEquals(Math.round(json.getJSONObject("daily").getJSONArray("data").getJSONObject(1)
            .getDouble("temperatureMax")).toInt(), forecast.dailyWeather!![1].tempHigh)
        val hours = json.getJSONObject("hourly").getJSONArray("data")
        // Removing index 24 until 24 entries remain keeps hours 0 to 23; this edits the array held
        // inside json, so the next toString carries the shortened list.
        while (hours.length() > 24) hours.remove(24)
        try {
            WeatherMainFragment().parseForecastInfo(json.toString())
            // AssertionError is not a JSONException, so it escapes the catch below and fails the
            // test if the 24-hour forecast parses.
            throw AssertionError("a forecast with 24 hours was parsed")
        } catch (expected: JSONException) {
        }
        assertEquals(R.drawable.ic_partly_cloudy_night, Forecast.getIconId("partly-cloudy-night"))
        // An icon name with no mapping is expected to fall back to ic_na.
        assertEquals(R.drawable.ic_na, Forecast.getIconId("tornado"))
    }

    @Test
    fun readingsShowPercentsHoursAndDaysInTheirZone() {
        val currently = Currently()
        currently.setHumidity(0.63)
        currently.setPercip(0.255)
        currently.time = 1700000000
        currently.timeZone = "Etc/GMT+5"
        // Fractions are expected as whole percents: 0.63 gives 63, and 0.255, about 25.5 once
        // scaled, rounds up to 26.
        assertEquals(63, currently.getHumidity())
        assertEquals(26, currently.getPercip())
        // Etc/GMT+5 is five hours behind UTC, since Etc zones invert the sign; 1700000000 is
        // 22:13:20 UTC, so that zone's clock reads 5:13 PM.
        assertEquals("5:13 PM", currently.formattedTime)
        assertEquals("November 14", currently.date_month)
        val hour = Hourly()
        hour.time = 1700006400
        hour.timeZone = "Etc/GMT-1"
        hour.setTemp(71.5)
        // 1700006400 is midnight UTC; Etc/GMT-1 is one hour ahead, giving 1 AM, while the Daily
        // below in Etc/GMT+5 still falls on the day before.
        assertEquals("1 AM", hour.hour)
        assertEquals(72, hour.getTemp())
        val day = Daily()
        day.time = 1700006400
        day.timeZone = "Etc/GMT+5"
        day.setTempHigh(-3.6)
        assertEquals("Tuesday", day.dayOfTheWeek)
        // -3.6 is expected to round to -4, the nearest whole number, not toward zero.
        assertEquals(-4, day.tempHigh)
    }

    @Test
    fun usersLocationTextForEachAddressForm() {
        fun address(locality: String?, adminArea: String?) =
            Address(Locale.US).also { it.locality = locality; it.adminArea = adminArea; it.countryName = "France" }
        fun location(vararg addresses: Address): String {
            GeocoderShadow.addresses = addresses.toList()
            return UsersLocation.getUsersLocation(1.0, 2.0, Host.app)
        }
        // Locality alone, both joined by a comma, admin area alone, neither giving the placeholder
        // text, and no address at all giving an empty string.
        assertEquals("Lyon", location(address("Lyon", null)))
        assertEquals("Lyon, Rhone", location(address("Lyon", "Rhone")))
        assertEquals("Rhone", location(address(null, "Rhone")))
        assertEquals("fetching address...", location(address(null, null)))
        assertEquals("", location())
        GeocoderShadow.addresses = listOf(address("Lyon", null))
        // Four comma-separated parts are expected, with unset fields written as the text null.
        assertEquals("null,Lyon,null,France", UsersLocation.getUserAddress(1.0, 2.0, Host.app))
    }

    @Test
    fun durationBreakdownDropsSecondsAndRefusesNegatives() {
        // 5,459,000 ms is 1 h 30 min 59 s; the 59 seconds are dropped and the expected text keeps
        // a trailing space.
        assertEquals("1 Hours 30 Minutes ", WeatherMainFragment().getDurationBreakdown(5400000 + 59000))
        try {
            WeatherMainFragment().getDurationBreakdown(-1)
            // As above, this escapes the catch and fails the test if a negative duration is
            // accepted.
            throw AssertionError("a negative duration was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
