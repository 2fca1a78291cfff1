/*
 * Shows a pageable, pull-to-refresh list of household rows for one area. The rows are filtered by
 * the area code, score, income and housing values passed in the launching intent, and by an
 * optional head-of-household name typed into a search dialog. Every load goes through AsyGetData,
 * which fetches a page on a worker thread and then merges it into dataList on the UI thread.
 * Shared fields steer each load: pageNo is the last page requested, rfsflag 1 replaces the rows
 * and 0 appends them, and locked stays set while a load runs so scroll-triggered loads are
 * skipped. The list footer doubles as the "more pages" marker and is present only after a full
 * page arrived.
 */
package com.bribetor.jzfp.ui.analysis;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FpcxAnalysisUserListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxAnalysisUserListActivity extends BaseActivity {
    private String areaCode;
    /**
     * Holds the last server response; it is written on the worker thread in doInBackground and
     * read back in onPostExecute.
     */
    private Map<String, Object> resInfo = new HashMap<>();
    private SysClient sysClient = new SysClient();
    /**
     * Backing list handed to the adapter; it is changed in place so the adapter shows new rows
     * after notifyDataSetChanged.
     */
    List<Map<String, Object>> dataList = new ArrayList<>();
    private boolean locked = false;
    /**
     * Number of the last page requested; doInBackground adds one before each request, so 0 means
     * the next load asks for page 1.
     */
    private int pageNo = 0;
    /**
     * 1 makes the next result replace dataList (pull-to-refresh or a new search); 0 makes it
     * append (next page).
     */
    private int rfsflag = 0;
    private PullToRefreshListView listView;
    private FpcxAnalysisUserListAdapter mAdapter;
    private TextView areaName;
    private ImageView poorIcon;
    private LinearLayout list_footer;
    private LinearLayout loading;
    private String mAreaName;

    private String mHasHouse;
    private String mScore;
    private String mIncome;
    private boolean unusedFlag = false;
    /**
     * Only the first load shows the progress dialog, because onPreExecute clears this flag.
     */
    private boolean isShowFlag = true;
    private String selected_personName = "";
    public  FpcxAnalysisUserListActivity(){
        // Default housing filter; onCreate overwrites it with the "mHasHouse" extra whenever an
        // intent is present.
        mHasHouse = "1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_fpcx_zhibiao);
        activity = this;
        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("areacode");
            mAreaName = getIntent().getStringExtra("areaname");
            mScore = getIntent().getStringExtra("mScore");
            mIncome = getIntent().getStringExtra("mIncome");
            mHasHouse = getIntent().getStringExtra("mHasHouse");
        }
        initLayout();
        // First load: pageNo 0 and rfsflag 0 with an empty dataList, so page 1 is appended to
        // nothing.
        new AsyGetData().execute("");
    }

    /**
     * 添加列表底部加载视图
     */
    private void updateViews() {
        // The count check keeps repeated calls from stacking a second footer.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        initTopPanel(R.id.topPanel, "户脱贫指标", 1, 2);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialAlert();
            }
        });
        areaName = (TextView) this.findViewById(R.id.areaName);
        poorIcon = (ImageView) this.findViewById(R.id.poor_icon);
        poorIcon.setVisibility(View.GONE);

        if (StringHelper.isNotBlank(mAreaName)) {
            areaName.setText(mAreaName);
        }
        listView = (PullToRefreshListView) findViewById(R.id.mlistView);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row of the list, which is the footer
                // when one is attached, in view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem();
                    // Setting rfsflag after execute still takes effect, because onPostExecute,
                    // which reads it, runs later on this same UI thread.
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
                // Removing and then re-adding brings the footer back even if a short page removed
                // it, so paging can resume after the refresh.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                // Reset to 0 so the background step requests page 1 again.
                pageNo = 0;
                new AsyGetData().execute("");
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the footer with a key or trackball triggers the same next-page load as
                // scrolling to it.
                if (list_footer == view) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 加载剩余的listview
     */
    private void loadRemnantListItem() {
        // No footer means the last page came back short, so there is nothing more to fetch.
        if (listView.getFooterViewsCount() == 0) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        new AsyGetData().execute("");
    }

    private void setData(Map<String, String> map) {
    }

    /**
     * 通用的文本输入框dialog
     */
    private void showTextInputDialAlert() {
        // 创建对话框
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, so the AlertDialog's own layout,
        // created on show, does not replace the custom input view.
        dlg.show();
        // 获取Window对象
        Window window = dlg.getWindow();
        // 设置Window的内容view
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(this), getEqumentHeight(this));

        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        // Prefills the field with the name from the last search.
        if (!StringHelper.convertToString(selected_personName).equals("")) {
            inputView.setText(selected_personName);
        }
        inputView.setHint("请输入户主姓名");
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // A non-blank name becomes the trimmed filter, and a blank one clears the filter
                // so the unfiltered list is reloaded. Either way the list is replaced starting
                // from page 1.
                if (!StringHelper.isBlank(inputView.getText().toString())) {
                    selected_personName = String.valueOf(inputView.getText()).trim();
                    rfsflag = 1;
                    pageNo = 0;

                } else {
                    selected_personName = "";
                    inputView.setText("");
                    rfsflag = 1;
                    pageNo = 0;
                }
                new AsyGetData().execute("");
            }
        });
        // Clearing these flags lets the custom EditText take focus and receive the soft keyboard,
        // which the next line asks to show.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    class AsyGetData extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses a dialog left from an earlier load before a new one may be created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //进度条显示
            if (isShowFlag) {
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            }
            isShowFlag = false;
            // Blocks scroll- and selection-triggered loads until the finally block in
            // onPostExecute clears it.
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = true;
            try {
                // Runs on the worker thread. pageNo is advanced before the request and steps back
                // when the request fails, so the next load asks for the same page.
                pageNo = pageNo + 1;
                // selected_personName is empty when no name search is active, and the page size
                // comes from PAGE_SIZE.
                resInfo	= sysClient.getAnalysisUserData(areaCode,mHasHouse,mScore,mIncome,selected_personName,"0", String.valueOf(pageNo), String.valueOf(PAGE_SIZE));
            } catch (Exception e) {
                e.printStackTrace();
                pageNo = pageNo - 1;
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any cast or missing-key error while reading the response is caught below and logged,
            // and the finally block still runs.
            try {
                if (result) {
                    // Only resCode "000" counts as success; the rows sit under data.data.data and
                    // the score list under data.tpbz.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String,Object> resultData = (Map<String, Object>) resInfo.get("data");
                        List<Map<String,Object>> resultList = (List<Map<String, Object>>) ((Map) resultData.get("data")).get("data");
                        List<Map<String,Object>> resScoreList = (List<Map<String, Object>>) resultData.get("tpbz");

                        // An empty next page leaves dataList unchanged and only shows a toast.
                        // With rfsflag 1 (a new search or a refresh), the old rows are cleared.
                        if (resultList != null && resultList.size() > 0) {
                            if (rfsflag == 1) {
                                dataList.clear();
                                dataList.addAll(resultList);
                            }else {
                                if (dataList != null){
                                    dataList.addAll(resultList);
                                }else {
                                    dataList = new ArrayList<>();
                                    dataList.addAll(resultList);
                                }
                            }
                        } else {
                            if (rfsflag == 1) {
                                dataList.clear();
                            }
                            showToast("暂无查询结果！");
                        }
                        // The adapter is created once, on the first successful response, with that
                        // response's tpbz list; later responses only notify it that dataList
                        // changed.
                        if (mAdapter == null) {
                            mAdapter = new FpcxAnalysisUserListAdapter(activity, dataList,resScoreList);
                            listView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                            mAdapter.initState();
                        }
                        // A page shorter than PAGE_SIZE is treated as the last one, and removing
                        // the footer stops loadRemnantListItem from fetching more. A full page
                        // keeps the footer, so reaching it asks for the next page.
                        if ( resultList == null || resultList.size() < PAGE_SIZE) {
                            listView.removeFooterView(list_footer);
                        } else {
                            updateViews();
                        }

                    }else{
                        // On a reply other than "000", the server's resMsg is shown if present. A
                        // failed request (result false) shows nothing; its pageNo was already
                        // stepped back in doInBackground.
                        if (resInfo != null && resInfo.get("resMsg") != null){
                            Toast.makeText(activity,resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every outcome, so a failed load cannot leave loads locked, the
                // refresh header spinning or the progress dialog open.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
