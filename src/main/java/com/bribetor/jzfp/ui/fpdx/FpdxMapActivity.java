/*
 * Shows poverty-relief statistics and a Baidu map for the user's area. On creation it starts a
 * background request for the area's data and shows a progress dialog while it runs. When the data
 * arrives it fills three "families/persons" labels and picks one of three map modes. Users whose
 * org type is "4" get one clickable marker per family, and each click opens an info window for
 * that family. Otherwise the map centres on the village's stored coordinates with a
 * reverse-geocoded address, or, with none stored, on the device's first location fix.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扶贫地图
 */
public class FpdxMapActivity extends BaseActivity {
    private String mFamilyId;
    private String mPoorType = "P";
    private String mAreaCode;
    private String mAreaName;
    /**
     * Icon for the next marker; the location listener reads it, so it must be assigned before the
     * location client starts.
     */
    private BitmapDescriptor bitmap;
    private MapView mMapView = null;
    private TextView mNoPoorTv;
    private TextView mPrePoorTv;
    private TextView mAlPoorTv;
    /**
     * Address of the last clicked family, and also the text of the village info window shown
     * before the geocoder answers.
     */
    private String mLocation;
    private String mUserName;
    /**
     * Last reverse-geocoded address, written in the geocoder callback and otherwise only logged.
     */
    private String address = "";
    private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
    /**
     * Family records from the server; each marker stores an index into this list, so replacing it
     * while markers are shown would misalign clicks.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    /**
     * One holder reused across all marker clicks.
     */
    ViewHolder viewHolder = null;
    private LayoutInflater mInflater;

    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Last coordinate handled: a family marker, the village centre or the first device fix.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Created only when the area has no stored coordinates; otherwise it stays null, which
     * onDestroy checks.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap mBaiduMap;
    /**
     * Most recently added family marker.
     */
    private Marker marker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.family_fpdx_map);
        // activity must be set before init, because the search button's Intent is built from it.
        activity = this;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
        // Requires USER_AREA_CODE to hold an "areaCode" entry; a missing entry throws here before
        // any view is bound.
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        mInflater = LayoutInflater.from(this);
        initTopPanel(R.id.topPanel, "扶贫对象", 1, 2);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
        // The handler below is wired, but the button is hidden, so it only runs if something makes
        // the button visible again.
        topPanel_.searchBtn.setVisibility(View.GONE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HouseholdSearchActivity.class);
                intent.putExtra("searchType", "");
                startActivity(intent);
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        mNoPoorTv = (TextView) findViewById(R.id.fpdx_wei_hu);
        mPrePoorTv = (TextView) findViewById(R.id.fpdx_yu_hu);
        mAlPoorTv = (TextView) findViewById(R.id.fpdx_yi_hu);
        mBaiduMap = mMapView.getMap();

        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        // Loading starts only after the views and mBaiduMap are bound, since onPostExecute writes
        // to them on the UI thread.
        AsyGetList asyGetList = new AsyGetList();
        asyGetList.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The location client exists only in the no-coordinates mode, so it is unregistered and
        // stopped only when it was created.
        if (myListener != null && mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Fetches the area's data off the UI thread, then renders it; the status string "000" means
     * the request returned and "001" means it threw.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {// 连接后台数据

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The finally block in onPostExecute dismisses this dialog on every path.
            progressDialog = CustomProgressDialog
                    .show(FpdxMapActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                FamilyClient familyClient = new FamilyClient();

                // The response goes into the shared resMap field, which onPostExecute reads.
                resMap = familyClient
                        .getFpdxMap(mAreaCode);

            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }

            return "000";
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                // A "001" result skips all rendering; only the finally block runs.
                if (result.equals("000")) {

                    if (resMap == null) {
                        return;
                    }

                    // The server's own code must also be "000"; any other code leaves the screen
                    // empty.
                    if (!"000".equals(resMap.get("resCode"))) {
                        if (resMap != null && resMap.get("resMsg") != null) {
                            resMap.get("resMsg");
                        }
                        return;
                    }

                    // 查询结果
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    // String.valueOf turns a missing key into the text "null" rather than
                    // throwing.
                    String noFamily = String.valueOf(dataMap.get("NO_FAMILY"));
                    String noPoorMember = String.valueOf(dataMap.get("NO_POOR_MEMBER"));
                    String poorFamily = String.valueOf(dataMap.get("POOR_FAMILY"));
                    String poorMember = String.valueOf(dataMap.get("POOR_MEMBER"));
                    String preNoPoor = String.valueOf(dataMap.get("PRE_NO_POOR"));
                    String preNoMember = String.valueOf(dataMap.get("PRE_NO_MEMBER"));

                    resultList = (List<Map<String, Object>>) dataMap.get("familyList");

                    // 地图坐标数据
                    Map<String, Object> map = (Map<String, Object>) dataMap.get("villagePostion");

                    // Each label reads families/persons, e.g. POOR_FAMILY 12 and POOR_MEMBER 35
                    // give "12户/35人". mNoPoorTv shows the POOR_* pair, mPrePoorTv the NO_* pair
                    // and mAlPoorTv the PRE_NO_* pair.
                    StringBuffer sbYUTP = new StringBuffer();
                    sbYUTP.append(poorFamily);
                    sbYUTP.append("户/");
                    sbYUTP.append(poorMember);
                    sbYUTP.append("人");
                    mNoPoorTv.setTypeface(customFont);
                    mNoPoorTv.setText(sbYUTP);

                    StringBuffer sbWTP = new StringBuffer();
                    sbWTP.append(noFamily);
                    sbWTP.append("户/");
                    sbWTP.append(noPoorMember);
                    sbWTP.append("人");
                    mPrePoorTv.setTypeface(customFont);
                    mPrePoorTv.setText(sbWTP);

                    StringBuffer sbYTP = new StringBuffer();
                    sbYTP.append(preNoPoor);
                    sbYTP.append("户/");
                    sbYTP.append(preNoMember);
                    sbYTP.append("人");
                    mAlPoorTv.setTypeface(customFont);
                    mAlPoorTv.setText(sbYTP);

                    //设置地图坐标
                    if (Cache.USER_ORG_TYPE.equals("4") && resultList != null && resultList.size() > 0) {
                        //遍历
                        for (int i = 0; i < resultList.size(); i++) {
                            //纬度,经度
                            if (resultList.get(i).get("POSTIONX") == null || resultList.get(i).get("POSTIONY") == null) {
                                // A family lacking either coordinate gets no marker, but i still
                                // advances, so "pos" stays aligned with resultList.
                                continue;
                            }
                            // POSTIONX is the longitude and POSTIONY the latitude; both must be
                            // boxed Doubles, otherwise the cast throws, the outer catch ends the
                            // loop and later families get no marker.
                            mLongitude = (Double) resultList.get(i).get("POSTIONX");
                            mLatitude = (Double) resultList.get(i).get("POSTIONY");
                            // 坐标点
                            LatLng ll = new LatLng(mLatitude, mLongitude);


                            // 设置自定义图标
                            bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.fpdx_map_icon);

                            // The map recentres at zoom 18 for each plotted family, so the final
                            // view rests on the last family with coordinates.
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18).build()));
                            MarkerOptions ooA = new MarkerOptions().position(ll).icon(bitmap).zIndex(5);
                            marker = (Marker) (mBaiduMap.addOverlay(ooA));

                            Bundle bundle = new Bundle();
                            // The list index travels with the marker so the click handler can find
                            // the family record.
                            bundle.putSerializable("pos", i);
                            marker.setExtraInfo(bundle);

                            // Each pass installs a handler with the same body; it finds the family
                            // through the clicked marker's "pos", not through loop variables.
                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    LatLng ll = marker.getPosition();
                                    // Lifts the window anchor 47 screen pixels: the marker
                                    // position becomes a screen point, y drops by 47 and the point
                                    // is mapped back to a coordinate.
                                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                                    p.y -= 47;
                                    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

                                    // Reads back the index stored when the marker was created.
                                    int pos = (Integer) marker.getExtraInfo().get("pos");
                                    mUserName = StringHelper.convertToString(resultList.get(pos).get("HOUSEHOLDER"));
                                    mLocation = StringHelper.convertToString(resultList.get(pos).get("POSTIONADDRESS"));

                                    // The holder's fields are repointed at the freshly inflated
                                    // view on every click.
                                    if (viewHolder == null) {
                                        viewHolder = new ViewHolder();
                                    }
                                    View view = mInflater.inflate(R.layout.family_fpdx_map_item, null);
                                    // 初始化view对象
                                    viewHolder.infoLL = (LinearLayout) view.findViewById(R.id.fpdx_ll_item_map);
                                    viewHolder.infoName = (TextView) view.findViewById(R.id.info_name);
                                    viewHolder.infoAddress = (TextView) view.findViewById(R.id.address);
                                    viewHolder.infoLL.setTag(viewHolder);

                                    viewHolder.infoName.setText(mUserName);
                                    viewHolder.infoAddress.setText(mLocation);

                                    // The anchor is already lifted 47 pixels, and the -47 y offset
                                    // moves the window further above the marker icon.
                                    InfoWindow mInfoWindow = new InfoWindow(view, llInfo, -47);
                                    mBaiduMap.showInfoWindow(mInfoWindow);
                                    // Returning true consumes the click.
                                    return true;
                                }
                            });
                        }
                    } else {
                        // Runs when the org type is not "4" or the list is empty or null. Both
                        // AREA_ fields must be non-blank; a value that is not a number makes
                        // parseDouble throw into the outer catch.
                        if (map != null && StringHelper.isNotBlank(StringHelper.convertToString(map.get("AREA_LATITUDE"))) && StringHelper.isNotBlank(StringHelper.convertToString(map.get("AREA_LONGITUDE")))) {
                            mLatitude = Double.parseDouble(StringHelper.convertToString(map.get("AREA_LATITUDE")));
                            mLongitude = Double.parseDouble(StringHelper.convertToString(map.get("AREA_LONGITUDE")));
                            LatLng ll = new LatLng(mLatitude, mLongitude);
                            // codeToLoc is asynchronous; the window below shows mLocation at once,
                            // and the callback later shows another window with the looked-up
                            // address.
                            codeToLoc(ll);

                            // 设置自定义图标
                            bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_marka);

                            mBaiduMap.setMapStatus(
                                    MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18).build()));
                            MarkerOptions ooA = new MarkerOptions().position(ll).icon(bitmap);
                            mBaiduMap.addOverlay(ooA);

                            Button button = new Button(getApplicationContext());
                            button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
                            button.setText(mLocation);
                            button.setTextColor(getResources().getColor(R.color.aliceblue));

                            InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        } else {
                            // 设置自定义图标
                            bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_marka);

                            // No village coordinates: the zoom is set without a target and the
                            // device position supplies the centre.
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
                            mBaiduMap.setMyLocationEnabled(true);
                            // 定位初始化
                            mLocClient = new LocationClient(getApplicationContext());
                            // bitmap was assigned just above, before start, because the first fix
                            // adds a marker with it.
                            mLocClient.registerLocationListener(myListener);
                            LocationClientOption option = new LocationClientOption();
                            option.setOpenGps(true);// 打开gps
                            // bd09ll gives coordinates in Baidu's map datum, so fixes go onto
                            // mBaiduMap without conversion.
                            option.setCoorType("bd09ll");// 设置坐标类型
                            // Requests a fix every 1000 ms; later fixes only move the my-location
                            // dot.
                            option.setScanSpan(1000);
                            mLocClient.setLocOption(option);
                            mLocClient.start();
                        }
                    }
                }
            } catch (Exception e) {
                // Any cast, parse or null error stops rendering at that point; labels and markers
                // already drawn stay.
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including the early returns above.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 反向地理编码
    private void codeToLoc(LatLng ll) {
        // 创建地理编码检索实例
        GeoCoder geoCoder = GeoCoder.newInstance();
        // 设置反地理编码检索地址或经纬度
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(ll);

        // The result arrives asynchronously through the callback attached on the next line.
        geoCoder.reverseGeoCode(op);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The address is built by joining province, city, district, street and street
                // number with no separators. A failed lookup returns before the result is read.
                if (result == null || result.getAddressDetail() == null || result.getLocation() == null) {
                    // A failed lookup leaves address and any shown window unchanged.
                    return;
                }
                address = result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;
                final Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
                button.setText(address);
                Log.d("onGetReverse", "1111111111");
                Log.d("address", address);
                button.setTextColor(getResources().getColor(R.color.aliceblue));                //设置字体颜色
                //使用InfoWindow在指定区域显示布局
                //定义用于显示该InfoWindow的坐标点
                LatLng pt = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
                // The window sits at the geocoded location with the same 47-pixel lift as the
                // other windows.
                InfoWindow mInfoWindow = new InfoWindow(button, pt, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Only reverse lookups are requested, so this forward-geocode callback just logs.
                Log.d("GeoCodeResult", "2222222222");
                Log.d("address", address);
            }

        });

    }

    /**
     * View references for one info window; the layout's tag points back to it.
     */
    private class ViewHolder {
        TextView infoName = null;        //用户姓名
        TextView infoAddress = null;    //用户地址
        LinearLayout infoLL = null;
    }

    /**
     * Gets device fixes once mLocClient starts; every fix updates the my-location dot, but only
     * the first moves the map and places a marker.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving after the map is gone, or with no data, are ignored.
            if (location == null || mMapView == null || mBaiduMap == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Cleared on the first fix, so the camera move, lookup and marker happen once per
            // activity.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                codeToLoc(ll);
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // clear() removes earlier overlays so the device marker is the only one. The
                // address window comes later, from the lookup started just above.
                mBaiduMap.clear();
                MarkerOptions ooA = new MarkerOptions().position(ll).icon(bitmap);        //在地图上标出
                mBaiduMap.addOverlay(ooA);
            }
        }

        /**
         * POI fixes are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
