/* Stand-in for the JPush SDK's JPushInterface (not served by Maven Central): a plain stand-in for the
 * push service. No network: it records whether it was initialised and the alias last set, which
 * tests read with currentAlias(). */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static volatile boolean initialized;
    private static volatile boolean debugMode;
    private static volatile String alias;
    private static volatile int lastSequence;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * Here it only records the alias and sequence; the JPush SDK sends the alias to its server and
     * reports the result asynchronously.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        lastSequence = sequence;
        alias = newAlias;
        if (debugMode) {
            Log.d("JPushInterface", "alias set: " + newAlias + " (sequence " + sequence + ")");
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        lastSequence = sequence;
        alias = null;
        if (debugMode) {
            Log.d("JPushInterface", "alias deleted (sequence " + sequence + ")");
        }
    }

    /** Test hook: the alias now recorded, null when none or deleted. */
    public static String currentAlias() {
        return alias;
    }

    /** Test hook: whether init() was called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
