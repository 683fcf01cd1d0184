/*
 * Covers the jobs around the main screen: the splash timer, the weather map and its tile layers,
 * the radar page, the alarm chain that refreshes the cache in the background, and the event bus.
 * Tests that touch the network start a local server through Host and stop it at the end. Services
 * run by calling handleIntent directly, so their work happens inside the test.
 */
package com.live.weather.alerts.forecast.weathermap

import android.app.AlarmManager
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebView
import com.google.android.gms.maps.model.TileProvider
import com.google.gson.Gson
import com.live.weather.alerts.forecast.weathermap.Events.EventBus
import com.live.weather.alerts.forecast.weathermap.Events.SomeEvent
import com.live.weather.alerts.forecast.weathermap.Receiver.AlarmReceiver
import com.live.weather.alerts.forecast.weathermap.Receiver.setAlarmService
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import com.live.weather.alerts.forecast.weathermap.weather_service.CurrentWeatherService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {
    @Test
    fun splashGoesFullscreenThenOpensMainAfterFiveSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // Nothing has started at 4.9 seconds but something has at 5, which pins the splash delay
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash finishes itself after starting MainActivity.
        assertTrue(splash.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun weatherMapShowsThePlaceAndTheChosenLayer() {
        val server = Host.serve()
        Host.grant()
        Host.place(48.85, 2.35, "Paris", "Ile-de-France")
        val fragment = Host.mainScreen()
        Host.waitUntil { fragment.forecast != null }
        // The map activity gets the fetched place's latitude as a lat extra.
        fragment.requireView().findViewById<android.view.View>(R.id.weatherMapfl).performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(48.85, intent.getDoubleExtra("lat", 0.0), 0.0)

        val maps = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        // Tiles load over the network, so this polls until the first overlay has one.
        Host.waitUntil { maps.mMap?.tileOverlays?.firstOrNull()?.tile != null }
        val map = maps.mMap!!
        assertEquals("Centre,Paris,Ile-de-France,France", map.markers[0].title)
        assertEquals(8f, map.cameraPosition.zoom)
        assertEquals(2.35, map.cameraPosition.target.longitude, 0.0)
        val temp = map.tileOverlays[0].tile
        assertNotEquals(TileProvider.NO_TILE, temp)
        // 256 is the provider's tile size.
        assertEquals(256, temp.width)

        // The sealevel item swaps the single overlay for the pressure layer; the wait covers the
        // replacement.
        shadowOf(maps).clickMenuItem(R.id.sealevel)
        Host.waitUntil { map.tileOverlays.size == 1 && map.tileOverlays[0].tile != null }
        val pressure = map.tileOverlays[0].tile
        assertFalse(temp.data.contentEquals(pressure.data))
        // Fetching the same tile straight from a pressure TransparentTile gives identical bytes.
        assertArrayEquals(TransparentTile("pressure", maps).getTile(129, 88, 8).data, pressure.data)
        server.stop()
    }

    @Test
    fun radarLoadsTheBundledPageWithJavaScript() {
        val radar = Robolectric.buildActivity(RadarActivity::class.java).setup().get()
        val webView = radar.findViewById<WebView>(R.id.webView)
        // The page is a bundled asset, loaded by file path with JavaScript on.
        assertEquals("file:///android_asset/windy_html.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(radar.assets.open("windy_html.html").reader().readText().contains("radar"))
    }

    @Test
    fun alarmStartsTheServiceThatCachesAFreshForecast() {
        val server = Host.serve()
        Host.grant()
        Host.place(51.5, -0.12, "London", null)
        // An empty array marks the cache, so the wait can tell when the service has written a new
        // one.
        Host.prefs.edit().putString("forecast", "[]").commit()
        // MainActivity's onCreate is what starts setAlarmService.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarmService = shadowOf(Host.app).nextStartedService
        assertEquals(setAlarmService::class.java.name, alarmService.component!!.className)
        Robolectric.buildIntentService(setAlarmService::class.java, alarmService).create().handleIntent()
        val alarms = shadowOf(Host.app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm repeats every 60000 ms, one minute, and its PendingIntent targets
        // AlarmReceiver.
        assertEquals(60000L, alarm.interval)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // Firing the alarm runs AlarmReceiver, which starts CurrentWeatherService.
        alarms.fireAlarm(alarm)
        Host.idle()
        val started = shadowOf(Host.app).nextStartedService
        assertEquals(CurrentWeatherService::class.java.name, started.component!!.className)
        Robolectric.buildIntentService(CurrentWeatherService::class.java, started).create().handleIntent()
        Host.waitUntil { Host.prefs.getString("forecast", "") != "[]" }
        val cached = Gson().fromJson(Host.prefs.getString("forecast", ""), Array<Forecast>::class.java)
        assertEquals(1, cached.size)
        // The zone comes from the server's answer.
        assertEquals("Etc/GMT", cached[0].currently!!.timeZone)
        server.stop()

        val limit = Host.answering("daily usage limit exceeded\n")
        // The same service runs again against a usage-limit answer: it toasts an error and leaves
        // the one cached forecast in place.
        Robolectric.buildIntentService(CurrentWeatherService::class.java, started).create().handleIntent()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Error in getting weather data" }
        assertEquals(1, Gson().fromJson(Host.prefs.getString("forecast", ""), Array<Forecast>::class.java).size)
        limit.stop(0)
    }

    @Test
    fun eventBusReachesSubscribers() {
        val received = ArrayList<Any>()
        // After dispose, the second post no longer reaches the list, so only the first event is
        // received.
        val subscription = EventBus.publisher.subscribe { received.add(it) }
        val event = SomeEvent()
        EventBus.post(event)
        subscription.dispose()
        EventBus.post(SomeEvent())
        assertEquals(listOf<Any>(event), received)
    }
}
