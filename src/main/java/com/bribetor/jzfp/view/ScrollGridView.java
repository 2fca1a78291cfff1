/*
 * Measures exactly as MyGridView does; it has only the one- and two-argument constructors, so a
 * default style cannot be passed in.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;

/** Full-height GridView for list rows; the same widget as {@link MyGridView}. */
public class ScrollGridView extends MyGridView {

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
