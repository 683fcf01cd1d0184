// Stand-in for MPAndroidChart's CandleEntry: only its high value is read.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float high) {
        super(x, high, null);
        this.high = high;
    }

    public float getHigh() { return high; }
}
