/*
 * Marks a freshly received location on the fragment's map and moves the camera there at zoom 8.
 * The marker is titled with the address UsersLocation gives. LocationSuccessListener posts it to
 * the fragment's handler.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.live.weather.alerts.forecast.weathermap.Weather.weather.UsersLocation

internal class FreshLocationMarkerRunnable(
    private var listener: LocationSuccessListener,
    private var location: Location
): Runnable {
    override fun run() {
        // A null mMap makes the safe call skip its arguments too, so the !! on mActivity throws
        // only when a map exists.
        listener.fragment.mMap?.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude)).title(
            UsersLocation.getUserAddress(
                location.latitude, location.longitude, listener.fragment.mActivity?.applicationContext!!)
        ))
        listener.fragment.mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 8.0f))
    }
}
