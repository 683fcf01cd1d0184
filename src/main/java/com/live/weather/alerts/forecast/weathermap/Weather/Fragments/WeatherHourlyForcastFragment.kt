/*
 * Draws an hourly temperature forecast as a combined chart: a line of temperatures, with a row of
 * weather icons drawn as bubbles above it. newInstance puts the Hourly array into the arguments,
 * and onCreate copies it back into hours. onActivityCreated then reads the default shared
 * preferences and computes max and min in the chosen unit. Only after that does setupchart build
 * the axes and limit lines from those values and call setData, which merges the line and bubble
 * series. Both series place each hour at its timeInMillis, so they share one x axis.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.Fragments

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BubbleData
import com.github.mikephil.charting.data.BubbleDataSet
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.live.weather.alerts.forecast.weathermap.MyMarkerView
import com.live.weather.alerts.forecast.weathermap.R
import com.live.weather.alerts.forecast.weathermap.Weather.weather.Hourly

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.TimeZone

/**
 * Also receives chart selection events, because setupchart registers this fragment as the chart's
 * value-selected listener.
 */
class WeatherHourlyForcastFragment : Fragment(), OnChartValueSelectedListener {
    var preferences: SharedPreferences? = null
    /**
     * Forecast hours filled once in onCreate; every later use dereferences entries with !!, so
     * null elements or an empty array would throw.
     */
    private var hours: Array<Hourly?>? = null
    /**
     * While findMax loops, this field briefly holds the raw Fahrenheit maximum; onActivityCreated
     * then overwrites it with the returned value, which may be converted to Celsius.
     */
    var max = 0
    var min = 0
    var mContext: Context? = null
    internal var recyclerView: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment was made through newInstance; otherwise the !!
        // throws here.
        val parcelableArray = arguments!!.getParcelableArray(HOURLY_FORECAST)!!
        // getParcelableArray returns a Parcelable[] at runtime, so a plain cast to Array<Hourly>
        // would fail; copyOf with the target class builds a correctly typed array.
        hours = Arrays.copyOf(
            parcelableArray, parcelableArray.size, Array<Hourly>::class.java
        )
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hourly_forcast, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before findMax and findMin, which dereference preferences to read the unit.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        max = findMax()
        min = findMin()
        // Relies on max and min assigned just above for the y range and the limit lines.
        setupchart()
    }
    fun setupchart() {
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart)
            .setBackgroundColor(resources.getColor(R.color.trans_type_bg))
        val description = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).description
        description.isEnabled = false
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setTouchEnabled(true)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setOnChartValueSelectedListener(this)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setDrawGridBackground(false)

        val mv = MyMarkerView(activity!!, R.layout.custom_marker_view)

        // Set the marker to the chart
        mv.chartView = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).marker = mv

        // enable dragging, disable scaling
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).isDragEnabled = true
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setScaleXEnabled(false)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setScaleYEnabled(false)
        // Starts the x axis zoomed threefold around a point near the left edge; since scaling is
        // disabled, the user drags to reach later hours.
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).zoom(3f, 1f, 5f, 1f)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).setPinchZoom(false)
        val xAxis = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Half as many labels as hours, e.g. 24 hours gives 12 labels.
        xAxis.labelCount = hours!!.size / 2
        xAxis.textSize = 5f
        xAxis.setDrawGridLines(false)
        // X values are the timeInMillis of each hour, as epoch milliseconds, and are shown in the
        // first hour's time zone, e.g. "3 PM".
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val formatter = SimpleDateFormat("h a")
                // Every label uses the first hour's zone, so the array must be non-empty.
                formatter.timeZone = TimeZone.getTimeZone(hours!![0]!!.timeZone)
                // A Float keeps epoch milliseconds only to about a minute, so the value is rounded
                // to five minutes first; otherwise 8:00 could show as "7 AM".
                return formatter.format(Date(Math.round(value / 300000.0) * 300000))
            }
        }
        val leftAxis = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.textColor = R.color.trans
        leftAxis.textSize = resources.getDimension(R.dimen._1ssp)
        leftAxis.setDrawLabels(false)
        val rightAxis = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).axisRight
        rightAxis.isEnabled = false
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).xAxis.isEnabled = true
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).axisLeft.isEnabled = true
        // Y range runs from min - 5 to max + 10, e.g. min 60 and max 80 give 55..90, which leaves
        // room for the bubbles drawn 5 above each temperature.
        leftAxis.axisMaximum = max.toFloat() + 10
        leftAxis.axisMinimum = min.toFloat() - 5f
        val limit = LimitLine(9f, "Index 10")
        limit.lineWidth = 4f
        limit.enableDashedLine(10f, 10f, 0f)
        limit.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        limit.textSize = 10f
        // Sits at max - 5, the height of the line's highest point, since line points are drawn 5
        // below the temperature; e.g. max 80 puts it at 75.
        val upperLimit = LimitLine((max - 5).toFloat(), "")
        upperLimit.lineWidth = 0.5f
        upperLimit.enableDashedLine(10f, 10f, 10f)
        upperLimit.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        upperLimit.textSize = 10f
        // Likewise matches the line's lowest point, e.g. min 60 puts it at 55.
        val lowerLimit = LimitLine((min - 5).toFloat(), "")
        lowerLimit.lineWidth = 0.5f
        lowerLimit.enableDashedLine(10f, 10f, 0f)
        lowerLimit.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        lowerLimit.textSize = 10f
        leftAxis.addLimitLine(upperLimit)
        leftAxis.addLimitLine(lowerLimit)
        // Every hour in the array is plotted.
        val count = hours!!.size
        setData(count)
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).animateX(1500)

        val l = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).legend

        // hide legend entry forms
        l.form = Legend.LegendForm.NONE
        requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart).isNestedScrollingEnabled = true
    }

    private fun setData(count: Int) {
        val data = CombinedData()
        // CombinedData holds one data object per chart type, so the line and bubble series are
        // drawn on the same axes.
        data.setData(generateLineData(count))
        data.setData(generateBubbleData(count))
        val chart = requireView().findViewById<CombinedChart>(com.live.weather.alerts.R.id.chart)
        chart.setData(data)
    }

    override fun onNothingSelected() {
        Toast.makeText(activity, "nothing selected", Toast.LENGTH_LONG).show()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        Toast.makeText(activity, "value selected", Toast.LENGTH_LONG).show()
    }

    /*
     * return the minim temperature
     */
    fun findMin(): Int {
        // If hours is null, the field keeps its old value and only the unit conversion below
        // applies.
        if (hours != null) {
            // The first hour seeds the search; an empty array throws here.
            min = hours!![0]?.getTemp()!!
            for (i in 0 until hours!!.size) {
                if (hours!![i]!!.getTemp() < min) {
                    min = hours!![i]!!.getTemp()
                }
            }
        }
        // Converting after the search gives the same result as converting every hour, because the
        // conversion never reverses order. Any unit value other than "celcius", including a
        // missing one, keeps Fahrenheit.
        val unit = preferences!!.getString("temperature_pref_key", "")
        if (unit == "celcius") {
            return fahrenheitToCelcius(min)
        }
        return min
    }

    /*
     * return the maxim temperature
     */
    fun findMax(): Int {
        // Same search as findMin with the comparison reversed; an empty array throws on the seed
        // below.
        if (hours != null) {
            max = hours!![0]?.getTemp()!!
            for (i in 0 until hours!!.size) {
                if (hours!![i]!!.getTemp() > max) {
                    max = hours!![i]!!.getTemp()
                }
            }
        }
        // Uses the same unit rule as findMin, so the axis range matches the plotted values.
        val unit = preferences!!.getString("temperature_pref_key", "")
        if (unit == "celcius") {
            return fahrenheitToCelcius(max)
        }
        return max
    }

    /**
     * Rounded to the nearest degree, e.g. 75 gives 24 and 31 gives -1.
     */
    private fun fahrenheitToCelcius(temp: Int): Int {
        return Math.round((temp - 32) * 5 / 9.0).toInt()
    }

    private fun generateLineData(count: Int): LineData {
        val values = ArrayList<Entry?>()
        val unit = preferences!!.getString("temperature_pref_key", "")
        if (unit == "celcius") {
            for (i in 0 until count) {
                // The x value is epoch milliseconds stored as a Float, which the axis formatter
                // rounds back to a clock hour.
                val millis = hours!![i]!!.timeInMillis!!
                // The y value is the temperature converted to Celsius minus 5; the hour's icon is
                // kept as the entry's data object.
                values.add(
                    Entry(
                        millis.toFloat(),
                        fahrenheitToCelcius(hours!![i]!!.getTemp()) - 5.toFloat(),
                        hours!![i]!!.icon
                    )
                )
            }
        } else {
            for (i in 0 until count) {
                // The Fahrenheit branch plots the same way, without conversion.
                val millis = hours!![i]!!.timeInMillis!!
                values.add(
                    Entry(
                        millis.toFloat(),
                        hours!![i]!!.getTemp()
                            .toFloat() - 5.toFloat(), hours!![i]!!.icon
                    )
                )
            }
        }

        val set1 = LineDataSet(values, "")
        set1.setDrawIcons(false)

        // black lines and points
        set1.color = Color.BLACK
        set1.setCircleColor(Color.BLACK)

        // line thickness and point size
        set1.lineWidth = 1f
        set1.circleRadius = 3f

        // draw points as solid circles
        set1.setDrawCircleHole(false)

        // customize legend entry
        set1.formLineWidth = 20f
        set1.formSize = 50f

        // text size of values
        set1.valueTextSize = 10f
        // Each point's label is its plotted y value truncated toward zero, followed by the degree
        // string.
        set1.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return (value.toInt()).toString() + resources.getString(R.string.degree)
            }
        }

        // draw selection line as dashed
        set1.enableDashedHighlightLine(15f, 0f, 10f)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the data sets

        // create a data object with the data sets
        val data = LineData(dataSets)
        // Binding to the left axis makes the min/max range and the limit lines set in setupchart
        // apply to this line.
        set1.axisDependency = YAxis.AxisDependency.LEFT
        return data
    }

    fun generateBubbleData(count: Int): BubbleData {
        val data = BubbleData()
        val entries = ArrayList<BubbleEntry>()
        val unit = preferences!!.getString("temperature_pref_key", "")
        if (unit == "celcius") {
            for (i in 0 until count) {
                // Loads the icon drawable from the hour's iconId resource; the activity must be
                // attached.
                val icon = activity!!.getDrawable(hours!![i]!!.iconId)
                val millis = hours!![i]!!.timeInMillis!!
                // Each bubble sits 5 above the converted temperature, 10 above its line point, and
                // has the fixed size 0.5.
                entries.add(
                    BubbleEntry(
                        millis.toFloat(),
                        fahrenheitToCelcius(hours!![i]!!.getTemp()) + 5.toFloat(),
                        0.5f, icon
                    )
                )
            }
        } else {
            for (i in 0 until count) {
                // The Fahrenheit branch places bubbles the same way, without conversion.
                val icon = activity!!.getDrawable(hours!![i]!!.iconId)
                val millis = hours!![i]!!.timeInMillis!!
                entries.add(
                    BubbleEntry(
                        millis.toFloat(),
                        hours!![i]!!.getTemp()
                            .toFloat() + 5.toFloat(), 0.5f, icon
                    )
                )
            }
        }
        val set = BubbleDataSet(entries, "")
        set.setDrawValues(false)
        // With normalising on and every size equal, all bubbles are drawn the same size.
        set.isNormalizeSizeEnabled = true
        set.setDrawIcons(true)
        data.addDataSet(set)
        return data
    }

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate; the two must use the same value to find
         * the array.
         */
        var HOURLY_FORECAST = "1"

        /**
         * Passing the hours through arguments lets the fragment get its data back in onCreate when
         * the system recreates it.
         */
        fun newInstance(hours: Array<Hourly>): WeatherHourlyForcastFragment {
            val fragment = WeatherHourlyForcastFragment()
            val args = Bundle()
            args.putParcelableArray(HOURLY_FORECAST, hours)
            fragment.arguments = args
            return fragment
        }
    }
}
