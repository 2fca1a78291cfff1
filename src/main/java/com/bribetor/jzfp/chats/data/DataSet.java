package com.bribetor.jzfp.chats.data;

import android.graphics.Color;

import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of entries with the colours and value-text style it is drawn in.
 */
public abstract class DataSet<T extends Entry> {

    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,##0.##");

    protected final List<T> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private float mValueTextSize = 10f;
    private int mValueTextColor = Color.BLACK;
    private ValueFormatter mValueFormatter;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The entry at the given x index, or null.
     */
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals)
            if (e.getXIndex() == xIndex)
                return e;
        return null;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mYVals)
            min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals)
            max = Math.max(max, e.getVal());
        return max;
    }

    /**
     * Sum of the absolute values (a pie's whole).
     */
    public float getYValueSum() {
        float sum = 0;
        for (T e : mYVals)
            sum += Math.abs(e.getVal());
        return sum;
    }

    /**
     * One colour for every entry.
     */
    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    /**
     * Colours used by entry position, repeating when there are more entries than colours.
     */
    public void setColors(List<Integer> colors) {
        mColors = colors == null || colors.isEmpty() ? mColors : colors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public int getColorCount() {
        return mColors.size();
    }

    /**
     * Size of the value texts, in dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The text drawn for a value: the set's formatter, else up to two decimals.
     */
    public String format(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : DEFAULT_FORMAT.format(value);
    }
}
