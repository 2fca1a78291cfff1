/*
 * Shows one year's screening-warning statistics for an area, optionally filtered by a department
 * type, and lets the user drill into sub-areas or open per-status record lists. onCreate reads the
 * area and department extras, falls back to the cached user area code, then starts AsyGetData,
 * which queries familyClient and fills the adapter from the LIST3 rows and the department choices
 * from BM_LIST. Tapping a row's next layout relaunches this same activity for that row's area,
 * carrying the accumulated area name and the current filter. Tapping a count opens
 * StatisticsListAcitiviy with a request map whose QSTATE selects the status. The department dialog
 * rewrites QBM_TYPE and QBM_NAME and reruns the same query.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.HyStatisticsAdapter;
import com.bribetor.jzfp.adapter.HyitemAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyStatisticsActivity extends BaseActivity {
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Rows from the last successful load (LIST3); the count handlers index it by adapter position,
     * so it must hold the rows the adapter shows. Null until the first load succeeds.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Taken once when the activity is built and sent as QYEAR with every request, including the
     * list screens it opens.
     */
    private String cur_year = DateStr.yyyy();
    private ImageView nodataIV;
    private RecyclerView recyclerView;
    private HyStatisticsAdapter hyStatisticsAdapter;
    private LayoutInflater mInflater;
    // 顶部区域
    private LinearLayout topBackLL, topRightLL, topRightBtn;
    private TextView topTitleTV, topSearchTV;
    /**
     * mAreaName accumulates the drill-down path as "parent-child". An empty QBM_TYPE means no
     * department filter is applied.
     */
    private String mAreaName, mAreaCode , QBM_TYPE = "" ,QBM_NAME = "";

    private TextView choose_text  ;
    /**
     * Replaced by BM_LIST on each successful load, so it can become null if the response omits
     * that key.
     */
    private List<Map<String, Object>> hy_list = new ArrayList<>();
    /**
     * Rebuilt each time the department dialog opens: a placeholder entry followed by every entry
     * of hy_list.
     */
    private List<Map<String, Object>> hy_temp_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hystatistics);
        this.activity = this;
        mInflater = LayoutInflater.from(this);

        // An empty user id means the session cache is not populated, so it is reloaded before
        // Cache is read below and in the request.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            this.loadCache();
        }
        // Runs before the extras are read because choose_text must exist before its label is set
        // below.
        initLayout();

        // Null extras become "" so the "".equals checks and the name concatenation in the click
        // handler never see null.
        mAreaName = (getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName"));
        mAreaCode = getIntent().getStringExtra("areaCode");
        QBM_TYPE = getIntent().getStringExtra("QBM_TYPE") == null ? "" : getIntent().getStringExtra("QBM_TYPE");
        QBM_NAME = getIntent().getStringExtra("QBM_NAME") == null ? "" : getIntent().getStringExtra("QBM_NAME");

        if ("".equals(QBM_TYPE)){
            choose_text.setText("请选择行业部门");
        }else{
            choose_text.setText(QBM_NAME);
        }

        Log.e("========fxx=====     1", "mAreaCode=" + mAreaCode);
        // With no area passed in, the screen starts at the logged-in user's own area from Cache.
        if (null == mAreaCode || "".equals(mAreaCode)){
            mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        }
        Log.e("========fxx=====     2", "mAreaCode=" + mAreaCode);
        // Starts only after mAreaCode is resolved; doInBackground ignores the argument.
        new AsyGetData().execute("");
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);

        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("部门筛查预警统计");

        topBackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightLL.setVisibility(View.GONE);
        topRightBtn.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);
        nodataIV = (ImageView) findViewById(R.id.nodata_iv);

        choose_text = (TextView)findViewById(R.id.choose_text) ;
        initAdapter();

        choose_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHyListDialAlert() ;
            }
        });
    }

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts empty; AsyGetData later replaces its data with setNewData.
        hyStatisticsAdapter = new HyStatisticsAdapter(R.layout.hystatistics_item, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(hyStatisticsAdapter);
        hyStatisticsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.next_layout:
                        // A missing AREA_LEVEL counts as "5", which the check below treats as the
                        // lowest level with nothing to drill into.
                        String AREA_LEVEL = "";
                        if (hyStatisticsAdapter.getData().get(position).get("AREA_LEVEL") == null) {
                            AREA_LEVEL = "5";
                        } else {
                            AREA_LEVEL = (String) hyStatisticsAdapter.getData().get(position).get("AREA_LEVEL");
                        }
                        String AREA_CODE = "";
                        if (hyStatisticsAdapter.getData().get(position).get("AREA_CODE") == null) {
                            AREA_CODE = "";
                        } else {
                            AREA_CODE = (String) hyStatisticsAdapter.getData().get(position).get("AREA_CODE");
                        }
                        String AREA_NAME = "";
                        if (hyStatisticsAdapter.getData().get(position).get("AREA_NAME") == null) {
                            AREA_NAME = "";
                        } else {
                            AREA_NAME = (String) hyStatisticsAdapter.getData().get(position).get("AREA_NAME");
                        }
                        // Level-5 rows and the first row never open a deeper screen.
                        if ("5".equals(AREA_LEVEL) || position == 0) {
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("areaCode", AREA_CODE);
                        // Example: mAreaName "A" and row name "B" give "A-B"; at the top level,
                        // where mAreaName is "", the child gets just "B".
                        if ("".equals(mAreaName)) {
                            intent.putExtra("areaName", AREA_NAME);
                        } else {
                            intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
                        }
                        // The department filter is passed on so the child screen queries with the
                        // same QBM_TYPE and shows the same label.
                        intent.putExtra("QBM_TYPE",QBM_TYPE) ;
                        intent.putExtra("QBM_NAME",QBM_NAME) ;
                        intent.setClass(HyStatisticsActivity.this, HyStatisticsActivity.class);
                        startActivity(intent);

                        break;
                    // The count cases differ only in QSTATE and title: "" for the summary list,
                    // "000" awaiting a household visit, "002" awaiting review, "003" approved,
                    // "999" not approved.
                    case R.id.amount_count:

                        String AREA_CODE2 = "";
                        // Reads dataList, not the adapter, so the tapped position must map to the
                        // same row in both.
                        if (dataList.get(position).get("AREA_CODE") == null) {
                            AREA_CODE2 = "";
                        } else {
                            AREA_CODE2 = (String) dataList.get(position).get("AREA_CODE");
                        }
                        Map<String, Object> reqMap0 = new HashMap<>();
                        reqMap0.put("sqlKey", "FZFP_LL.XQ_BMSCYJ");
                        reqMap0.put("QSTATE", "");
                        reqMap0.put("AREACODE", AREA_CODE2);
                        reqMap0.put("QBM_TYPE", QBM_TYPE);
                        reqMap0.put("QYEAR", cur_year);

                        Intent intent0 = new Intent();
                        intent0.setClass(HyStatisticsActivity.this, StatisticsListAcitiviy.class);
                        // The HashMap is passed as a Serializable extra; the list screen receives
                        // a copy of the query parameters.
                        intent0.putExtra("map", (Serializable) reqMap0);
                        intent0.putExtra("title_name", "筛查预警汇总列表");
                        intent0.putExtra("recieve_name", "LIST1");
                        startActivity(intent0);

                        break;
                    case R.id.first_count:
                        String AREA_CODE1 = "";
                        if (dataList.get(position).get("AREA_CODE") == null) {
                            AREA_CODE1 = "";
                        } else {
                            AREA_CODE1 = (String) dataList.get(position).get("AREA_CODE");
                        }
                        Map<String, Object> reqMap = new HashMap<>();
                        reqMap.put("sqlKey", "FZFP_LL.XQ_BMSCYJ");
                        reqMap.put("QSTATE", "000");
                        reqMap.put("AREACODE", AREA_CODE1);
                        reqMap.put("QBM_TYPE", QBM_TYPE);
                        reqMap.put("QYEAR", cur_year);
                        Intent first_intent = new Intent();
                        first_intent.setClass(HyStatisticsActivity.this, StatisticsListAcitiviy.class);
                        first_intent.putExtra("map", (Serializable) reqMap);
                        first_intent.putExtra("title_name", "筛查预警待入户列表");
                        first_intent.putExtra("recieve_name", "LIST1");
                        startActivity(first_intent);
                        break;
                    case R.id.second_count://待审核
                        String AREA_CODE3 = "";
                        if (dataList.get(position).get("AREA_CODE") == null) {
                            AREA_CODE3 = "";
                        } else {
                            AREA_CODE3 = (String) dataList.get(position).get("AREA_CODE");
                        }
                        Map<String, Object> reqMap2 = new HashMap<>();
                        reqMap2.put("sqlKey", "FZFP_LL.XQ_BMSCYJ");
                        reqMap2.put("QSTATE", "002");
                        reqMap2.put("AREACODE", AREA_CODE3);
                        reqMap2.put("QBM_TYPE", QBM_TYPE);
                        reqMap2.put("QYEAR", cur_year);

                        Intent intent2 = new Intent();
                        intent2.setClass(HyStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent2.putExtra("map", (Serializable) reqMap2);
                        intent2.putExtra("title_name", "筛查预警待审核列表");
                        intent2.putExtra("recieve_name", "LIST1");
                        startActivity(intent2);

                        break;
                    case R.id.third_count:
                        String AREA_CODE4 = "";
                        if (dataList.get(position).get("AREA_CODE") == null) {
                            AREA_CODE4 = "";
                        } else {
                            AREA_CODE4 = (String) dataList.get(position).get("AREA_CODE");
                        }
                        Map<String, Object> reqMap3 = new HashMap<>();
                        reqMap3.put("sqlKey", "FZFP_LL.XQ_BMSCYJ");
                        reqMap3.put("QSTATE", "003");
                        reqMap3.put("AREACODE", AREA_CODE4);
                        reqMap3.put("QBM_TYPE", QBM_TYPE);
                        reqMap3.put("QYEAR", cur_year);

                        Intent intent3 = new Intent();
                        intent3.setClass(HyStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent3.putExtra("map", (Serializable) reqMap3);
                        intent3.putExtra("title_name", "筛查预警审核通过列表");
                        intent3.putExtra("recieve_name", "LIST1");
                        startActivity(intent3);

                        break;
                    case R.id.fifth_count:
                        String AREA_CODE5 = "";
                        if (dataList.get(position).get("AREA_CODE") == null) {
                            AREA_CODE5 = "";
                        } else {
                            AREA_CODE5 = (String) dataList.get(position).get("AREA_CODE");
                        }
                        Map<String, Object> reqMap4 = new HashMap<>();
                        reqMap4.put("sqlKey", "FZFP_LL.XQ_BMSCYJ");
                        reqMap4.put("QSTATE", "999");
                        reqMap4.put("AREACODE", AREA_CODE5);
                        reqMap4.put("QBM_TYPE", QBM_TYPE);
                        reqMap4.put("QYEAR", cur_year);

                        Intent intent4 = new Intent();
                        intent4.setClass(HyStatisticsActivity.this, StatisticsListAcitiviy.class);
                        intent4.putExtra("map", (Serializable) reqMap4);
                        intent4.putExtra("title_name", "筛查预警审核不通过列表");
                        intent4.putExtra("recieve_name", "LIST1");
                        startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Back simply closes this level, returning to the parent area's screen if one launched it.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * 异步获取数据
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background query. The empty-state image is hidden
            // while loading.
            progressDialog = CustomProgressDialog.show(HyStatisticsActivity.this, "", "数据获取中,请稍候...", true);
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Built at execution time, so a rerun after a department change uses the new
                // QBM_TYPE with the same mAreaCode.
                Map<String, Object> reqMap2 = new HashMap<>();
                reqMap2.put("USERID", Cache.USER_ID);
                reqMap2.put("AREACODE", mAreaCode);
                reqMap2.put("QBM_TYPE", QBM_TYPE);
                reqMap2.put("QYEAR", cur_year);

                reqMap2.put("sqlKey", "FZFP_LL.TJ_BMSCYJ");
                // The response is stored in the shared resMap field and interpreted in
                // onPostExecute; the returned status string is not what decides success there.
                resMap = familyClient.getDataList(reqMap2);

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
                // Only resCode "000" counts as success; any other code shows a toast with resMsg.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // Both lists are cast without checks; a wrongly shaped response throws and
                        // is swallowed by the catch below.
                        dataList = (List<Map<String, Object>>) dataMap.get("LIST3");
                        hy_list = (List<Map<String, Object>>) dataMap.get("BM_LIST");

                        // A missing or empty LIST3 clears the list and shows the no-data image
                        // instead.
                        if (dataList != null && dataList.size() > 0) {
                            hyStatisticsAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                        } else {
                            hyStatisticsAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    //行业dialog
    private void showHyListDialAlert() {
        // The dialog is shown first and its window's content then replaced with the custom layout,
        // so the close button and list are looked up on that window.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.recycleview_dialog_view);
        ((Button) window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        RecyclerView hy_recyclerView = (RecyclerView) window.findViewById(R.id.hy_recyclerView);
        // With no department list loaded, the dialog stays open with an empty list and only the
        // close button works.
        if (hy_list == null || hy_list.size() == 0){
            return ;
        }
        // Example: a hy_list of 3 departments yields 4 entries, position 0 being the placeholder
        // whose empty DICT_VALUE clears the filter.
        hy_temp_list.clear();
        Map<String, Object> map = new HashMap<>() ;
        map.put("DICT_VALUE","");
        map.put("DICT_NAME","请选择");
        hy_temp_list.add(map) ;
        for (int i = 0 ; i < hy_list.size() ; i++){
            hy_temp_list.add(hy_list.get(i));
        }
        Log.e("hy_temp_list.size()>>",hy_temp_list.size()+"") ;
        final HyitemAdapter hyitemAdapter = new HyitemAdapter(R.layout.list_item_city, hy_temp_list);
        hy_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hy_recyclerView.setAdapter(hyitemAdapter);
        hyitemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_city:
                        String DICT_NAME = "";
                        if (hyitemAdapter.getData().get(position).get("DICT_NAME") == null){
                            DICT_NAME = "";
                        }else{
                            DICT_NAME = (String)hyitemAdapter.getData().get(position).get("DICT_NAME");
                        }
                        // A null DICT_VALUE is treated as "" and so also removes the filter.
                        QBM_TYPE = (hyitemAdapter.getData().get(position).get("DICT_VALUE") == null?"":(String) hyitemAdapter.getData().get(position).get("DICT_VALUE"));
                        if ("".equals(QBM_TYPE)){
                            choose_text.setText("请选择行业部门");
                        }else{
                            choose_text.setText(DICT_NAME);
                        }
                        // QBM_NAME takes the placeholder name too, but the empty QBM_TYPE makes
                        // the label show the default prompt, here and in child screens.
                        QBM_NAME = DICT_NAME;
                        dlg.cancel();
                        // Reloads the current area with the newly chosen filter after closing the
                        // dialog.
                        new AsyGetData().execute("");
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
