/*
 * Shows the list of data-quality problems for one area, reading area name, area code, year and
 * state from the launching intent and fetching rows with one of two FamilyClient requests. The
 * top-right label serves both as the switch button and as the record of which request runs next.
 * AsyGetData calls getJgzsRankMap_Detail and AsyGetData2 calls getJgzsRankMap_Detail2, and each
 * one, on success, switches the label to select the other. Both tasks write the inherited resMap
 * and progressDialog fields and feed the same RecyclerView adapter.
 */
package com.bribetor.jzfp.ui.statistics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DataQualityDetailAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataQualityDetailActivity extends BaseActivity {

    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private LinearLayout topRightBtn;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Holds the latest DETAIL_LIST from either task; it is replaced, not merged, on each
     * successful load and becomes null when the response lacks that key.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private RecyclerView recyclerView;
    private DataQualityDetailAdapter dataQualityDetailAdapter;
    /**
     * Request parameters set from the intent extras in initLayout; a missing extra becomes an
     * empty string, so the client is never handed null.
     */
    private String mAreaCode;
    private String currentYear;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws because
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dataqualitydetail);
        initLayout();
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        // The label starts on the 1-4 text; the first load below uses AsyGetData2, and a
        // successful AsyGetData2 writes that same text back.
        topSearchTV.setText("切换1-4级规则");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topSearchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text picks the request. Trace: start runs AsyGetData2 and leaves the
                // 1-4 label; a click runs AsyGetData and shows the 1-3 label; the next click runs
                // AsyGetData2 and shows the 1-4 label again. A failed load leaves the label
                // unchanged, so the next click repeats the same request.
                if ("切换1-4级规则".equals(topSearchTV.getText().toString().trim())) {
                    new AsyGetData().execute();
                } else if ("切换1-3级规则".equals(topSearchTV.getText().toString().trim())) {
                    new AsyGetData2().execute();
                }
            }
        });
        topRightBtn.setVisibility(View.INVISIBLE);
        // The adapter must exist before any task starts, because each onPostExecute calls
        // setNewData on it.
        initAdapter();
        String area_name = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        mAreaCode = getIntent().getStringExtra("areaCode") == null ? "" : getIntent().getStringExtra("areaCode");
        currentYear = getIntent().getStringExtra("currentYear") == null ? "" : getIntent().getStringExtra("currentYear");
        state = getIntent().getStringExtra("state") == null ? "" : getIntent().getStringExtra("state");
        topTitleTV.setText(area_name + "问题列表");
        // The first load uses the second request, getJgzsRankMap_Detail2.
        new AsyGetData2().execute();
    }

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts with no rows; rows arrive only through setNewData in the tasks.
        dataQualityDetailAdapter = new DataQualityDetailAdapter(this, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dataQualityDetailAdapter);
    }

    /**
     * Loads rows through getJgzsRankMap_Detail and, on success, switches the label so that the
     * next click runs AsyGetData2.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Kept in the inherited progressDialog field so that the end of onPostExecute can
            // dismiss it.
            progressDialog = CustomProgressDialog.show(DataQualityDetailActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The network call runs here off the UI thread; any exception leaves resMap as it
                // was before, so onPostExecute checks the result code before reading the map.
                resMap = familyClient.getJgzsRankMap_Detail(Cache.USER_ID, mAreaCode, currentYear, state);
                // "000" and "001" are this task's own success and failure marks, separate from the
                // resCode inside the response.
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
                // Three outcomes: the request threw (result "001"), the server reported success
                // (resCode "000"), or the server reported an error, whose resMsg is shown.
                if (!"000".equals(result)) {
                    showToast("获取数据失败！");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // When the data map is missing this whole block is skipped, so the label
                        // is not switched either.
                        list = (List<Map<String, Object>>) dataMap.get("DETAIL_LIST");
                        if (list != null && list.size() > 0) {
                            dataQualityDetailAdapter.setNewData(list);
                        } else {
                            // An empty or absent DETAIL_LIST still counts as success: the shown
                            // rows are replaced with null and the label still switches.
                            dataQualityDetailAdapter.setNewData(null);
                            showToast("服务端无数据！");
                        }
                        topSearchTV.setText("切换1-3级规则");
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Same flow as AsyGetData, but it calls getJgzsRankMap_Detail2 and switches the label back to
     * the 1-4 text, so that the next click runs AsyGetData.
     */
    private class AsyGetData2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(DataQualityDetailActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resMap = familyClient.getJgzsRankMap_Detail2(Cache.USER_ID, mAreaCode, currentYear, state);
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
                if (!"000".equals(result)) {
                    showToast("获取数据失败！");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        list = (List<Map<String, Object>>) dataMap.get("DETAIL_LIST");
                        if (list != null && list.size() > 0) {
                            dataQualityDetailAdapter.setNewData(list);
                        } else {
                            dataQualityDetailAdapter.setNewData(null);
                            showToast("服务端无数据！");
                        }
                        topSearchTV.setText("切换1-4级规则");
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
