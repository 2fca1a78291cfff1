/*
 * Shows help logs in a paged, pull-to-refresh list, either for one household passed in the intent
 * (by year, or by day when isFromLog is set) or for all logs filtered by criteria returned from
 * LogAllSearchActivity. Every load goes through DataTask: onPreExecute shows a progress dialog and
 * sets locked, doInBackground advances pageNo and calls LogClient, and onPostExecute merges the
 * page into dataList, which backs the adapter. The footer view marks that more pages may exist: it
 * is added after a full page and removed after a short one. Scrolling to or selecting the last row
 * loads the next page only while the footer is attached and no load is running. Pull-to-refresh
 * and any RESULT_OK from a started activity reset pageNo to 0 and reload page 1 in place of the
 * current rows.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogIndexPageListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAllActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult reads search filters only for
     * RESULT_SEARCH, but a RESULT_OK for any of the three reloads the list from page 1.
     */
    public static final int REQUESR_CODE_DETAIL = 1010 ;
    public static final int REQUESR_CODE_ADD = 1011;
    public static final int RESULT_SEARCH = 1012;

    /**
     * Written by DataTask on its background thread and read afterwards in onPostExecute on the UI
     * thread.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();//返回查询结果
    private ViewGroup root;//主View
    private PullToRefreshListView listView;//容纳数据的ListView
    private LogIndexPageListAdapter adapter;//ListView适配器
    private LinearLayout list_footer;
    private LinearLayout loading;
    public ImageView menuBtn;
    public ImageView searchBtn;
    public TextView titleText;
    private TextView mTvHelpLog;//搜索帮扶日志
    private LinearLayout mLlHelpLog;//帮扶日志统计
    private TextView mHelpLog;//帮扶日志统计
    private LogClient client = null;
    /**
     * Set in onPreExecute and cleared in onPostExecute's finally, so the scroll and selection
     * triggers can't start a second page load while one is running; pull-to-refresh and
     * onActivityResult don't check it.
     */
    private boolean locked = false;
    private int pageNo = 0;//当前列表已加载到的页码
    private int pageSize = 15;//每页显示信息条数
    private int rfsflag = 0;//列表是否刷新flag -- 0:加载下一页 1：是刷新
    private String familyId;// 户id
    private String year; // 年份
    private String month; // 月
    private String day; // 日
    private String startTime;
    private String endTime;
    /**
     * Set only by onActivityResult; the next result, empty or not, clears dataList before using
     * the page and resets this flag.
     */
    private boolean replaceListOnLoad = false;
    /**
     * The same list object is given to every adapter and is only changed in place, so
     * notifyDataSetChanged sees the new rows; list position p shows dataList entry p - 1.
     */
    List<Map> dataList = new ArrayList<Map>();
    private boolean isFromMain = false; // 判断是否是主页跳转
    private boolean isFromLog = false; // 判断是否是日志跳转的
    private String address = "";
    private String helpName;
    private String helpDw;
    private String helpKind;
    private String helpPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = (ViewGroup) View.inflate(this, R.layout.activity_logalllist, null);
        setContentView(root);
        activity = this;
        isFromMain=getIntent().getBooleanExtra("isFromMain", false);
        isFromLog=getIntent().getBooleanExtra("isFromLog", false);
        // A null familyId selects the unfiltered or searched log list in DataTask; a non-null one
        // loads only that household's logs.
        familyId=getIntent().getStringExtra("familyId");
        year=getIntent().getStringExtra("familyYear");
        month=getIntent().getStringExtra("month");
        day=getIntent().getStringExtra("day");
        address=getIntent().getStringExtra("address");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));
        initTopPanel(R.id.topPanel, "帮扶日志", 0, 2);
        menuBtn = (ImageView) findViewById(R.id.tv_back);
        menuBtn.setOnClickListener(this);
        mTvHelpLog = (TextView)findViewById(R.id.btn_helplog) ;
        // The search screen's RESULT_OK carries the filters that onActivityResult stores before
        // reloading.
        mTvHelpLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,LogAllSearchActivity.class);
                startActivityForResult(intent,RESULT_SEARCH);
            }
        });
        loadCache();
        // The right-hand button exists only for this case; otherwise searchBtn stays null and has
        // no listener.
        if(Cache.IS_WTEAM.equals("1") || isFromMain){
            searchBtn = (ImageView) findViewById(R.id.search);
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setImageResource(R.drawable.ic_loginput);
            searchBtn.setOnClickListener(this);
        }

        // initLayout must run before the first DataTask, because onPostExecute uses listView and
        // the footer views it sets up.
        initLayout();
        new DataTask().execute("");
    }

    public void initLayout(){
        // The footer is not attached here; updateViews adds it only after a full page arrives, and
        // its presence is what lets loadRemnantListItem start another load.
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.lv_log);
        mLlHelpLog = (LinearLayout)findViewById(R.id.ll_helplog);
        mHelpLog = (TextView)findViewById(R.id.tv_helplog);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Listview滑到底部，继续加载
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!locked){
                        loadRemnantListItem();
                        // Clearing the flag after starting the task still takes effect, because
                        // onPostExecute, which reads it, runs later on this same UI thread.
                        rfsflag = 0;
                    }
                }
            }
        });

        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // The footer is removed first and re-added by updateViews at once; the next result
                // then keeps or drops it by page size.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                // pageNo is reset before execute, so doInBackground advances it to 1 and the
                // refreshed first page replaces the rows because rfsflag is 1.
                pageNo = 0;
                new DataTask().execute("");
            }
        });
        // Covers reaching the footer by item selection, such as key navigation, instead of by
        // scrolling.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                //如果列表滑到最后一项，继续加载
                if (list_footer == view && !locked){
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
                if(position < 1 || position > dataList.size())
                    return;
                // Row 0 is the pull-to-refresh header, so list positions are offset by one from
                // dataList. The check above skips a click on the header or the footer.
                Map map = dataList.get(position - 1);
                Intent intent = new Intent(activity, LogDetailActivity.class);
                Bundle bundle = new Bundle();
                // When isWteam() is true the row map goes through the static Cache.map; otherwise
                // it travels in the extras as a SerializableMap under "map".
                if(isWteam())
                    Cache.map = map;
                else{
                    SerializableMap myMap = new SerializableMap();
                    myMap.setMap(map);
                    bundle.putSerializable("map",  myMap);                              intent.putExtras(bundle);
                }
                // If the detail screen returns RESULT_OK, onActivityResult reloads the list from
                // page 1.
                startActivityForResult(intent, REQUESR_CODE_DETAIL);
            }
        });

    }

    /**
     * Shrinks and greys the fixed words of the summary so the numbers stand out; aa, bb and cc
     * give the length of each marked span. Example: "共5名帮扶干部上报帮扶日志12条" marks [0,1) for "共", [2,13)
     * for the 11-character phrase and [15,16) for "条", leaving "5" and "12" at full size. If a
     * phrase is missing, indexOf gives -1 and setSpan rejects it; the catch returns the string
     * with the spans set so far. The context argument is not used.
     */
    public SpannableString getSpanLog(Context context, String str, float relativeSize, String aa, String bb, String cc) {
        SpannableString ss = new SpannableString(str);
        try {
            if (str.indexOf("共") == 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), 0, aa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6E6E6E")), 0, aa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (str.indexOf("名帮扶干部上报帮扶日志") != 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("名帮扶干部上报帮扶日志"), str.indexOf("名帮扶干部上报帮扶日志") + bb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6E6E6E")), str.indexOf("名帮扶干部上报帮扶日志"), str.indexOf("名帮扶干部上报帮扶日志") + bb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (str.indexOf("条") != 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("条"), str.indexOf("条") + cc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6E6E6E")), str.indexOf("条"), str.indexOf("条") + cc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ss;
    }

    private void updateViews(){
        //加载栏未添加
        if (listView.getFooterViewsCount() == 0){
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem(){
        //加载栏已添加，正在加载
        if (listView.getFooterViewsCount() != 0){
            loading.setVisibility(View.VISIBLE);
            DataTask dataTask = new DataTask();
            dataTask.execute();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Redraws rows from dataList when the user comes back; before the first load there is no
        // adapter and nothing happens.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.search:
                // With a household given, the button opens the log report screen only when
                // Cache.IS_WTEAM is "1"; otherwise the click does nothing.
                if(StringHelper.isNotBlank(familyId)){
                    if(Cache.IS_WTEAM.equals("1")) {
                     Intent intent = new Intent(activity,LogReportActivity.class);
                     intent.putExtra("familyId", familyId);
                     intent.putExtra("familyName", getIntent().getStringExtra("familyName"));
                     intent.putExtra("familyYear", getIntent().getStringExtra("familyYear"));
                     intent.putExtra("familyNum", getIntent().getStringExtra("familyNum"));
                     intent.putExtra("address", address);
                     startActivityForResult(intent, REQUESR_CODE_ADD);
                    }
                }else{
                    // The household search is gated by getRightInfo; without the right, its
                    // message is shown as a toast.
                    RightInfo rightInfo = getRightInfo("160101");
                    if(rightInfo.isHasRight()){
                    //友盟统计
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("__ct__", String.valueOf(1));
                    // Reports the search to Umeng analytics before opening the search screen.
                    MobclickAgent.onEventValue(this, "search_pkhcx", m, 1);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                        // The search screen gets an icon, a description and the right info in
                        // "dataMap", plus the search type; it is started without a result, so
                        // returning doesn't reload this list.
                        Map<String, Object> temp = new HashMap<String, Object>();
                        temp.put("icon", R.drawable.query_poor_info);
                        temp.put("desc", "按户查询政策享受");
                        temp.put("rightInfo", getRightInfo("160101"));
                    SerializableMap tmpMap = new SerializableMap();
                        tmpMap.setMap(temp);
                    bundle.putSerializable("dataMap", tmpMap);
                        String mSearchType= "160101";
                    intent.putExtras(bundle);
                    intent.setClass(this, HouseholdSearchActivity.class);
                        intent.putExtra("searchType", mSearchType);
                    startActivity(intent);
                    }else{
                        showToast(rightInfo.getMsg());
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A dialog left open by an unfinished DataTask is tied to this activity's window, so it is
        // dismissed here.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        // Cancelled results leave the list untouched. For RESULT_SEARCH, missing filter extras
        // become "" while the times may stay null; other request codes reuse the filters of the
        // last search.
        if(resultCode == RESULT_OK ){
            if(requestCode == RESULT_SEARCH){
                startTime = data.getStringExtra("starttime");
                endTime = data.getStringExtra("endtime");
                helpName = data.getStringExtra("helpName") == null?"":data.getStringExtra("helpName");
                helpDw = data.getStringExtra("helpDw") == null?"":data.getStringExtra("helpDw");
                helpKind = data.getStringExtra("helpKind") == null?"":data.getStringExtra("helpKind");
                helpPhone = data.getStringExtra("helpPhone") == null?"":data.getStringExtra("helpPhone");
            }
            // Dropping the adapter makes onPostExecute install a new one on the list instead of
            // only notifying the old one.
            adapter = null;
            replaceListOnLoad = true;
            pageNo = 0;
            rfsflag = 1;
            new DataTask().execute("");
        }
    }

    /**
     * Loads one page per execution; its parameters are not read, so execute("") and execute()
     * behave the same.
     */
    class DataTask extends AsyncTask<String, Integer, Boolean> {
        //在doInBackground 执行前
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is one shared field, so any dialog left from an earlier load is
            // closed before a new one replaces it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new LogClient is made for each request and kept in the client field.
            client = new LogClient();
            try {
                // pageNo is advanced before the request, so the first load after a reset to 0 asks
                // for page 1. A failed request steps pageNo back, so the next scroll load asks
                // for the same page again.
                pageNo++;
                // Before any search the filter fields are still null and are passed to getLogList
                // as null.
                if(familyId !=null) {
                    if(isFromLog){
                        //按日期查询户的日志
                        resInfo = client.getFamilyLogListDay(familyId, year,
                                month,day, pageNo, pageSize);
                    }else{
                        //按年份查询户的日志
                        resInfo = client.getFamilyLogList(familyId, year,
                                pageNo, pageSize);
                    }
                }else
                    resInfo = client.getLogList(pageNo, pageSize,helpName,helpDw,helpKind,helpPhone,startTime,endTime);
            }
            catch (Exception e) {
                e.printStackTrace();
                pageNo--;
                return false;
            }
            return true;
        }

        //在doInBackground 执行完成后
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // A failed request skips all list handling, shows no message, and only runs the
                // finally block.
                if (result) {
                    if (resInfo != null) {
                        // Only a resCode of "000" counts as success; the page rows come from
                        // data.pager and the counts from data.total1 and data.total2.
                        if ("000".equals(resInfo.get("resCode"))) {
                            Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                            if (resultData != null && resultData.size() > 0) {
                                List<Map<String, String>> resultList =(List<Map<String, String>>)resultData.get("pager");
                                if (resultList != null && resultList.size() > 0) {
                                    // A refresh and a reload after onActivityResult both end up
                                    // replacing the rows with this page; a scroll load, with
                                    // rfsflag 0 and no replace flag, appends. Example: page 2 from
                                    // a scroll adds its rows after page 1's.
                                    if (rfsflag == 1){
                                        dataList.clear();
                                    }
                                    if (replaceListOnLoad) {
                                        replaceListOnLoad = false;
                                        dataList.clear();
                                        dataList.addAll(resultList);
                                    } else {
                                        dataList.addAll(resultList);
                                    }
                                    if (adapter == null) {
                                        adapter = new LogIndexPageListAdapter(activity, dataList);
                                        listView.setAdapter(adapter);
                                    } else
                                        adapter.notifyDataSetChanged();
                                    //若返回条数小于PAGE_SIZE,则去掉加载栏
                                    if (resultList != null && resultList.size() >= PAGE_SIZE)
                                        updateViews();
                                    else
                                        listView.removeFooterView(list_footer);
                                    hideEmptyTip();
                                } else {
                                    // An empty first page clears the list and shows the empty tip;
                                    // an empty scroll load keeps the rows and drops the footer.
                                    if (rfsflag == 1 || replaceListOnLoad || dataList.isEmpty()) {
                                        replaceListOnLoad = false;
                                        dataList.clear();
                                        // After a new search the adapter field is null while the
                                        // list still holds the old adapter over dataList, so a
                                        // fresh one is set, as for a non-empty page.
                                        if (adapter == null) {
                                            adapter = new LogIndexPageListAdapter(activity, dataList);
                                            listView.setAdapter(adapter);
                                        } else
                                            adapter.notifyDataSetChanged();
                                        showEmptyTip(listView);
                                    } else {
                                        listView.removeFooterView(list_footer);
                                    }
                                }

                                //查询统计条数
                                if(resultData.get("total1") != null &&
                                        resultData.get("total2") != null){
                                    mLlHelpLog.setVisibility(View.VISIBLE);
                                    SpannableString tSize = getSpanLog(activity, "共" + StringHelper.convertToString(resultData.get("total2")) + "名帮扶干部上报帮扶日志"
                                            + StringHelper.convertToString(resultData.get("total1")) + "条", 0.8f ,"共","名帮扶干部上报帮扶日志","条");
                                    mHelpLog.setTypeface(customFont);
                                    mHelpLog.setText(tSize);
                                }
                            }
                        } else if (resInfo != null && resInfo.get("resMsg") != null) {
                            if (resInfo.get("resMsg") != null)
                                Toast.makeText(activity,resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every result, so scroll loads work again, the refresh header stops
                // spinning, and the dialog is closed. Nulling progressDialog makes onDestroy and
                // the next onPreExecute skip it.
                locked = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation on any message it receives.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            listView.onRefreshComplete();
        };
    };
}
