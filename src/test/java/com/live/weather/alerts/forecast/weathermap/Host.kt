package com.live.weather.alerts.forecast.weathermap

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.WeatherServer
import java.net.InetSocketAddress
import java.net.URL
import java.util.Locale

/** What the host (the system, the user, the servers) does for the app in the tests and the launcher. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** Starts the stand-in server and points the app's settings at it. */
    fun serve(): WeatherServer {
        // Port 0 takes any free port; the settings get the port actually bound.
        val server = WeatherServer.start(0)
        val base = "http://127.0.0.1:" + server.port()
        // commit() writes before returning, so the app reads these values from its first request.
        prefs.edit().putString("weather_api_url", "$base/forecast/")
            .putString("weather_tile_url", "$base/map/%s/%d/%d/%d.png").commit()
        return server
    }

    /** A forecast server that answers every request with this body, and the setting pointed at it. */
    fun answering(body: String): HttpServer {
        // Backlog 0 means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // The length counts bytes, not characters: "daily usage limit exceeded\n" is 27.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Only the forecast address moves; tiles still come from whatever serve() set.
        prefs.edit().putString("weather_api_url", "http://127.0.0.1:${server.address.port}/forecast/").commit()
        return server
    }

    /** Network state as the system grants it at install, location as the user grants it. */
    fun grant() {
        // Granted to the application so permission checks pass; MainActivity still gets its result
        // through mainScreen.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /** Gives the device a last known location and the Geocoder an address there. */
    fun place(latitude: Double, longitude: Double, locality: String?, adminArea: String?) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val address = Address(Locale.US)
        address.latitude = latitude
        address.longitude = longitude
        address.locality = locality
        address.adminArea = adminArea
        // Country and feature stay the same for any coordinates; the marker titles in the tests
        // expect them.
        address.countryName = "France"
        address.featureName = "Centre"
        // Replaces the list, so the Geocoder answers only this place from now on.
        GeocoderShadow.addresses = listOf(address)
    }

    /** The stand-in server's answer for a place, as the app asks for it. */
    fun forecastJson(server: WeatherServer, latitude: Double, longitude: Double): String =
        URL("http://127.0.0.1:${server.port()}/forecast/${app.getString(R.string.weather_api_key)}/$latitude,$longitude")
            .readText()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until the condition holds, as the app's network callbacks arrive. */
    fun waitUntil(condition: () -> Boolean) {
        // Twenty seconds of wall time, because replies come on real threads while the main looper
        // is idled between polls.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            idle()
            if (condition()) break
            // Checked after the condition, so a condition met at the deadline still passes.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
        // One more idle lets work posted by the last callback run before the caller asserts.
        idle()
    }

    /** MainActivity as Android starts it, with the location permission answered and connectivity broadcast. */
    fun mainScreen(intent: Intent? = null): WeatherMainFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // MainActivity.onCreate asks for location; the shadow only records the request, so the
        // grant is delivered by hand.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        // Broadcast so any connectivity listener the screen registered reacts now.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        return activity.supportFragmentManager.findFragmentByTag(WeatherMainFragment.TAG) as WeatherMainFragment
    }
}
