/* Stand-in for ShareSDK 2.x's ShareSDK (not served by Maven Central): nothing to initialise; it
 * records that initSDK was called. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static volatile boolean initialized;

    /**
     * Only sets a flag; the library also sets up its platforms.
     */
    public static void initSDK(Context context) {
        initialized = true;
    }

    /** Test hook: whether initSDK was called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
