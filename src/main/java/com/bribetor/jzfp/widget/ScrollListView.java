/*
 * Adds nothing to MyListViewForScorllView. The two constructors pass straight through, so layouts
 * can name the widget from this package instead.
 */
package com.bribetor.jzfp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bribetor.jzfp.view.MyListViewForScorllView;

/** Full-height ListView for use inside a ScrollView; the same widget as {@link MyListViewForScorllView}. */
public class ScrollListView extends MyListViewForScorllView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
