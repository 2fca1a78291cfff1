/*
 * Gives an activity's status bar a solid colour. Translucency is turned off and the window is
 * asked to draw the system bar background itself, which setStatusBarColor needs in order to take
 * effect.
 */
package com.bribetor.jzfp.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Tints the system status bar of a screen. */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
