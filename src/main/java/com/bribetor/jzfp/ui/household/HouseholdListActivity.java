/*
 * Shows a paged, pull-to-refresh list of households fetched from a server query whose filters come
 * from the launching intent's extras, which invoke packs. onCreate reads those extras, picks the
 * title panel, wires the views in initView and starts the first AsyGetList. Each AsyGetList raises
 * pageNo, fetches one page through SysClient in the background, then appends the page to dataList
 * or replaces it on the main thread. The locked flag stops scroll-triggered loads from
 * overlapping, and the list footer stays attached only while the last page came back full. The
 * name-search dialog and pull-to-refresh reset pageNo to 0 and set rfsflag to 1, so the next
 * result replaces the rows.
 */
package com.bribetor.jzfp.ui.household;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HouseHoldListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 类说明：显示贫困户列表
 */
public class HouseholdListActivity extends BaseActivity {

    private ProgressBar footProcess;
    private TextView footText;
    /**
     * Points at the live instance from onCreate until onDestroy, so other code can reach the list,
     * for example through getIdTolocation.
     */
    public static HouseholdListActivity listActivity;

    private String mFrom;//页面跳转来源标志
    private String allFamily;//全部户数
    private String allMember;//全部人数
    //页面跳转传递的参数
    private String selected_areaCode;//页面跳转传递的参数-地区code
    private String selected_areaName;//页面跳转传递的参数-地区名称
    private String selected_type;//页面跳转传递的参数-类型
    private String selected_houseCode;//页面跳转传递的参数-户编码
    private String selected_personName;//页面跳转传递的参数-户主姓名

    private String group_id;// 帮扶小组ID
    private String state = "";// 帮扶状态
    private String selected_measure_id;//页面跳转传递的参数-帮扶措施pkId
    private String way = "";// 帮扶方式
    private String selected_zpyy;// 致贫原因
    private String selected_fpzt;// 返贫状态
    private String year;// 年份
    private LayoutInflater mInflater;
    private String typeId;
    private TextView titleHuTV;

    //界面
    private Button mSearchBtn;
    private TextView areaNameView;
    private PullToRefreshListView listContainer;
    private LinearLayout loading;
    private String mSearchType = "";

