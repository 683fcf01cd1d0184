// Stand-in for SunriseSunsetView: keeps the sunrise and sunset times and draws their labels.
package com.github.tianma8023.ssv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.github.tianma8023.model.Time;
import java.util.Locale;

public class SunriseSunsetView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Time sunriseTime;
    private Time sunsetTime;
    private SunriseSunsetLabelFormatter labelFormatter;

    public SunriseSunsetView(Context context) {
        this(context, null);
    }

    public SunriseSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Time getSunriseTime() { return sunriseTime; }
    public void setSunriseTime(Time time) { sunriseTime = time; }
    public Time getSunsetTime() { return sunsetTime; }
    public void setSunsetTime(Time time) { sunsetTime = time; }
    public SunriseSunsetLabelFormatter getLabelFormatter() { return labelFormatter; }
    public void setLabelFormatter(SunriseSunsetLabelFormatter formatter) { labelFormatter = formatter; }

    /**
     * In this stub this only asks for a redraw, while the library's view animates the sun moving
     * along its arc.
     */
    public void startAnimate() {
        invalidate();
    }

    private static String plain(Time time) {
        return String.format(Locale.US, "%02d:%02d", time.getHour(), time.getMinute());
    }

    /**
     * Only the two time labels are drawn here, along the bottom edge, while the library's view
     * also draws the sunrise-to-sunset arc and the sun.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - paint.getTextSize() / 2;
        if (sunriseTime != null) {
            String label = labelFormatter != null ? labelFormatter.formatSunriseLabel(sunriseTime) : plain(sunriseTime);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, 0, y, paint);
        }
        if (sunsetTime != null) {
            String label = labelFormatter != null ? labelFormatter.formatSunsetLabel(sunsetTime) : plain(sunsetTime);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label, getWidth(), y, paint);
        }
    }
}
