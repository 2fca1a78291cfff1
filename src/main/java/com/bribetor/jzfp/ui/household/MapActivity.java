/*
 * Shows a Baidu map where a location is viewed, picked and uploaded for a household, village or
 * county record, chosen by the "from" extra. The point comes from the intent's coordinates, from
 * the first fix of MyLocationListenner, or from a tap on the map, and each path writes the shared
 * mLatitude and mLongitude fields. Live fixes and taps then start AsyGaode, which asks the server
 * for an address and shows it in an info window; intent coordinates reuse the passed mLocation
 * text instead. The address field gates the upload: AsyGetList runs only after location permission
 * was granted and address is non-empty, and on a good reply it returns the address and coordinates
 * to the caller with RESULT_OK.
 */
package com.bribetor.jzfp.ui.household;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地理位置详情
 *
 */
public class MapActivity extends BaseActivity {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LatLng cenpt;
    LocationClient mLocClient;
    private TextView addressTv, addressFromTv, topSearchTV;
    private Button btnOk, btnCancel;
    private TextView topTitleTV;
    private LinearLayout locationInfoLL, topBackLL, topRightLL;
    private Button mOriginalPoint;
    /**
     * Text that is shown and uploaded. An empty value blocks the upload, so it must be set, from
     * mLocation or a geocode reply, before the confirm button does anything.
     */
    private String address = "";
    private BitmapDescriptor bitmap;
    /**
     * When true, the next location fix re-centers the map, stores the coordinates and drops a
     * marker. Later fixes only move the location dot until this is reset.
     */
    boolean isFirstLoc = true;
    public MyLocationListenner myListener = new MyLocationListenner();
    public GeoPoint locPoint;
    /**
     * Current point in the bd09ll type requested from the location client. It is read by the
     * upload, the reverse geocode and the navigation button, so whichever source wrote it last
     * wins.
     */
    private double mLatitude;
    private double mLongitude;
    private String mFamilyId;
    private String year;
    private String mPage;
    private String mLocation;
    private Map<String, Object> resInfo;
    private Map<String, Object> submitLocationResult;
    private String gaodeLocations;
    /**
     * Reused across uploads. Pages other than user, village or country leave it at its last value,
     * which starts as "1".
     */
    private String type = "1";
    protected boolean requestPermissionSuccess = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //页面跳转说明区分跳转页面
        mPage = StringHelper.convertToString(getIntent().getStringExtra("from"));
        // A missing extra yields 0, and initPermission treats the pair 0,0 as "no point given" and
        // starts live location instead.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        mFamilyId = getIntent().getStringExtra("mFamilyId");
        mLocation = getIntent().getStringExtra("mLocation");
        year = getIntent().getStringExtra("year");
        // Must run before the "log"/"sign" branch below, because initTopView is what assigns
        // locationInfoLL.
        initTopView("地理位置");
        addressTv = (TextView) findViewById(R.id.address);
        addressFromTv = (TextView) findViewById(R.id.address_from);

