// Stand-in for MPAndroidChart's ChartData: a list of data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    private final List<T> dataSets = new ArrayList<>();

    public ChartData() {}

    public ChartData(List<T> sets) {
        if (sets != null) dataSets.addAll(sets);
    }

    public void addDataSet(T set) { dataSets.add(set); }
    public int getDataSetCount() { return dataSets.size(); }
    /**
     * Out of range throws here; the library returns null.
     */
    public T getDataSetByIndex(int index) { return dataSets.get(index); }
}
