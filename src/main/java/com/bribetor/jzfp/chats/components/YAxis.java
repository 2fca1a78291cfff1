package com.bribetor.jzfp.chats.components;

import com.bribetor.jzfp.chats.utils.ValueFormatter;

/**
 * How a bar chart draws a value axis; the left axis also decides the value range.
 */
public class YAxis {

    private ValueFormatter mValueFormatter;
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mStartAtZero = true;
    private float mSpaceTop = 10f;

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /**
     * Space left above the highest value, in percent of the value range.
     */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }
}
