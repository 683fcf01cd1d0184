/*
 * Chart marker for an MPAndroidChart highlight: it writes the highlighted entry's value into
 * tvContent and is drawn centred above the touched point.
 */
package com.live.weather.alerts.forecast.weathermap

import android.content.Context
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils

class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    private val tvContent: TextView

    init {
        tvContent = findViewById(R.id.tvContent)
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    override fun refreshContent(e: Entry, highlight: Highlight) {

        // Candle entries show their high rather than y; both paths format with zero decimals and
        // digit separators on.
        if (e is CandleEntry) {

            tvContent.text = Utils.formatNumber(e.high, 0, true)
        } else {

            tvContent.text = Utils.formatNumber(e.y, 0, true)
        }

        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // With width 100 and height 40 the offset is (-50, -40), which puts the marker's
        // horizontal centre and bottom edge on the point.
        return MPPointF(-(width / 2).toFloat(), (-height).toFloat())
    }
}
