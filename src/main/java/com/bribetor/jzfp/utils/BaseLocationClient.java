/*
 * Wraps a LocationClient that the constructor sets up for one high-accuracy fix with an address.
 * setLocationHandle stores the receiver, registers the shared listener and starts the client if it
 * is not running. The listener unregisters and stops the client on its first callback, then
 * dispatches the result. Calling setLocationHandle again registers the listener again and starts
 * the stopped client for another fix.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location fix for a screen: setLocationHandle starts the location client, and the first
 * answer goes to the handle (offine() for an offline fix, handle() for every other answer,
 * including failures), after which the client stops.
 */
public class BaseLocationClient {

    /** Receives the fix. */
    public interface LocationHandle {
        /** A GPS or network fix, or a failed attempt (then without address). */
        void handle(BDLocation location);

        /** An offline fix. */
        void offine(BDLocation location);
    }

    private final Activity activity;
    private final LocationClient locationClient;
    private LocationHandle locationHandle;

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping comes first, so even an answer that is then dropped ends locating.
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            LocationHandle handle = locationHandle;
            // Nothing is delivered when no handle is set, the answer is null, or the activity is
            // finishing.
            if (handle == null || location == null || activity.isFinishing()) {
                return;
            }
            if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                handle.offine(location);
            } else {
                handle.handle(location);
            }
        }
    };

    public BaseLocationClient(Activity activity) {
        this.activity = activity;
        // The client is built on the application context. The activity is kept only for the
        // isFinishing check.
        this.locationClient = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // A span of 0 asks for a single fix, which matches the listener stopping after its first
        // answer.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
    }

    /** Sets the receiver and starts locating. */
    public void setLocationHandle(LocationHandle locationHandle) {
        this.locationHandle = locationHandle;
        locationClient.registerLocationListener(listener);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }
}
