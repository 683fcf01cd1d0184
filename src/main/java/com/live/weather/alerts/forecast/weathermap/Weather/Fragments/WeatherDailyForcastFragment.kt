/*
 * Shows a six-day forecast panel from weather data that MainActivity holds in a static field. The
 * fragment takes that array in onCreate and opens the default SharedPreferences in onAttach. It
 * inflates its layout in onCreateView, and onViewCreated then calls setupData to fill the views.
 * For array entries 1 through 6, setupData writes the day name, icon, description, humidity, wind
 * speed, visibility and high temperature into fixed per-day views. Entry 0 is never read. The high
 * temperature is converted with fahrenheitToCelcius only when the stored temperature preference
 * equals "celcius".
 */
package com.live.weather.alerts.forecast.weathermap.Weather.Fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.live.weather.alerts.forecast.weathermap.MainActivity
import com.live.weather.alerts.forecast.weathermap.R
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Daily

import me.grantland.widget.AutofitTextView

/**
 * The fragment gets its data through a static field rather than arguments, so whatever
 * MainActivity.dailyWeatherData holds when onCreate runs is what gets shown.
 */
class WeatherDailyForcastFragment : Fragment() {
    /**
     * Set from the attaching context in onAttach and not read elsewhere in this class.
     */
    var mcontext: Context? = null
    /**
     * A reference to MainActivity's array, taken once in onCreate. If the array is null at that
     * moment, this stays null and setupData leaves every view with its layout defaults.
     */
    private var dailyWeather: Array<Daily>? = null
    /**
     * Assigned in onAttach. setupData dereferences it with !!, which relies on onAttach having run
     * first.
     */
    var preference: SharedPreferences? = null

    companion object {
        var DAILY_FORECAST = "2"

        /**
         * Passes no Bundle, because all the data is read from MainActivity in onCreate.
         */
        fun newInstance(): WeatherDailyForcastFragment {
            return WeatherDailyForcastFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a non-null array is copied. A later reassignment of MainActivity.dailyWeatherData
        // is not seen until a new fragment instance runs onCreate again.
        if (MainActivity.dailyWeatherData != null) {
            dailyWeather = MainActivity.dailyWeatherData
        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mcontext = context
        // requireActivity works here because the fragment is already attached to its host. The
        // fragment lifecycle runs onAttach before onCreate and onViewCreated, so the preference is
        // in place before setupData reads it.
        preference = PreferenceManager.getDefaultSharedPreferences(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_daily_forcast, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filling happens here rather than in onCreateView, because setupData calls requireView(),
        // which throws until onCreateView has returned a view.
        setupData()
    }

    /**
     * Fills six fixed view slots, day1 through day6, from array entries 1 through 6, so slot n
     * shows entry n. The array must hold at least seven entries, or indexing throws. Each view is
     * looked up by id every time it is set, and the values are written in groups: day names,
     * icons, descriptions, humidity, wind, visibility, then temperature.
     */
    private fun setupData() {

        // With no data, the method returns without touching any view. There is no partial fill.
        if (dailyWeather != null) {

            // View ids come from the com.live.weather.alerts R class, while the layout and strings
            // use this package's R. Both must contain the ids that fragment_daily_forcast defines.
            var day1_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day1_tv)
            day1_tv.text = dailyWeather!![1].dayOfTheWeek
            var day2_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day2_tv)
            day2_tv.text = dailyWeather!![2].dayOfTheWeek
            var day3_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day3_tv)
            day3_tv.text = dailyWeather!![3].dayOfTheWeek
            var day4_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day4_tv)
            day4_tv.text = dailyWeather!![4].dayOfTheWeek
            var day5_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day5_tv)
            day5_tv.text = dailyWeather!![5].dayOfTheWeek
            var day6_tv = requireView().findViewById<TextView>(com.live.weather.alerts.R.id.day6_tv)
            day6_tv.text = dailyWeather!![6].dayOfTheWeek

