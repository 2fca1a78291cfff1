/*
 * Gets one location fix from the application's shared location client and asks SysClient for
 * nearby points of interest. It lists them and hands the chosen one back to the starting activity.
 * Control runs from onCreate to init to startLocation; the fix callback stores the coordinates,
 * stops the client and runs AsyGetList, whose onPostExecute fills resultList and the adapter. The
 * dialog, resMap and activity fields come from BaseActivity and are shared by the callback and the
 * task.
 */
package com.bribetor.jzfp.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.adapter.LocationListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class LocationUtils extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.nodata_iv)
    ImageView nodataIv;

    private LocationClient mLocationClient;
    /**
     * Rows from the "pois" array of the response; they also back the adapter, so a clicked
     * position indexes straight into this list.
     */
    private List<Map<String, Object>> resultList;
    private double latitude;
    private double longitude;
    private String locationStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_util_list);
        ButterKnife.bind(this);
        activity = this;
        init();
    }

    private void init() {
        initTopPanel(R.id.topPanel, "所在位置", 0, 2);
        startLocation();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows without a "location" value are ignored. Otherwise the caller gets the
                // location string and an address made by joining pname, cityname, adname and name
                // with no separators.
                if (resultList.get(position).get("location") != null) {
                    String desc = StringHelper.convertToString(resultList.get(position).get("pname"))
                            + StringHelper.convertToString(resultList.get(position).get("cityname"))
                            + StringHelper.convertToString(resultList.get(position).get("adname"))
                            + StringHelper.convertToString(resultList.get(position).get("name"));

                    Intent intent = new Intent();
                    intent.putExtra("location", StringHelper.convertToString(resultList.get(position).get("location")));
                    intent.putExtra("address", desc);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void startLocation() {
        // The application object owns this client; the activity only registers a listener,
        // configures and starts the client, and stops it once a fix arrives.
        mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
        ((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(BDLocation location) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                new AsyGetList().execute();
                // Stopping here ends the repeated requests that the 1000 ms scan span would
                // otherwise keep making.
                mLocationClient.stop();
            }
        });
        InitLocation();
        mLocationClient.start();
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The query is "first,second", built from elements 0 and 1 of bdToGaoDe, which is
                // called once for each element with the same inputs. Any exception is logged and
                // turned into "001".
                resMap = sysClient.geocodeInfoList(bdToGaoDe(latitude, longitude)[0] + "," + bdToGaoDe(latitude, longitude)[1]);
                return "000";
            } catch (Exception e) {
                Logger.info(e);
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // "000" here only means doInBackground threw nothing; the server's own resCode
                // must also be "000" before its data is parsed.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        locationStr = StringHelper.convertToString(resMap.get("data"));
                        // An empty data string skips parsing, which leaves resultList null and
                        // leads to the empty view.
                        if (!"".equals(locationStr)) {
                            Map<String, Object> dataMap = JSONUtil.readJsonMapObject(locationStr);
                            resultList = (List<Map<String, Object>>) dataMap.get("pois");

                        }
                        if (resultList != null && resultList.size() > 0) {
                            LocationListAdapter mAdapter = new LocationListAdapter(activity, resultList, "");
                            listView.setAdapter(mAdapter);
                        } else {
                            listView.setEmptyView(nodataIv);
                        }
                    } else if (resMap != null && resMap.get("resMsg") != null) {
                        if (resMap != null && resMap.get("resMsg") != null) {
                            showToast(StringHelper.convertToString(resMap.get("resMsg")));
                            listView.setEmptyView(nodataIv);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.info(e);
            } finally {
                // Runs after any outcome, including a parse or cast exception, so the dialog
                // opened in onPreExecute gets closed.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }
}
