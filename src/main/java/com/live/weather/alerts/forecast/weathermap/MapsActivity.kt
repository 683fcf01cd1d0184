/*
 * Shows a Google map centred on a latitude and longitude taken from the launching intent's extras,
 * marks that point with a title from UsersLocation.getUserAddress, and lays a weather tile overlay
 * over it. onCreate and onResume ask the map fragment for the map asynchronously, and onMapReady
 * stores the first map it receives, places the marker and camera, then calls setUpMap. Picking a
 * menu item changes tileType and, once a map exists, rebuilds the overlay through setUpMap, which
 * swaps any current overlay for a new TransparentTile built for the current type.
 */
package com.live.weather.alerts.forecast.weathermap

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.live.weather.alerts.forecast.weathermap.Weather.weather.UsersLocation

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Holds the intent extras read for "lat" and "lon"; getDouble gives 0.0 for a missing key, so
     * the marker would then sit at 0,0.
     */
    lateinit var bundle: Bundle
    /**
     * Stays null until onMapReady runs, so every map call before then is skipped or guarded with a
     * null check.
     */
    var mMap: GoogleMap? = null
    internal var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var tileOver: TileOverlay? = null
    private val OWM_TILE_URL =
        "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * Layer name handed to TransparentTile; it starts as "temp", so the first overlay shown is
     * temperature until a menu item changes it.
     */
    private var tileType: String = "temp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // The !! throws if the activity was started without extras, and this runs before the map
        // is requested, so onMapReady can rely on bundle being set.
        bundle = intent.extras!!
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        setUpMapIfNeeded()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // getMapAsync may have been asked more than once before the first answer; only that one
        // adds the marker.
        if (mMap != null) return
        mMap = googleMap;
        mMap?.addMarker(
            MarkerOptions().position(LatLng(bundle.getDouble("lat"), bundle.getDouble("lon")))
                .title(UsersLocation.getUserAddress(
                    bundle.getDouble("lat"), bundle.getDouble("lon"), this))
        )


        // Zoom level 8 frames a regional view around the marked point.
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(bundle.getDouble("lat"), bundle.getDouble("lon")), 8f))

        setUpMap()
    }

    override fun onResume() {
        super.onResume()
        setUpMapIfNeeded()
    }

    private fun setUpMapIfNeeded() {
        if (mMap == null) {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)
            if (mMap != null) {
                setUpMap()
            }
        }
    }

    private fun setUpMap() {
        // Removing the previous overlay first keeps only one weather layer on the map, not a stack
        // of old ones.
        if (tileOver != null) tileOver!!.remove()
        tileOver = mMap?.addTileOverlay(TileOverlayOptions().tileProvider(createTransparentTileProvider(this)))
    }

    private fun createTransparentTileProvider(mContext: Context ): TileProvider {
        return TransparentTile(tileType, mContext)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.weather_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.temp -> tileType = "temp"
            R.id.precipitation -> tileType = "precipitation"
            R.id.wind -> tileType = "wind"
            R.id.clouds -> tileType = "clouds"
            // The sea-level item selects the "pressure" layer name rather than its own id's name.
            R.id.sealevel -> tileType = "pressure"
            R.id.rain -> tileType = "rain"
            R.id.snow -> tileType = "snow"
        }

        // Without a map, only tileType changes; the new layer appears when onMapReady later calls
        // setUpMap.
        if (mMap != null) {
          tileOver?.remove()
            setUpMap()
        }
        return super.onOptionsItemSelected(item)
    }


}