            var day1_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day1_weather_iv)
            // iconId is passed as a drawable resource id, so it must name an existing resource or
            // setImageResource fails.
            day1_weather_iv.setImageResource(dailyWeather!![1].iconId)
            var day2_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day2_weather_iv)
            day2_weather_iv.setImageResource(dailyWeather!![2].iconId)
            var day3_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day3_weather_iv)
            day3_weather_iv.setImageResource(dailyWeather!![3].iconId)
            var day4_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day4_weather_iv)
            day4_weather_iv.setImageResource(dailyWeather!![4].iconId)
            var day5_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day5_weather_iv)
            day5_weather_iv.setImageResource(dailyWeather!![5].iconId)
            var day6_weather_iv = requireView().findViewById<ImageView>(com.live.weather.alerts.R.id.day6_weather_iv)
            day6_weather_iv.setImageResource(dailyWeather!![6].iconId)

            var day1_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_description_tv)
            // The icon key doubles as the description text, with each dash turned into a space;
            // for example "partly-cloudy-day" becomes "partly cloudy day". The !! throws if a day
            // has no icon value.
            day1_description_tv.text = dailyWeather!![1].icon!!.replace("-", " ")
            var day2_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_description_tv)
            day2_description_tv.text = dailyWeather!![2].icon!!.replace("-", " ")
            var day3_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_description_tv)
            day3_description_tv.text = dailyWeather!![3].icon!!.replace("-", " ")
            var day4_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_description_tv)
            day4_description_tv.text = dailyWeather!![4].icon!!.replace("-", " ")
            var day5_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_description_tv)
            day5_description_tv.text = dailyWeather!![5].icon!!.replace("-", " ")
            var day6_description_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_description_tv)
            day6_description_tv.text = dailyWeather!![6].icon!!.replace("-", " ")

            var day1_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_humidity_tv)
            // Humidity is shown exactly as stored, with no unit or formatting added here.
            day1_humidity_tv.text = dailyWeather!![1].humidity
            var day2_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_humidity_tv)
            day2_humidity_tv.text = dailyWeather!![2].humidity
            var day3_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_humidity_tv)
            day3_humidity_tv.text = dailyWeather!![3].humidity
            var day4_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_humidity_tv)
            day4_humidity_tv.text = dailyWeather!![4].humidity
            var day5_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_humidity_tv)
            day5_humidity_tv.text = dailyWeather!![5].humidity
            var day6_humidity_tv =
                requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_humidity_tv)
            day6_humidity_tv.text = dailyWeather!![6].humidity

            var day1_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_speed_tv)
            // The unit text from R.string.km is appended after the stored wind speed with no
            // separator. A value of "12" therefore shows as "12" followed directly by that string.
            day1_speed_tv.text = dailyWeather!![1].windspeed + resources.getString(R.string.km)
            var day2_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_speed_tv)
            day2_speed_tv.text = dailyWeather!![2].windspeed + resources.getString(R.string.km)
            var day3_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_speed_tv)
            day3_speed_tv.text = dailyWeather!![3].windspeed + resources.getString(R.string.km)
            var day4_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_speed_tv)
            day4_speed_tv.text = dailyWeather!![4].windspeed + resources.getString(R.string.km)
            var day5_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_speed_tv)
            day5_speed_tv.text = dailyWeather!![5].windspeed + resources.getString(R.string.km)
            var day6_speed_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_speed_tv)
            day6_speed_tv.text = dailyWeather!![6].windspeed + resources.getString(R.string.km)

            // These views show each day's visibility field, written as stored.
            var day1_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_uv_tv)
            day1_uv_tv.text = dailyWeather!![1].visibility
            var day2_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_uv_tv)
            day2_uv_tv.text = dailyWeather!![2].visibility
            var day3_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_uv_tv)
            day3_uv_tv.text = dailyWeather!![3].visibility
            var day4_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_uv_tv)
            day4_uv_tv.text = dailyWeather!![4].visibility
            var day5_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_uv_tv)
            day5_uv_tv.text = dailyWeather!![5].visibility
            var day6_uv_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_uv_tv)
            day6_uv_tv.text = dailyWeather!![6].visibility

            // The default "" sends a missing key to the else branch, and the match is exact and
            // case-sensitive. Only the string "celcius" selects conversion; any other value shows
            // tempHigh unchanged.
            if (preference!!.getString("temperature_pref_key", "") == "celcius") {

                var day1_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_temp_tv)
                // tempHigh is treated as Fahrenheit and rounded to a whole degree before the
                // degree string is appended; for example 68 becomes 20, shown as "20" followed by
                // R.string.degree.
                day1_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![1].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )
                var day2_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_temp_tv)
                day2_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![2].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )
                var day3_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_temp_tv)
                day3_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![3].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )
                var day4_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_temp_tv)
                day4_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![4].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )
                var day5_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_temp_tv)
                day5_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![5].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )
                var day6_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_temp_tv)
                day6_temp_tv.text =
                    fahrenheitToCelcius(dailyWeather!![6].tempHigh).toString() + resources.getString(
                        R.string.degree
                    )

            } else {
                // Shows the stored value unconverted, the same value that the branch above treats
                // as Fahrenheit.
                var day1_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day1_temp_tv)
                day1_temp_tv.text =
                    dailyWeather!![1].tempHigh.toString() + resources.getString(R.string.degree)
                var day2_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day2_temp_tv)
                day2_temp_tv.text =
                    dailyWeather!![2].tempHigh.toString() + resources.getString(R.string.degree)
                var day3_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day3_temp_tv)
                day3_temp_tv.text =
                    dailyWeather!![3].tempHigh.toString() + resources.getString(R.string.degree)
                var day4_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day4_temp_tv)
                day4_temp_tv.text =
                    dailyWeather!![4].tempHigh.toString() + resources.getString(R.string.degree)
                var day5_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day5_temp_tv)
                day5_temp_tv.text =
                    dailyWeather!![5].tempHigh.toString() + resources.getString(R.string.degree)
                var day6_temp_tv = requireView().findViewById<AutofitTextView>(com.live.weather.alerts.R.id.day6_temp_tv)
                day6_temp_tv.text =
                    dailyWeather!![6].tempHigh.toString() + resources.getString(R.string.degree)

            }

        }

    }

    /**
     * The subtraction and the multiplication by 5 stay in Int, and dividing by 9.0 switches to
     * Double so the fraction survives until rounding. Math.round on a Double returns a Long, hence
     * toInt. A .5 result never occurs, because the quotient has a fractional part only when 9 does
     * not divide temp - 32, and then it is never exactly half.
     */
    private fun fahrenheitToCelcius(temp: Int): Int {
        // Rounded to the nearest degree, e.g. 75°F gives 215 / 9 = 23.9, shown as 24, and 20°F
        // gives -60 / 9 = -6.7, shown as -7.
        return Math.round((temp - 32) * 5 / 9.0).toInt()
    }

}
