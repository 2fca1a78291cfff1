/*
 * Pages through the household list of one measure. Each AsyGetList asks for page pageNo + 1 of
 * PAGE_SIZE rows, appends the rows to dataList, and advances pageNo only on success. locked keeps
 * a second request from starting while one is running, and hasMore stops requests once a page
 * comes back short. onCreate asks for the first page, and scrolling to the end asks for the next.
 * HouseHoldListAdapter draws dataList directly, so it is notified after each append.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HouseHoldListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Households of one measure in an area (family/FamilyList/getList), paged on scrolling to the end.
 * Started by FpcsSearchActivity ("proId", "proName", "areaCode", "areaName", "whereJson",
 * "reportDate") and by HcsListAdapter / FpcsAreaActivity ("areaCode", "areaName", "proId",
 * "proName", "pkzt", "from"). A row opens the household (HouseHoldListAdapter).
 */
public class FpcsFamilyListActivity extends BaseActivity {

    /**
     * Each value is sent with every page request unchanged. areaCode and proId are kept as given;
     * the others pass through convertToString.
     */
    private String areaCode, areaName, proId, proName, whereJson, reportDate, pkzt, from;
    private final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private HouseHoldListAdapter adapter;
    private TextView headerTV;
    /**
     * Counts the pages loaded so far. The next request asks for pageNo + 1, so the first asks for
     * page 1.
     */
    private int pageNo = 0;
    /**
     * locked is true from onPreExecute until onPostExecute. hasMore turns false after a short page
     * and is never set back.
     */
    private boolean locked = false, hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_list_screen);
        activity = this;
        areaCode = getIntent().getStringExtra("areaCode");
        areaName = StringHelper.convertToString(getIntent().getStringExtra("areaName"));
        proId = getIntent().getStringExtra("proId");
        proName = StringHelper.convertToString(getIntent().getStringExtra("proName"));
        whereJson = StringHelper.convertToString(getIntent().getStringExtra("whereJson"));
        reportDate = StringHelper.convertToString(getIntent().getStringExtra("reportDate"));
        pkzt = StringHelper.convertToString(getIntent().getStringExtra("pkzt"));
        from = StringHelper.convertToString(getIntent().getStringExtra("from"));
        initTopPanel(R.id.topPanel, proName + "查询结果", 0, 2);
        headerTV = (TextView) findViewById(R.id.fam_header_tv);
        headerTV.setText(areaName);
        ListView listView = (ListView) findViewById(R.id.fam_list);
        adapter = new HouseHoldListAdapter(activity, dataList, "");
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row in view and no request is
                // running. Example: with 20 rows loaded and row 19 visible, the next page loads.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && hasMore && !locked) {
                    new AsyGetList().execute("");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        new AsyGetList().execute("");
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        private Map<String, Object> reply;

        @Override
        protected void onPreExecute() {
            locked = true;
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                reply = new SysClient().getFpcsFamilyList(areaCode, proId, whereJson, reportDate,
                        pageNo + 1, PAGE_SIZE, pkzt, from);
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
            // Unlocked before any result check, so after a failure the user can retry by scrolling
            // to the end again.
            locked = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                if (!result.equals("000") || reply == null) {
                    showToast("获取数据失败!");
                } else if (!"000".equals(reply.get("resCode"))) {
                    showToast("获取数据失败，失败原因：" + reply.get("resMsg"));
                } else {
                    Map<String, Object> data = (Map<String, Object>) reply.get("data");
                    List<Map<String, Object>> items = (List<Map<String, Object>>) data.get("items");
                    // Advanced only after a good reply, so a failed page is requested again with
                    // the same number.
                    pageNo++;
                    if (items != null) {
                        dataList.addAll(items);
                    }
                    // A page shorter than PAGE_SIZE, or one with no items list, is taken as the
                    // last. When the last page is exactly full, one more request is made and it
                    // returns nothing.
                    hasMore = items != null && items.size() >= PAGE_SIZE;
                    // The header shows the server's total count, not the number of rows loaded so
                    // far.
                    headerTV.setText(areaName + "  共" + StringHelper.convertToString(data.get("totalcount")) + "户符合查询条件");
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every outcome, so an empty or failed first load shows the empty text.
            findViewById(R.id.fam_empty_tv).setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
