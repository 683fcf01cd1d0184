package com.live.weather.alerts.forecast.weathermap

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The host's Geocoder: answers every lookup with the addresses a test or the launcher gives it. */
@Implements(Geocoder::class)
class GeocoderShadow {
    /**
     * Coordinates are ignored: every lookup gets the same list, cut to maxResults.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        addresses.take(maxResults)

    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> {
        // Recorded so a test can check the name lookup runs off the main thread.
        namedOnMainThread = Looper.getMainLooper().isCurrentThread
        return addresses.take(maxResults)
    }

    companion object {
        /**
         * Shared by every Geocoder instance; Host.place replaces it.
         */
        @JvmStatic
        var addresses: List<Address> = emptyList()

        /** Whether the last lookup by name blocked the main thread. */
        @JvmStatic
        var namedOnMainThread = false
    }
}
