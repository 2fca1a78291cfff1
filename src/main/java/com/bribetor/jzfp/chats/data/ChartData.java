package com.bribetor.jzfp.chats.data;

import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The x labels of a chart and its data sets.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public ChartData(String[] xVals) {
        this(Arrays.asList(xVals));
    }

    public ChartData(String[] xVals, List<T> dataSets) {
        this(Arrays.asList(xVals), dataSets);
    }

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /**
     * Number of entries over all sets.
     */
    public int getYValCount() {
        int n = 0;
        for (T set : mDataSets)
            n += set.getEntryCount();
        return n;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets)
            min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets)
            max = Math.max(max, set.getYMax());
        return max;
    }

    /**
     * Sets the formatter of every data set.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets)
            set.setValueFormatter(formatter);
    }

    /**
     * Sets the value text size (dp) of every data set.
     */
    public void setValueTextSize(float size) {
        for (T set : mDataSets)
            set.setValueTextSize(size);
    }

    /**
     * Sets the value text colour of every data set.
     */
    public void setValueTextColor(int color) {
        for (T set : mDataSets)
            set.setValueTextColor(color);
    }
}
