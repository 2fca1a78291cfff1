/*
 * Turns a shake, or a tap on the picture, into a location-based search followed by a sign-in.
 * onShake locks out repeats with busy, asks for location permission, then starts a single location
 * fix through the application's shared LocationClient. The fix stores latitude, longitude and
 * address, and starts AsyGetNear, which replaces the household list and clears busy. Tapping a
 * household asks for confirmation, then AsySignIn posts the stored position with that household's
 * id. The accelerometer is listened to only while the screen is in the foreground.
 */
package com.bribetor.jzfp.ui.fpdx.shake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.adapter.ShakeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 摇一摇签到: shaking the phone (or tapping the shake picture) takes the current position and lists
 * the households within RADIUS metres (analysis/fpdx/get-ambient-family-list); tapping a household
 * signs in there (family/info/SignIn) with that position.
 */
public class ShakeToSignActivity extends BaseActivity implements SensorEventListener {

    /** Search radius in metres. */
    private static final String RADIUS = "2000";
    /** Acceleration (m/s², gravity included) above which a movement counts as a shake. */
    private static final float SHAKE_THRESHOLD = 19f;

    private SensorManager sensorManager;
    /**
     * Time of the last accepted shake in milliseconds, used to ignore repeated readings from the
     * same shake.
     */
    private long lastShake;
    /**
     * True from the start of a shake until the search ends or is abandoned. While it is set,
     * shakes and taps are ignored, so only one location request and search run at a time.
     */
    private boolean busy;
    private LocationClient mLocationClient;
    /**
     * Set by the first location fix and reused by AsySignIn, so a sign-in uses the position of the
     * last search, not a fresh one.
     */
    private double latitude;
    private double longitude;
    /**
     * Address of the last fix; when it is blank, the sign-in falls back to the household's own
     * address.
     */
    private String address = "";

    private TextView tipTV;
    private ListView listView;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ShakeListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_shake_sign);
        activity = this;
        initTopPanel(R.id.topPanel, "摇一摇签到", 0, 2);
        tipTV = (TextView) findViewById(R.id.shake_tip);
        listView = (ListView) findViewById(R.id.shake_list);
        mAdapter = new ShakeListAdapter(this, dataList, "");
        listView.setAdapter(mAdapter);
        findViewById(R.id.shake_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShake();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmSign(dataList.get(position));
            }
        });
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so shakes are detected only while this screen is
        // visible. A device without an accelerometer can still use the tap.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A shake counts when any single axis exceeds the threshold. Gravity alone gives about 9.8
        // on one axis at rest, so roughly twice gravity is needed.
        if (Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD || Math.abs(z) > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // One shake produces many readings above the threshold. Accepting at most one every
            // 1500 ms turns them into a single search.
            if (now - lastShake > 1500) {
                lastShake = now;
                onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onShake() {
        // The busy flag also covers the time spent waiting for the permission result and the
        // location fix, not just the network call.
        if (busy) {
            return;
        }
        busy = true;
        // The dialog appears before the permission request, so every exit path (stopWaiting or
        // AsyGetNear) must dismiss it.
        progressDialog = CustomProgressDialog.show(activity, "", "正在获取您的位置,请稍候...", true);
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the requested permissions were granted,
                        // for example coarse but not fine. That case is treated as a refusal.
                        if (all) {
                            startLocation();
                        } else {
                            stopWaiting("请打开位置权限，否则无法使用该功能！");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        stopWaiting("请打开位置权限，否则无法使用该功能！");
                    }
                });
    }

    private void stopWaiting(String msg) {
        busy = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showToast(msg);
    }

    private void startLocation() {
        // The application owns the LocationClient and delivers results through OnLocationFinished,
        // so this screen only sets the callback and the options.
        mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
        ((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(BDLocation loc) {
                // The client is stopped and the callback cleared on the first fix. Otherwise the
                // one-second scan span would keep delivering fixes and start a new search each
                // time.
                mLocationClient.stop();
                ((jzfpApplication) getApplication()).setOnLocationFinished(null);
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                address = StringHelper.convertToString(loc.getAddrStr());
                new AsyGetNear().execute("");
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are requested in bd09ll, and they are sent to the server as they are, in
        // both the search and the sign-in.
        option.setCoorType("bd09ll");
        // The scan span repeats the fix every second until stopped, but the callback above stops
        // it after the first one.
        option.setScanSpan(1000);
        // Needed so getAddrStr in the callback returns an address for the sign-in location text.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private class AsyGetNear extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;

        @Override
        protected String doInBackground(String... params) {
            try {
                // If no user area is cached, an empty area code is sent.
                String areaCode = Cache.USER_AREA_CODE == null ? "" : StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
                // This call takes longitude before latitude; AsySignIn's call takes latitude
                // first.
                resInfo = new FamilyClient().getFpdxUserList(areaCode, Cache.USER_ID,
                        String.valueOf(longitude), String.valueOf(latitude), RADIUS);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // busy is cleared before the result is checked, so after any outcome the user can
            // shake again.
            busy = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            if (!"000".equals(resInfo.get("resCode"))) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            // The list is cleared only after a successful reply, so a failed search leaves the
            // previous results on screen.
            dataList.clear();
            if (resInfo.get("data") instanceof List) {
                dataList.addAll((List<Map<String, Object>>) resInfo.get("data"));
            }
            mAdapter.notifyDataSetChanged();
            tipTV.setText(dataList.isEmpty() ? "附近没有扶贫对象，换个地方再摇一摇"
                    : "附近有" + dataList.size() + "户扶贫对象，点击户签到");
        }
    }

    private void confirmSign(final Map<String, Object> family) {
        new AlertDialog.Builder(activity)
                .setMessage("确定在" + StringHelper.convertToString(family.get("PERSON_NAME")) + "家签到？")
                .setPositiveButton("签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The location text is the device's address from the last fix when there
                        // is one, otherwise the household's ADDRESS.
                        new AsySignIn(StringHelper.convertToString(family.get("PK_ID")),
                                StringHelper.isNotBlank(address) ? address : StringHelper.convertToString(family.get("ADDRESS")))
                                .execute("");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private class AsySignIn extends AsyncTask<String, Integer, String> {
        private final String familyId;
        private final String location;
        private Map<String, Object> resInfo;

        AsySignIn(String familyId, String location) {
            this.familyId = familyId;
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "签到中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends the position stored by the last search's location fix, with latitude
                // before longitude.
                resInfo = new SysClient().submitlocationSign(Cache.USER_ID, String.valueOf(latitude),
                        String.valueOf(longitude), familyId, location);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            String msg = StringHelper.convertToString(resInfo.get("resMsg"));
            if ("000".equals(resInfo.get("resCode"))) {
                // The server's message is preferred in both outcomes; the fixed texts appear only
                // when resMsg is blank.
                showToast(StringHelper.isBlank(msg) ? "签到成功" : msg);
            } else {
                showToast(StringHelper.isBlank(msg) ? "签到失败" : msg);
            }
        }
    }
}
