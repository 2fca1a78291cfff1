/*
 * Sets a single-line TextView to marquee forever and reports it as focused at all times, so the
 * platform runs the marquee without real focus.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line title text that scrolls (marquee) when it is too long for its width, without needing
 * focus.
 */
public class FTextView extends TextView {

    public FTextView(Context context) {
        this(context, null);
    }

    public FTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Marquee only runs on a focused TextView; a title never takes focus.
        return true;
    }
}
