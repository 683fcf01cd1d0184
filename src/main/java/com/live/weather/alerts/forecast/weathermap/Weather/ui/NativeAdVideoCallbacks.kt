/*
 * Native ad video callbacks; at video end only the superclass behavior runs.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import com.google.android.gms.ads.VideoController

class NativeAdVideoCallbacks: VideoController.VideoLifecycleCallbacks() {

    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