        btnOk = (Button) findViewById(R.id.btn_ok);
        mOriginalPoint = (Button) findViewById(R.id.btn_original_point);
        if (mPage.equals("user")) {
            addressFromTv.setText("户地理位置：");
        } else if (mPage.equals("village")) {
            addressFromTv.setText("村地理位置：");
        } else if (mPage.equals("country")) {
            addressFromTv.setText("县地理位置：");
        } else if (mPage.equals("log") || mPage.equals("sign")) {
            // Log and sign pages only view a point, so the address panel and the re-locate button
            // are hidden.
            locationInfoLL.setVisibility(View.GONE);
            mOriginalPoint.setVisibility(View.GONE);
        }
        btnOk.setText("修改位置");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissionSuccess is set only in the permission callback, so a tap before
                // that callback, or after a denial, just shows the hint.
                if (requestPermissionSuccess) {
                    // The upload is blocked when address is null or empty.
                    if (null == address || "".equals(address)) {
                        showToast("请先选择地理位置再上传!");
                    } else {
                        new AsyGetList().execute();
                    }
                } else {
                    showToast("请手动打开定位权限或者退出该页面重新进入！");
                }
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the passed mLocation as the destination label, not the address picked on
                // this screen, while the coordinates are the current ones.
                startGaoDeNavi(MapActivity.this, new LatLng(mLatitude, mLongitude), mLocation);
            }
        });
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Removes the map view's child at index 1, which relies on the child order the SDK builds.
        mMapView.removeViewAt(1);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        mOriginalPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启地图定位图层
                isFirstLoc = true;
                if (mLocClient != null) {
                    // Stops any earlier client so two clients do not both feed myListener.
                    mLocClient.stop();
                }
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(myListener); //注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true); //打开gps
                option.setCoorType("bd09ll"); //设置坐标类型
                // A 1000 ms span keeps fixes arriving about once a second, and each one updates
                // the location dot through myListener.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }

        });
        //权限
        initPermission();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                mLatitude = point.latitude;
                mLongitude = point.longitude;
                // Clearing first keeps a single marker on the map; address keeps its previous text
                // until the AsyGaode reply replaces it.
                mBaiduMap.clear();
                LatLng point2 = new LatLng(mLatitude, mLongitude);
                OverlayOptions option2 = new MarkerOptions().position(point2).icon(bitmap);
                mBaiduMap.addOverlay(option2);
                new AsyGaode().execute();
            }

            /**
             * 地图内 Poi 单击事件
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's default handling, so they do not
                // move the picked point.
                return false;
            }
        });
    }

    /**
     * 调用权限
     */
    private void initPermission() {
        // Requests fine and coarse location together. The success branch either starts live
        // location or shows the intent's point, depending on whether coordinates were passed.
        PermissionUtils.getInstance().init(this).Permission(new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> permissionGranted) {
                requestPermissionSuccess = true;
                // Both zero means the caller sent no point, so the device's own position is used.
                // A real point at exactly 0,0 would take this branch too.
                if (mLatitude == 0 && mLongitude == 0) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
                    mBaiduMap.setMyLocationEnabled(true);
                    mLocClient = new LocationClient(getApplicationContext());
                    mLocClient.registerLocationListener(myListener); //注册监听函数
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true); //打开gps
                    option.setCoorType("bd09ll"); //设置坐标类型
                    option.setScanSpan(1000);
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                } else {
                    LatLng point = new LatLng(mLatitude, mLongitude);
                    addressTv.setText(mLocation);
                    // Seeding address from the passed text allows an upload without moving the
                    // point. If mLocation was absent this stays null and the upload is refused.
                    address = mLocation;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18).build()));
                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
                    button.setText(mLocation);
                    button.setTextColor(MapActivity.this.getResources().getColor(R.color.aliceblue));
                    // The -47 is the pixel offset the SDK uses to place the window relative to the
                    // point; the same value is used for every info window here.
                    InfoWindow mInfoWindow = new InfoWindow(button, point, -47);
                    //显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
            }

            @Override
            public void OnPermissionFail(List<String> permissionDenied) {
                requestPermissionSuccess = false;
                showToast("拒绝该请求可能导致功能无法正常使用!");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initTopView(String titleName) {
        locationInfoLL = (LinearLayout) findViewById(R.id.location_info_ll);
        // The panel is hidden and then made visible again at the end of this method, so on return
        // it is visible unless onCreate hides it afterwards.
        locationInfoLL.setVisibility(View.GONE);
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText("采集");
        topTitleTV.setText(StringHelper.convertToString(titleName));
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topSearchTV.setCompoundDrawables(null, null, null, null);
        locationInfoLL.setVisibility(View.VISIBLE);
    }


    //搜索信息(根据经纬度搜索位置)
    private void codeToLoc(LatLng cenpt) {
        // Reverse-geocodes with the Baidu GeoCoder and shows the result in the text view and an
        // info window at the returned location.
        GeoCoder mSearch = GeoCoder.newInstance(); //初始化编码搜索模块
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(cenpt);
        mSearch.reverseGeoCode(op);
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Parts are joined with no separator; for example province "P", city "C", district
                // "D", street "S" and number "9" give "PCDS9".
                address = reverseGeoCodeResult.getAddressDetail().province + reverseGeoCodeResult.getAddressDetail().city + reverseGeoCodeResult.getAddressDetail().district + reverseGeoCodeResult.getAddressDetail().street + reverseGeoCodeResult.getAddressDetail().streetNumber;
                addressTv.setText(address);
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
                button.setText(address);
                button.setTextColor(MapActivity.this.getResources().getColor(R.color.aliceblue));
                LatLng ll = new LatLng(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude);
                //构造InfoWindow
                InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped before the map is destroyed, so the listener's work stops
        // along with the view.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to follow the activity's resume and pause so the map rendering starts and
        // stops with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @SuppressLint("MissingPermission")
    public static void startGaoDeNavi(Context context, LatLng endPoint, String endName) {
        // Without the com.autonavi.minimap package, a toast is shown and no intent is sent, so
        // startActivity cannot fail for lack of a handler.
        if (!isInstalled(context, "com.autonavi.minimap")) {
            Toast.makeText(context, "请先下载安装高德地图客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The target app's URI takes GCJ02 coordinates, so the BD09 point is converted first.
        LatLng gcLatLng = BD2GCJ(endPoint);
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("amap");
        stringBuffer.append("&lat=").append(gcLatLng.latitude);
        stringBuffer.append("&lon=").append(gcLatLng.longitude);
        // endName is appended as is, and a null name becomes the text "null" through string
        // concatenation.
        stringBuffer.append("&keywords=" + endName);
        stringBuffer.append("&dev=").append(0);
        stringBuffer.append("&style=").append(2);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        // Restricting the intent to that package keeps other apps that handle the same URI scheme
        // from receiving it.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager; // 获取packagemanager
        List<PackageInfo> packageInfos; // 获取所有已安装程序的包信息
        packageManager = context.getPackageManager(); // 获取packagemanager
        // Flag 0 requests only basic package info, which is enough to compare packageName. The
        // scan is linear and stops at the first match.
        packageInfos = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
        // 逐一比对已安装程序的包名
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                if (info.packageName.equals(packageName)) return true;
            }
        }
        return false;
    }

    /**
     * BD09 坐标系转 GCJ02 坐标系
     *
     * @param bd BD09 坐标系的点坐标
     * @return GCJ02 坐标系的点坐标
     */
    public static LatLng BD2GCJ(LatLng bd) {
        // Shifts the point by fixed offsets, converts it to polar form (z as radius, theta as
        // angle), applies small sine and cosine corrections to both, and converts back to latitude
        // and longitude.
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        // gcj-02 经度
        double gg_lng = z * Math.cos(theta);
        // gcj-02 纬度
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }


    //提交采集数据
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        //执行前
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progressDialog, which onPostExecute dismisses in its finally block
            // on every outcome.
            progressDialog = CustomProgressDialog.show(activity, "", "正在上传...", true);
        }

        //执行中
        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                Map<String, String> reqMap = new HashMap<String, String>();
                reqMap.put("userId", Cache.USER_ID);
                // Latitude goes into postionY and longitude into postionX, matching the y/x order
                // the server keys use.
                reqMap.put("postionY", String.valueOf(mLatitude));
                reqMap.put("postionX", String.valueOf(mLongitude));
                reqMap.put("familyId", mFamilyId);
                reqMap.put("postionAddress", address);
                //户
                if (mPage.equals("user")) {
                    type = "1";
                }//村
                else if (mPage.equals("village")) {
                    type = "2";
                }//县
                else if (mPage.equals("country")) {
                    type = "3";
                }
                reqMap.put("type", type);
                // The reply map is kept in a field so onPostExecute on the main thread can read
                // it; "000" or "001" only says whether an exception was thrown.
                submitLocationResult = sysClient.submitlocationSave(year, reqMap);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        //执行后
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A "001" result, meaning the request threw, shows no message; the dialog is still
                // dismissed in finally.
                if (result.equals("000")) {
                    if (submitLocationResult != null && "000".equals(submitLocationResult.get("resCode"))) {
                        // The class set on the intent does not start anything. setResult only
                        // carries the address and coordinates back to whichever activity started
                        // this one for a result.
                        intent = new Intent(MapActivity.this, FSeachDetailActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("latitude", mLatitude);
                        intent.putExtra("longitude", mLongitude);
                        setResult(RESULT_OK, intent);
                        showToast("上传成功");
                        MapActivity.this.finish();
                    } else {
                        if (null != submitLocationResult) {
                            // If the reply lacks resMsg, toString throws; the catch below logs it
                            // and no toast appears.
                            showToast(submitLocationResult.get("resMsg").toString());
                        } else {
                            showToast("提交当前位置失败");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * 定位
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Every fix updates the location dot, including accuracy from getRadius, whether or
            // not it is the first.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // The task is started before clear(), but its onPostExecute runs later on the main
                // thread, so its info window appears after the new marker.
                new AsyGaode().execute();
                mBaiduMap.clear();
                OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
                mBaiduMap.addOverlay(option);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //根据百度地图经纬度获取地址信息
    class AsyGaode extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // Calls bdToGaoDe twice on the same coordinates and joins elements 0 and 1 with a
                // comma to form the query string.
                resInfo = sysClient.geocodeInfo(bdToGaoDe(mLatitude, mLongitude)[0] + "," + bdToGaoDe(mLatitude, mLongitude)[1]);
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
            try {
                if (result.equals("000")) {
                    if (resInfo != null) {
                        // The server reply holds a JSON string under "data". The address is read
                        // from its "regeocode" object's "formatted_address", and a missing key
                        // throws into the catch below.
                        final String dataMap = (String) resInfo.get("data");
                        Map<String, Object> obj = JSONUtil.readJsonMapObject(dataMap);
                        Map<String, Object> geocodes = (Map<String, Object>) obj.get("regeocode");
                        address = StringHelper.convertToString(geocodes.get("formatted_address"));
                        addressTv.setText(address);
                        Button button = new Button(getApplicationContext());
                        button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
                        button.setText(address);
                        button.setTextColor(MapActivity.this.getResources().getColor(R.color.aliceblue));
                        // Reads the coordinates at reply time, so if the user tapped again while
                        // the request ran, the window is placed at the newer point.
                        LatLng ll = new LatLng(mLatitude, mLongitude);
                        //构造InfoWindow
                        InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
                        //显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This task never shows a dialog but dismisses the shared one if set, which can
                // close an upload dialog that is still showing.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