    //数据
    private boolean locked = false;//正在加载数据时为true
    /**
     * Number of pages already loaded. Each request asks for pageNo + 1 after the increment in
     * doInBackground, so 0 means the next request fetches page 1.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    private List<Map<String,Object>> temp = new ArrayList<Map<String, Object>>();
    private SysClient sysClient = new SysClient();
    private Map<String,Object> resMap;
    private List<Map<String,Object>> dataList = new ArrayList<Map<String, Object>>();
    private List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();
    private HouseHoldListAdapter adapter;
    /**
     * Read in onPostExecute: 1 clears dataList before the page is added, 0 appends to it.
     */
    private int rfsflag = 0;//0：加载更多  1：刷新
    /**
     * When true, the next non-null page replaces dataList and the flag resets to false.
     */
    private boolean replaceDataOnLoad = false;  //数据加载完成时是否替换原有集合内容标志
    private String channelId;
    private LinearLayout list_footer;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listContainer.onRefreshComplete();
        }
    };
    @Override
    protected void onCreate(Bundle arg0) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.household_list_activity);
        listActivity = this;
        if(progressDialog != null) progressDialog.dismiss();
        activity = this;
        // One progress dialog covers the first load. The finally block of AsyGetList.onPostExecute
        // dismisses it whether the request worked or failed.
        progressDialog = CustomProgressDialog.show(
                activity, "", "数据加载中,请稍候...", true);
        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");
        allFamily = intent.getStringExtra("allFamily");
        allMember = intent.getStringExtra("allMember");
        intent.putExtra("allFamily",allFamily);
        intent.putExtra("allMember",allMember);
        Bundle bundle = intent.getExtras();
        selected_areaCode = bundle.getString("areaCode");
        selected_areaName = bundle.getString("areaName");
        selected_type = bundle.getString("type");
        selected_houseCode = bundle.getString("houseCode");
        selected_personName = bundle.getString("personName");
        selected_measure_id = bundle.getString("fpMeasureId");
        group_id = bundle.getString("groupId");
        mSearchType = bundle.getString("searchType");
        state = bundle.getString("state");
        way = bundle.getString("way");
        selected_zpyy = bundle.getString("mainReason");
        selected_fpzt = bundle.getString("rePoorState");
        // A missing year becomes "", so the compareTo below never runs on null. The comparison is
        // between strings, not numbers.
        year = bundle.getString("year") == null ? "" : bundle.getString("year");
        Log.e("hhh",mSearchType);
        if(year.compareTo("2021")>=0){
            // searchType "160105" selects the measure-based query in AsyGetList and this measure
            // title. Any other value uses the key-based query.
            if (mSearchType.equals("160105")) {
                initTopPanel(R.id.topPanel, "脱贫户措施查询结果", 0, 2);
            } else {
                // Only the "fpdx" source gets the visible search button that opens the name
                // dialog. Other sources get the plain title.
                if(StringHelper.isNotBlank(mFrom) && mFrom.equals("fpdx")){
                    initTopPanel(R.id.topPanel, "脱贫户查询结果", 1, 2);
                    topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
                    topPanel_.searchBtn.setVisibility(View.VISIBLE);
                    Log.e("hhh","查询结果$$");
                }else{
                    initTopPanel(R.id.topPanel, "脱贫户查询结果", 0, 2);
                    Log.e("hhh","查询结果&&");
                }
            }
        }else{
            if (mSearchType.equals("160105")) {
                initTopPanel(R.id.topPanel, "脱贫户措施查询结果", 0, 2);
            } else {
                if(StringHelper.isNotBlank(mFrom) && mFrom.equals("fpdx")){
                    initTopPanel(R.id.topPanel, "脱贫户查询结果", 1, 2);
                    topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
                    topPanel_.searchBtn.setVisibility(View.VISIBLE);
                    Log.e("hhh","查询结果$$");
                }else{
                    initTopPanel(R.id.topPanel, "脱贫户查询结果", 0, 2);
                    Log.e("hhh","查询结果&&");
                }
            }
        }

        // Any click on the top panel's search button opens the name dialog, whichever branch set
        // its visibility.
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextInputDialAlert();
            }
        });
        initView();

        // dataList starts as an empty list, so a freshly created activity always starts the first
        // page load here.
        if(dataList==null || dataList.size()==0){
            new AsyGetList().execute("");
        }

    }
    @SuppressLint("CutPasteId")
    private void initView(){
        // Fills the cached user data first, because the default area name below is read from
        // Cache.USER_AREA_CODE.
        if (Cache.USER_ID == null || Cache.USER_ID.equals(""))
            loadCache();
        if(StringUtils.isBlank(selected_areaName))
            selected_areaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));

        areaNameView = (TextView)activity.findViewById(R.id.areaNameView);
        areaNameView.setText(selected_areaName);
        mSearchBtn = (Button)activity.findViewById(R.id.searchIconView);
        titleHuTV = (TextView)activity.findViewById(R.id.titleHu_tv);
        // Any non-blank source hides the back-style search button, so finishing by that button is
        // only possible when there is no source.
        if(StringHelper.isNotBlank(mFrom)){
            mSearchBtn.setVisibility(View.GONE);
            if(mFrom.equals("fpdx")){
                // Builds "全部{allFamily}户/{allMember}人". Both counts must be present in the extras,
                // because their lengths place the spans.
                StringBuffer sb = new StringBuffer();
                sb.append("全部");
                sb.append(allFamily);
                sb.append("户/");
                sb.append(allMember);
                sb.append("人");
                String areaInfo = sb.toString();
                Spannable rankSpan = new SpannableString(areaInfo);
                // The spans enlarge and bolden the two counts. With allFamily "12" and allMember
                // "30" the text is "全部12户/30人" (length 9). The first span covers indices 2 to 4
                // ("12"), and the second covers 9-2-1=6 to 8 ("30"), stopping before the final
                // "人".
                rankSpan.setSpan(new RelativeSizeSpan(1.2f),2,allFamily.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankSpan.setSpan(new RelativeSizeSpan(1.2f),areaInfo.length() - allMember.length()-1, areaInfo.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),2,allFamily.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),areaInfo.length() - allMember.length()-1, areaInfo.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleHuTV.setText(rankSpan);
                titleHuTV.setVisibility(View.VISIBLE);
            }
        }
        // This button only closes the screen and goes back to the caller.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //添加底部刷新提示
        list_footer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout)list_footer.findViewById(R.id.loading);
        //添加下拉刷新
        listContainer = (PullToRefreshListView)findViewById(R.id.listView);
        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible and no
                // load is running. rfsflag is set after execute, but that still takes effect
                // first, because onPostExecute runs later on this same main thread.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if(!locked){
                        loadRemnantListItem();
                        rfsflag = 0;
                    }
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener(){
            public void onRefresh() {
                // Removing the footer and then calling updateViews re-attaches exactly one footer,
                // so paging can resume after the refresh even if the last page had removed it.
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                // Resetting to 0 makes the next request ask for page 1. With rfsflag 1, the result
                // replaces every row already shown.
                pageNo = 0;
                new AsyGetList().execute("");
            }
        });
        listContainer.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                        // Selecting the footer with the keyboard or trackball loads the next page,
                        // under the same locked guard as scrolling.
                        if(list_footer == view&&!locked){
                            loadRemnantListItem();
                            rfsflag = 0;
                        }
                    }
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /*
     * 显示输入框
     */
    private void showTextInputDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(HouseholdListActivity.this).create();
        // The custom layout is set after show(), so it replaces the content the dialog installs
        // when it is first shown.
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(HouseholdListActivity.this), getEqumentHeight(HouseholdListActivity.this));
        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        // Pre-fills the last searched name, so reopening the dialog shows the current filter.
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
            public void onClick(View v) {

                dlg.cancel();
                // A non-blank name restarts from page 1 and replaces the rows. A blank name clears
                // the filter and also restarts from page 1, replacing the rows.
                if(!StringHelper.isBlank(inputView.getText().toString())) {
                    selected_personName = String.valueOf(inputView.getText()).trim();
                    rfsflag = 1;
                    pageNo = 0;
                    titleHuTV.setVisibility(View.GONE);
                }else{
                    selected_personName = "";
                    rfsflag = 1;
                    pageNo = 0;
                    inputView.setText("");
                    titleHuTV.setVisibility(View.VISIBLE);
                }
                new AsyGetList().execute("");
            }
        });

        //弹出软键盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    /**
     * 为指定ID的户设置经纬度和地址
     *
     */
    public void getIdTolocation(String id,double lati, double longi, String baseAddress){

        for(int i = 0;i < dataList.size();i++){
            if(dataList.get(i).get("PK_ID").equals(id)){
                dataList.get(i).put("POSTIONX",longi);
                dataList.get(i).put("POSTIONY",lati);
                dataList.get(i).put("POSTIONADDRESS",baseAddress);
                break;
            }
        }
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Attaches the footer only if none is attached, so repeated calls never add it twice.
     */
    private void updateViews(){

        if(listContainer.getFooterViewsCount() == 0){
            listContainer.addFooterView(list_footer);
        }
    }
    /**
     * 分页加载户信息
     */
    private void loadRemnantListItem(){
        if(listContainer.getFooterViewsCount() != 0){
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Runs one page request. onPreExecute and onPostExecute run on the main thread and
     * doInBackground runs on a worker. The result travels through the resMap field, and the
     * returned string is only a status: "000" for a completed call, "001" for an exception.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the worker starts and cleared only in onPostExecute's finally, so
            // scroll-triggered loads skip while a request is in flight.
            locked = true;
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // pageNo advances before the request. If the request throws, it is stepped back,
                // so the next load asks for the same page again.
                pageNo++;
                // A fresh SysClient is used for each request, and this local shadows the sysClient
                // field.
                SysClient sysClient = new SysClient();
                // The measure query sends only the area, the measure id and paging. The key query
                // sends every filter from the extras, including the name typed in the search
                // dialog.
                if (mSearchType.equals("160105")) {
                    resMap = sysClient.getHouseListByMeasure(selected_areaCode,selected_measure_id,pageNo,pageSize);
                } else {
                    resMap = sysClient.getHouseListByKey(selected_areaCode,selected_type,group_id,selected_houseCode,selected_personName,state,way,selected_zpyy,
                            selected_fpzt,year,pageNo,pageSize);
                }
                return "000";

            } catch (Exception e) {
                e.printStackTrace();
                pageNo--;
                return "001";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("hhh", result);
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // A "000" status only means the call returned. The server's own resCode must
                    // also be "000" before any rows are used.
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {

                        // The measure query returns its rows directly as the data list. The key
                        // query returns a map with houseInfoList rows and a totalRow count.
                        if (mSearchType.equals("160105")) {//脱贫户措施查询结果
                            Log.e("hhh","数据请求失败......");
                            resultList = (List<Map<String, Object>>) resMap.get("data");
                        } else {
                            Log.e("hhh","数据请求失败****");
                            Map<String, Object> resultData = (Map<String, Object>) resMap.get("data");
                            resultList = (List<Map<String, Object>>) resultData.get("houseInfoList");
                            if(StringHelper.isNotBlank(mFrom) && mFrom.equals("fpdx")){
                                areaNameView.setText(selected_areaName);
                            }else{
                                // Outside the "fpdx" source the label shows the server's total,
                                // for example "AreaName  共37户符合条件" when totalRow is 37.
                                areaNameView.setText(selected_areaName + "  共" + resultData.get("totalRow") + "户符合条件");
                            }
                        }

                        //刷新重新加载
                        if (rfsflag == 1) {
                            dataList.clear();
                        }

                        if (resultList != null) {

                            if (replaceDataOnLoad) {
                                replaceDataOnLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }

                        }

                        // The adapter is created once over dataList. Later pages change dataList
                        // in place and only need notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new HouseHoldListAdapter(activity, dataList, "");
                            listContainer.setAdapter(adapter);
                        } else {
                            //显示在界面
                            adapter.notifyDataSetChanged();
                        }
                        // A full page, compared with PAGE_SIZE rather than the pageSize field sent
                        // in the request, keeps the footer so more can load. A short or missing
                        // page removes it and ends paging.
                        if (resultList != null && resultList.size() >= PAGE_SIZE) {
                            updateViews();
                        } else {
                            listContainer.removeFooterView(list_footer);
                        }
                        // The empty tip appears when no rows are shown after a successful
                        // response, for example when a name search matches nothing.
                        if(adapter == null || adapter.getCount()==0){
                            showEmptyTip(listContainer);
                        }

                    } else {
                        if (resMap != null && resMap.get("resMsg") != null) {
                            resMap.get("resMsg");
                        }
                    }
                } else {
                    Log.e("hhh","数据请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                locked = false;
                listContainer.onRefreshComplete();
                if(progressDialog != null) progressDialog.dismiss();
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference, so it never points at a destroyed activity.
        listActivity = null;
    }

    /**
     * Packs the filters into the extra keys onCreate reads, with zpyy sent as "mainReason" and
     * fpzt as "rePoorState". It sets no "from", "allFamily" or "allMember", so screens opened this
     * way show the standard title and the server's total count.
     */
    public static void invoke(Activity activity, String areaCode,
                              String areaName,
                              String type,
                              String houseCode,
                              String personName,
                              String fpMeasureId,
                              String groupId,
                              String searchType,
                              String state,
                              String way,
                              String zpyy,
                              String fpzt,
                              String year) {
        Intent intent = new Intent(activity, HouseholdListActivity.class);
        intent.putExtra("areaCode",areaCode);
        intent.putExtra("areaName",areaName);
        intent.putExtra("fpMeasureId",fpMeasureId);
        intent.putExtra("groupId",groupId);
        intent.putExtra("searchType",searchType);
        intent.putExtra("type",type);
        intent.putExtra("houseCode", houseCode);
        intent.putExtra("personName",personName);
        intent.putExtra("state", state);
        intent.putExtra("way",way);
        intent.putExtra("mainReason",zpyy);
        intent.putExtra("rePoorState", fpzt);
        intent.putExtra("year",year);
        activity.startActivity(intent);
    }
}
