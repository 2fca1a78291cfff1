/*
 * Reads the display height in pixels once, when constructed, from the activity's resources; later
 * size changes are not picked up.
 */
package com.bribetor.jzfp.view;

import android.app.Activity;

/** Size of the screen an activity is shown on, in pixels. */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        height = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
