/*
 * Lets the user choose a point and returns it with its looked-up address. The location fix and
 * every map tap both go through moveTo, which stores the point, clears the address and starts an
 * AddressTask. A task only writes the address if the point has not moved since it started. "确定"
 * will not finish while the address is blank, so coordinates are never returned without their
 * address.
 */
package com.bribetor.jzfp.ui.log.image;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.BaseLocationClient;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.Map;

/**
 * Picks the place of a visit log on the map (started for a result, no extras): the map opens on
 * the device's position, a tap on the map moves the point, and the address of the point is looked
 * up (location/codeJson). "确定" returns RESULT_OK with "address", "latitude" and "longitude".
 */
public class GetMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap map;
    private TextView addressView;
    /**
     * latitude and longitude hold the point last passed to moveTo. address stays "" while that
     * point's lookup runs and after a failed lookup.
     */
    private double latitude;
    private double longitude;
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_get_map);
        activity = this;
        initTopPanel(R.id.topPanel, "选择位置", 0, 2);
        mapView = (MapView) findViewById(R.id.map_view);
        addressView = (TextView) findViewById(R.id.tv_map_address);
        map = mapView.getMap();
        map.setMyLocationEnabled(true);
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                moveTo(point.latitude, point.longitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // POI taps never reach moveTo, so they do not move the point.
                return false;
            }
        });
        findViewById(R.id.btn_map_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank address means the lookup is pending or has failed; after a failure the
                // user must tap another point to retry.
                if (StringHelper.isBlank(address)) {
                    showToast("正在获取位置信息，请稍候");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("address", address);
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Both callbacks of the handle move the map to the reported position in the same way.
        new BaseLocationClient(this).setLocationHandle(new BaseLocationClient.LocationHandle() {
            @Override
            public void handle(BDLocation location) {
                moveTo(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void offine(BDLocation location) {
                moveTo(location.getLatitude(), location.getLongitude());
            }
        });
    }

    /** Shows the point on the map and looks up its address. */
    private void moveTo(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        // The address is cleared before the new lookup so "确定" cannot pair the old address with
        // the new coordinates.
        address = "";
        addressView.setText("正在获取位置信息…");
        // The location marker is drawn at the chosen point, so it follows taps rather than the
        // device.
        map.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        new AddressTask(lat, lng).execute();
    }

    class AddressTask extends AsyncTask<String, Integer, String> {
        private final double lat;
        private final double lng;

        AddressTask(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The coordinates pass through bdToGaoDe, and its two results are sent as one
                // comma-joined string in the order they are returned.
                double[] gd = bdToGaoDe(lat, lng);
                Map<String, Object> res = new SysClient().geocodeInfo(gd[0] + "," + gd[1]);
                // The address is read from the "data" JSON string, then "regeocode", then
                // "formatted_address". Any exception on that path, including a missing
                // "regeocode", makes the result "".
                Map<?, ?> geo = (Map<?, ?>) JSONUtil.readJsonMapObject((String) res.get("data")).get("regeocode");
                return StringHelper.convertToString(geo.get("formatted_address"));
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // an older lookup answering late does not overwrite a newer point
            if (lat != latitude || lng != longitude) {
                return;
            }
            // An empty result shows the failure text and keeps address blank, so "确定" still
            // refuses.
            address = result;
            addressView.setText(StringHelper.isBlank(result) ? "无法获取位置信息" : result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own super calls, mirroring
        // onResume, where it resumes after.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
