// Stand-in for SunriseSunsetView's SunriseSunsetLabelFormatter: makes the sunrise and sunset labels.
package com.github.tianma8023.formatter;

import com.github.tianma8023.model.Time;

public interface SunriseSunsetLabelFormatter {
    String formatSunriseLabel(Time sunrise);
    String formatSunsetLabel(Time sunset);
}
