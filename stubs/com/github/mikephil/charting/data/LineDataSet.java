// Stand-in for MPAndroidChart's LineDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = Color.BLACK;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    /**
     * Does nothing here; the library draws the highlight line dashed.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }
}
