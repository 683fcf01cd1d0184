// Stand-in for MPAndroidChart's Utils: number formatting only.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {
    private Utils() {}

    /** Rounds half up to digits decimals; groups thousands with ',' when separateThousands. */
    public static String formatNumber(float value, int digits, boolean separateThousands) {
        BigDecimal rounded = new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) pattern.append('0');
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(separateThousands);
        return format.format(rounded);
    }
}
