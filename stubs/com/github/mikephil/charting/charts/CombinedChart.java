// Stand-in for MPAndroidChart's CombinedChart: draws the line and bubble data plainly; a tap selects the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class CombinedChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The legend, the description and the right axis are only held for their settings and never
     * drawn here, while the library's chart draws them.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private CombinedData data;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Entry selected;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public CombinedData getData() { return data; }
    public void setData(CombinedData data) { this.data = data; selected = null; invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public IMarker getMarker() { return marker; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    /**
     * These settings and zoom do nothing in this stub; the library's chart applies them, and its
     * zoom scales the view about the given point.
     */
    public void setDrawGridBackground(boolean enabled) {}
    public void setScaleXEnabled(boolean enabled) {}
    public void setScaleYEnabled(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public void zoom(float scaleX, float scaleY, float x, float y) {}
    /**
     * Only redraws at once, while the library animates the drawing along x over the given time.
     */
    public void animateX(int durationMillis) { invalidate(); }

    /**
     * Only the first line set is drawn and searched here, while the library draws every set.
     */
    private ILineDataSet lineSet() {
        if (data == null || data.getLineData() == null || data.getLineData().getDataSetCount() == 0) return null;
        return data.getLineData().getDataSetByIndex(0);
    }

    private float pad() { return 24 * density; }

    /** Maps x from the line set's x range to the width. */
    private float pixelX(float x) {
        ILineDataSet set = lineSet();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            min = Math.min(min, set.getEntryForIndex(i).getX());
            max = Math.max(max, set.getEntryForIndex(i).getX());
        }
        float part = max > min ? (x - min) / (max - min) : 0f;
        return pad() + part * (getWidth() - 2 * pad());
    }

    /** Maps y from the left axis range to the height, growing upwards. */
    private float pixelY(float y) {
        // The range comes from the left axis, which in this stub stays 0 to 0 unless set, so
        // points are then drawn along the middle; the library fits the range to the data.
        float min = axisLeft.getAxisMinimum(), max = axisLeft.getAxisMaximum();
        float part = max > min ? (y - min) / (max - min) : 0.5f;
        return getHeight() - pad() - part * (getHeight() - 2 * pad());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(density);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = pixelY(line.getLimit());
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        ILineDataSet set = lineSet();
        int count = set == null ? 0 : set.getEntryCount();
        LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
        ValueFormatter xFormatter = xAxis.getValueFormatter();
        int labelStep = Math.max(1, count / Math.max(1, xAxis.getLabelCount()));
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX()), y = pixelY(e.getY());
            paint.setColor(line != null ? line.getColor() : Color.BLACK);
            paint.setStrokeWidth((line != null ? line.getLineWidth() : 1f) * density);
            if (i > 0) {
                Entry p = set.getEntryForIndex(i - 1);
                canvas.drawLine(pixelX(p.getX()), pixelY(p.getY()), x, y, paint);
            }
            if (line != null) {
                paint.setColor(line.getCircleColor());
                canvas.drawCircle(x, y, line.getCircleRadius() * density, paint);
                paint.setTextSize(line.getValueTextSize() * density);
                ValueFormatter f = line.getValueFormatter();
                String value = f != null ? f.getFormattedValue(e.getY()) : String.valueOf(e.getY());
                if (line.isDrawValuesEnabled()) canvas.drawText(value, x, y - 8 * density, paint);
            }
            if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && i % labelStep == 0) {
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(xAxis.getTextSize() * density);
                canvas.drawText(xFormatter != null ? xFormatter.getFormattedValue(e.getX()) : String.valueOf(e.getX()),
                        x, getHeight() - pad() / 3, paint);
            }
        }
        BubbleData bubbles = data == null ? null : data.getBubbleData();
        for (int s = 0; bubbles != null && s < bubbles.getDataSetCount(); s++) {
            BubbleDataSet bubbleSet = bubbles.getDataSetByIndex(s);
            // Bubbles themselves are not drawn, only their icons, unlike the library, which draws
            // each bubble sized from its entry.
            for (int i = 0; bubbleSet.isDrawIconsEnabled() && i < bubbleSet.getEntryCount(); i++) {
                BubbleEntry e = bubbleSet.getEntryForIndex(i);
                Drawable icon = e.getIcon();
                if (icon == null) continue;
                int x = (int) pixelX(e.getX()), y = (int) pixelY(e.getY()), half = (int) (12 * density);
                icon.setBounds(x - half, y - half, x + half, y + half);
                icon.draw(canvas);
            }
        }
        if (marker != null && selected != null) {
            marker.draw(canvas, pixelX(selected.getX()), pixelY(selected.getY()));
        }
    }

    /** A tap (on ACTION_UP) selects the line entry nearest in x to the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return false;
        ILineDataSet set = lineSet();
        selected = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            float distance = Math.abs(pixelX(set.getEntryForIndex(i).getX()) - event.getX());
            if (distance < best) {
                best = distance;
                selected = set.getEntryForIndex(i);
            }
        }
        if (selected == null) {
            if (listener != null) listener.onNothingSelected();
        } else {
            Highlight highlight = new Highlight(selected.getX(), selected.getY(), 0);
            if (marker != null) marker.refreshContent(selected, highlight);
            if (listener != null) listener.onValueSelected(selected, highlight);
        }
        invalidate();
        return true;
    }
}
