/*
 * Logs the error code under the "nativead" tag when an ad fails to load.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.util.Log
import com.google.android.gms.ads.AdListener

class AdFailureLogger : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        Log.e("nativead", "Failed to load ad: " + errorCode)
    }


}
