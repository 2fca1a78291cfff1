/*
 * Shows a paged list of household records in two tabs, pending (CHOOSE_FLAG "0") and entered
 * ("1"), loaded through FamilyClient and filtered by values returned from SearchActivity. Every
 * reload follows the same steps: reset current to 1, clear the adapter, then start an AsyGetData
 * task. That task reads the shared filter fields, CHOOSE_FLAG and current in the background. It
 * appends the returned rows in onPostExecute and uses the reported total to decide whether
 * load-more stays enabled. Tapping a row opens a verification screen for pending records, or a
 * detail screen for entered ones.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.ListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the refresh/load-more listener for its own RefreshLayout, so pull-to-refresh and
 * paging both come back into this class and reuse the single AsyGetData task.
 */
public class ListAcitiviy extends BaseActivity implements OnRefreshLoadmoreListener {
    private RelativeLayout left_layout;
    private RelativeLayout right_layout;
    private TextView left_text;
    private TextView right_text;
    private ImageView search_image;
    private View left_line;
    private View right_line;
    private TextView total_text;

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * A single client instance is shared by every AsyGetData task this activity starts.
     */
    private FamilyClient familyClient = new FamilyClient();

    private ListAdapter listAdapter;
    //"0"待入户，"1"已入户
    private String CHOOSE_FLAG = "0";
    //当前页,默认显示第一页
    private int current = 1;
    //总记录数
    private int totalcount = 1;

