// Stand-in for WindView: after start() it draws the wind speed and the pressure, each with its unit, as text.
package com.github.ahmadnemati.wind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.ahmadnemati.wind.enums.TrendType;

public class WindView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pressure;
    private float windSpeed;
    private String pressureUnit = "";
    private String windSpeedUnit = "";
    private TrendType trendType = TrendType.NONE;
    private boolean started;

    public WindView(Context context) {
        this(context, null);
    }

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public float getPressure() { return pressure; }
    public void setPressure(float pressure) { this.pressure = pressure; }
    public float getWindSpeed() { return windSpeed; }
    public void setWindSpeed(float windSpeed) { this.windSpeed = windSpeed; }
    public String getPressureUnit() { return pressureUnit; }
    public void setPressureUnit(String unit) { pressureUnit = unit; }
    public String getWindSpeedUnit() { return windSpeedUnit; }
    public void setWindSpeedUnit(String unit) { windSpeedUnit = unit; }
    public TrendType getTrendType() { return trendType; }
    public void setTrendType(TrendType trendType) { this.trendType = trendType; }
    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        float line = paint.getTextSize() * 1.5f;
        canvas.drawText(windSpeed + " " + windSpeedUnit.trim(), 0, line, paint);
        canvas.drawText(pressure + " " + pressureUnit.trim(), 0, 2 * line, paint);
    }
}
