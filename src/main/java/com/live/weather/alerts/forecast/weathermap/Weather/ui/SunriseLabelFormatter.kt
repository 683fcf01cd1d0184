/*
 * Supplies sunrise and sunset labels by formatting stored millisecond times with a shared
 * SimpleDateFormat, ignoring the Time values passed in.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.ui

import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter
import com.github.tianma8023.model.Time
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

class SunriseLabelFormatter (val sunrise: Ref.LongRef, val sunset: Long, val formatter: Ref.ObjectRef<*>) : SunriseSunsetLabelFormatter {
    override fun formatSunriseLabel(sunriseTime: Time): String {
        // Read through the LongRef at call time, so later changes to sunrise show, while sunset is
        // fixed at construction.
        return formatLabel(sunrise.element)
    }

    override fun formatSunsetLabel(sunsetTime: Time): String {
        return formatLabel(this.sunset)
    }

    private fun formatLabel(time: Long): String {
        return (this.formatter.element as SimpleDateFormat).format(time)
    }
}
