/*
 * Wraps Toast.makeText for a context and a message set beforehand. showToast maps a millisecond
 * count onto the platform's two durations: 3000 ms gives LENGTH_LONG, and 2000 ms or less gives
 * LENGTH_SHORT.
 */
package com.bribetor.jzfp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose text is set first and which is then shown for a number of milliseconds
 * (up to 2000 ms short, longer: long).
 */
public class ToastUtil {

    private final Context context;
    private String text = "";

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void showToast(long durationMs) {
        if (context == null) {
            return;
        }
        int length = durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // The application context is preferred so the toast does not hold on to an Activity that
        // may be finishing.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext()
                : context, text, length).show();
    }
}
