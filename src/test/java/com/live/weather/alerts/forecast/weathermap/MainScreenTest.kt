/*
 * Runs MainActivity against a local forecast server with the device in Paris and checks what the
 * main screen shows in each situation: a first fetch and its cache, offline starts with and
 * without a cache, a server error, a usage-limit answer, search, refresh and a unit change in
 * settings. Each case builds the screen through Host.mainScreen, which answers the permission
 * request and broadcasts connectivity, then waits on the main looper for the network result.
 * Preferences carry the state between app and test: forecast holds the cached JSON array, wlat the
 * fetched latitude and temperature_pref_key the unit.
 */
package com.live.weather.alerts.forecast.weathermap

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.google.gson.Gson
import com.live.weather.alerts.forecast.weathermap.Weather.ui.SettingActivity
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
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

    /**
     * Returns only once the forecast is cached in preferences and the current temperature label is
     * filled.
     */
    private fun loaded(): WeatherMainFragment {
        val fragment = Host.mainScreen()
        Host.waitUntil { Host.prefs.contains("forecast") && text(fragment, R.id.currentlyTempLabel).isNotEmpty() }
        return fragment
    }

    private fun text(fragment: WeatherMainFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * A null active network makes ConnectionDetector report no connection.
     */
    private fun offline() = shadowOf(Host.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun showsAndCachesTheForecastForTheDeviceLocation() {
        val fragment = loaded()
        // One fetch stores a one-element JSON array of Forecast.
        val cached = Gson().fromJson(Host.prefs.getString("forecast", ""), Array<Forecast>::class.java)
        assertEquals(1, cached.size)
        val currently = cached[0].currently!!
        assertEquals("48.85", Host.prefs.getString("wlat", ""))
        assertEquals("celcius", Host.prefs.getString("temperature_pref_key", ""))
        assertEquals("Paris, Ile-de-France", text(fragment, R.id.dailyLocationLabel))
        // The default unit is Celsius: 68 becomes 36 * 5 / 9.0 = 20, shown as 20°.
        assertEquals("${Math.round((currently.getTemp() - 32) * 5 / 9.0)}°", text(fragment, R.id.currentlyTempLabel))
        assertEquals("${currently.getHumidity()} %", text(fragment, R.id.humidity_val_tv))
        assertEquals(currently.visibility + " mi", text(fragment, R.id.visibility_val_tv))
        assertEquals("${currently.wind} mph", text(fragment, R.id.today_wind_tv))
        assertEquals(currently.today, text(fragment, R.id.today_tv))
        assertEquals("Last Updated at " + currently.formattedTime, text(fragment, R.id.timeLabel))
        assertEquals(currently.icon!!.replace("-", " "), text(fragment, R.id.greetingLabel))
        assertEquals("Failed to load ad: 3", ShadowLog.getLogsForTag("nativead")[0].msg)
        // The marker title joins feature name, locality, admin area and country in that order,
        // taken from the address Host.place gave the geocoder.
        assertEquals("Centre,Paris,Ile-de-France,France", fragment.mMap!!.markers.last().title)
        assertEquals(1, fragment.mMap!!.tileOverlays.size)
    }

    @Test
    fun offlineStartShowsTheCachedForecast() {
        // Builds the cache as the app would, by parsing the server's answer with parseForecastInfo
        // and storing it as a one-element array.
        val forecast = WeatherMainFragment().parseForecastInfo(Host.forecastJson(server, 48.85, 2.35))
        Host.prefs.edit().putString("forecast", Gson().toJson(listOf(forecast))).commit()
        // Goes offline only after the cache is written, so the start finds no network but does
        // find a cached forecast.
        offline()
        val fragment = Host.mainScreen()
        // Checked without waiting, because the cached forecast is rendered during start-up.
        assertEquals("${Math.round((forecast.currently!!.getTemp() - 32) * 5 / 9.0)}°", text(fragment, R.id.currentlyTempLabel))
        assertEquals(View.INVISIBLE, fragment.requireView().findViewById<View>(R.id.noInternetTv).visibility)
    }

    @Test
    fun noInternetViewWhenOfflineWithoutCache() {
        offline()
        val fragment = Host.mainScreen()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.noInternetTv).visibility)
        assertEquals(View.INVISIBLE, fragment.requireView().findViewById<View>(R.id.topMainLayout).visibility)
    }

    @Test
    fun serverErrorShowsTheNoInternetView() {
        // Points the forecast address at a path other than /forecast/, so the fetch fails and
        // forecast stays null.
        Host.prefs.edit().putString("weather_api_url", "http://127.0.0.1:${server.port()}/none/").commit()
        val fragment = Host.mainScreen()
        Host.waitUntil { fragment.requireView().findViewById<View>(R.id.noInternetTv).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, fragment.requireView().findViewById<View>(R.id.topMainLayout).visibility)
        assertEquals(null, fragment.forecast)
    }

    @Test
    fun usageLimitMessageIsToasted() {
        // A 200 answer whose body is a usage-limit line rather than forecast JSON; the app toasts
        // an error.
        val limit = Host.answering("daily usage limit exceeded\n")
        Host.mainScreen()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Error in getting weather data" }
        limit.stop(0)
    }

    @Test
    fun searchShowsTheForecastOfTheTypedPlace() {
        val fragment = loaded()
        val before = fragment.forecast
        fragment.requireView().findViewById<View>(R.id.searchImageView).performClick()
        val request = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, request.intent.component!!.className)

        val search = Robolectric.buildActivity(SearchActivity::class.java, request.intent).setup().get()
        // The first click, with the field empty, only toasts.
        search.findViewById<Button>(R.id.searchBtn).performClick()
        assertEquals("Enter some location", ShadowToast.getTextOfLatestToast())
        // Surrounding spaces are trimmed, so the result extra is Lyon.
        search.findViewById<EditText>(R.id.locationEt).setText(" Lyon ")
        search.findViewById<Button>(R.id.searchBtn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        // Moved after the search so that the geocoder answers the typed name with Lyon.
        Host.place(45.76, 4.84, "Lyon", "Auvergne")
        shadowOf(fragment.requireActivity()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // Compares identity, so any newly parsed forecast ends the wait.
        Host.waitUntil { fragment.forecast !== before }
        assertEquals("Lyon, Auvergne", text(fragment, R.id.dailyLocationLabel))
        assertEquals("Lyon", shadowOf(search).resultIntent.getStringExtra("result"))

        // The lookup by name ran off the main thread.
        assertEquals(false, GeocoderShadow.namedOnMainThread)

        val progress = fragment.requireView().findViewById<View>(R.id.progressBar)
        val limit = Host.answering("daily usage limit exceeded\n")
        // Repeats the search result by hand while the forecast server answers with the usage-limit
        // line; the no-internet view shows, and the progress bar is hidden again.
        fragment.onActivityResult(1193, Activity.RESULT_OK, Intent().putExtra("result", "Lyon"))
        val noInternet = fragment.requireView().findViewById<View>(R.id.noInternetTv)
        Host.waitUntil { noInternet.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, progress.visibility)
        limit.stop(0)
        // Reset so that the next wait sees a fresh change rather than the old state.
        noInternet.visibility = View.INVISIBLE
        fragment.onActivityResult(1193, Activity.RESULT_OK, Intent().putExtra("result", "Lyon"))
        Host.waitUntil { noInternet.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, progress.visibility)

        // With no addresses the typed place cannot be found, and a toast says so.
        GeocoderShadow.addresses = emptyList()
        fragment.onActivityResult(1193, Activity.RESULT_OK, Intent().putExtra("result", "Nowhere"))
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Location not found" }
    }

    @Test
    fun refreshFetchesTheForecastForTheNewLocation() {
        val fragment = loaded()
        val before = fragment.forecast
        // Set before the click so that the refresh finds the new location.
        Host.place(45.76, 4.84, "Lyon", "Auvergne")
        fragment.requireView().findViewById<View>(R.id.refreshImageView).performClick()
        // Waits for both a new forecast object and the stored latitude of the new place.
        Host.waitUntil { fragment.forecast !== before && Host.prefs.getString("wlat", "") == "45.76" }
        assertEquals("Lyon, Auvergne", text(fragment, R.id.dailyLocationLabel))
        assertEquals(45.76, fragment.forecast!!.dailyWeather!![0].latitude!!, 0.0)
    }

    @Test
    fun changingTheUnitInSettingsRendersTheMainScreenAgain() {
        val fragment = loaded()
        fragment.requireView().findViewById<View>(R.id.moreImageView).performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)

        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        val screen = settings.supportFragmentManager.fragments[0] as PreferenceFragmentCompat
        val unit = screen.findPreference<ListPreference>("temperature_pref_key")!!
        assertEquals("celcius", unit.value)
        // Setting the value persists it; after idling, the screen shows the raw Fahrenheit value
        // unconverted.
        unit.value = "fahrenheit"
        Host.idle()
        assertEquals("${fragment.forecast!!.currently!!.getTemp()}°", text(fragment, R.id.currentlyTempLabel))
    }
}
