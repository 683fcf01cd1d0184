// Stand-in for MPAndroidChart's BubbleEntry: a point with a bubble size and an icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BubbleEntry extends Entry {
    private final float size;
    private final Drawable icon;

    public BubbleEntry(float x, float y, float size, Drawable icon) {
        super(x, y, null);
        this.size = size;
        this.icon = icon;
    }

    public float getSize() { return size; }
    public Drawable getIcon() { return icon; }
}
