package com.bribetor.jzfp.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.NoticeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeListActivity extends BaseActivity {
    private static final String TAG = "NoticeListActivity";
    private boolean locked = false;
    private int pageNo = 0;
    private int rfsflag = 0;
    private boolean replaceResults = false;
    private LinearLayout list_footer;
    private PullToRefreshListView listContainer;
    private NoticeListAdapter mAdapter;
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> resMap;
    private LinearLayout loading;
    private LinearLayout emptyView;
    private TopPanel topPanel_;
    private String areaCode;
    private String intentType;
    private String startTime;
    private String endTime;
    private String title;
    private String type;
    private LinearLayout readLL;
    private TextView noticeRead;
    private TextView noticeUnRead;
    private String read;
    private String unRead;
    private String categoryKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.notice_list);
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
        intentType = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        initValue();
        init();
        new AsyGetList().execute("");
    }

    private void initValue() {
        // A "policy" type selects the policy category and title; any other type, including the
        // empty string used when no extra is given, selects the general one.
        if ("policy".equals(intentType)) {
            if (categoryKey.equals("")){
                categoryKey = "8a92e30f56bf37190156bfb1541e0004";
                initTopPanels(R.id.topPanel, R.string.pop_rule_title,
                        1, 2);
            }
        } else {
            if (categoryKey.equals("")){
                categoryKey = "297e4e20543258b501543268f2860004";
                initTopPanels(R.id.topPanel, R.string.pop_all_title,
                        1, 2);
            }
        }
    }

    private Boolean isFirst = true;

    private void init() {
        // When no user id is in memory the cached session is reloaded first, so the area code
        // below can be read.
        if(StringHelper.isBlank(Cache.USER_ID)){
            loadCache();
        }
        if (Cache.USER_AREA_CODE != null) {
            areaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
        }
        emptyView = (LinearLayout) findViewById(R.id.empty_iv);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listContainer = (PullToRefreshListView) findViewById(R.id.listView);
        readLL = (LinearLayout) findViewById(R.id.read_ll);
        noticeRead = (TextView) findViewById(R.id.notice_read);
        noticeUnRead = (TextView) findViewById(R.id.notice_unread);
        noticeRead.setTypeface(customFont);
        noticeUnRead.setTypeface(customFont);
        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading more starts only when scrolling settles with the last row visible, which
                // includes the footer when it is attached.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // 不在加载更多项目
                    if (!locked) {
                        // 加载剩余的项目
                        loadRemnantListItem();
                        // rfsflag is reset to 0 after starting a page load so that onPostExecute
                        // appends instead of clearing; a pull-to-refresh sets it to 1.
                        rfsflag = 0;
                    }
                }
            }
        });
        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // The footer is removed and then added back so that it is attached exactly once
                // before the reload starts.
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                new AsyGetList().execute("");
            }
        });
        // 注册列表项选中监听器
        listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (list_footer == view) {
                    if (!locked) {
                        loadRemnantListItem();
                        rfsflag = 0;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // 注册列表项点击监听器
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int viewIndex = position;
                // Position 0 is the pull-to-refresh header, so data rows are offset by one when
                // indexing resultList; a tap on the footer after the last row opens nothing.
                if (viewIndex <= 0 || viewIndex > resultList.size()) {// 列表头部或底部
                    return;
                }
                // The key read from each row is "ccontentKey" and is passed on to the detail
                // screen as "contentKey".
                String contentKey = StringHelper.convertToString(resultList.get(viewIndex - 1).get("ccontentKey"));
                intent = new Intent(NoticeListActivity.this, NoticeViewActivity.class);
                intent.putExtra("contentKey", contentKey);
                startActivityForResult(intent, 3);
            }
        });
    }

    public void initTopPanels(int topPanelId, int titleId, int rightBtnType, int leftBtnType) {
        topPanel_ = (TopPanel) findViewById(topPanelId);
        if (topPanel_ == null) return;
        topPanel_.titleText.setText(titleId);
        initTopPanelButtonsTop(rightBtnType, leftBtnType);
    }

    public void initTopPanelButtonsTop(int rightBtnType, int leftBtnType) {
        // Only type 2 shows the menu button as a back button that closes this screen; any other
        // value hides it.
        if (leftBtnType != 2) {
            topPanel_.menuBtn.setVisibility(View.GONE);
        } else {
            topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
            topPanel_.menuBtn.setVisibility(View.VISIBLE);
            topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeListActivity.this.finish();
                }
            });
        }
        // Type 1 turns the search button into the category filter, which opens the search screen
        // with request code 0.
        if (rightBtnType == 1) {
            topPanel_.searchBtn.setImageResource(R.drawable.notice_type);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeListActivity.this, NoticeSearchActivity.class);
                    intent.putExtra("type", intentType);
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    // 更新列表底部视图
    private void updateViews() {
        // Adds the footer only once, since adding it while it is already attached would show it
        // twice.
        if (listContainer.getFooterViewsCount() == 0) {
            listContainer.addFooterView(list_footer);
        }
    }

    /*
     * 加载更多记录
     */
    private void loadRemnantListItem() {
        if (listContainer.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 搜索请求
            if (requestCode == 0) {
                // Search results replace the current list: replaceResults makes onPostExecute
                // clear before adding, and isFirst shows the progress dialog again.
                intentType = data.getStringExtra("type") == null ? "" : data.getStringExtra("type");
                startTime = data.getStringExtra("starttime");
                endTime = data.getStringExtra("endtime");
                categoryKey = data.getStringExtra("categoryKey") == null ? "" : data.getStringExtra("categoryKey");
                String titleName = data.getStringExtra("titleName") == null ? "" : data.getStringExtra("titleName");
                topPanel_.titleText.setText(titleName);
                title = data.getStringExtra("selected_titleName") == null ? "" : data.getStringExtra("selected_titleName");
                type = data.getStringExtra("affiliation") == null ? "" : data.getStringExtra("affiliation");
                replaceResults = true;
                isFirst = true;
                pageNo = 0;
                // initValue only fills in a default categoryKey and title when the search returned
                // no category, leaving a chosen category and its title alone.
                initValue();
                new AsyGetList().execute("");
            } else if (requestCode == 3) {
                // Coming back from the detail screen reloads from page 1 and drops the adapter, so
                // a new adapter is built over the refreshed list.
                replaceResults = true;
                isFirst = true;
                pageNo = 0;
                mAdapter = null;
                initValue();
                new AsyGetList().execute("");
            }
        }
    }

    /**
     * Expects resMap to hold a successful response carrying "read" and "unRead" counts.
     */
    private void initNum(){
        readLL.setVisibility(View.VISIBLE);
        read = StringHelper.convertToString(resMap.get("read"));
        unRead = StringHelper.convertToString(resMap.get("unRead"));
        noticeRead.setText("已读"+read+"条");
        getSpan(activity, noticeRead, read, 1.2f, "#F9614C");
        noticeUnRead.setText("未读"+unRead+"条");
        getSpan(activity, noticeUnRead, unRead, 1.2f, "#F9614C");
    }

    /**
     * Styles the first occurrence of key within the view's current text, for example "已读5条" with
     * key "5" gives span 2 to 3. If key does not occur, indexOf returns -1 and setSpan throws.
     */
    public void getSpan(Context context, TextView textTV, String key,
                        float relativeSize, String color) {
        String text = StringHelper.convertToString(textTV.getText());
        int end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), end, end
                        + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end,
                end + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }

    /**
     * 异步获取列表数据
     *
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst)
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            // locked is set here and cleared only in onPostExecute's finally block, so the scroll
            // and selection listeners cannot start a second load while one is running.
            locked = true;
            isFirst = false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The page number is bumped before the request, so the first call asks for page 1;
                // resetting pageNo to 0 is how every refresh or new search restarts from the top.
                pageNo++;
                FamilyClient FamilyClient = new FamilyClient();
                int pageSize = 20;
                resMap = FamilyClient.getNoticeList(categoryKey, areaCode, pageNo, pageSize,
                        startTime, endTime, title, type);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                // No rows arrived, so the same page is requested again next time.
                pageNo--;
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Results are applied only when the call itself returned "000" and the response's
                // resCode is also "000"; any other outcome leaves the list and adapter untouched
                // but still unlocks and ends the refresh in the finally block.
                if (result.equals("000") && (resMap != null) && ("000".equals(resMap.get("resCode")))) {
                    Map<String, Object> dataMap = (Map<String, Object>)resMap.get("contentPage");
                    // Read and unread counts are shown only for the policy category.
                    if (categoryKey.equals("8a92e30f56bf37190156bfb1541e0004")){
                        initNum();
                    }
                    List<Map<String, Object>> resList = (List) dataMap.get("data");
                    Log.i(TAG, "onPostExecute: "+resultList);
                    // A pull-to-refresh clears the old rows first so page 1 is not added after
                    // stale data.
                    if (rfsflag == 1) {
                        resultList.clear();
                    }
                    if (resultList != null) {
                        if (replaceResults) {
                            replaceResults = false;
                            resultList.clear();
                            resultList.addAll(resList);
                        } else {
                            resultList.addAll(resList);
                        }
                    }
                    if (resultList != null && resultList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        if (mAdapter == null) {
                            mAdapter = new NoticeListAdapter(activity, resultList, categoryKey);
                            listContainer.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The footer stays only while a full page came back; a short or null page
                    // removes it, and loadRemnantListItem does nothing without a footer, so paging
                    // stops at the last short page.
                    if (resList != null
                            && resList.size() >= PAGE_SIZE) {
                        updateViews();
                    } else {
                        listContainer.removeFooterView(list_footer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                locked = false;
                listContainer.onRefreshComplete();
            }
            // The dialog is dismissed outside the try so it closes even when parsing the response
            // fails.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }
}
