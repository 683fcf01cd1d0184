/*
 * Turns a latitude and longitude into text by reverse geocoding with the platform Geocoder, asking
 * for at most one match. getUsersLocation builds a short place label from the locality and admin
 * area. getUserAddress joins the feature name, city, state and country. An IOException from the
 * geocoder is printed and treated as no result.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.weather

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale

internal class UsersLocation {

    companion object {

        fun getUsersLocation(latitude: Double, longitude: Double, context: Context): String {
            val geocoder: Geocoder = Geocoder(context, Locale.getDefault())
            var addresses: List<Address>? = null
            // This placeholder is kept when the lookup fails or when the single address has
            // neither a locality nor an admin area.
            var currentLocation: String = "fetching address..."

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (addresses != null) {
                if (addresses.isNotEmpty()) {
                    // Locality "Austin" with admin area "Texas" gives "Austin, Texas", and either
                    // value present alone is used on its own.
                    if (addresses[0].locality != null && addresses[0].adminArea == null) {
                        currentLocation = addresses[0].locality
                    } else if (addresses[0].locality != null && addresses[0].adminArea != null) {
                        currentLocation = addresses[0].locality + ", " + addresses[0].adminArea
                    } else if (addresses[0].locality == null && addresses[0].adminArea != null) {
                        currentLocation = addresses[0].adminArea
                    }
                } else {
                    // An empty result list gives an empty string, unlike the placeholder used on
                    // failure.
                    currentLocation = ""
                }
            }
            return currentLocation

        }

        fun getUserAddress(latitude: Double, longitude: Double, context: Context): String {

            val geocoder: Geocoder = Geocoder(context, Locale.getDefault())
            var currentLocation = ""
            var addresses: List<Address>? = null

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }


            if (addresses != null && addresses.isNotEmpty()) {
                val city = addresses[0].locality
                val state = addresses[0].adminArea
                val country = addresses[0].countryName
                val knownName = addresses[0].featureName

                // Null parts appear as the text null, for example "Park,Austin,Texas,null", and
                // when there is no address the result stays empty.
                currentLocation = "$knownName,$city,$state,$country"

            }

            return currentLocation
        }
    }
}
