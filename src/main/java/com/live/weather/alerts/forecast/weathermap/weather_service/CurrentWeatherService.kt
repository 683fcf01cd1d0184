/*
 * Runs as a background IntentService that, when the network is up, reads the device's last known
 * location, requests a forecast for it over HTTP and keeps the parsed result as JSON in default
 * shared preferences under "forecast". Control runs from onHandleIntent to getLoc, then through
 * the location success listener to getFrestForecast, then to the OkHttp async callback,
 * parseForecastInfo and saveArraylist. The lateinit fields connectionDetector and preferences are
 * set in onHandleIntent, and every later step reads them. Each parser re-reads the whole response
 * string on its own. The latitude and longitude stored on daily and hourly entries come from the
 * "wlat" and "wlon" preferences, not from the fetched location.
 */
package com.live.weather.alerts.forecast.weathermap.weather_service

import android.Manifest
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.live.weather.alerts.forecast.weathermap.Events.ConnectionDetector
import com.live.weather.alerts.forecast.weathermap.R
import com.live.weather.alerts.forecast.weathermap.Weather.ui.WeatherMainFragment
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Currently
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Daily
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Hourly
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response

import java.io.IOException
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CurrentWeatherService : IntentService(TAG) {
    internal var mLastLocation: Location? = null
    internal var fusedLocationProviderClient: FusedLocationProviderClient? = null
    lateinit var connectionDetector: ConnectionDetector
    lateinit var preferences: SharedPreferences
    private var forecast: Forecast? = null
    /**
     * Starts as an empty list and is cleared before each add, so after a successful response it
     * holds exactly one Forecast.
     */
    internal var forecastsList: ArrayList<Forecast>? = ArrayList()

    /**
     * Both lateinit fields are assigned here before getLoc runs, because the location and HTTP
     * callbacks read them later; with no connection the service returns before anything is
     * fetched.
     */
    override fun onHandleIntent(intent: Intent?) {
        connectionDetector = ConnectionDetector(this)
        if (!connectionDetector.isNetworkAvailableAndConnected)
            return
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        getLoc(this)
    }

    /**
     * Either fine or coarse permission is enough; with neither, no location is requested and
     * nothing is fetched or saved.
     */
    private fun getLoc(context: Context) {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        // Check for permissions
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Calls the `FusedLocationProviderClient`s
            fusedLocationProviderClient!!.lastLocation.addOnSuccessListener { location ->
                mLastLocation = location
                // A null last location, meaning no fix is cached, ends the chain with no request.
                if (location != null)
                    // Coordinates go into the URL as decimal strings, so latitude 40.7 and
                    // longitude -74.0 become the path segment "40.7,-74.0".
                    getFrestForecast(location.latitude.toString(), location.longitude.toString())
            }
        }

    }

    private fun getFrestForecast(latitude: String, longitude: String) {
        // The URL is the base from the "weather_api_url" preference, then the key from a string
        // resource, a slash and "lat,lon"; the base must end with a slash for the key to form its
        // own segment.
        val forecastUrl = preferences.getString("weather_api_url", "https://api.darksky.net/forecast/") +
                    applicationContext.getResources().getString(R.string.weather_api_key) +
                    "/" + latitude + "," + longitude
            // Connectivity is checked again because the location listener may fire some time after
            // onHandleIntent's check.
            if (connectionDetector.isNetworkAvailableAndConnected) {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(forecastUrl)
                    .build()
                val call = client.newCall(request)
                // The call runs asynchronously, so onHandleIntent has already returned when these
                // callbacks run; onFailure leaves the stored forecast as it was.
                call.enqueue(object : Callback {
                    @Throws(IOException::class)
                    override fun onFailure(request: Request, e: IOException) {
                    }

                    @Throws(IOException::class)
                    override fun onResponse(response: Response) {
                        try {
                            val jsonData = response.body().string()
                            Log.v(WeatherMainFragment.TAG, jsonData)
                            // The match is exact, trailing newline included, so any other text
                            // body goes on to the success check.
                            if (jsonData == "daily usage limit exceeded\n") {
                                // This callback runs on an OkHttp worker thread, so the toast is
                                // posted to the main thread.
                                Handler(Looper.getMainLooper()).post {
                                    Toast.makeText(applicationContext, "Error in getting weather data", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // Non-success responses other than the limit message are dropped
                                // without parsing.
                                if (response.isSuccessful) {
                                    // A missing or malformed field throws JSONException here,
                                    // which the catch below logs, so nothing is saved.
                                    forecast = parseForecastInfo(jsonData)
                                    // forecastsList is created with the service, so the clear
                                    // and add below leave it holding only this forecast.
                                    if (forecastsList != null)
                                        forecastsList?.clear()
                                    forecastsList?.add(forecast!!)
                                    saveArraylist(forecastsList)
                                }
                            }
                        } catch (e: IOException) {
                            // Read and parse failures are only logged, and the previously saved
                            // forecast is kept.
                            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
                        } catch (e: JSONException) {
                            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
                        }
                    }
                })
            }
        }
       @Throws(JSONException::class)
       private fun parseForecastInfo(jsonData: String): Forecast {
           val forecast = Forecast()
           forecast.currently = getCurrentlyWeather(jsonData)
           forecast.dailyWeather = getDailyWeather(jsonData).requireNoNulls()
           forecast.hourlyWeather = getHourlyWeather(jsonData).requireNoNulls()
           return forecast
       }

       @Throws(JSONException::class)
       private fun getDailyWeather(jsonData: String): Array<Daily?> {
           val forecast = JSONObject(jsonData)
           val timeZone = forecast.getString("timezone")
           val daily = forecast.getJSONObject("daily")
           val data = daily.getJSONArray("data")
           // The array is sized to the response's daily data, so a response with 8 entries gives 8
           // Daily objects.
           val days = arrayOfNulls<Daily>(data.length())
           for (i in 0 until data.length()) {
               val d = data.getJSONObject(i)
               val day = Daily()
               day.icon = d.getString("icon")
               day.summary = d.getString("summary")
               day.time = d.getLong("time")
               day.setTempHigh(d.getDouble("temperatureMax"))
               day.setTempLow(d.getDouble("temperatureMin"))
               day.humidity = d.getString("humidity")
               day.windspeed = d.getString("windSpeed")
               day.visibility = d.getString("visibility")
               day.timeZone = timeZone
               if (preferences.contains("wlat"))
                   day.latitude = preferences.getString("wlat", "")?.toDouble()
               else
                   day.latitude = 0.0
               if (preferences.contains("wlon"))
                   day.longitude = preferences.getString("wlon", "")?.toDouble()
               else
                   day.longitude = 0.0
               day.sunSetTime = d.getLong("sunsetTime")
               day.sunRiseTime = d.getLong("sunriseTime")
               days[i] = day
           }
           return days
       }

       @Throws(JSONException::class)
       private fun getHourlyWeather(jsonData: String): Array<Hourly?> {
           val forecast = JSONObject(jsonData)
           val timeZone = forecast.getString("timezone")
           val hourly = forecast.getJSONObject("hourly")
           val data = hourly.getJSONArray("data")
           // Exactly the first 25 hourly entries, indices 0 to 24, are read; a response with fewer
           // makes getJSONObject throw JSONException, so the whole forecast is discarded.
           val hours = arrayOfNulls<Hourly>(25)
           for (i in 0..24) {
               val h = data.getJSONObject(i)
               val hour = Hourly()
               hour.icon = h.getString("icon")
               hour.summary = h.getString("summary")
               hour.time = h.getLong("time")
               hour.setTemp(h.getDouble("temperature"))
               hour.timeZone = timeZone
               // The "0.0" default gives 0.0 when the key is missing, the same result the daily
               // parser gets with contains.
               hour.latitude = preferences.getString("wlat", "0.0")?.toDouble()
               hour.longitude = preferences.getString("wlon", "0.0")?.toDouble()
               hours[i] = hour
           }
           return hours
       }

       @Throws(JSONException::class)
       private fun getCurrentlyWeather(jsonData: String): Currently {
           val forecast = JSONObject(jsonData)
           val timeZone = forecast.getString("timezone")
           val currently = forecast.getJSONObject("currently")
           val current = Currently()
           current.setHumidity(currently.getDouble("humidity"))
           current.icon = currently.getString("icon")
           current.setPercip(currently.getDouble("precipProbability"))
           current.summary = currently.getString("summary")
           current.time = currently.getLong("time")
           current.setTemp(currently.getDouble("temperature"))
           current.timeZone = timeZone
           current.uvindex = currently.getString("uvIndex")
           current.visibility = currently.getString("visibility")
           current.wind = currently.getDouble("windSpeed")
           current.pressure = currently.getDouble("pressure")
           return current
       }


       /**
        * The whole list is serialized by Gson as a JSON array and replaces the previous "forecast"
        * value; apply writes to disk asynchronously.
        */
       fun saveArraylist(forecastList: ArrayList<Forecast>?) {
           val gson = Gson()
           val json = gson.toJson(forecastList)
           preferences.edit().putString("forecast", json).apply()
       }
   companion object {

       /**
        * Passed to the IntentService constructor, where it names the worker thread.
        */
       private var TAG = "WeatherService"
   }
}