    /**
     * Query filters start with a default date range and empty text filters, and are overwritten
     * only by a successful return from SearchActivity (request code 2).
     */
    private String QSTART_TIME = "2021-01-01";
    private String QEND_TIME = DateStr.dayStr();
    private String QXM = "";
    private String QZJH = "";
    private String QZPYY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so this call
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zpfplist);
        initTopPanel(R.id.topPanel, "入户清单", 0, 2);
        left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        left_line = findViewById(R.id.left_line);
        right_line = findViewById(R.id.right_line);
        total_text = (TextView) findViewById(R.id.total_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the other tab, so tapping the tab already
                // selected does nothing and starts no reload.
                if ("1".equals(CHOOSE_FLAG)) {
                    left_text.setTextColor(Color.parseColor("#007FEB"));
                    left_line.setVisibility(View.VISIBLE);
                    right_text.setTextColor(Color.parseColor("#666666"));
                    right_line.setVisibility(View.INVISIBLE);
                    CHOOSE_FLAG = "0";
                    //当前页,默认显示第一页
                    current = 1;
                    //总记录数
                    totalcount = 1;
                    // The adapter is cleared here because onPostExecute only appends with addData;
                    // without this, the first page of the new tab would be added after the old
                    // tab's rows.
                    listAdapter.setNewData(null);
                    new AsyGetData().execute("");
                }

            }
        });
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left-tab handler: it runs only when the pending tab is current,
                // then switches to "1" and reloads from page 1.
                if ("0".equals(CHOOSE_FLAG)) {
                    left_text.setTextColor(Color.parseColor("#666666"));
                    left_line.setVisibility(View.INVISIBLE);
                    right_text.setTextColor(Color.parseColor("#007FEB"));
                    right_line.setVisibility(View.VISIBLE);
                    CHOOSE_FLAG = "1";
                    //当前页,默认显示第一页
                    current = 1;
                    //总记录数
                    totalcount = 1;
                    listAdapter.setNewData(null);
                    new AsyGetData().execute("");
                }
            }
        });

        search_image = (ImageView) findViewById(R.id.search_image);
        search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ListAcitiviy.this, SearchActivity.class);
                // Request code 2 routes the search result to the filter branch of
                // onActivityResult.
                startActivityForResult(i, 2);
            }
        });

        initRecyclerview();
        initRefreshLayout();
        new AsyGetData().execute("");
    }

    private void initRecyclerview() {
        // Starts with no data; rows arrive only through addData or setNewData as each fetch
        // completes.
        listAdapter = new ListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        listAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_layout:
                        if ("0".equals(CHOOSE_FLAG)) {
                            // Each value is read from the row map, with null replaced by "", so
                            // the next screen always gets a non-null extra.
                            String ID = listAdapter.getData().get(position).get("ID") == null ? "" : (String) listAdapter.getData().get(position).get("ID");
                            String AAA001 = listAdapter.getData().get(position).get("AAA001") == null ? "" : (String) listAdapter.getData().get(position).get("AAA001");
                            String TASK_ID = listAdapter.getData().get(position).get("TASK_ID") == null ? "" : (String) listAdapter.getData().get(position).get("TASK_ID");
                            String QTYPE = listAdapter.getData().get(position).get("TYPE") == null ? "" : (String) listAdapter.getData().get(position).get("TYPE");
                            String IN_FROM = listAdapter.getData().get(position).get("IN_FROM") == null ? "" : (String) listAdapter.getData().get(position).get("IN_FROM");
                            Intent i = new Intent();
                            i.setClass(ListAcitiviy.this, VerifyActivity.class);
                            i.putExtra("ID", ID);
                            i.putExtra("AAA001", AAA001);
                            i.putExtra("TASK_ID", TASK_ID);
                            i.putExtra("QTYPE", QTYPE);
                            i.putExtra("IN_FROM", IN_FROM);
                            Log.e("ID>>>>>>>>>>>>>", ID);
                            // Request code 1 makes a RESULT_OK return from verification reload the
                            // list from page 1, so a record that has just been processed is
                            // refetched with fresh data.
                            startActivityForResult(i, 1);
                        } else {
                            // Rows on the entered tab open a read-only detail screen with
                            // startActivity, so returning from it triggers no reload.
                            String ID = listAdapter.getData().get(position).get("ID") == null ? "" : (String) listAdapter.getData().get(position).get("ID");
                            String type = listAdapter.getData().get(position).get("TYPE") == null ? "" : (String) listAdapter.getData().get(position).get("TYPE");
                            String QTYPE = listAdapter.getData().get(position).get("TYPE") == null ? "" : (String) listAdapter.getData().get(position).get("TYPE");
                            String AAA001 = listAdapter.getData().get(position).get("AAA001") == null ? "" : (String) listAdapter.getData().get(position).get("AAA001");
                            Intent i = new Intent();
                            i.setClass(ListAcitiviy.this, InfoDetailActivity.class);
                            i.putExtra("ID", ID);
                            i.putExtra("QTYPE", QTYPE);
                            i.putExtra("AAA001", AAA001);
                            startActivity(i);
                        }
                        break;
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number advances before the fetch and is rolled back in onPostExecute when the
        // request fails, so the next load-more asks for that page again.
        current++;
        new AsyGetData().execute("");
        // The loading indicator is stopped right after the task starts, not when data arrives; the
        // rows are appended later in onPostExecute.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Only current is reset here, while totalcount keeps its last value until the next
        // successful response replaces it.
        current = 1;
        listAdapter.setNewData(null);
        new AsyGetData().execute("");
        mRefreshLayout.finishRefresh();
        // Re-enables load-more, which onPostExecute may have turned off once the last page was
        // reached; the next response decides it again.
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or non-OK return leaves the list and filters unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                current = 1;
                listAdapter.setNewData(null);
                new AsyGetData().execute("");
                break;
            case 2:
                if (data != null) {
                    // Each missing extra becomes "" rather than keeping the earlier filter, so a
                    // search screen that omits a field clears that filter, including the default
                    // start and end dates.
                    QSTART_TIME = data.getStringExtra("QSTART_TIME") == null ? "" : data.getStringExtra("QSTART_TIME");
                    QEND_TIME = data.getStringExtra("QEND_TIME") == null ? "" : data.getStringExtra("QEND_TIME");
                    QXM = data.getStringExtra("QXM") == null ? "" : data.getStringExtra("QXM");
                    QZJH = data.getStringExtra("QZJH") == null ? "" : data.getStringExtra("QZJH");
                    QZPYY = data.getStringExtra("QZPYY") == null ? "" : data.getStringExtra("QZPYY");

                    current = 1;
                    listAdapter.setNewData(null);
                    new AsyGetData().execute("");
                }
                break;
        }
    }

    /**
     * Runs one page request: a modal progress dialog while it runs, a blocking fetch in
     * doInBackground, and list and paging updates on the UI thread in onPostExecute.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            // Assigned to the progressDialog field, so a second task started before this one
            // finishes replaces the reference and only the latest dialog is dismissed through it.
            progressDialog = CustomProgressDialog.show(ListAcitiviy.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QSTARTTIME", QSTART_TIME);
                reqMap2.put("QENDTIME", QEND_TIME);
                reqMap2.put("QXM", QXM);
                reqMap2.put("QZJH", QZJH);
                reqMap2.put("QZPYY", QZPYY);
                reqMap2.put("QUSERID", Cache.USER_ID);
                // Page number and page size 10 must agree with the current * 10 check in
                // onPostExecute; changing one without the other breaks the end-of-list test.
                reqMap2.put("QPAGENO", current);
                reqMap2.put("QPAGESIZE", 10);
                // The tab flag is sent as the state filter, so the same query serves both tabs.
                reqMap2.put("QSTATE", CHOOSE_FLAG);
                reqMap2.put("sqlKey", "TBL_FZFP_LQ_PKS.FFP_RH_HS_LIST");
                // resMap is shared across tasks. If the request throws, it keeps whatever an
                // earlier call stored, so onPostExecute checks the "000"/"001" result returned
                // here before using it.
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
                // A request that threw ("001") leaves resMap as an earlier call stored it (or null),
                // so it is not read then; the page counter goes back so load-more asks again.
                if ("001".equals(result)) {
                    if (current > 1) {
                        current--;
                    }
                    showToast("获取数据失败，请稍后重试！");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
                        // QTOTALCOUNT is parsed as a String; when it is absent the total becomes
                        // 0, which also turns load-more off on the next line because current * 10
                        // >= 0.
                        totalcount = dataMap.get("QTOTALCOUNT") == null ? 0 : Integer.valueOf((String) dataMap.get("QTOTALCOUNT"));
                        // Load-more stops once the pages requested cover the total, e.g.
                        // totalcount 25 stays open at current 2 (20 < 25) and closes at current 3
                        // (30 >= 25).
                        mRefreshLayout.setLoadmoreFinished(current * 10 >= totalcount);
                        total_text.setText("共" + totalcount + "户");
                        // An empty page shows a tab-specific message but still updates the total
                        // and the load-more state above.
                        if (list != null && list.size() > 0) {
                            listAdapter.addData(list);
                        } else {
                            if ("0".equals(CHOOSE_FLAG)) {
                                showToast("未获取到待入户信息！");
                            } else {
                                showToast("未获取到已入户信息！");
                            }
                        }
                    }
                } else {
                    // Same rollback as the thrown-request branch, so a later load-more asks again
                    // for the page that was rejected.
                    if (current > 1) {
                        current--;
                    }
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try so the dialog closes on every path, including when no data map
            // is returned.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
