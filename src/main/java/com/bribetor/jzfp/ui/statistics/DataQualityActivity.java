/*
 * Shows a ranked list of areas for data-quality supervision and lets the user drill down. onCreate
 * reads a year list, year, area name and code from the Intent, falling back to the cached user
 * area. If no year list came in, AsyGetYearData loads one and then starts AsyGetData; otherwise
 * AsyGetData starts at once. AsyGetData sends the user id, area code, year and flag. Its result
 * fills the adapter, the QAREA_LEVEL row and, when no year is set yet, the year in the top bar.
 * The segment control and the year popup change flag or currentYear and refetch. Row taps open a
 * child DataQualityActivity or a DataQualityDetailActivity.
 */
package com.bribetor.jzfp.ui.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.DataQualityAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataQualityActivity extends BaseActivity {
    private FamilyClient familyClient = new FamilyClient();
    private LinearLayout topBackLL, topRightLL, topRightBtn;
    private TextView topTitleTV, mText;
    private ImageView nodataIV;
    private TextView topSearchTV;
    private boolean isfirst = true;
    private RelativeLayout sheng_layout, date_layout;
    private RecyclerView recyclerView;
    private List<Map<String, Object>> dataList; // 数据list
    private String mAreaCode, mAreaName;
    /**
     * Comes from the Intent or from AsyGetYearData. It fills the year popup and is forwarded to
     * child screens so they skip the year request.
     */
    private List<String> yearList;
    /**
     * Set from the Intent, from a popup choice, or from RYEAR in the response when still empty.
     */
    private String currentYear;
    /**
     * Sent as the last request argument; starts as "1", the same value segment 0 sets.
     */
    private String flag = "1";
    private TextView area_text, date_text;
    private PopupWindow popupWindow;
    private LayoutInflater mInflater;
    private DataQualityAdapter rankListAdapter;
    private SegmentControl shengSegmentcontrol;
    private boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dataquality);
        activity = this;
        mInflater = LayoutInflater.from(this);
        shengSegmentcontrol = (SegmentControl) findViewById(R.id.sheng_control);
        shengSegmentcontrol.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Every segment click refetches, even on the current index; an index other than 0
                // or 1 keeps the previous flag but still refetches.
                if (index == 0) {
                    flag = "1";
                } else if (index == 1) {
                    flag = "0";
                }

                new AsyGetData().execute("");
            }
        });
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
        isfirst = getIntent().getBooleanExtra("isfirst", true);
        // A missing extra gives null, which makes onCreate request the years below.
        yearList = (List<String>) getIntent().getSerializableExtra("yearList");
        currentYear = getIntent().getStringExtra("currentYear");
        mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        area_text.setText(mAreaName);
        mAreaCode = getIntent().getStringExtra("areaCode");
        if (mAreaCode == null || "".equals(mAreaCode)) {
            // Expects Cache.USER_AREA_CODE to hold a non-null "areaCode" entry, since toString is
            // called on it here and below.
            mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        }
        // The check uses the cached user area code, not mAreaCode. The sheng_layout row shows only
        // when that code equals 360000000000 and isfirst is true. Drill-down screens pass isfirst
        // false, so they show area_text instead.
        if ("360000000000".equals(Cache.USER_AREA_CODE.get("areaCode").toString()) && isfirst) {
            sheng_layout.setVisibility(View.VISIBLE);
            area_text.setVisibility(View.GONE);
        } else {
            sheng_layout.setVisibility(View.GONE);
            area_text.setVisibility(View.VISIBLE);
        }
        // With no year list, AsyGetYearData runs first and starts AsyGetData itself when it
        // succeeds. With a list, the passed year is shown and data is fetched directly.
        if (yearList == null || yearList.size() == 0) {
            new AsyGetYearData().execute("");
        } else {
            topSearchTV.setText(currentYear);
            new AsyGetData().execute("");
        }
    }

    private void initLayout() {
        area_text = (TextView) findViewById(R.id.area_text);
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        date_layout = (RelativeLayout) findViewById(R.id.date_layout);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        date_text = (TextView) findViewById(R.id.date_text);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("数据质量监管");
        // 标题栏后退
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on every tap from the current yearList, so years loaded
                // after startup appear too.
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });

        topRightBtn.setVisibility(View.INVISIBLE);

        mText = (TextView) findViewById(R.id.tv_dxjg);

        nodataIV = (ImageView) findViewById(R.id.nodata_iv);

        sheng_layout = (RelativeLayout) findViewById(R.id.sheng_layout);

        // 设置列表的adapter
        initAdapter();
    }


    /* RecyclerView适配器 */
    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rankListAdapter = new DataQualityAdapter(R.layout.dataqualityitem, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rankListAdapter);
        rankListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.next_layout:
                        // Each field is read from the tapped row's map, and null becomes "". The
                        // casts expect String values.
                        String IS_ZQ = (String) rankListAdapter.getData().get(position).get("IS_ZQ") == null ? ""
                                : (String) rankListAdapter.getData().get(position).get("IS_ZQ");
                        String newAreaCode = (String) rankListAdapter.getData().get(position).get("AREA_CODE") == null ? ""
                                : (String) rankListAdapter.getData().get(position).get("AREA_CODE");
                        String newAreaName = (String) rankListAdapter.getData().get(position).get("AREA_NAME") == null ? ""
                                : (String) rankListAdapter.getData().get(position).get("AREA_NAME");
                        // Only rows whose IS_ZQ is "1" drill down; taps on other rows do nothing.
                        if ("1".equals(IS_ZQ)) {
                            // 包含子区域 带数据进入
                            Intent intent = new Intent();
                            // The child gets isfirst false, so it never shows sheng_layout.
                            // Because yearList and currentYear are passed, it fetches data
                            // directly without the year request.
                            intent.putExtra("isfirst", false);
                            intent.putExtra("currentYear", currentYear);
                            intent.putExtra("areaCode", newAreaCode);
                            intent.putExtra("yearList", (Serializable) yearList);
                            // The area name builds up level by level. From an empty name the child
                            // gets just the row name; from "A" and row "B" it gets "A-B".
                            if ("".equals(mAreaName)) {
                                intent.putExtra("areaName", newAreaName);
                            } else {
                                intent.putExtra("areaName", mAreaName + "-" + newAreaName);
                            }
                            intent.setClass(DataQualityActivity.this, DataQualityActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.content_unfold:
                        String AREA_CODE = (String) rankListAdapter.getData().get(position).get("AREA_CODE") == null ? ""
                                : (String) rankListAdapter.getData().get(position).get("AREA_CODE");
                        String AREA_NAME = (String) rankListAdapter.getData().get(position).get("AREA_NAME") == null ? ""
                                : (String) rankListAdapter.getData().get(position).get("AREA_NAME");
                        // The detail screen gets only the row's own area name rather than the
                        // joined one, plus a fixed state of "01".
                        Intent intent = new Intent();
                        intent.putExtra("currentYear", currentYear);
                        intent.putExtra("areaCode", AREA_CODE);
                        intent.putExtra("areaName", AREA_NAME);
                        intent.putExtra("state", "01");
                        intent.setClass(DataQualityActivity.this, DataQualityDetailActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        // Each year is wrapped in a one-entry map under "value", the key the SimpleAdapter binds
        // to item_tv. A null or empty yearList gives an empty popup.
        List<Map<String, String>> list = new ArrayList<>();
        if (yearList != null && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                String value = String.valueOf(yearList.get(i));
                Map<String, String> map = new HashMap<>();
                map.put("value", value);
                list.add(map);
            }
        }
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item, new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.Animations);
        // Touching the popup's root view dismisses it and clears the field. Returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the one built above for this popup, so position maps straight to the
                // year shown. The choice updates the bar, refetches and closes the popup.
                currentYear = (String) list.get(position).get("value");
                topSearchTV.setText(currentYear);
                new AsyGetData().execute("");
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class AsyGetYearData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Shows no progress dialog; the response is left in the shared resMap.
                resMap = familyClient.getGetYear();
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
                // On resCode "000" the data becomes the new yearList and AsyGetData is chained, so
                // the ranking request always follows the year request.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    yearList = (List<String>) resMap.get("data");
                    new AsyGetData().execute("");
                } else {
                    showToast("获取数据失败，失败原因：" + String.valueOf(resMap.get("resMsg")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(DataQualityActivity.this, "", "数据获取中,请稍候...", true);
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null year is sent as "". The response's RYEAR then fills it in onPostExecute.
                if (currentYear == null)
                    currentYear = "";
                resMap = familyClient.getJgzsRankMap_New(Cache.USER_ID, mAreaCode, currentYear,flag);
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
                // When the call threw, the list is cleared and the no-data image shown, so stale
                // rows from an earlier year or flag do not remain.
                if (!"000".equals(result)) {
                    rankListAdapter.setNewData(null);
                    nodataIV.setVisibility(View.VISIBLE);
                    showToast("获取数据失败");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        dataList = (List<Map<String, Object>>) dataMap.get("DATA_LIST");
                        String date = dataMap.get("QAREA_LEVEL") == null ? "" : (String) dataMap.get("QAREA_LEVEL");
                        // A non-empty QAREA_LEVEL is shown in date_layout; an empty or missing one
                        // hides that row.
                        if (!"".equals(date)) {
                            date_text.setText(date);
                            date_layout.setVisibility(View.VISIBLE);
                        } else {
                            date_layout.setVisibility(View.GONE);
                        }

                        if (dataList != null && dataList.size() > 0) {
                            rankListAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                        } else {
                            rankListAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }

                        // 获取当前年
                        if (currentYear == null || "".equals(currentYear)) {
                            currentYear = dataMap.get("RYEAR") == null ? "" : (String) dataMap.get("RYEAR");
                            topSearchTV.setText(currentYear);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + String.valueOf(resMap.get("resMsg")));
                }

            } catch (Exception e) {
                // Cast or lookup failures are only logged, so the progress dialog is still
                // dismissed below.
                e.printStackTrace();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
