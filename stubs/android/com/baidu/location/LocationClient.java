/* Stand-in for the Baidu Location SDK's LocationClient (not served by Maven Central): a plain
 * stand-in for the positioning service. The position it reports is a setting: the asset file
 * location.properties (keys latitude, longitude, radius, address; read as UTF-8), or, for tests,
 * the BDLocation given to setTestLocation(). start() posts a fix to the listeners on the main
 * looper and repeats every scanSpan ms (when >= 1000) until stop(). Coordinates are reported as
 * set, whatever coordinate type is asked for; the address only when setIsNeedAddress(true). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
    private static final String SETTING_FILE = "location.properties";
    private static volatile BDLocation testLocation;
    private static Properties setting;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Re-post first, so a listener that calls stop() cancels the next fix.
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
            BDLocation location = locate();
            // When there is no position nothing is delivered at all, whereas the SDK still calls
            // back with a BDLocation whose locType is an error code.
            if (location == null) {
                Log.w("LocationClient", "no position: " + SETTING_FILE + " missing or incomplete");
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(new BDLocation(location));
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        BDLocation location = getSettingLocation(context);
        if (location == null) {
            return null;
        }
        // The type here follows the option alone (61 with GPS on, 161 otherwise), while the SDK
        // reports the source that actually produced the fix.
        if (location.getLocType() == 0) {
            location.setLocType(option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        }
        if (!option.isNeedAddress) {
            location.setAddrStr(null);
        }
        return location;
    }

    /** Test hook: the position to report instead of the asset setting; null returns to the setting. */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    /**
     * The position setting as a new BDLocation (locType 0 unless the test location sets one), or
     * null when there is none. The asset is read once, through the first context given.
     */
    public static BDLocation getSettingLocation(Context context) {
        BDLocation test = testLocation;
        if (test != null) {
            return new BDLocation(test);
        }
        Properties p = loadSetting(context);
        if (p == null || p.getProperty("latitude") == null || p.getProperty("longitude") == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(p.getProperty("latitude").trim()));
        location.setLongitude(Double.parseDouble(p.getProperty("longitude").trim()));
        location.setRadius(Float.parseFloat(p.getProperty("radius", "0").trim()));
        location.setAddrStr(p.getProperty("address"));
        return location;
    }

    private static synchronized Properties loadSetting(Context context) {
        if (setting == null && context != null) {
            try {
                InputStream in = context.getAssets().open(SETTING_FILE);
                try {
                    Properties p = new Properties();
                    p.load(new InputStreamReader(in, "UTF-8"));
                    setting = p;
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.w("LocationClient", "cannot read " + SETTING_FILE, e);
            }
        }
        return setting;
    }
}
