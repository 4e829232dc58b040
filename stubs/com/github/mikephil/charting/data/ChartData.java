/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * the data sets a chart shows.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        this.mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Call after the entries of a data set changed. The stand-in reads the entries when it draws. */
    public void notifyDataChanged() {
    }
}
