/*
 * Fetches and lists the comparison records for one area. onCreate reads the area, role and year
 * from the launching Intent, builds the views, then starts one AsyGetData task. The task runs
 * FamilyClient on a worker thread and fills the RecyclerView on the UI thread. The response is not
 * returned by the task; it travels through the shared resMap field. The string "000" or "001" only
 * says whether the call threw. The progress dialog is opened in onPreExecute and closed at the end
 * of onPostExecute.
 */
package com.bribetor.jzfp.ui.statistics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DataComparisonDetailAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataComparisonDetaiActivity extends BaseActivity {
    private FamilyClient familyClient = new FamilyClient();
    private LinearLayout topBackLL, topRightLL, topRightBtn;
    private TextView topTitleTV;
    private ImageView nodataIV;
    private TextView topSearchTV;
    private boolean isfirst = true;
    private RecyclerView recyclerView;
    /**
     * Rows taken from data.BD_LIST in the last successful response; the same list is handed to the
     * adapter.
     */
    private List<Map<String, Object>> dataList; // 数据list
    private String mAreaCode, mAreaName;
    private String role_name;
    private String currentYear;

    private DataComparisonDetailAdapter rankListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.datacomparisondetail);
        activity = this;
        // USER_ID is sent with the request, so a null or empty id is refilled by loadCache before
        // the task starts.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // initLayout must run before the task is started, because onPreExecute hides nodataIV,
        // which is only looked up there.
        initLayout();
        isfirst = getIntent().getBooleanExtra("isfirst", true);
        mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        // This value, which may be null, replaces the "" default that initLayout gave mAreaCode,
        // and it is what the request sends.
        mAreaCode = getIntent().getStringExtra("areaCode");
        role_name = getIntent().getStringExtra("ROLE_NAME");
        currentYear = getIntent().getStringExtra("QYEAR");
        new AsyGetData().execute("");
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topBackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightLL.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);

        nodataIV = (ImageView) findViewById(R.id.nodata_iv);

        // 设置列表的adapter
        initAdapter();

        String area_name = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        mAreaCode = getIntent().getStringExtra("areaCode") == null ? "" : getIntent().getStringExtra("areaCode");

        // A missing areaName extra leaves only the fixed suffix as the title.
        topTitleTV.setText(area_name + "数据比对记录");
    }

    /* RecyclerView适配器 */
    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts with an empty list so the RecyclerView can bind before the response
        // arrives; setNewData replaces it later.
        rankListAdapter = new DataComparisonDetailAdapter(R.layout.datacomparisondetailitem, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rankListAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /* AsyncTask */
    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(DataComparisonDetaiActivity.this, "", "数据获取中,请稍候...", true);
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // On the worker thread the response map goes to resMap. The returned code only
                // marks the outcome: "000" if the call returned, "001" if it threw.
                resMap = familyClient.getSjbdRankMap_Detail(Cache.USER_ID, mAreaCode, role_name, currentYear);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A failed call leaves resMap as it was before, so it is not read then.
                if (!"000".equals(result)) {
                    showToast("获取数据失败，请稍后重试！");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    // A null data map leaves the list and the no-data image as they were.
                    if (dataMap != null) {
                        dataList = (List<Map<String, Object>>) dataMap.get("BD_LIST");
                        if (dataList != null && dataList.size() > 0) {
                            rankListAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                        } else {
                            // A missing or empty BD_LIST clears the adapter and shows the no-data
                            // image.
                            rankListAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + String.valueOf(resMap.get("resMsg")));
                }
            } catch (Exception e) {
                // Failures here, such as a ClassCastException from the casts above, are only
                // logged, so the dialog below is still dismissed.
                e.printStackTrace();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
