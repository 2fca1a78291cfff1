/*
 * Lets the list grow to the full height of all its rows instead of scrolling itself; only the
 * height measurement differs from a plain ListView.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView, where a normal ListView
 * would show only its first row.
 */
public class MyListViewForScorllView extends ListView {

    public MyListViewForScorllView(Context context) {
        super(context);
    }

    public MyListViewForScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewForScorllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can hold,
        // so with AT_MOST the list measures every row and adds them up.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
