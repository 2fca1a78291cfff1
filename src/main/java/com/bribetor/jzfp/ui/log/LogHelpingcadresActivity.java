/*
 * Shows paged visit statistics for helping cadres, filtered by year, month, day, sort order and
 * area code. The list has two modes: while type and isReport are both empty, logHelpStatTask loads
 * an area summary into LogHelpCardAdapter; otherwise logHelpCardStatTask loads a cadre list into
 * LogHelpCardBfzrrAdapter. Both tasks send the same shared fields to
 * FamilyClient.getHelpingCadresRanking and write into the single dataList. A filter change resets
 * pageNo to 0, sets rfsflag to 1 and nulls the mode's adapter so the next response replaces the
 * list and binds a new adapter. Scrolling to the end appends further pages, and Back moves
 * areaCode up one level before finishing.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogHelpCardAdapter;
import com.bribetor.jzfp.adapter.LogHelpCardBfzrrAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the year, month and day filter bars itself. The other buttons use their own
 * listeners.
 */
public class LogHelpingcadresActivity extends BaseActivity implements OnClickListener{

	private LinearLayout topBackLL;
	private LinearLayout topRightLL;
	private LinearLayout topRightBtn;
    private TextView topTitleTV;
    private ImageView topSearchTV;
    private TopPanel topPanel_;
    private LinearLayout list_footer;
    private LinearLayout loading;
    private LinearLayout log_help_stat_yearLL;
    private LinearLayout log_help_stat_monthLL;
    private LinearLayout log_help_stat_dayLL;
    private PullToRefreshListView mHelpCadresList;
    private LogHelpCardAdapter mAdapter;
    private LogHelpCardBfzrrAdapter mBfzrrAdapter;
    private LayoutInflater mInflater;
    private ProgressBar footProcess;
    private TextView footText;
    /**
     * Entries for the year picker. cityItemClickListener keeps the first four characters of the
     * chosen entry as mYear and shows the whole entry in the year bar.
     */
    String [] YEAR_ARRAY = TimeHelper.getYearsSince(2016);
    /**
     * Index 0 is the all entry and index n is month n. The month listener builds its two-digit
     * month string from this indexing.
     */
    String [] MONTH = new String[]{"全部","1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
    private TextView log_help_stat_yearTv;
    private TextView log_help_stat_monthTv;
    private TextView log_help_stat_dayTv;
    private TextView log_total_areacdeTv;//行政区划合计
    private ImageView log_help_stat_year_arrowImg;
	private ImageView log_help_stat_month_arrowImg;
    private ImageView log_help_stat_day_arrowImg;
	PopupWindow popupWindow;
	PopupWindow popupWindowMon;
    /**
     * Day and month start from the current date. They are sent as strings, and the pickers store
     * "0" for their first (all) entry.
     */
    private String day = TimeHelper.getCurrentDay();
    private Boolean getIsFirst = true;
    /**
     * "1" is the order sent while status is true, and "2" after the sort button flips it.
     */
    private String order = "1";
	private String mYear=TimeHelper.getCurrentYear();
	private String month=TimeHelper.getCurrentMonth();
    private boolean status = true;
    /**
     * True from a task's onPreExecute until its onPostExecute finally block. The scroll and
     * footer-selection handlers skip loading the next page while it is set.
     */
    private boolean locked = false;
    /**
     * Stays 0 until a task runs. Each task increments it before requesting, so the first request
     * after a reset asks for page 1.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    //为1时加载前清空列表
    private int rfsflag = 0;
    private boolean replaceOnLoad = false;
    /**
     * The one backing list handed to whichever adapter is current. It is cleared and appended in
     * place, so notifyDataSetChanged is enough for later pages.
     */
    private List<Map<String,Object>> dataList  = new ArrayList<Map<String, Object>>();
    private TextView mText;
    /**
     * prepareBack treats this as a 12-character code whose lower levels are padded with zeros.
     */
    private String areaCode;
    private String flag;
    private String isOwn;
    private String userId;
    private String userName;
    
    /**
     * Set on the background thread and read in onPostExecute. The keys read are "data", "areaName"
     * and "level".
     */
    private List<Map<String,Object>> resultList;
    private Map<String,Object> resultMap;
    private ImageView empty;
    private TextView helpOrder;
    private TextView helpName;
    private TextView helpNum;
    private TextView helpPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_helpingcadres);
		// initView reads Cache.USER_AREA_CODE, so the cache has to be loaded before it runs.
		if(Cache.USER_ID==null){
			this.loadCache();
		}
		initView();
		// Type and isReport start empty, so the first load is always the area summary.
		new  logHelpStatTask().execute("");
	}

	public void initView() {
		// The list starts at the user's own area. prepareBack never climbs above this level.
		areaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		this.topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);//返回
        this.topRightLL = (LinearLayout) this.findViewById(R.id.layout_search);//添加Right键
        topRightLL.setVisibility(View.VISIBLE);
        this.topRightBtn = (LinearLayout) this.findViewById(R.id.layout_sort);//排序
        topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
        this.topSearchTV = (ImageView) this.findViewById(R.id.search);//搜索
        topSearchTV.setImageResource(R.drawable.notice_type);
        topTitleTV.setText("帮扶干部走访统计"); // 设置标题
        this.topBackLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// prepareBack returns true when it has moved areaCode up a level and started a
				// reload. The activity finishes only when it returns false.
				if (!prepareBack()) {
					LogHelpingcadresActivity.this.finish();
				}
			}

		});
        
        this.topRightLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Resets the mode before opening the search screen. onActivityResult then chooses
				// the mode from the isReport value that comes back.
				type = "";
				isReport = "";
				Intent intent = new Intent();
				intent.setClass(LogHelpingcadresActivity.this,LogStatSearchActivity.class);//跳转界面
				startActivityForResult(intent,2);
			}
		});
        
        
		topRightBtn.setVisibility(View.VISIBLE);//显示排序
		mText = (TextView) this.findViewById(R.id.tv_sort);
		topRightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flips between ascending and descending and restarts from the first page. The
				// current mode's adapter is dropped so the list is rebuilt.
				if(status){
					mText.setText("降序");
					order = "2";
					pageNo=0;
					rfsflag = 1;
					status = false;
				}else{
					mText.setText("升序");
					order = "1";
					pageNo=0;
					rfsflag = 1;
					status = true;
				}
				if ("".equals(isReport) && "".equals(type)){
					mAdapter = null;
					new logHelpStatTask().execute("");
				}else{
					mBfzrrAdapter = null;
					new logHelpCardStatTask().execute("");
				}
			}
		});
		empty = (ImageView) findViewById(R.id.empty);
		// Inflated once and then added or removed. While the footer is attached, it marks that
		// more pages may exist.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		mHelpCadresList = (PullToRefreshListView) this.findViewById(R.id.listView);
        this.log_help_stat_yearLL = (LinearLayout)findViewById(R.id.log_help_stat_year_ll);
        this.log_help_stat_monthLL = (LinearLayout)findViewById(R.id.log_help_stat_month_ll);
        this.log_help_stat_dayLL = (LinearLayout)findViewById(R.id.log_help_stat_day_ll);
        helpOrder = (TextView) findViewById(R.id.help_order);
        helpName = (TextView) findViewById(R.id.help_name);
        helpNum = (TextView)findViewById(R.id.help_num);
        helpPercent = (TextView) findViewById(R.id.percent);

		log_help_stat_yearLL.setOnClickListener(this);
		log_help_stat_monthLL.setOnClickListener(this);
		log_help_stat_dayLL.setOnClickListener(this);
        this.log_help_stat_yearTv = (TextView)findViewById(R.id.log_help_stat_year_tv);
        this.log_help_stat_monthTv = (TextView)findViewById(R.id.log_help_stat_month_tv);
        this.log_help_stat_dayTv = (TextView)findViewById(R.id.log_help_stat_day_tv);
        this.log_total_areacdeTv = (TextView)findViewById(R.id.log_total_areacode);
        log_help_stat_year_arrowImg = (ImageView)findViewById(R.id.log_help_stat_year_arrow);
        log_help_stat_month_arrowImg = (ImageView)findViewById(R.id.log_help_stat_month_arrow);
        log_help_stat_day_arrowImg = (ImageView)findViewById(R.id.log_help_stat_day_arrow);
        
        this.log_help_stat_yearTv.setText(StringHelper.convertToString(mYear));
        // getMonthDisp parses to int, which drops the leading zero: "03" becomes 3 and the label
        // becomes "3月".
        this.log_help_stat_monthTv.setText(StringHelper.convertToString(getMonthDisp(month)) +"月");
        this.log_help_stat_dayTv.setText(StringHelper.convertToString(getMonthDisp(day)) +"日");
        mHelpCadresList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once scrolling stops with the last row visible.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
								if (!locked) {
									loadRemnantListItem();
									// onPostExecute runs later on the UI thread, so this reset to
									// append mode is in place before the response is merged.
									rfsflag = 0;
								}
					}
				}
			}
		});

		mHelpCadresList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The footer is removed and added back so a refresh starts with a clean footer
				// state; the refresh reloads the view that is currently shown.
				mHelpCadresList.removeFooterView(list_footer);
				// Footer is removed and re-added so a refresh starts with a clean footer state.
				updateViews();
				// Set after the task is queued, but onPostExecute runs later on the UI thread, so
				// it still clears the list before merging page 1.
				rfsflag = 1;
				pageNo=0;
				if ("".equals(isReport) && "".equals(type)){
					new logHelpStatTask().execute("");
				}else{
					new logHelpCardStatTask().execute("");
				}
			}
		});
		
		mHelpCadresList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
					// Selecting the footer row, for example with a keypad, triggers the same
					// next-page load as scrolling.
					if(list_footer == view){
						if(!locked){
							loadRemnantListItem();
							rfsflag = 0;
						}
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
	        case R.id.log_help_stat_year_ll:
	        	showPop();
	            break;
	        case R.id.log_help_stat_month_ll:
	        	mshowPop();
	            break;
	        case R.id.log_help_stat_day_ll:
				// The day list comes from curDay, which needs a concrete month. While month is "0"
				// (all), the day picker is refused.
				if("0".equals(month)){
					showToast("请先选择具体的月份");
					return;
				}
	        	dshowPop();
	            break;
			default:
                break;
        }
    }

    /**
     * Both branches return the parsed value. A non-numeric string throws NumberFormatException.
     */
    private int getMonthDisp(String month){
        int temp = Integer.parseInt(month);
        if (temp<10){
            return temp;
        }else {
            return temp;
        }

    }
    /**
     * Chooses one of three column headers. Both arguments empty gives the area summary, a "0" in
     * either gives a numbered cadre list, and anything else gives a ranked cadre list.
     */
    private void refreshListHeader(String isReport, String type){
    	if ("".equals(isReport) && "".equals(type)){
            helpName.setText("行政区划");
            helpNum.setText("已上报数");
            helpPercent.setText("未上报数");
        }else if("0".equals(isReport) || "0".equals(type)){
			this.helpOrder.setText("序号");
			this.helpName.setText("干部姓名");
			this.helpNum.setText("所属单位");
			this.helpPercent.setText("帮扶次数");
		}else {
			this.helpOrder.setText("排名");
			this.helpName.setText("干部姓名");
			this.helpNum.setText("所属单位");
			this.helpPercent.setText("帮扶次数");
		}
	}
    /**
     * A new year popup is built on each open. The sizes of -2 mean wrap content.
     */
    private void createPop(){
        ListView pupView = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup,null,false);
        this.popupWindow = new PopupWindow(pupView, -2, -2);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        pupView.setFocusableInTouchMode(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // Dismissing by an outside touch goes through closePop, which also turns the year arrow
        // back down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePop();
            }
        });
        ListView popListView = (ListView)pupView.findViewById(R.id.log_stat_pop_list);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,R.layout.log_stat_popup_item,R.id.log_stat_pop_tv,YEAR_ARRAY);
        popListView.setAdapter(arrayAdapter);
        popListView.setOnItemClickListener(cityItemClickListener);
    }
    
    private void createPopMon(){
        ListView pupViewMon = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month,null,false);
        // The width follows the year bar, so the popup lines up with the filter row. The height is
        // a fixed 1000 pixels.
        this.popupWindowMon = new PopupWindow(pupViewMon, findViewById(R.id.log_help_stat_year_ll).getWidth(), 1000);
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
        ListView MpopListView = (ListView)pupViewMon.findViewById(R.id.log_stat_pop_list_month);
        ArrayAdapter MarrayAdapter = new ArrayAdapter(this,R.layout.log_stat_popup_item_month,R.id.log_stat_pop_tv_month,MONTH);
        MpopListView.setAdapter(MarrayAdapter);
        MpopListView.setOnItemClickListener(cityItemMouthClickListener);
    }
    /**
     * Reuses the month popup layout and the popupWindowMon field, filled with the days that curDay
     * returns.
     */
    private void createPopDay(){
        ListView pupViewMon = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month,null,false);
        this.popupWindowMon = new PopupWindow(pupViewMon, findViewById(R.id.log_help_stat_year_ll).getWidth(), 1000);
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
        ListView MpopListView = (ListView)pupViewMon.findViewById(R.id.log_stat_pop_list_month);
        ArrayAdapter MarrayAdapter = new ArrayAdapter(this,R.layout.log_stat_popup_item_month,R.id.log_stat_pop_tv_month,curDay());
        MpopListView.setAdapter(MarrayAdapter);
        MpopListView.setOnItemClickListener(cityItemDayClickListener);
    }
    /**
     * Opens the year popup under its bar and points the arrow up until the popup closes.
     */
    private void showPop(){
        createPop();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        popupWindow.showAsDropDown(log_help_stat_yearLL);
        log_help_stat_year_arrowImg.setImageResource(R.drawable.log_stat_arrow_up);
    }
    private void closePop() {
        popupWindow.dismiss();
        log_help_stat_year_arrowImg.setImageResource(R.drawable.log_stat_arrow_down);
    }
    
    /**
     * Opens the month popup under the month bar. mclosePop turns the arrow back when it is
     * dismissed.
     */
    private void mshowPop(){
        createPopMon();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        popupWindowMon.showAsDropDown(log_help_stat_monthLL);
        log_help_stat_month_arrowImg.setImageResource(R.drawable.log_stat_arrow_up);
    }
    
    private void mclosePop() {
    	popupWindowMon.dismiss();
        log_help_stat_month_arrowImg.setImageResource(R.drawable.log_stat_arrow_down);
    }
    
    
    /**
     * Builds the day list for the current mYear and month, then drops it under the day bar.
     */
    private void dshowPop(){
        createPopDay();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        popupWindowMon.showAsDropDown(log_help_stat_dayLL);
        log_help_stat_day_arrowImg.setImageResource(R.drawable.log_stat_arrow_up);
    }
    
    private void dclosePop() {
        popupWindowMon.dismiss();
        log_help_stat_day_arrowImg.setImageResource(R.drawable.log_stat_arrow_down);
    }

	/**
     * 销毁时释放资源
     */
    @Override
    protected void onDestroy() {
        // Dismisses any popup still held in a field so it is not left attached to the finished
        // window.
        super.onDestroy();
        if (popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }else if (popupWindowMon!=null){
            popupWindowMon.dismiss();
            popupWindowMon = null;
        }
	}


   
    private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The year filter is reset along with the page and clear flag. Then the current mode
        	// reloads and the popup closes.
        	mYear = YEAR_ARRAY[position].substring(0, 4);
        	pageNo=0;
			rfsflag = 1;
			if ("".equals(isReport) && "".equals(type)){
				mAdapter = null;
				new logHelpStatTask().execute("");
			}else{
				mBfzrrAdapter = null;
				new logHelpCardStatTask().execute("");
			}
            log_help_stat_yearTv.setText(YEAR_ARRAY[position]);
            closePop();
        }
    };
    
    //月份选择监听
    private AdapterView.OnItemClickListener cityItemMouthClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Position 0 sets both month and day to "0" (all). Positions 1–9 pad the first
        	// character, so "3月" gives "03". Positions 10–12 keep two characters, so "11月" gives
        	// "11".
        	if(position ==0) {
        		month = "0";
        		day = "0";
        		log_help_stat_monthTv.setText("全部");  
        		log_help_stat_dayTv.setText("全部");       		
        	}else if(position <= 9) {
        		month ="0" + MONTH[position].substring(0, 1);
        	}else {
        		month = MONTH[position].substring(0, 2);
        	}
        	pageNo=0;
			rfsflag = 1;
			if ("".equals(isReport) && "".equals(type)){
				mAdapter = null;
				new logHelpStatTask().execute("");
			}else{
				mBfzrrAdapter = null;
				new logHelpCardStatTask().execute("");
			}
			log_help_stat_monthTv.setText(MONTH[position]);  
        	mclosePop();
        }
    };
    
    //日期选择监听
    private AdapterView.OnItemClickListener cityItemDayClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The picker position equals the day number because curDay puts the all entry at index
        	// 0. For position 5, day becomes "05" while dayTemp keeps "5" for the "5日" label.
        	day = position + "";
        	String dayTemp = day;
        	if(position == 0){
        		log_help_stat_dayTv.setText("全部");       		
        	}else if(position <= 9) {
        		day = "0" + position;
        		log_help_stat_dayTv.setText(dayTemp+"日"); 
        	}else {
        		log_help_stat_dayTv.setText(dayTemp+"日"); 
        	}
        	
        	pageNo=0;
			rfsflag = 1;
			if ("".equals(isReport) && "".equals(type)){
				mAdapter = null;
				new logHelpStatTask().execute("");
			}else{
				mBfzrrAdapter = null;
				new logHelpCardStatTask().execute("");
			}
        	dclosePop();
        }
    };

	private String type = "";
	private String isReport = "";
	private String phone;
    
    /**
     * Uses the count returned by TimeHelper.getDaysByYearMonth for mYear and month. For 30, the
     * array has 31 entries: index 0 is the all entry, then "1日" to "30日". Month "0" is rejected in
     * onClick before this runs.
     */
    private String[] curDay(){
    	int day = TimeHelper.getDaysByYearMonth(Integer.parseInt(mYear),Integer.parseInt(month));
    	String[] strInt = new String[day+1];
			for(int i = 0;i<strInt.length;i++){
				if(i==0){
					strInt[i] = "全部";
				} else {
				strInt[i] = String.valueOf(i) + "日";
				}
			}
		return strInt;
    }

	/**
	 * Adds the footer only when none is attached, so repeated full pages do not stack footers.
	 */
	private void updateViews() {
		if (mHelpCadresList.getFooterViewsCount()==0) {
			mHelpCadresList.addFooterView(list_footer);
		}
	}

	/**
	 * With no footer, the last response was shorter than a page, so nothing more is requested.
	 */
	private void loadRemnantListItem() {
		if (mHelpCadresList.getFooterViewsCount()!=0) {
            loading.setVisibility(View.VISIBLE);
			if ("".equals(isReport) && "".equals(type)){
				new logHelpStatTask().execute("");
			}else{
				new logHelpCardStatTask().execute("");
			}
		}
	}

	@Override
	public boolean prepareBack() {
		type = "";
		isReport = "";
		// Compares significant lengths, that is, lengths without trailing zeros. Back climbs only
		// while the shown area is deeper than the user's own.
		int userAreaCodeLength = getAreaCodeLength(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
		if(getAreaCodeLength(areaCode)>userAreaCodeLength){
			int areaCodeLength = getAreaCodeLength(areaCode);
			if(areaCodeLength>2&&areaCodeLength<=4){
				// Each range keeps one level fewer and pads back to 12 characters. For
				// "620102000000", the significant length is 6, so it becomes "6201" plus eight
				// zeros.
				areaCode=areaCode.substring(0, 2).concat("0000000000");
				doRequest();
				return true;
			}
			if(areaCodeLength>4&&areaCodeLength<=6){
				areaCode=areaCode.substring(0, 4).concat("00000000");
				doRequest();
				return true;
			}
			// Lengths 7–9 keep six characters and lengths 10–12 keep nine. A length of 2 or less,
			// or above 12, matches no range.
			if(areaCodeLength>6&&areaCodeLength<=9){
				areaCode=areaCode.substring(0, 6).concat("000000");
				doRequest();
				return true;
			}
			if(areaCodeLength>9&&areaCodeLength<=12){
				areaCode=areaCode.substring(0, 9).concat("000");
				doRequest();
				return true;
			}
		}
		return false;
	}

	private int getAreaCodeLength(String areaCode){
		// The significant length is the code with trailing zeros removed, for example
		// "620100000000" gives 4. A level code that ends in 0 itself counts as shorter, which the
		// ranges in prepareBack allow for.
		int length = StringHelper.convertToString(areaCode).trim().replaceAll("0+$", "").length();
		return length;
	}

	/**
	 * Always reloads the area summary from page 1 with a new adapter. prepareBack has already
	 * cleared type and isReport.
	 */
	private void doRequest() {
		rfsflag = 1;
		pageNo = 0;
		mAdapter = null ;
		new logHelpStatTask().execute();
	}
	
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Request code 2 is the one used when the search screen is opened. A cancelled or
	    	// empty result leaves all filters as they were.
	    	if (resultCode == RESULT_OK && requestCode == 2 && data!=null){
			// A missing extra falls back to the user's own area, and the other missing extras
			// become empty strings.
			areaCode = data.getStringExtra("selected_areaCode")==null?Cache.USER_AREA_CODE.get("areaCode").toString():data.getStringExtra("selected_areaCode");
			flag = data.getStringExtra("flag")==null?"":data.getStringExtra("flag");
			isReport = data.getStringExtra("isReport")==null?"":data.getStringExtra("isReport");
			phone = data.getStringExtra("phone")==null?"":data.getStringExtra("phone");
            pageNo = 0;
            rfsflag = 1;
            mBfzrrAdapter = null ;
            mAdapter = null;
            // Type was cleared when the search opened, so isReport alone picks the mode here.
            if (!"".equals(isReport)) {
                new logHelpCardStatTask().execute("");
            }else {
            	new logHelpStatTask().execute("");
			}
			
		} 
	    }

	
