/* Stand-in for Vitamio's LibsChecker (not served by Maven Central): the stand-in plays through
 * Android's own media player, so there are no native libraries to check or install. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    /**
     * Always true here, whereas Vitamio's check returns false and starts its own setup activity
     * when its libraries are not yet initialized.
     */
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
