// Stand-in for MPAndroidChart's BubbleDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {
    private boolean normalizeSize = true;

    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }

    public boolean isNormalizeSizeEnabled() { return normalizeSize; }
    public void setNormalizeSizeEnabled(boolean enabled) { normalizeSize = enabled; }
}
