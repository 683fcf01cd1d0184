/*
 * Applies a location result to WeatherMainFragment. A non-null location sets the fragment's
 * coordinates, saves them as strings under wlat and wlon, fills the location label, starts a fresh
 * forecast request and posts a marker runnable to the fragment's handler. A null one gets a marker
 * at fixed coordinates instead. setUpMap is called in both cases.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.live.weather.alerts.R
import com.live.weather.alerts.forecast.weathermap.Weather.weather.UsersLocation
import me.grantland.widget.AutofitTextView

class LocationSuccessListener(val fragment: WeatherMainFragment): OnSuccessListener<Location> {

    override fun onSuccess(location: Location?) {

        // Assigned before the null check, so a null result clears the previously stored location.
        fragment.mLastLocation = location

        if (location != null) {

            fragment.latitude = location.latitude
            fragment.longitude = location.longitude
            fragment.preferences.edit().putString("wlat", fragment.latitude.toString()).commit()
            fragment.preferences.edit().putString("wlon", fragment.longitude.toString()).commit()
            // requireView throws if the fragment has no view at this point.
            fragment.requireView().findViewById<AutofitTextView>(R.id.dailyLocationLabel)?.text =
                UsersLocation.getUsersLocation(
                    fragment.latitude, fragment.longitude,
                    fragment.mActivity?.applicationContext!!
                )
            fragment.getFrestForecast()

            fragment.handler.post(FreshLocationMarkerRunnable(this, location))

        } else {

        val sydney = LatLng(-34.0, 151.0)
        fragment.mMap?.addMarker(MarkerOptions().position(sydney).title("Marker in Sydney"))
        fragment.mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 8.0f))

        }

        fragment.setUpMap()

    }
}
