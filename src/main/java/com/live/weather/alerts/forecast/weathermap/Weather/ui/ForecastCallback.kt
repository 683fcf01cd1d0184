/*
 * Processes the main forecast response on the OkHttp callback thread and posts UI work through the
 * fragment's activity. A body exactly equal to the usage-limit text gives a toast. A successful
 * body is parsed into the fragment's forecast, which becomes the forecast list's only entry, is
 * saved with the coordinates and is drawn by updateData. Unsuccessful responses go to
 * reportNetworkError.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.util.Log
import android.widget.Toast
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import org.json.JSONException
import java.io.IOException

class ForecastCallback(
    private val fragment: WeatherMainFragment
) : Callback {

    /**
     * A network failure shows the error view, as an unsuccessful response does; nothing is cached.
     */
    override fun onFailure(request: Request, e: IOException) {
        fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
    }

    override fun onResponse(response: Response) {


        fragment.mActivity!!.runOnUiThread{

        }

        try {
            val jsonData: String = response.body().string()
            Log.v(WeatherMainFragment.TAG, jsonData)
            // The match is exact, trailing newline included, so any other text falls through to
            // the status check.
            if (jsonData == "daily usage limit exceeded\n") {
                // This runs on the network callback thread, so the toast is shown on the UI thread.
                fragment.mActivity?.runOnUiThread {
                    Toast.makeText(fragment.activity!!, "Error in getting weather data", Toast.LENGTH_SHORT).show()
                }
            } else {
                if (response.isSuccessful) {
                    // Parsing runs first, so a JSONException leaves the list, the preferences and
                    // the saved copy unchanged.
                    fragment.forecast = fragment.parseForecastInfo(jsonData)
                    fragment.forecastsList?.clear()
                    fragment.forecastsList?.add(fragment.forecast!!)
                    fragment.preferences.edit().putString("wlat", fragment.latitude.toString()).commit()
                    fragment.preferences.edit().putString("wlon", fragment.longitude.toString()).commit()
                    fragment.saveArraylist(fragment.forecastsList)
                    fragment.mActivity?.runOnUiThread {
                        fragment.updateData()
                    }


                } else {
                    fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
                }
            }
        } catch (e: IOException) {
            // Read and parse errors are only logged, and no error view or toast is shown.
            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
        } catch (e: JSONException) {
            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
        }
    }


}
