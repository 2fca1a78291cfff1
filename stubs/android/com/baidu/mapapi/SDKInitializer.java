/* Stand-in for the Baidu Map SDK's SDKInitializer (not served by Maven Central): no engine to start;
 * it keeps the application context from which the geocoder stand-in reads the position setting. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** The context given to initialize() (or to a MapView), or null. */
    public static Context getContext() {
        return context;
    }
}
