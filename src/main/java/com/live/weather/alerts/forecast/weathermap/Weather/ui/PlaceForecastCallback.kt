/*
 * Processes a forecast response on the OkHttp callback thread. The progress bar is toggled first.
 * A successful body is parsed into the fragment's forecast and drawn by updateData, and any
 * unsuccessful response, read error or parse error goes to reportNetworkError. Unlike
 * ForecastCallback, it leaves the forecast list and preferences untouched.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.util.Log
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import org.json.JSONException
import java.io.IOException

class PlaceForecastCallback(
    private val fragment: WeatherMainFragment
) : Callback {

    override fun onFailure(request: Request, e: IOException) {
        fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
    }

    override fun onResponse(response: Response) {
        // The !! throws if the fragment has lost its activity, before the body is read.
        fragment.mActivity!!.runOnUiThread{
            fragment.toggleProgressBar()
        }
        try {
            val jsonData = response.body().string()
            Log.v(WeatherMainFragment.TAG, jsonData)
            if (response.isSuccessful) {
                // Set on the callback thread, and updateData reads it later on the UI thread.
                fragment.forecast = fragment.parseForecastInfo(jsonData)
                fragment.mActivity?.runOnUiThread {
                    fragment.updateData()
                }
            } else {
                fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
            }
        } catch (e: IOException) {
            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
            // The bar is already hidden above, so a read or parse error is reported on the UI
            // thread as an unsuccessful response is.
            fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
        } catch (e: JSONException) {
            Log.e(WeatherMainFragment.TAG, "EXCEPTION CAUGHT:  ", e)
            fragment.mActivity?.runOnUiThread { fragment.reportNetworkError() }
        }
    }
}
