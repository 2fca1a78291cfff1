/*
 * Shows a paged, pull-to-refresh list of households for one area code, filtered by a poverty
 * status that the icon toggles between two values. onCreate reads the area, label, type, year and
 * an optional area list from the launching intent, builds the views and starts AsyGetData.
 * Scrolling to the end or selecting the footer loads further pages, and pull-to-refresh starts
 * again from page one. Each AsyGetData run increments pageNo before calling the client. Its
 * onPostExecute appends to or replaces dataList, binds or notifies the adapter, and keeps the
 * footer only while a full page came back. The locked flag stops scroll- and footer-triggered
 * loads while a task is outstanding, and loadGen makes results from tasks started before a status
 * switch be ignored.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FpcxIndexFamilyListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.query.FpcxInfoSerachActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxIndexFamilyListActivity extends BaseActivity {

    /**
     * Last response from the client, written by doInBackground and read by onPostExecute of the
     * same task, so every task shares this one field.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private FamilyClient familyClient = new FamilyClient();
    private TextView areaName;
    private ImageView poorIcon;
    /**
     * Rows backing the adapter; a status switch replaces it with a new list, and a refresh result
     * clears and refills it.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private PullToRefreshListView listView;
    private FpcxIndexFamilyListAdapter mAdapter;
    /**
     * True means poor households (empty poorStatus) and false means "Y"; each icon click flips it
     * together with the icon and poorStatus.
     */
    private boolean switche = true;
    private String poorStatus = "";//贫困户为空，预脱贫户 Y
    private String poorType;
    private String houseHold = "";//贫困标签
    private String areaCode;
    private String mAreaName;
    private List<Map<String, Object>> hUserAreaList;
    /**
     * Set in onPreExecute and cleared in the finally block of onPostExecute; the scroll and
     * footer-select listeners check it, so those triggers start no second page request while one
     * is running.
     */
    private boolean locked = false;
    /**
     * Bumped on every status switch; a task started before the switch ignores its result.
     */
    private int loadGen = 0;
    private LinearLayout list_footer;
    private LinearLayout loading;
    /**
     * Last page number requested; 0 means the next request asks for page 1, because doInBackground
     * increments it before the call.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * 1 after a pull-to-refresh, so the next successful result replaces dataList; the load-more
     * triggers set it back to 0, so their results are appended.
     */
    private int rfsflag = 0;
    private boolean unusedFlag = false;
    private String isDabiao = "";
    /**
     * True only before the first load and after a status switch, so only those loads show the
     * full-screen progress dialog; paging shows the footer spinner instead.
     */
    private boolean isShowFlag = true;
    private String comeFrom = "";//标记是否从查询页面进入
    private String mYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_fpcx_zhibiao);
        activity = FpcxIndexFamilyListActivity.this;
        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("areacode");
            mAreaName = getIntent().getStringExtra("areaname");
            // A missing household extra becomes an empty string, so the request never receives
            // null for it.
            houseHold = getIntent().getStringExtra("household") == null ? "" : getIntent().getStringExtra("household");
            comeFrom = getIntent().getStringExtra("from");
            poorType = getIntent().getStringExtra("poorType");
            mYear=getIntent().getStringExtra("year");
            Bundle bundle = getIntent().getExtras();
            // The area list is kept only to be handed on to the search screen when the search
            // button opens it.
            if (bundle != null && bundle.getSerializable("mAreaList") != null) {
                hUserAreaList = (List<Map<String, Object>>) bundle.getSerializable("mAreaList");
            }
        }
        initLayout();
        new AsyGetData().execute("");
    }

    private void updateViews() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "户脱贫指标", 1, 2);//户脱贫指标
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from search, this screen just closes to go back there; otherwise it
                // opens a new search screen, passing the area list if there is one, and then
                // closes.
                if (StringHelper.isNotBlank(comeFrom) && comeFrom.equals("search")) {
                    finish();
                } else {
                    Intent intent = new Intent(context, FpcxInfoSerachActivity.class);
                    if (hUserAreaList != null && hUserAreaList.size() > 0) {
                        bundle = new Bundle();
                        bundle.putSerializable("mAreaList", (Serializable) hUserAreaList);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
        areaName = (TextView) findViewById(R.id.areaName);
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        if (StringHelper.isNotBlank(mAreaName)) {
            areaName.setText(mAreaName);
        }

        // "P" selects poor households and any other non-blank value selects "Y"; a blank type
        // keeps the field defaults, which match "P", but then no icon image is set here.
        if (StringHelper.isNotBlank(poorType)) {
            if (poorType.equals("P")) {
                switche = true;
                poorStatus = "";
                poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
            } else {
                switche = false;
                poorStatus = "Y";
                poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
            }
        }

        poorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadGen++;
                if (switche) {
                    switche = false;
                    poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
                    poorStatus = "Y";

                    // A fresh list and adapter, with pageNo reset to 0, so the request that
                    // follows fetches page 1 with the new poorStatus; isShowFlag brings the
                    // full-screen dialog back for it.
                    dataList = new ArrayList<Map<String, Object>>();
                    pageNo = 0;
                    isShowFlag = true;
                    mAdapter = new FpcxIndexFamilyListAdapter(activity, dataList);
                    listView.setAdapter(mAdapter);
                    loading.setVisibility(View.GONE);
                    (new AsyGetData()).execute("");
                } else {
                    switche = true;
                    poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
                    poorStatus = "";

                    dataList = new ArrayList<Map<String, Object>>();
                    pageNo = 0;
                    isShowFlag = true;
                    mAdapter = new FpcxIndexFamilyListAdapter(activity, dataList);
                    listView.setAdapter(mAdapter);
                    loading.setVisibility(View.GONE);
                    (new AsyGetData()).execute("");
                }
            }

        });
        // 列表开始
        listView = (PullToRefreshListView) findViewById(R.id.mlistView);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated once and reused; it is added or removed as the size of each result shows
        // whether more pages may exist.
        list_footer = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last position, which is the footer while it
                // is attached, visible and no task holds the lock.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing and then re-adding through updateViews leaves the footer attached once
                // a refresh starts; with rfsflag at 1 and pageNo at 0, page 1 replaces the list.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                (new AsyGetData()).execute("");
            }

        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id) {
                // Selecting the footer with keys or a trackball loads the next page, just as
                // scrolling to it does.
                if ((list_footer == view) && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

    }

    private void loadRemnantListItem() {
        // The footer is attached only after a full page, so with no footer there is no next page
        // to request.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            (new AsyGetData()).execute("");
        }
    }

    class AsyGetData extends AsyncTask<String, Integer, Boolean> {
        int totalCount = 0;
        /**
         * Copy of loadGen taken when the task is created; onPostExecute compares the two to spot a
         * status switch in between.
         */
        int gen = loadGen;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left open by an earlier task is closed first, so at most one dialog is
            // shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (isShowFlag) {
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            }
            isShowFlag = false;
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            familyClient = new FamilyClient();
            try {
                // Advanced before the call; a failed request gives the page number back afterwards.
                pageNo++;

                // Blocking network call on the worker thread using the current filter fields. For
                // example, right after a status switch pageNo goes from 0 to 1 here.
                resInfo = familyClient.getFpcxFamilyListMap(areaCode, houseHold, poorStatus, isDabiao, mYear, pageNo, PAGE_SIZE);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Stale result: a task created with gen 0, followed by an icon tap that raises loadGen
            // to 1, is dropped at this point.
            if (gen != loadGen) {
                return;
            }
            if (!result) {
                // Undo the increment so the next attempt asks for the same page again.
                pageNo--;
            }
            try {
                if (result) {
                    // resCode "000" means success; the rows come from data.items.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) data.get("items");
                        if (resultList != null && resultList.size() > 0) {
                            if (rfsflag == 1) {
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                if (dataList != null) {//继续添加数据
                                    dataList.addAll(resultList);
                                } else {
                                    dataList = new ArrayList<Map<String, Object>>();
                                    dataList.addAll(resultList);
                                }
                            }
                        } else {
                            // An empty page only shows a toast; the footer is then removed below,
                            // because 0 rows is fewer than PAGE_SIZE.
                            showToast("暂无查询结果！");
                        }
                        // The first successful load binds an adapter; later loads notify the
                        // existing one and reset it with initState.
                        if (mAdapter == null) {
                            mAdapter = new FpcxIndexFamilyListAdapter(activity, dataList);
                            listView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                            mAdapter.initState();
                        }

                        // A page of exactly PAGE_SIZE rows keeps the footer so another page can be
                        // requested. A shorter page removes it, and paging stops until a refresh
                        // or status switch.
                        if (resultList != null && resultList.size() >= PAGE_SIZE) {//可加载剩余
                            updateViews();
                        } else {//移除，删除底部提示
                            listView.removeFooterView(list_footer);
                        }
                    } else {
                        // On a non-success code, the server's resMsg is shown only when the
                        // response carries one.
                        if (resInfo != null && resInfo.get("resMsg") != null) {
                            if (resInfo != null && resInfo.get("resMsg") != null) {
                                Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every result that passed the stale check, including failures and
                // caught exceptions, so the lock, the pull-to-refresh header and the dialog are
                // all released.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }

    }

    private void setData(Map<String, String> map) {

    }
}
