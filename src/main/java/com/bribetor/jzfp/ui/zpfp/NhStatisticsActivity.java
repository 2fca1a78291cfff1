/*
 * Shows farmer self-report statistics, one row per area, for the area code in the "areaCode" extra
 * or, without one, the user's cached area. onCreate reloads the cache when no user id is held,
 * builds the layout with an empty adapter and then runs AsyGetData, which fills the adapter from
 * LIST3 or shows the no-data image. Tapping next_layout on a drillable row starts a new instance
 * of this activity for that area, joining area names with "-". Tapping a count cell opens
 * StatisticsListAcitiviy with a request map for that area and state. Each level is its own
 * activity on the back stack.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.NhStatisticsAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NhStatisticsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NhStatisticsAdapter nhStatisticsAdapter;
    private List<Map<String, Object>> dataList;
    private LayoutInflater mInflater;
    private LinearLayout topBackLL;
    private LinearLayout topRightLL, topRightBtn;
    private TextView topTitleTV, topSearchTV;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Path of area names joined by "-", "" at the entry level; example: entry "" opens row "A"
     * giving "A", whose row "B" then gives "A-B".
     */
    private String mAreaName;
    /**
     * Area queried by AsyGetData and passed as AREACODE.
     */
    private String mAreaCode;
    private ImageView nodataIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.datacomparison);
        activity = this;
        mInflater = LayoutInflater.from(this);
        //更新内存缓存
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
        mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        mAreaCode = getIntent().getStringExtra("areaCode");
        if (mAreaCode == null || "".equals(mAreaCode)) {
            mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        }
        // Data loads only here, once per instance, so returning from a deeper level does not
        // refresh this one.
        new AsyGetData().execute("");
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        // customFont is not declared in this class and comes from BaseActivity.
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("农户自主申报统计");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the right-hand header controls, leaving only back and the title.
        topRightLL.setVisibility(View.GONE);
        topRightBtn.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);
        nodataIV = (ImageView) findViewById(R.id.nodata_iv);
        initAdapter();
    }

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts on a fresh empty local list; the dataList field is set only when a
        // response arrives.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        nhStatisticsAdapter = new NhStatisticsAdapter(R.layout.nhstatistics_item, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(nhStatisticsAdapter);
        // Dispatches on the id of the child view tapped inside a row; ids without a case reach
        // default and do nothing.
        nhStatisticsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.next_layout:
                        //查看下级
                        String AREA_LEVEL = nhStatisticsAdapter.getData().get(position).get("AREA_LEVEL") == null ? "5" : (String) nhStatisticsAdapter.getData().get(position).get("AREA_LEVEL");
                        String AREA_CODE = nhStatisticsAdapter.getData().get(position).get("AREA_CODE") == null ? "" : (String) nhStatisticsAdapter.getData().get(position).get("AREA_CODE");
                        String AREA_NAME = nhStatisticsAdapter.getData().get(position).get("AREA_NAME") == null ? "" : (String) nhStatisticsAdapter.getData().get(position).get("AREA_NAME");
                        // Example: a row at position 3 with level "4" opens its area, while row 0,
                        // or any row at level "5", does nothing.
                        if (!"5".equals(AREA_LEVEL) && position != 0) {
                            Intent intent = new Intent();
                            intent.putExtra("areaCode", AREA_CODE);
                            if ("".equals(mAreaName)) {
                                intent.putExtra("areaName", AREA_NAME);
                            } else {
                                intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
                            }
                            // Each drill-down pushes a new instance, so back returns one level at
                            // a time.
                            intent.setClass(NhStatisticsActivity.this, NhStatisticsActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.amount_count:
                        // Every count cell opens the same list view and differs only in QSTATE: ""
                        // for all, then "000", "002", "003" and "999".
                        Map<String, Object> reqMap0 = new HashMap<String, Object>();
                        reqMap0.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB_VIEW");
                        reqMap0.put("QSTATE", "");
                        reqMap0.put("AREACODE", nhStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        Intent intent0 = new Intent();
                        intent0.setClass(NhStatisticsActivity.this, StatisticsListAcitiviy.class);
                        // The map is passed whole as the "map" extra; HashMap is Serializable and
                        // its values here are strings or whatever AREA_CODE holds.
                        intent0.putExtra("map", (Serializable) reqMap0);
                        intent0.putExtra("title_name", "农户上报汇总列表");
                        intent0.putExtra("recieve_name", "LIST");
                        startActivity(intent0);
                        break;
                    case R.id.first_count:
                        Map<String, Object> reqMap1 = new HashMap<String, Object>();
                        reqMap1.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB_VIEW");
                        reqMap1.put("QSTATE", "000");
                        reqMap1.put("AREACODE", nhStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        Intent intent1 = new Intent();
                        intent1.setClass(NhStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent1.putExtra("map", (Serializable) reqMap1);
                        intent1.putExtra("title_name", "农户上报待入户列表");
                        intent1.putExtra("recieve_name", "LIST");
                        startActivity(intent1);
                        break;
                    case R.id.second_count:
                        Map<String, Object> reqMap2 = new HashMap<String, Object>();
                        reqMap2.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB_VIEW");
                        reqMap2.put("QSTATE", "002");
                        reqMap2.put("AREACODE", nhStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        Intent intent2 = new Intent();
                        intent2.setClass(NhStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent2.putExtra("map", (Serializable) reqMap2);
                        intent2.putExtra("title_name", "农户上报待审核列表");
                        intent2.putExtra("recieve_name", "LIST");
                        startActivity(intent2);
                        break;
                    case R.id.third_count:
                        Map<String, Object> reqMap3 = new HashMap<String, Object>();
                        reqMap3.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB_VIEW");
                        reqMap3.put("QSTATE", "003");
                        reqMap3.put("AREACODE", nhStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        Intent intent3 = new Intent();
                        intent3.setClass(NhStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent3.putExtra("map", (Serializable) reqMap3);
                        intent3.putExtra("title_name", "农户上报已审核列表");
                        intent3.putExtra("recieve_name", "LIST");
                        startActivity(intent3);
                        break;
                    case R.id.fifth_count:
                        Map<String, Object> reqMap4 = new HashMap<String, Object>();
                        reqMap4.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB_VIEW");
                        reqMap4.put("QSTATE", "999");
                        reqMap4.put("AREACODE", nhStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        Intent intent4 = new Intent();
                        intent4.setClass(NhStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent4.putExtra("map", (Serializable) reqMap4);
                        intent4.putExtra("title_name", "农户上报退回入档列表");
                        intent4.putExtra("recieve_name", "LIST");
                        startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Back only finishes this instance, returning to the level above or to the caller.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(NhStatisticsActivity.this, "", "数据获取中,请稍候...", true);
            // The no-data image is hidden while loading so it shows only after an empty result.
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends USERID, AREACODE and sqlKey; on an exception the error is printed and
                // "001" returned, but onPostExecute ignores the returned code and reads the
                // inherited resMap field.
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("USERID", Cache.USER_ID);
                reqMap2.put("AREACODE", mAreaCode);
                reqMap2.put("sqlKey", "FZFP_LB_PKS.FZFP_NHZDSB");
                resMap = familyClient.getDataList(reqMap2);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (resMap.get("resCode") != null
                        && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // A non-empty LIST3 replaces the rows; an empty or missing one clears them
                        // with null and shows the image; a missing data map changes neither.
                        dataList = (List<Map<String, Object>>) dataMap.get("LIST3");
                        if (dataList != null && dataList.size() > 0) {
                            nhStatisticsAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                        } else {
                            nhStatisticsAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The server's resMsg is appended to the failure message.
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed after the try/catch so the dialog closes even when handling the response
            // throws.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
