/*
 * Loads per-area classification counts from the server and shows them as rows, from which the user
 * can open detail lists or move down to a sub-area. onCreate takes the area from the launching
 * intent, or from the cached user area if none was passed, then starts AsyGetData. AsyGetData
 * queries the server on a worker thread and fills the adapter with the "LIST3" rows. Tapping a
 * count cell starts StatisticsListAcitiviy with a QTYPE-filtered query for that row's area.
 * Tapping next_layout opens this same activity for the sub-area.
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
import com.bribetor.jzfp.adapter.FlStatisticsAdapter;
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

public class FlStatisticsActivity extends BaseActivity {
    /**
     * One client is reused by each AsyGetData run on this screen, and its blocking call is made
     * only inside doInBackground.
     */
    private FamilyClient familyClient = new FamilyClient();
    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private LinearLayout topRightBtn;
    private LayoutInflater mInflater;
    /**
     * Area whose counts are loaded: the "areaCode" extra, or the cached user area when that extra
     * is missing or empty.
     */
    private String mAreaCode;
    /**
     * Path of area names joined with "-"; a missing extra becomes "", so this is never null after
     * onCreate.
     */
    private String mAreaName;

    private ImageView nodataIV;
    private RecyclerView recyclerView;
    private FlStatisticsAdapter flStatisticsAdapter;
    /**
     * Rows from the last successful reply, given to the adapter as they are; click handlers read
     * rows from the adapter by position.
     */
    private List<Map<String, Object>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.datacomparison);
        activity = this;
        mInflater = LayoutInflater.from(this);
        // Reloads the cached user fields when USER_ID is empty, before USER_ID and USER_AREA_CODE
        // are read.
        if ((Cache.USER_ID == null) || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
        mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        mAreaCode = getIntent().getStringExtra("areaCode");
        if (mAreaCode == null || "".equals(mAreaCode)) {
            // Expects the cached area map to hold an "areaCode" entry; if it does not, this line
            // throws before the request starts.
            mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        }
        // Data is loaded once per creation; doInBackground ignores the string argument.
        new AsyGetData().execute("");
    }

    private void initLayout() {

        topBackLL = findViewById(R.id.layout_back);
        topRightLL = findViewById(R.id.layout_search);
        topRightBtn = findViewById(R.id.layout_dxjg);
        topTitleTV = findViewById(R.id.tvTitle);
        topSearchTV = findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("防返贫人口分类统计");

        topBackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the search area and the right-hand button, so the top bar shows only back and the
        // title.
        topRightLL.setVisibility(View.GONE);
        topRightBtn.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);
        nodataIV = findViewById(R.id.nodata_iv);

        initAdapter();
    }

    private void initAdapter() {
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter starts with an empty list and gets its rows only when AsyGetData finishes.
        flStatisticsAdapter = new FlStatisticsAdapter(R.layout.flstatistics_item, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(flStatisticsAdapter);
        //子项的点击事件
        flStatisticsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                Map<String, Object> map;
                // Every count cell sends QUERY_FFPRK_LIST with "LIST". Only QTYPE and the title
                // change: empty for the total, first_count "01", second_count "03", third_count
                // "02".
                switch (view.getId()) {
                    case R.id.amount_count: //分类统计汇总

                        map = new HashMap<>();
                        map.put("sqlKey", "FZFP_LZY_PKS.QUERY_FFPRK_LIST");
                        map.put("QTYPE", "");
                        // The tapped row's AREA_CODE, not mAreaCode, scopes the list.
                        map.put("AREACODE", flStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        intent = new Intent();
                        intent.setClass(FlStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent.putExtra("map", (Serializable) map);
                        intent.putExtra("title_name", "分类统计汇总列表");
                        intent.putExtra("recieve_name", "LIST");

                        startActivity(intent);

                        break;
                    case R.id.first_count://农户上报
                        map = new HashMap<>();
                        map.put("sqlKey", "FZFP_LZY_PKS.QUERY_FFPRK_LIST");
                        map.put("QTYPE", "01");
                        map.put("AREACODE", flStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        intent = new Intent();
                        intent.setClass(FlStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent.putExtra("map", (Serializable) map);
                        intent.putExtra("title_name", "分类统计农户上报列表");
                        intent.putExtra("recieve_name", "LIST");

                        startActivity(intent);
                        break;
                    case R.id.second_count://走访上报
                        map = new HashMap<>();
                        map.put("sqlKey", "FZFP_LZY_PKS.QUERY_FFPRK_LIST");
                        map.put("QTYPE", "03");
                        map.put("AREACODE", flStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        intent = new Intent();
                        intent.setClass(FlStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent.putExtra("map", (Serializable) map);
                        intent.putExtra("title_name", "分类统计走访上报列表");
                        intent.putExtra("recieve_name", "LIST");
                        startActivity(intent);
                        break;
                    case R.id.third_count://筛查预警
                        map = new HashMap<>();
                        map.put("sqlKey", "FZFP_LZY_PKS.QUERY_FFPRK_LIST");
                        map.put("QTYPE", "02");
                        map.put("AREACODE", flStatisticsAdapter.getData().get(position).get("AREA_CODE"));
                        intent = new Intent();
                        intent.setClass(FlStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent.putExtra("map", (Serializable) map);
                        intent.putExtra("title_name", "分类统计筛查预警列表");
                        intent.putExtra("recieve_name", "LIST");
                        startActivity(intent);
                        break;
                    case R.id.next_layout:
                        // A row with no AREA_LEVEL is treated as level "5", and a missing
                        // AREA_CODE or AREA_NAME becomes "".
                        String AREA_LEVEL = ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_LEVEL") == null ? "5" : (String) ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_LEVEL");
                        String AREA_CODE = ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_CODE") == null ? "" : (String) ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_CODE");
                        String AREA_NAME = ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_NAME") == null ? "" : (String) ((Map) flStatisticsAdapter.getData().get(position)).get("AREA_NAME");
                        // Tapping a level "5" row does nothing, so no deeper screen opens from it.
                        if ("5".equals(AREA_LEVEL)) {

                        } else {

                            // Row 0 never drills down, whatever its level.
                            if (position != 0) {
                                intent = new Intent();
                                intent.putExtra("areaCode", AREA_CODE);
                                // Example: with mAreaName "A" and row name "B", the extra is
                                // "A-B". On the top screen it is just "B".
                                if ("".equals(mAreaName)) {
                                    intent.putExtra("areaName", AREA_NAME);
                                } else {
                                    intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
                                }
                                // Opens a new instance of this activity on top of the current one,
                                // so back returns one area level at a time.
                                intent.setClass(FlStatisticsActivity.this, FlStatisticsActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * Back finishes this screen, the same as the top-bar back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 异步调用服务类
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog shown here is dismissed at the end of onPostExecute.
            progressDialog = CustomProgressDialog.show(FlStatisticsActivity.this, "", "数据获取中,请稍候...", true);
            // Hides the empty-state image while loading; it comes back only when an empty row list
            // arrives.
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // Runs on a worker thread and scopes the FFPRKFL_TJ_LIST query to the current user
                // and area.
                Map<String, Object> reqMap2 = new HashMap<>();
                reqMap2.put("USERID", Cache.USER_ID);
                reqMap2.put("AREACODE", mAreaCode);
                reqMap2.put("sqlKey", "FZFP_LZY_PKS.FFPRKFL_TJ_LIST");
                resMap = familyClient.getDataList(reqMap2);
                // onPostExecute does not read this status string; it uses only resMap.
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Map<String, Object> dataMap;
            try {
                // Success means resCode "000". Any other code shows resMsg in a toast and keeps
                // the previous rows.
                if ((resMap.get("resCode") != null) && resMap.get("resCode").equals("000")) {
                    dataMap = (Map<String, Object>) resMap.get("data");
                    // If data is absent, both the rows and the empty-state image stay unchanged.
                    if (dataMap != null) {
                        dataList = (List<Map<String, Object>>) dataMap.get("LIST3");
                        if (dataList != null && dataList.size() > 0) {
                            flStatisticsAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                        } else {
                            // An empty or missing LIST3 clears the rows and shows the empty-state
                            // image.
                            flStatisticsAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                // An exception while reading the reply, such as resMap not being set, is only
                // logged.
                ex.printStackTrace();
            }

            // Placed after the try, so the dialog is dismissed even when reading the reply fails.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
