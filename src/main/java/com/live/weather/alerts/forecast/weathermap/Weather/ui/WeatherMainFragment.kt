/*
 * Drives the main weather screen: it finds a location from the device or a searched place name,
 * requests a forecast over HTTP, parses forecast JSON into Forecast, Currently, Daily and Hourly
 * objects, and draws current conditions, a wind gauge, a sunrise/sunset arc and two child
 * fragments with hourly and daily lists. Location lookups lead into getForecast, getFrestForecast
 * or getPlaceForcast, whose callback classes receive this fragment, while parseForecastInfo turns
 * response JSON into a Forecast. updateData redraws everything from the shared forecast field and
 * also runs on every SharedPreferences change. onAttach must run before onCreateView, which
 * creates preferences, and onActivityCreated creates handler, which the spinner and error methods
 * post to. The settings, search and refresh buttons may show an interstitial first, with
 * pendingAction recording which action to run once it closes.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.github.ahmadnemati.wind.WindView
import com.github.ahmadnemati.wind.enums.TrendType
import com.github.tianma8023.model.Time
import com.github.tianma8023.ssv.SunriseSunsetView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.weather.alerts.R
import com.live.weather.alerts.forecast.weathermap.MainActivity
import com.live.weather.alerts.forecast.weathermap.MapsActivity
import com.live.weather.alerts.forecast.weathermap.SearchActivity
import com.live.weather.alerts.forecast.weathermap.TransparentTile
import com.live.weather.alerts.forecast.weathermap.Weather.Fragments.WeatherDailyForcastFragment
import com.live.weather.alerts.forecast.weathermap.Weather.Fragments.WeatherHourlyForcastFragment
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Currently
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Daily
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Forecast
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Hourly
import com.live.weather.alerts.forecast.weathermap.Weather.weather.UsersLocation
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

import me.grantland.widget.AutofitTextView

import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts a map through OnMapReadyCallback, handles clicks and app bar offsets, and keeps one
 * connectivity receiver registered from the first onResume until onDestroy.
 */
class WeatherMainFragment : Fragment(), Preference.OnPreferenceChangeListener, View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, OnMapReadyCallback {
    /**
     * Created and given its ad unit in onCreateView and reloaded after every close, so the next
     * button press can usually show an ad at once.
     */
    lateinit var interstitialAd: InterstitialAd

    var rootView: View? = null
    /**
     * Created in onActivityCreated on the main thread, so runnables posted to it touch views on
     * that thread; it is cleared in onDestroy.
     */
    lateinit var handler: Handler
    /**
     * Guards the receiver registration in onResume so it happens only once, and tells onDestroy
     * whether there is anything to unregister.
     */
    var alreadyRegistered = false
    var firstLoad = true
    /**
     * -1 means no action is waiting; the button listeners set 0, 1 or 3 before showing the
     * interstitial.
     */
    var pendingAction = -1

    var mMap: GoogleMap? = null
    /**
     * Holds the last fix returned to getCurrentLocation, which may be null when the provider has
     * none.
     */
    internal var mLastLocation: Location? = null
    internal var fusedLocationProviderClient: FusedLocationProviderClient? = null
    internal var mActivity: MainActivity? = null
    var mContext: Context? = null

    internal var editor: SharedPreferences.Editor? = null
    internal var isFirstTime = true

