/*
 * Shows a paged, drill-down table of people who have not reported, grouped by area for a chosen
 * year, month, day and sort order. Each filter change, area tap, back step or pull-to-refresh
 * updates the shared fields (areaCode, mYear, month, day, order). It then resets pageNo and
 * rfsflag and starts logStatTask, which fetches one page through LogClient on a background thread.
 * onPostExecute replaces or appends rows in dataList, rebuilds the header for the returned level,
 * and adds the list footer only when a full page came back. Scrolling onto that footer requests
 * the next page.
 */
package com.bribetor.jzfp.ui.log;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogNoVisitAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.utils.BaseViewHelper;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogNovisitActivity extends BaseActivity implements OnClickListener {
    private LinearLayout topBackLL,topRightLL;
    private ImageView empty;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private TextView mYearTv,mMonthTv,mDayTv;       //选择日期，月，年

    /**
     * Year choices for the year popup; a tap keeps only the first four characters of the chosen
     * item as mYear.
     */
    String[] YEAR_ARRAY = TimeHelper.getYearsSince(2016);       //选择年
    /**
     * Index 0 means all months and sets month to "0"; index n maps to month n, zero-padded to two
     * digits.
     */
    String[] MONTH= {"全部", "1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};          //选择月

    private String mYear = TimeHelper.getCurrentYear();		//选择的年

    /**
     * Month sent to the server as a two-digit string, or "0" for all months.
     */
    private String month = TimeHelper.getCurrentMonth();        //传递的月

    /**
     * Sort order sent with every request; it changes together with status, where status true goes
     * with "1".
     */
    private String order = "1";
    private boolean status = true;

    private LinearLayout mLogStat;
    private LinearLayout list_footer;
    private LinearLayout loading;
    private PullToRefreshListView pullToRefreshListView;

    private BaseViewHelper viewHelper;
    private LogNoVisitAdapter adapter;
    private String areaCode;

    /**
     * Written by doInBackground on a worker thread and read afterwards by onPostExecute on the
     * main thread.
     */
    private Map<String, Object> resultMap;

    protected Dialog progressDialog;

    PopupWindow popupWindow;
    /**
     * Shared by the month and day pickers; whichever of createPopMon or createPopDay ran last owns
     * it, so mclosePop and dclosePop both dismiss this one window.
     */
    PopupWindow popupWindowMon;
    //年份列表点击
    private AdapterView.OnItemClickListener cityItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // rfsflag 1 makes onPostExecute clear dataList, and pageNo 0 makes the increment in
            // doInBackground request page 1.
            rfsflag = 1;
            pageNo = 0;
            mYear = YEAR_ARRAY[position].substring(0, 4);
            new logStatTask().execute();
            viewHelper.setText(R.id.log_stat_year, YEAR_ARRAY[position]);
            closePop();
        }
    };

    //月份列表点击
    private AdapterView.OnItemClickListener cityItemMouthClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Choosing all months also resets day to "0", so a day filter never outlives a month
            // filter.
            if(position == 0) {
                month = "0";
                day="0";
                viewHelper.setText(R.id.log_stat_month, "全部");
                viewHelper.setText(R.id.log_stat_day, "全部");
            } else if (position<=9) {
                month = "0"+MONTH[position].substring(0, 1);
            } else {
                month = MONTH[position].substring(0, 2);
            }
            rfsflag = 1;
            pageNo = 0;
            new logStatTask().execute();
            viewHelper.setText(R.id.log_stat_month, MONTH[position]);
            mclosePop();
        }
    };
    //天数列表点击
    private AdapterView.OnItemClickListener cityItemDayClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // day keeps the unpadded position, and dayTemp keeps it for the label. Position 5
            // sends "05" but shows "5日", and position 12 sends "12".
            day = position + "";
            String dayTemp = day;
            if(position == 0) {
                viewHelper.setText(R.id.log_stat_day, "全部");
            }else if (position<=9) {
                day = "0"+position;
                viewHelper.setText(R.id.log_stat_day, dayTemp + "日");
            } else {
                viewHelper.setText(R.id.log_stat_day, dayTemp + "日");
            }
            rfsflag = 1;
            pageNo = 0;
            new logStatTask().execute();
            dclosePop();
        }

    };


    /**
     * Day sent to the server; "0" means all days, otherwise a two-digit string set by the day
     * picker.
     */
    private String day = TimeHelper.getCurrentDay();

    /**
     * Parses the string to an int, which drops any leading zero, so "03" shows as 3. A non-numeric
     * value throws NumberFormatException.
     */
    private int getMonthDisp(String month) {
        int num = Integer.parseInt(month);
        if (num < 10) {
            return num;
        } else {
            return num;
        }
    }

    /**
     * The list end and footer-selection handlers start a next-page load only while this is false;
     * onPostExecute sets it back to false in its finally block.
     */
    private boolean locked = false;
    /**
     * Number of the last page requested; doInBackground increments it before each call, so
     * resetting it to 0 restarts from page 1.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    /**
     * 1 means the next result replaces dataList; 0 means it is appended as a further page.
     */
    private int rfsflag = 0;
    private boolean replaceDataOnLoad = false;

    /**
     * The same list instance is handed to LogNoVisitAdapter and then changed in place, so the
     * adapter shows every later clear and append.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the most recent page only, as read from the response's data.list.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

    /**
     * Wires the header, list, paging and filter listeners first, and reads areaCode from Cache
     * before the first task starts, because the task sends areaCode with its request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.activity_log_novisit, null);
        setContentView(rootView);

        // 初始化顶部栏
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightLL.setVisibility(View.VISIBLE);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText("");
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topTitleTV.setText("未上报人员统计");
        topRightLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogNovisitActivity.this.finish();
            }
        });

        // This replaces the finish listener set just above, so tapping the top-right area only
        // toggles sort order. order "1" is ascending and "2" descending; the list is reloaded from
        // page 1 in the new order.
        topRightLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (status) {
                    topSearchTV.setText("降序");
                    order = "2";
                    status = false;
                    doRequest();

                } else {
                    topSearchTV.setText("升序");
                    order = "1";
                    status = true;
                    doRequest();
                }

            }
        });

        // Tints the status bar to match the top panel colour.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));

        viewHelper = new BaseViewHelper(rootView);
        pullToRefreshListView = (PullToRefreshListView) viewHelper.getView(R.id.log_stat_list);
        empty = (ImageView) this.findViewById(R.id.empty);
        activity = LogNovisitActivity.this;

        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        // scrollState 0 is the idle state. Loading starts only when scrolling stops with the last
        // item visible, which is the footer whenever one is attached.
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {
                        loadRemnantListItem();
                        // Set after execute, but the task reads rfsflag only in onPostExecute on
                        // this same main thread, so the next page is appended.
                        rfsflag = 0;
                    }
                }
            }
        });

        pullToRefreshListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is removed and then re-added by updateViews, which adds one only when
                // none is present, so it sits at the end again before the reload from page 1.
                pullToRefreshListView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                new logStatTask().execute("");
            }
        });

        pullToRefreshListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Covers the footer being selected without a scroll, for example by keyboard
                // focus, and starts the same next-page load.
                if (list_footer == view && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from dataList indexes. Position 0 and anything past
                // the last row, such as the footer, are ignored.
                if (position < 1 || position > dataList.size()) {
                    return;
                }
                String code = StringHelper.convertToString(dataList.get(position - 1).get("AREA_CODE"));
                // An empty area code means the row cannot be drilled into, so no request is made
                // and the current area stays; otherwise the list reloads for that sub-area from
                // page 1.
                if (!"".equals(code)) {
                    areaCode = code;
                    rfsflag = 1;
                    pageNo = 0;
                    // Clearing the adapter makes onPostExecute build a new one with the level
                    // returned for the sub-area.
                    adapter = null;
                    new logStatTask().execute();
                }
            }

        });

        mLogStat = (LinearLayout) findViewById(R.id.log_stat_select_month);
        mYearTv = (TextView) findViewById(R.id.log_stat_year);
        mMonthTv = (TextView) findViewById(R.id.log_stat_month);
        mDayTv = (TextView) findViewById(R.id.log_stat_day);

        // The date labels start at today's year, month and day, matching the initial values of
        // mYear, month and day.
        mYearTv.setText(mYear);
        mMonthTv.setText(getMonthDisp(month)+"月");
        mDayTv.setText(getMonthDisp(day)+"日");
        getRightInfo("1602030301");
        viewHelper.setOnClickListener(R.id.log_stat_select_year, this);
        viewHelper.setOnClickListener(R.id.tv_back, this);
        viewHelper.setOnClickListener(R.id.log_stat_select_month, this);
        viewHelper.setOnClickListener(R.id.log_stat_select_day, this);
        areaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        // The first load runs on the thread-pool executor. Later loads use execute(), which runs
        // tasks one after another on the default serial executor.
        new logStatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:

                // prepareBack returns true when it has moved up one area level and reloaded; only
                // at the user's own level does back close the screen.
                if (!prepareBack()) {
                    finish();
                }
                break;
            case R.id.log_stat_select_year:
                showPop();
                break;
            case R.id.log_stat_select_month:
                mshowPop();

                break;
            case R.id.log_stat_select_day:
                // The day picker needs a real month, because curDay parses month to find the
                // number of days.
                if(month.equals("0")) {
                    showToast("请先选择具体的月份");
                    return;
                }
                dshowPop();
                break;
            case R.id.search:
                // Opens the report screen; no extras are passed.
                Intent intent = new Intent(activity, LogReportActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Restarts loading from page 1 with the current filters and drops the adapter, so the new
     * result can be shown with its own level.
     */
    private void doRequest() {
        rfsflag = 1;
        pageNo = 0;
        adapter = null;
        new logStatTask().execute();

    }

    /**
     * Level 4 rows list individual people with their unit, so the header shows two columns. Other
     * levels show area, total, unreported count and unreported rate.
     */
    private void refreshListHeader(int level) {
        // 级别为4时表头显示帮扶责任人姓名和单位名称，否则显示行政区划、总数、未上报数和未上报率
        if (4 == level) {
            viewHelper.setText(R.id.area_name, "帮扶责任人姓名");
            viewHelper.setText(R.id.charge_num, " 单 位 名 称 ");

            // Level 4 widens the unit column to weight 1.5 with a 10 px right margin. The other
            // branch restores weight 1 and zero margins, so switching levels back and forth keeps
            // the layout consistent.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHelper.getView(R.id.charge_num).getLayoutParams();
            lp.setMargins(0, 0, 10, 0);
            lp.weight = 1.5f;
            viewHelper.getView(R.id.charge_num).setLayoutParams(lp);

            viewHelper.hideView(R.id.charge_unit);
            viewHelper.hideView(R.id.percent);
            viewHelper.hideView(R.id.view1);
            viewHelper.hideView(R.id.view2);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHelper.getView(R.id.charge_num).getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.weight = 1f;
            viewHelper.getView(R.id.charge_num).setLayoutParams(lp);

            viewHelper.setText(R.id.area_name, "行政区划");
            viewHelper.setText(R.id.charge_num, "总数");
            viewHelper.setText(R.id.charge_unit, "未上报数");
            viewHelper.setText(R.id.percent, "未上报率");
            viewHelper.showView(R.id.charge_unit);
            viewHelper.showView(R.id.percent);
            viewHelper.showView(R.id.view1);
            viewHelper.showView(R.id.view2);
        }
    }

    /**
     * 获取行政区划编码的位数
     */
    private int getAreaCodeLength(String areaCode) {
        // Counts the digits left after trailing zeros are removed; for example "360100000000"
        // becomes "3601", giving 4. Null or blank input gives 0.
        int length = StringHelper.convertToString(areaCode).trim().replaceAll("0+$", "").length();
        return length;
    }

    /**
     * A new year popup is built on every showPop, listing YEAR_ARRAY.
     */
    private void createPop() {
        ListView pupView = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup, null, false);
        popupWindow = new PopupWindow(pupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Touching outside dismisses the popup, which runs closePop and turns the arrow back down.
        popupWindow.setOutsideTouchable(true);
        pupView.setFocusableInTouchMode(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePop();
            }
        });

        ListView popListView = (ListView) pupView.findViewById(R.id.log_stat_pop_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.log_stat_popup_item, R.id.log_stat_pop_tv, YEAR_ARRAY);
        popListView.setAdapter(arrayAdapter);
        popListView.setOnItemClickListener(cityItemClickListener);
    }

    private void createPopMon() {
        ListView pupViewMon = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month, null, false);
        // Width matches the year selector, and height is fixed at 1000 px.
        popupWindowMon = new PopupWindow(pupViewMon,findViewById(R.id.log_stat_select_year).getWidth(), 1000);
        popupWindowMon.setTouchable(true);
        popupWindowMon.setFocusable(true);
        popupWindowMon.setOutsideTouchable(true);
        pupViewMon.setFocusableInTouchMode(true);
        popupWindowMon.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindowMon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mclosePop();
            }
        });

        ListView MpopListView = (ListView) pupViewMon.findViewById(R.id.log_stat_pop_list_month);
        ArrayAdapter<String> MarrayAdapter = new ArrayAdapter<>(this, R.layout.log_stat_popup_item_month, R.id.log_stat_pop_tv_month, MONTH);
        MpopListView.setAdapter(MarrayAdapter);
        MpopListView.setOnItemClickListener(cityItemMouthClickListener);
    }

    /**
     * Builds the day list in the month popup's layout and stores it in popupWindowMon, so
     * dclosePop dismisses this window. Its dismiss listener resets the month arrow.
     */
    private void createPopDay() {
        ListView pupViewMon = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month, null, false);
        popupWindowMon = new PopupWindow(pupViewMon,findViewById(R.id.log_stat_select_year).getWidth(), 1000);
        popupWindowMon.setTouchable(true);
        popupWindowMon.setFocusable(true);
        popupWindowMon.setOutsideTouchable(true);
        pupViewMon.setFocusableInTouchMode(true);
        popupWindowMon.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindowMon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mclosePop();
            }
        });

        ListView MpopListView = (ListView) pupViewMon.findViewById(R.id.log_stat_pop_list_month);
        // Items come from curDay, so the list length follows the selected year and month.
        ArrayAdapter<String> MarrayAdapter = new ArrayAdapter<>(this, R.layout.log_stat_popup_item_month, R.id.log_stat_pop_tv_month, curDay());
        MpopListView.setAdapter(MarrayAdapter);
        MpopListView.setOnItemClickListener(cityItemDayClickListener);
    }

    private void showPop() {
        createPop();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Anchors the popup below the year selector and turns its arrow up until the popup closes.
        popupWindow.showAsDropDown(viewHelper.getView(R.id.log_stat_select_year));
        viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_up);
    }

    private void closePop() {
        popupWindow.dismiss();
        viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_down);
    }

    private void mshowPop() {
        createPopMon();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Anchors the month popup below the month selector and turns the month arrow up.
        popupWindowMon.showAsDropDown(viewHelper.getView(R.id.log_stat_select_month));
        viewHelper.setImageResource(R.id.log_stat_month_arrow, R.drawable.log_stat_arrow_up);
    }

    private void mclosePop() {
        popupWindowMon.dismiss();
        viewHelper.setImageResource(R.id.log_stat_month_arrow, R.drawable.log_stat_arrow_down);
    }

    private void dshowPop() {
        createPopDay();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The day list uses the shared month popup window but is anchored under the day selector.
        popupWindowMon.showAsDropDown(viewHelper.getView(R.id.log_stat_select_day));
        viewHelper.setImageResource(R.id.log_stat_day_arrow, R.drawable.log_stat_arrow_up);
    }

    private void dclosePop() {
        popupWindowMon.dismiss();
        viewHelper.setImageResource(R.id.log_stat_day_arrow, R.drawable.log_stat_arrow_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }else if (popupWindowMon!=null){
            popupWindowMon.dismiss();
            popupWindowMon=null;
        }
    }

    /**
     * Moves areaCode up one administrative level while it is deeper than the user's own cached
     * area, and reloads; returns false when already at the user's level.
     */
    @Override
    public boolean prepareBack() {
        // 用户当前行政区划编码的位数
        int userAreaCodeLength = getAreaCodeLength(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));

        // Depth is compared by significant digits, so the user can climb back to their own area
        // but no higher.
        if (getAreaCodeLength(areaCode) > userAreaCodeLength) {
            int areaCodeLength = getAreaCodeLength(areaCode);
            // Levels end after 2, 4, 6, 9 and 12 digits. For example, "360102000000" has 6
            // significant digits, so it becomes "3601" plus eight zeros, the 12-digit parent code.
            if (areaCodeLength > 2 && areaCodeLength <= 4) {
                areaCode = areaCode.substring(0, 2).concat("0000000000");
                doRequest();
                return true;
            } else if (areaCodeLength > 4 && areaCodeLength <= 6) {
                areaCode = areaCode.substring(0, 4).concat("00000000");
                doRequest();
                return true;
            } else if (areaCodeLength > 6 && areaCodeLength <= 9) {
                areaCode = areaCode.substring(0, 6).concat("000000");
                doRequest();
                return true;
            } else if (areaCodeLength > 9 && areaCodeLength <= 12) {
                areaCode = areaCode.substring(0, 9).concat("000");
                doRequest();
                return true;
            }
        }
        return false;
    }

    /**
     * One instance runs per request. It reads the shared filter fields and pageNo, stores the
     * response in resultMap, and merges rows into dataList on the main thread.
     */
    private class logStatTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // The progress dialog is created once and shown again for every later request.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Incremented before the call, so after a reset to 0 the request is for page 1.
                pageNo++;
                LogClient logClient = new LogClient();
                resultMap = logClient.getNovisitData(areaCode, mYear, month,day, order, pageNo, pageSize);
                // "000" marks a completed call and "001" a thrown exception; onPostExecute
                // branches on these codes.
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            try {
                ToastUtil toast = new ToastUtil(activity);
                if (result.equals("000")) {
                    // A null or empty response shows the no-data toast and leaves the current list
                    // as it is.
                    if (resultMap != null && resultMap.size() > 0) {
                        Map<String, Object> resData = (Map<String, Object>) resultMap.get("data");
                        resultList = (List<Map<String, Object>>) resData.get("list");
                        // The level drives both the header layout and the adapter's row format. A
                        // non-numeric level throws into the outer catch, and the finally block
                        // still closes the dialog.
                        int level = Integer.parseInt(StringHelper.convertToString(resData.get("level")));
                        // 刷新表头
                        refreshListHeader(level);
                        // With rows returned, a refresh (rfsflag 1) first clears dataList;
                        // otherwise the page is appended.
                        if (resultList != null && resultList.size() > 0) {
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            // 刷新数据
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
                            // A new adapter is made only after doRequest or an area tap cleared
                            // it. Otherwise the existing one is refreshed with the new level over
                            // the same dataList.
                            if (adapter == null) {
                                adapter = new LogNoVisitAdapter(LogNovisitActivity.this, dataList, level, R.layout.log_visit_item, customFont);
                                pullToRefreshListView.setAdapter(adapter);
                            } else {
                                adapter.refresh(level);
                            }

                            // A full page keeps the footer, so reaching the end loads the next
                            // page. A short page removes it, and loadRemnantListItem then does
                            // nothing.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else {
                                pullToRefreshListView.removeFooterView(list_footer);
                            }
                        } else if (rfsflag == 0 && !dataList.isEmpty()) {
                            // An empty next page keeps the loaded rows and ends paging.
                            pullToRefreshListView.removeFooterView(list_footer);
                        } else {
                            // No rows on a refresh or first load hides the list and shows the
                            // empty image.
                            pullToRefreshListView.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toast.setText("暂无数据");
                    }
                } else {
                    toast.setText("请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, so paging is unlocked, the pull-to-refresh indicator
                // stops and the dialog closes even after an error.
                locked = false;
                pullToRefreshListView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * 显示更多按钮
     */
    private void updateViews() {
        // Adds the footer only when none is attached, so repeated calls never stack footers.
        int childViews = pullToRefreshListView.getFooterViewsCount();
        if (childViews == 0) {
            pullToRefreshListView.addFooterView(list_footer);
        }
    }

    /**
     * 加载显示
     */
    private void loadRemnantListItem() {
        // A footer is present only after a full page, so its presence is the signal that more data
        // may exist.
        int childViews = pullToRefreshListView.getFooterViewsCount();
        // 还有更多的数据显示
        if (childViews != 0) {
            loading.setVisibility(View.VISIBLE);
            // A footer-triggered load leaves pageNo as it is, so the increment in doInBackground
            // fetches the following page.
            new logStatTask().execute("");
        }
    }

    /**
     * Builds the day list from the selected year and month, with "全部" first. For example, mYear
     * "2020" and month "02" give 29 days, so 30 entries: "全部", "1日" … "29日". Index i is day i.
     */
    private String[] curDay() {
        int day = TimeHelper.getDaysByYearMonth(Integer.parseInt(mYear), Integer.parseInt(month));
        String[] strInt = new String[day+1];

        for (int i = 0; i < strInt.length; i++) {
            if(i == 0) {
                strInt[i] = "全部";
            } else {
                strInt[i] = String.valueOf(i)+"日";
            }

        }
        return strInt;
    }


}