/**
 * Loads the cadre list for the current filters and merges it into dataList with
 * LogHelpCardBfzrrAdapter.
 */
class logHelpCardStatTask extends AsyncTask<String,Integer,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before any background work, so a page load triggered by
			// scrolling sees the lock at once.
			locked = true;
			progressDialog = CustomProgressDialog.show(activity,
					"", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			pageNo ++;
			FamilyClient familyClient = new FamilyClient();
			try {
				resultMap = familyClient.getHelpingCadresRanking(areaCode,mYear,month,day,
						order,type,phone, isOwn,isReport,pageNo,pageSize);
				// "000" and "001" only mark success or a thrown exception. onPostExecute compares
				// against "000".
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				ToastUtil toast = new ToastUtil(activity);
				if (result.equals("000")) {
					// A null or empty map changes nothing but still runs the finally block.
					if (resultMap != null && resultMap.size() > 0) {
						resultList = (List<Map<String, Object>>) resultMap.get("data");
						log_total_areacdeTv.setText(StringHelper.convertToString(resultMap.get("areaName")));
						refreshListHeader(type, isReport);
						// rfsflag 1 means a fresh query, so old rows go. With 0, the new page is
						// appended to the rows already shown.
						if(rfsflag==1){
							dataList.clear();
						}
						if (resultList != null) {
							if (replaceOnLoad) {
								replaceOnLoad = false;
								dataList.clear();
			                	dataList.addAll(resultList);
			                	
		                    }else {
		                    	dataList.addAll(resultList);
							}
						}

                    if (dataList != null && dataList.size() > 0) {
						empty.setVisibility(View.GONE);
						mHelpCadresList.setVisibility(View.VISIBLE);
                        // Callers null the adapter on every new query, so a new one is bound then.
                        // Further pages only notify.
                        if (mBfzrrAdapter == null) {
                        	mBfzrrAdapter = new LogHelpCardBfzrrAdapter(context, dataList,flag);
							mHelpCadresList.setAdapter(mBfzrrAdapter);
							mBfzrrAdapter.setiLogHelpCard(new ILogHelpCard() {
								@Override
								public void del(int pos) {
								}

								@Override
								public void upload(int pos) {
								}

								@Override
								public void click(int pos) {
									// Rows open the detail screen only in the mode where isReport
									// or type is "1". The cadre's id and name are passed along
									// with the current date filters.
									if(isReport.equals("1") || "1".equals(type)){
										userId = StringHelper.convertToString(dataList.get(pos).get("USER_ID"));
										userName = StringHelper.convertToString(dataList.get(pos).get("NAME"));
										Intent in = new Intent(getApplicationContext(),LogHelpCadresActivity.class);
										in.putExtra("userId",userId);
										in.putExtra("userName",userName);
										in.putExtra("year",mYear);
										in.putExtra("month",month);
										in.putExtra("day",day);
										startActivity(in);
									}
								}
							});
						} else {
                            mBfzrrAdapter.notifyDataSetChanged();
                        }
						// A result at least PAGE_SIZE long keeps the footer so another page can
						// load. A shorter one removes it, which stops loadRemnantListItem.
						if(resultList!=null&&resultList.size() >= PAGE_SIZE){
							updateViews();
						}else{
							mHelpCadresList.removeFooterView(list_footer);
						}
                    } else {
						empty.setVisibility(View.VISIBLE);
						mHelpCadresList.setVisibility(View.GONE);
                    }
				  }
				} else {
					// A failed request leaves dataList and the adapter unchanged.
					toast.setText("暂无数据");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				// Runs after success, failure or an exception. It unlocks paging, ends the
				// pull-to-refresh indicator and closes the dialog.
				locked = false;
				mHelpCadresList.onRefreshComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}



/**
 * Loads the area summary for the current filters and merges it into dataList with
 * LogHelpCardAdapter.
 */
class logHelpStatTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locked = true;
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			pageNo ++;
			FamilyClient familyClient = new FamilyClient();
			try {
				resultMap = familyClient.getHelpingCadresRanking(areaCode, mYear, month, day, 
						order, type, phone, isOwn,isReport,pageNo,pageSize);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

        @Override
        protected void onPostExecute(String result) {
            try {
                ToastUtil toast = new ToastUtil(activity);
                if (result.equals("000")) {
                    if (resultMap != null && resultMap.size() > 0) {
                        resultList = (List<Map<String, Object>>) resultMap.get("data");
                        log_total_areacdeTv.setText(StringHelper.convertToString(resultMap.get("areaName")));
                        // A missing or non-numeric level throws NumberFormatException. The outer
                        // catch absorbs it before the list is touched.
                        int level = Integer.parseInt(StringHelper.convertToString(resultMap.get("level")));
            			refreshListHeader(isReport, type);
            			if(rfsflag==1){
							dataList.clear();
						}
						if (resultList != null) {
							if (replaceOnLoad) {
								replaceOnLoad = false;
								dataList.clear();
			                	dataList.addAll(resultList);
			                	
		                    }else {
		                    	dataList.addAll(resultList);
							}
						}
						if (dataList != null && dataList.size() > 0) {
                            empty.setVisibility(View.GONE);
                            mHelpCadresList.setVisibility(View.VISIBLE);
                            if (mAdapter == null) {
                                mAdapter = new LogHelpCardAdapter(context, dataList,flag);
                                mHelpCadresList.setAdapter(mAdapter);
                                // The row callbacks switch modes. Del and upload open the cadre
                                // list for the row's area, and click drills into a child area.
                                mAdapter.setiLogHelpCard(new ILogHelpCard() {
                                    @Override
                                    public void del(int pos) {
                                        // Type "1" gives the ranked cadre header and allows the
                                        // detail click. The row's AREA_CODE and IS_OWN become the
                                        // filters for the new query.
                                        flag = "1";
                                        type = "1";
                                        rfsflag = 1;
                                		pageNo=0;
                                		mBfzrrAdapter = null;
                                        areaCode = StringHelper.convertToString(dataList.get(pos).get("AREA_CODE"));
                                        isOwn = StringHelper.convertToString(dataList.get(pos).get("IS_OWN"));
                                        new logHelpCardStatTask().execute();
                                    }

                                    @Override
                                    public void upload(int pos) {
                                        flag = "1";
                                        // Type "0" selects the numbered cadre header in
                                        // refreshListHeader.
                                        type = "0";
                        				rfsflag = 1;
                                		pageNo=0;
                                		mBfzrrAdapter = null;
										areaCode = StringHelper.convertToString(dataList.get(pos).get("AREA_CODE"));
                                        isOwn = StringHelper.convertToString(dataList.get(pos).get("IS_OWN"));
                                        new logHelpCardStatTask().execute();
                                    }

                                    @Override
                                    public void click(int pos) {
                                        // Row 0 and responses at level 3 or deeper cannot be
                                        // drilled into. Level is the value from the response that
                                        // built this adapter, and drilling nulls mAdapter, so the
                                        // next response binds a new adapter with its own level.
                                        if(pos>0&&level<3){
                                            areaCode = StringHelper.convertToString(dataList.get(pos).get("AREA_CODE"));
                                            isOwn = StringHelper.convertToString(dataList.get(pos).get("IS_OWN"));
                                            rfsflag = 1;
                                            pageNo=0;
                                            mAdapter = null;
                        					new logHelpStatTask().execute();
                        				}
                                    }
                                });
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Same paging rule as the cadre list: a full page keeps the footer and
                            // a short page removes it.
                            if(resultList!=null&&resultList.size() >= PAGE_SIZE){
    							updateViews();
    						}else{
    							mHelpCadresList.removeFooterView(list_footer);
    						}
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            mHelpCadresList.setVisibility(View.GONE);
                        }
                    }
                } else
                {
                    toast.setText("暂无数据");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally{
            	// Always unlocks, even when parsing level threw. Otherwise scroll loading would
            	// stay blocked.
            	locked = false;
            	mHelpCadresList.onRefreshComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
            }
        }
    }
}