    internal var forecastsList: ArrayList<Forecast>? = null
    lateinit var preferences: SharedPreferences
    /**
     * Listens for every key, not just the unit setting, so any write to the default preferences,
     * including the forecast cache and first-load flags, calls updateData again.
     */
    internal var preferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener =
        object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(
                sharedPreferences: SharedPreferences?,
                s: String?
            ) {
                updateData()
            }
        }
    /**
     * Only one overlay is kept: setUpMap removes this one before adding the next.
     */
    private var tileOver: TileOverlay? = null
    /**
     * Passed to TransparentTile each time setUpMap builds a tile provider.
     */
    private var tileType = "temp"

    /**
     * Same permission gate as getCurrentLocation, but the result goes to
     * LocationSuccessListener instead of the inline handler below.
     */
    fun getFreshCurrentLocation() {
        // Either fine or coarse permission is enough; with neither granted nothing is requested
        // and no callback is added.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity!!)
        if (mActivity != null) {
            if (ContextCompat.checkSelfPermission(
                    mActivity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                fusedLocationProviderClient!!.lastLocation.addOnSuccessListener(
                    LocationSuccessListener(
                        this
                    )
                )
            }
        }
    }

    @JvmField
    var latitude = -34.0
    @JvmField
    var longitude = 151.0
    /**
     * Reads the last known location once, then updates the location label, loads a forecast, moves
     * the map and adds the overlay; setUpMap runs whether or not a fix was found.
     */
    fun getCurrentLocation() {
        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(mActivity!!)
        if (mActivity != null) {
            if (ContextCompat.checkSelfPermission(
                    mActivity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                fusedLocationProviderClient!!.lastLocation.addOnSuccessListener { location ->
                    mLastLocation = location
                    if (location != null) {
                        // Got last known location. In some rare situations this can be null.
                        latitude = location.latitude
                        longitude = location.longitude
                        // The label lookup runs inside the success listener, and then getForecast
                        // shows the cached forecast if there is one, or else fetches a new one for
                        // these coordinates.
                        requireView().findViewById<AutofitTextView>(R.id.dailyLocationLabel)
                            ?.setText(
                                UsersLocation.getUsersLocation(
                                    latitude, longitude,
                                    mActivity?.applicationContext!!
                                )
                            )
                        getForecast()
                        if (mMap != null) {
                            mMap!!.addMarker(
                                MarkerOptions().position(
                                    LatLng(
                                        location.latitude,
                                        location.longitude
                                    )
                                )
                                    .title(
                                        UsersLocation.getUserAddress(
                                            location.latitude,
                                            location.longitude, mActivity?.applicationContext!!
                                        )
                                    )
                            )

                        }
                        if (mMap != null) {
                            // Zoom level 8 centres the camera on the fix at roughly regional
                            // scale.
                            mMap!!.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        location.latitude,
                                        location.longitude
                                    ), 8f
                                )
                            )
                        }
                    } else {
                        // With no fix the map is still centred on fixed coordinates equal to the
                        // latitude and longitude defaults, and no forecast is requested.
                        val sydney = LatLng(-34.0, 151.0)
                        if (mMap != null) {
                            mMap!!.addMarker(
                                MarkerOptions().position(sydney)
                                    .title("Marker in Sydney")
                            )
                        }
                        if (mMap != null) {
                            mMap!!.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    sydney,
                                    8f
                                )
                            )
                        }
                    }
                    setUpMap()
                }
            }
        }
    }


    /**
     * Request code used by callPlaceAutocompleteActivityIntent; onActivityResult only acts on
     * 1193.
     */
    private var PLACE_AUTOCOMPLETE_REQUEST_CODE = 1

    internal var childFragmentManager: FragmentManager? = null

    /**
     * Returns true only when the permission is granted and the active network reports connected;
     * when the permission is missing it asks for it with request code 223 and returns false for
     * this call.
     */
    private fun isNetwork(): Boolean {
        if (ContextCompat.checkSelfPermission(
                mActivity?.applicationContext!!,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mActivity!!,
                arrayOf(Manifest.permission.ACCESS_NETWORK_STATE),
                223
            )
        } else {
            val cm =
                mActivity?.applicationContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }
        return false
    }

    /**
     * Reacts to connectivity broadcasts: when online it hides the offline message, shows the main
     * layout and fetches a fresh location; when offline, getForecast draws the cached forecast if
     * one exists, otherwise its fetch attempt ends in reportNetworkError.
     */
    private val NetworkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            // The action string is used as a regular expression and must match the whole action,
            // so only the connectivity action passes.
            if (Regex(ConnectivityManager.CONNECTIVITY_ACTION).matches(action!!)) {
                if (isNetwork()) {
                    requireView().findViewById<TextView>(R.id.noInternetTv)?.visibility =
                        View.INVISIBLE
                    requireView().findViewById<CoordinatorLayout>(R.id.topMainLayout)?.visibility =
                        View.VISIBLE
                    getFreshCurrentLocation()
                } else {
                    getForecast()
                }
            }
        }
    }

    /**
     * Returning false tells the Preference framework not to store the new value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        return false
    }


    /**
     * Needs mActivity from onAttach to open the default preferences; it also loads the cached
     * forecast list here so getForecast can use it before any network call.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(com.live.weather.alerts.forecast.weathermap.R.layout.fragment_main_weather, container, false)
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity)
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        forecastsList = retrieveForcastList()
        interstitialAd = InterstitialAd(requireActivity())
        interstitialAd.adUnitId = requireActivity().resources.getString(com.live.weather.alerts.forecast.weathermap.R.string.intersitial_id)
        requestNewInterstitial()
        // The listener is set after the first loadAd call, so it is in place before any ad can be
        // shown or closed.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial()
                // pendingAction records which button opened the interstitial, so the action the
                // user asked for runs after the ad closes: 0 opens settings, 1 opens search, 3
                // refreshes the location.
                if (pendingAction == 0) {
                    startActivity(Intent(mActivity, SettingActivity::class.java))
                } else if (pendingAction == 1) {
                    launchIntent()
                } else if (pendingAction == 3) {
                    getFreshCurrentLocation();
                }
                super.onAdClosed()
            }
        }

        childFragmentManager = getChildFragmentManager()
        return rootView

    }

    /**
     * Each call starts a new load with a plain request; isLoaded in the button listeners only
     * becomes true once a load finishes.
     */
    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
            .build()
        interstitialAd.loadAd(adRequest)
    }

    /**
     * Runs after onCreateView, so preferences and rootView already exist; it initialises Places,
     * seeds first-run settings, creates handler, starts the map and ads and wires the toolbar
     * buttons.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Places.initialize(requireActivity(), getString(com.live.weather.alerts.forecast.weathermap.R.string.google_maps_key))
        // Create a new Places client instance.
        val placesClient = Places.createClient(requireActivity())
        // On the very first run the unit preference is set to "celcius", the value updateData
        // compares against; each apply also fires preferenceChangeListener.
        if (preferences.getBoolean("first_weather_load", true)) {
            preferences.edit().putBoolean("first_weather_load", false).apply()

            preferences.edit().putString("temperature_pref_key", "celcius").apply()
        }
        if (rootView != null) refreshAd(rootView!!)
        handler = Handler()

        // The map arrives later through onMapReady; until then mMap stays null and the map calls
        // in getCurrentLocation and setUpMap are skipped.
        val mapFragment =
            getChildFragmentManager().findFragmentById(com.live.weather.alerts.forecast.weathermap.R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)


        val adRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView1)!!.loadAd(adRequest)
        // The spinner starts hidden, which toggleProgressBar relies on so that its first toggle
        // shows it.
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.moreImageView)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // pendingAction must be set before show(), because onAdClosed reads it to decide
                    // what to do next.
                    pendingAction = 0
                    if (interstitialAd.isLoaded) {
                        interstitialAd.show()
                    } else {
                        requestNewInterstitial()
                        startActivity(
                            Intent(
                                mActivity,
                                SettingActivity::class.java
                            )
                        )
                    }
                }
            })
        // Same pattern as the settings button: with no ad loaded it reloads one and opens the
        // search screen directly, otherwise onAdClosed opens it.
        requireView().findViewById<ImageView>(R.id.searchImageView)!!.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                pendingAction = 1
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    requestNewInterstitial()
                    launchIntent()
                }
            }
        })
        // Pending action 3 refreshes the device location either right away or after the
        // interstitial closes.
        requireView().findViewById<ImageView>(R.id.refreshImageView)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    pendingAction = 3
                    if (interstitialAd.isLoaded) {
                        interstitialAd.show()
                    } else {
                        requestNewInterstitial()
                        getFreshCurrentLocation();
                    }
                }
            })
        // Opens the full map screen with the fragment's current latitude and longitude as "lat"
        // and "lon" extras.
        requireView().findViewById<RelativeLayout>(R.id.weatherMapfl)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(requireActivity(), MapsActivity::class.java)
                    i.putExtra("lat", latitude)
                    i.putExtra("lon", longitude)
                    startActivity(i)
                }
            })
    }

    /**
     * Replaces whatever is in the hourly container with a fresh fragment built from forecast;
     * forecast must be non-null here.
     */
    private fun loadHourlyForcast() {
        if (childFragmentManager != null) {
            val transaction = childFragmentManager!!.beginTransaction()
            transaction.replace(
                com.live.weather.alerts.forecast.weathermap.R.id.container,
                WeatherHourlyForcastFragment.newInstance(forecast!!.hourlyWeather)
            )

            // commitAllowingStateLoss lets this run from network callbacks even after the activity
            // saved its state, at the cost of the change possibly not being restored.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The daily data goes to the child fragment through a static setter on MainActivity rather
     * than through fragment arguments, so it must be set before the transaction commits.
     */
    private fun loadDailyForcast() {
        if (childFragmentManager != null) {
            val transaction = childFragmentManager!!.beginTransaction()
            MainActivity.setDailyWeatherData(forecast!!.dailyWeather)
            transaction.replace(
                com.live.weather.alerts.forecast.weathermap.R.id.Dailycontainer,
                WeatherDailyForcastFragment.newInstance()
            )

            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Resumes the banner and attaches the offset listener on every resume; onPause undoes both.
     */
    override fun onResume() {
        super.onResume()

        if (requireView().findViewById<AdView>(R.id.adView1) != null) {
            requireView().findViewById<AdView>(R.id.adView1)!!.resume()
        }
        requireView().findViewById<AppBarLayout>(R.id.main_app_bar).addOnOffsetChangedListener(this)

        val imgvSetting =
            requireView().findViewById<ImageView>(R.id.moreImageView)
        registerForContextMenu(imgvSetting)
        // Because the connectivity broadcast is sticky, registering delivers the current state at
        // once, so this first registration also starts the first location and forecast load
        // through NetworkReceiver.
        if (!alreadyRegistered) {
            alreadyRegistered = true
            mActivity?.registerReceiver(
                NetworkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            );
        }

    }

    override fun onPause() {
        super.onPause()
        if (requireView().findViewById<AdView>(R.id.adView1) != null) {
            requireView().findViewById<AdView>(R.id.adView1)!!.pause()
        }
        requireView().findViewById<AppBarLayout>(R.id.main_app_bar)
            .removeOnOffsetChangedListener(this)

    }

    /**
     * Attached in onResume and removed in onPause, and it ignores the offset.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

    }

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException
     * here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = context as MainActivity
    }

    /**
     * Builds the request URL as the stored base URL (or its default), then the API key resource,
     * "/", then "lat,lon"; for 40.5 and -3.25 it ends in "/40.5,-3.25". The fragment's own
     * latitude and longitude are left unchanged.
     */
    private fun getPlaceForcast(lat: Double, lon: Double) {
        val requestUrl =
            preferences.getString("weather_api_url", "https://api.darksky.net/forecast/") + mActivity!!.applicationContext!!.resources!!
                .getString(com.live.weather.alerts.forecast.weathermap.R.string.weather_api_key) + "/" + lat + "," + lon
        // The spinner is shown only when the request is actually sent; reportNetworkError hides
        // it otherwise.
        if (isNetwork()) {
            // The spinner is turned on here and PlaceForecastCallback receives this fragment, so
            // turning it back off is left to code outside this method.
            toggleProgressBar()
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(requestUrl)
                .build()
            val call = client.newCall(request)
            call.enqueue(PlaceForecastCallback(this))

        } else {
            reportNetworkError()
        }
    }

    /**
     * Fetches for the fragment's current latitude and longitude with the same URL layout as
     * getPlaceForcast, but without touching the spinner; ForecastCallback receives this fragment.
     */
    internal fun getFrestForecast() {
        val requestUrl = preferences.getString("weather_api_url", "https://api.darksky.net/forecast/") + activity?.resources?.getString(
            com.live.weather.alerts.forecast.weathermap.R.string.weather_api_key
        ) + "/" + latitude + "," + longitude
        if (isNetwork()) {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(requestUrl)
                .build()
            val call = client.newCall(request)
            call.enqueue(ForecastCallback(this))

        } else {
            reportNetworkError()
        }
    }

    /**
     * Prefers the first cached forecast over the network: a non-empty forecastsList is drawn at
     * once on the UI thread, and only an empty list leads to a request.
     */
    private fun getForecast() {
        // forecastsList is set in onCreateView, so this must not be called before that.
        if (forecastsList!!.size > 0) {
            forecast = forecastsList!![0]
            mActivity?.runOnUiThread(object : Runnable {
                override fun run() {
                    updateData()
                }
            })
        } else {
            getFrestForecast()
        }
    }


    /**
     * Flips the spinner rather than setting it, so calls must pair up: one to show and one to
     * hide; it is posted to handler so it can be called from worker threads.
     */
    internal fun toggleProgressBar() {
        handler.post(object : Runnable {
            override fun run() {
                if (requireView().findViewById<ProgressBar>(R.id.progressBar)
                        ?.getVisibility() == View.INVISIBLE
                ) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.INVISIBLE)
                }
            }
        })
    }

    /**
     * Each helper parses the whole JSON string again, and any missing key raises JSONException to
     * the caller; requireNoNulls turns the arrays into non-null ones, which holds because every
     * slot is filled.
     */
    @Throws(JSONException::class)
    internal fun parseForecastInfo(json: String): Forecast {
        val forcastInfo = Forecast()
        forcastInfo.currently = getCurrentlyWeather(json)
        forcastInfo.dailyWeather = getDailyWeather(json).requireNoNulls()
        forcastInfo.hourlyWeather = getHourlyWeather(json).requireNoNulls()
        return forcastInfo
    }

    @Throws(JSONException::class)
    private fun getDailyWeather(jsonString: String): Array<Daily?> {
        val forecast = JSONObject(jsonString)
        val timezone = forecast.getString("timezone")
        val daily = forecast.getJSONObject("daily")
        val data = daily.getJSONArray("data")

        val dailyWeather = arrayOfNulls<Daily>(data.length())

        for (i in 0 until data.length()) {
            val dailyDays = data.getJSONObject(i)
            val daily = Daily()
            daily.icon = dailyDays.getString("icon")
            daily.summary = dailyDays.getString("summary")
            daily.time = dailyDays.getLong("time")
            daily.setTempHigh(dailyDays.getDouble("temperatureMax"))
            daily.setTempLow(dailyDays.getDouble("temperatureMin"))
            daily.humidity = dailyDays.getString("humidity")
            daily.windspeed = dailyDays.getString("windSpeed")

            daily.visibility = dailyDays.getString("visibility")

            daily.timeZone = timezone
            // The coordinates come from the fragment's fields, not from the JSON.
            daily.latitude = latitude
            daily.longitude = longitude
            // Sunrise and sunset are epoch seconds; setSunRise multiplies them by 1000 for Date.
            daily.sunSetTime = dailyDays.getLong("sunsetTime")
            daily.sunRiseTime = dailyDays.getLong("sunriseTime")

            dailyWeather[i] = daily
        }

        return dailyWeather
    }


    @Throws(JSONException::class)
    private fun getHourlyWeather(jsonString: String): Array<Hourly?> {
        val forecast = JSONObject(jsonString)
        val timezone = forecast.getString("timezone")
        val hourly = forecast.getJSONObject("hourly")
        val data = hourly.getJSONArray("data")
        val hourlyWeather = arrayOfNulls<Hourly>(25)
        for (i in 0..24) {
            val currentHour = data.getJSONObject(i)
            val hour = Hourly()
            hour.icon = currentHour.getString("icon")
            hour.summary = currentHour.getString("summary")
            hour.time = currentHour.getLong("time")
            hour.setTemp(currentHour.getDouble("temperature"))
            hour.timeZone = timezone
            hour.latitude = latitude
            hour.longitude = longitude
            hourlyWeather[i] = hour
        }

        return hourlyWeather
    }

    @Throws(JSONException::class)
    private fun getCurrentlyWeather(jsonString: String): Currently {
        val forecast = JSONObject(jsonString)
        val timezone = forecast.getString("timezone")
        val currently = forecast.getJSONObject("currently")

        val currentWeather = Currently()
        currentWeather.setHumidity(currently.getDouble("humidity"))
        currentWeather.icon = currently.getString("icon")
        currentWeather.setPercip(currently.getDouble("precipProbability"))
        currentWeather.summary = currently.getString("summary")
        currentWeather.time = currently.getLong("time")
        currentWeather.setTemp(currently.getDouble("temperature"))
        currentWeather.timeZone = timezone
        currentWeather.uvindex = currently.getString("uvIndex")
        currentWeather.visibility = currently.getString("visibility")
        currentWeather.wind = currently.getDouble("windSpeed")
        currentWeather.pressure = currently.getDouble("pressure")
        return currentWeather
    }

    private fun fahrenheitToCelcius(fahrenheit: Int): Int {
        // Rounded to the nearest degree, e.g. 75°F gives 215 / 9 = 23.9, shown as 24.
        return Math.round(5 * (fahrenheit - 32) / 9.0).toInt()
    }

    /**
     * Shared by updateData, setSunRise and the child-fragment loaders; getForecast sets it from
     * the cache and it is also public to Java callers.
     */
    @JvmField
    var forecast: Forecast? = null

    /**
     * Returns quietly when no forecast or no current block exists; otherwise fills every
     * current-weather view and then rebuilds both child fragments.
     */
    internal fun updateData() {
        if (forecast == null) {
            return
        }

        val currently = forecast!!.currently ?: return;

        // Only the exact stored value "celcius" converts; any other value, including an empty one,
        // shows the temperature as returned by getTemp.
        if (preferences.getString("temperature_pref_key", "") == "celcius") {
            requireView().findViewById<TextView>(R.id.currentlyTempLabel)
                ?.setText(
                    fahrenheitToCelcius(currently.getTemp()).toString() + mActivity!!.applicationContext!!.resources.getString(
                        com.live.weather.alerts.forecast.weathermap.R.string.degree
                    )
                )
        } else {
            requireView().findViewById<TextView>(R.id.currentlyTempLabel)
                ?.setText(
                    currently.getTemp().toString() + mActivity!!.applicationContext!!.resources.getString(
                        com.live.weather.alerts.forecast.weathermap.R.string.degree
                    )
                )
        }

        setSunRise(currently)
        // pressure and wind are unwrapped with !!, so a Currently missing either throws here.
        requireView().findViewById<WindView>(R.id.windview)?.pressure = currently.pressure!!.toFloat()
        requireView().findViewById<WindView>(R.id.windview)?.pressureUnit = "in mb"
        requireView().findViewById<WindView>(R.id.windview)
            ?.windSpeed = currently.wind!!.toFloat()
        requireView().findViewById<WindView>(R.id.windview)
            ?.windSpeedUnit = " mph"
        requireView().findViewById<WindView>(R.id.windview)?.setTrendType(TrendType.NONE)
        requireView().findViewById<WindView>(R.id.windview)?.start()
        requireView().findViewById<AutofitTextView>(R.id.humidity_val_tv)
            ?.setText(currently.getHumidity().toString() + " %")
        requireView().findViewById<AutofitTextView>(R.id.uv_val_tv)
            ?.setText(currently.uvindex)
        requireView().findViewById<AutofitTextView>(R.id.visibility_val_tv)
            ?.setText(currently.visibility + " mi")
        requireView().findViewById<AutofitTextView>(R.id.today_tv)
            ?.setText(currently.today)
        requireView().findViewById<AutofitTextView>(R.id.today_date_tv)
            ?.setText(currently.date_month)
        requireView().findViewById<AutofitTextView>(R.id.today_wind_tv)
            ?.setText(currently.wind.toString() + " mph")
        requireView().findViewById<AutofitTextView>(R.id.timeLabel)
            ?.setText("Last Updated at " + currently.formattedTime)
        // The icon name is shown as text with hyphens replaced by spaces, e.g. "partly-cloudy-day"
        // becomes "partly cloudy day".
        requireView().findViewById<TextView>(R.id.greetingLabel)
            ?.setText(currently.icon!!.replace("-", " "))
        requireView().findViewById<AutofitTextView>(R.id.humidityValue)
            ?.setText(currently.getHumidity().toString() + "%")
        val iconDrawable = mActivity?.getDrawable(currently.iconId)
        requireView().findViewById<ImageView>(R.id.weatherIcon)
            ?.setImageDrawable(iconDrawable)

        // forecast was already checked non-null at the top of this method.
        if (forecast != null) {
            loadHourlyForcast()
            loadDailyForcast()
        }
    }


    /**
     * Splits a duration into whole hours and the leftover whole minutes, dropping seconds;
     * 5,400,000 ms gives "1 Hours 30 Minutes " and 3,659,000 ms gives "1 Hours 0 Minutes ". Zero
     * is accepted and gives "0 Hours 0 Minutes "; negative input throws.
     */
    fun getDurationBreakdown(millis: Long): String {
        var millis = millis
        if (millis < 0) {
            throw IllegalArgumentException("Duration must be greater than zero!")
        }

        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        millis -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)

        val sb = StringBuilder(64)
        sb.append(hours)
        sb.append(" Hours ")
        sb.append(minutes)
        sb.append(" Minutes ")

        return sb.toString()
    }


    /**
     * Uses the first daily entry as today and the current block's timezone to place sunrise and
     * sunset on the arc view; with no daily data it leaves the view untouched.
     */
    fun setSunRise(currently: Currently) {
        val dailiesWeather = forecast!!.dailyWeather
        if (dailiesWeather == null || dailiesWeather.size <= 0) {
            return
        }
        // The API gives seconds; Date needs milliseconds.
        val sunsetTimeEpoch = dailiesWeather[0].sunSetTime!! * 1000L
        val sunriseTimeEpoch = dailiesWeather[0].sunRiseTime!! * 1000L

        val sunsetDate = Date(sunsetTimeEpoch)
        val sunriseDate = Date(sunriseTimeEpoch)

        // Formatting in the location's own timezone gives local clock times there, not on the
        // device; an unknown zone id falls back to GMT in TimeZone.getTimeZone.
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        simpleDateFormat.timeZone = TimeZone.getTimeZone(currently.timeZone)

        val sunsetHourMinuteString = simpleDateFormat.format(sunsetDate)
        val sunSetHourMinuteStrings =
            sunsetHourMinuteString.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

        val sunriseHourMinuteString = simpleDateFormat.format(sunriseDate)
        val sunriseHourMinuteStrings =
            sunriseHourMinuteString.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        if (sunSetHourMinuteStrings.size > 0 && sunriseHourMinuteStrings.size > 0) {
            // "HH:mm" always yields two parts, e.g. "06:42" becomes hour 6 and minute 42, so
            // indexes 0 and 1 exist whenever formatting succeeded.
            val sunRiseHour = Integer.parseInt(sunriseHourMinuteStrings[0])
            val sunriseMinute = Integer.parseInt(sunriseHourMinuteStrings[1])
            val sunSetHour = Integer.parseInt(sunSetHourMinuteStrings[0])
            val sunsetMinute = Integer.parseInt(sunSetHourMinuteStrings[1])
            requireView().findViewById<SunriseSunsetView>(R.id.sunsetView)
                ?.setSunriseTime(Time(sunRiseHour, sunriseMinute))
            requireView().findViewById<SunriseSunsetView>(R.id.sunsetView)
                ?.setSunsetTime(Time(sunSetHour, sunsetMinute))
            requireView().findViewById<SunriseSunsetView>(R.id.sunsetView)?.startAnimate()

            // The labels use a 12-hour format with AM/PM in the same timezone, while the arc
            // itself is set with 24-hour values.
            val labelSimpleDateFormat = SimpleDateFormat("hh:mm aa")
            labelSimpleDateFormat.timeZone = TimeZone.getTimeZone(currently.timeZone)
//        customize the labels
            requireView().findViewById<SunriseSunsetView>(R.id.sunsetView)?.setLabelFormatter(
                SunriseLabelFormatter(
                    Ref.LongRef().apply { element = sunriseTimeEpoch },
                    sunsetTimeEpoch,
                    Ref.ObjectRef<SimpleDateFormat>().apply { element = labelSimpleDateFormat }
                )
            );
        }
    }


    /**
     * Swaps the main layout for the offline message; NetworkReceiver reverses this when a
     * connection returns.
     */
    internal fun reportNetworkError() {
        // This hides rather than toggles the spinner, so it stays hidden on the getFrestForecast
        // path, which never shows it; it is posted after any toggle still pending.
        handler.post { requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE }
        requireView().findViewById<TextView>(R.id.noInternetTv)?.visibility =
            View.VISIBLE
        requireView().findViewById<CoordinatorLayout>(R.id.topMainLayout)?.visibility =
            View.INVISIBLE
    }

    /**
     * Any view that uses this fragment as its click listener opens the search screen.
     */
    override fun onClick(v: View) {
        launchIntent()
    }

    /**
     * Request code 1193 is what onActivityResult checks to recognise a search result.
     */
    fun launchIntent() {
        val intent = Intent(activity, SearchActivity::class.java)
        startActivityForResult(intent, 1193)
    }

    /**
     * Requests only the place ID and coordinates for the selected place, using
     * PLACE_AUTOCOMPLETE_REQUEST_CODE as the request code.
     */
    private fun callPlaceAutocompleteActivityIntent() { // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG)
        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
            .build(mActivity!!.applicationContext!!)
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
    }

    /**
     * Geocodes the text to at most five matches and uses the first; returns false when there are
     * no matches or the lookup throws IOException, so the caller can show "Location not found".
     */
    fun getLocationFromAddress(strAddress: String): Boolean {
        val coder = Geocoder(activity)
        val address: List<Address>?
        try {
            address = coder.getFromLocationName(strAddress, 5)
            if (address != null && address.size > 0) {
                val location = address[0]
                // The lookups run on the caller's worker thread; the views and request on the UI thread.
                val label = UsersLocation.getUsersLocation(
                    location.latitude,
                    location.longitude, mActivity?.applicationContext!!
                )
                mActivity?.runOnUiThread {
                    requireView().findViewById<AutofitTextView>(R.id.dailyLocationLabel)
                        ?.setText(label)
                    getPlaceForcast(location.latitude, location.longitude)
                }
                return true
            } else {
                return false
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            return false
        }

    }


    /**
     * Only a successful search result with a non-empty "result" string is acted on; others are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1193 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val result = data.getStringExtra("result");
                if (result.length > 0) {
                    // The Geocoder blocks on the network, so the place is looked up off the UI thread.
                    Thread {
                        if (!getLocationFromAddress(result)) {
                            mActivity?.runOnUiThread {
                                Toast.makeText(activity, "Location not found", Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Stores the whole list as one Gson JSON string under "forecast"; writing it also triggers
     * preferenceChangeListener and so updateData.
     */
    fun saveArraylist(forecastList: ArrayList<Forecast>?) {
        val gson = Gson()
        val json = gson.toJson(forecastList)

        preferences.edit().putString("forecast", json).apply()
    }

    /**
     * Returns an empty list when the "forecast" key is absent or its JSON parses to null, so
     * callers can test size instead of null.
     */
    fun retrieveForcastList(): ArrayList<Forecast> {
        val forecasts: ArrayList<Forecast>
        if (preferences.contains("forecast")) {
            val json = preferences.getString("forecast", "")
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Forecast objects rather than untyped maps.
            val token = object : TypeToken<ArrayList<Forecast>>() {

            }.type
            val listWeatherAlerts: List<Forecast>? =
                gson.fromJson<List<Forecast>>(json, token)
            forecasts = if (listWeatherAlerts == null) ArrayList() else ArrayList(listWeatherAlerts)

        } else {
            forecasts = ArrayList()
        }
        return forecasts
    }

    /**
     * Only stores the map; markers and overlays are added later by getCurrentLocation and
     * setUpMap.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    /**
     * Asks for the map only when none is stored yet; setUpMap runs here only if mMap became set by
     * the time getMapAsync returns.
     */
    private fun setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            val mapFragment =
                getChildFragmentManager().findFragmentById(com.live.weather.alerts.forecast.weathermap.R.id.map) as SupportMapFragment?
            mapFragment!!.getMapAsync(this)

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap()
            }
        }
    }

    /**
     * Removing the old overlay first stops overlays from stacking on repeated location refreshes;
     * when mMap is null the new overlay is null too.
     */
    internal fun setUpMap() {
        if (tileOver != null) {
            tileOver!!.remove()
        }
        tileOver =
            mMap?.addTileOverlay(TileOverlayOptions().tileProvider(createTransparentTileProvider(mContext!!)))
    }

    /**
     * The tile provider is built from tileType and the context, so changing tileType changes the
     * layer on the next setUpMap.
     */
    private fun createTransparentTileProvider(mContext: Context): TileProvider {
        return TransparentTile(tileType, mContext)
    }

    companion object {
        val TAG = WeatherMainFragment::class.java.simpleName
        internal var PICK_CITY = 1

        /**
         * Returns a plain instance with no arguments; all state is set later in the lifecycle.
         */
        fun newInstance(): WeatherMainFragment {
            return WeatherMainFragment()
        }
    }


    /**ADs**/

    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Loads one native ad and, on success, destroys the previous one before showing the new view
     * in the adplaceholder container, so at most one native ad is held.
     */
    private fun refreshAd(adContainer: View) {
        val builder = AdLoader.Builder(requireActivity(), requireActivity().resources.getString(com.live.weather.alerts.forecast.weathermap.R.string.native_ad_id))

        builder.forUnifiedNativeAd { unifiedNativeAd ->
            // OnUnifiedNativeAdLoadedListener implementation.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd
            // The placeholder is searched in the view passed in, which onActivityCreated gives as
            // rootView.
            val unifiedNativeAdLayout: FrameLayout =
                adContainer.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.adplaceholder)!!
            val adView: View =
                layoutInflater.inflate(
                    com.live.weather.alerts.forecast.weathermap.R.layout.ad_unified,
                    null
                )!!
            populateUnifiedNativeAdView(unifiedNativeAd, adView as UnifiedNativeAdView)
            unifiedNativeAdLayout.removeAllViews()
            unifiedNativeAdLayout.addView(adView)
        }
        val videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()
        val adOptions =
            NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        // Video ads start muted; load failures go to AdFailureLogger.
        builder.withNativeAdOptions(adOptions)
        val adLoader =
            builder.withAdListener(AdFailureLogger()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Binds each asset view, fills those the ad provides and hides those it lacks, then registers
     * the ad with the view so the SDK can track it.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_media))

        // Set other ad assets.
        adView.headlineView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_headline)
        adView.bodyView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_body)
        adView.callToActionView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_app_icon)
        adView.priceView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_price)
        adView.starRatingView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_stars)
        adView.storeView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_store)
        adView.advertiserView = adView.findViewById(com.live.weather.alerts.forecast.weathermap.R.id.ad_advertiser)

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            // Missing text assets use INVISIBLE so the layout keeps their space, while a missing
            // icon below uses GONE and collapses it.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        val vc = nativeAd.videoController

        // Callbacks are only attached when the ad has video, and onVideoEnd does nothing beyond
        // the default.
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    // Publishers should allow native ads to complete video playback before
                    // refreshing or replacing them with another ad in the same UI location.
                    super.onVideoEnd()
                }
            }
        }
    }

    /**
     * Releases the native ad, drops pending handler posts so queued view updates stop running,
     * unregisters the receiver if it was registered and stops listening to preferences, all before
     * the superclass call.
     */
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        handler.removeCallbacksAndMessages(null)
        if (alreadyRegistered) {
            mActivity?.unregisterReceiver(NetworkReceiver)
            alreadyRegistered = false
        }
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onDestroy()
    }


}
