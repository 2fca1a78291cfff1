/*
 * Shows visit-log statistics for an administrative area, filtered by year, month and day and
 * sorted by an order flag. Every reload goes through logStatTask, which reads the shared fields
 * areaCode, mYear, month, day and order on a background thread and stores the reply in resultMap.
 * Back on the UI thread it fills the totals, the list header and the list. The year, month and day
 * pickers are popups built anew each time they open, and choosing an item updates the matching
 * field and starts a reload. Tapping a row either drills into a child area by replacing areaCode
 * or, at household level, opens LogAllActivity. The back button climbs one area level at a time
 * through prepareBack until the user's own area is reached.
 */
package com.bribetor.jzfp.ui.log;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogStatAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.utils.BaseViewHelper;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogStatActivity extends BaseActivity implements OnClickListener{
	/**
	 * Year choices for the year popup; cityItemClickListener keeps only the first four characters
	 * of the chosen entry as mYear.
	 */
	String[] YEAR_ARRAY = TimeHelper.getYearsSince(2016);

	/**
	 * Month popup labels. Index 0 means the whole year and maps to month "0", and indexes 1 to 12
	 * map to the zero-padded strings "01" to "12".
	 */
	String[] MONTH = {"全部","1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	PopupWindow popupWindow;
	PopupWindow popupWindowMon;
	private BaseViewHelper viewHelper;
	
	protected  Dialog progressDialog;
	private ListView listView;
	private LogStatAdapter adapter;
	private ImageView empty;
	/**
	 * The same list instance is handed to LogStatAdapter, so onPostExecute refills it in place
	 * with clear and addAll rather than replacing it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Area being shown. It starts as the user's cached area code and changes on drill-down and
	 * back presses; its significant length (trailing zeros removed) decides the list level.
	 */
	private String areaCode;
	/**
	 * Written by logStatTask on a background thread and read back in onPostExecute and
	 * refreshTotal on the UI thread.
	 */
	private Map<String, Object> resultMap;
	private LinearLayout topBackLL;
	private LinearLayout topRightLL;
	private TextView topSearchTV;
	private TextView topTitleTV;

	/**
	 * Query filters sent to LogClient. A month or day of "0" means no month or day filter, and
	 * order is "1" or "2" as toggled by the top-right button.
	 */
	private String mYear = TimeHelper.getCurrentYear();
	private String month = TimeHelper.getCurrentMonth();
	private String order = "1";
	
	private LinearLayout mLogStat;
	private TextView mYearTv;
	private TextView mMonthTv;
	private TextView mDayTv;

	private TextView zfh_num_text;
	private TextView percent;

	/**
	 * True while the next tap on the top-right button should switch to order "2"; it flips on each
	 * tap.
	 */
	private boolean status = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.activity_log_stat, null);
		setContentView(rootView);
		//顶部
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search
		);
		topRightLL.setVisibility(View.VISIBLE);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		topSearchTV.setText("升序");
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topTitleTV.setText("走访日志统计");
		//返回
		topRightLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		// Toggles the sort order and its label. Setting adapter to null makes onPostExecute build
		// a new LogStatAdapter instead of calling refresh.
		topRightLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status) {
					topSearchTV.setText("降序");
					order = "2";
					status = false;
					adapter = null;
					new logStatTask().execute();
				}else{
					topSearchTV.setText("升序");
					order = "1";
					status = true;
					adapter = null;
					new logStatTask().execute();
				}
			}
		});

		zfh_num_text = (TextView) findViewById(R.id.zfh_num_text);
		percent = (TextView) findViewById(R.id.percent);

		StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));

		viewHelper = new BaseViewHelper(rootView);
		listView = (ListView) viewHelper.getView(R.id.log_stat_list);
		empty = (ImageView) this.findViewById(R.id.empty);
		this.activity = this;

		mLogStat = (LinearLayout) findViewById(R.id.log_stat_select_month);
		
		mYearTv = (TextView) findViewById(R.id.log_stat_year);
		mMonthTv = (TextView) findViewById(R.id.log_stat_month);
		mDayTv = (TextView) findViewById(R.id.log_stat_day);

		
		mYearTv.setText(mYear);

		// Plain string comparison orders four-digit years correctly, e.g. "2020" < "2021" <=
		// "2023". From 2021 on, the column labels switch wording.
		if (mYear.compareTo("2021") >= 0){
			zfh_num_text.setText("走访脱贫户数");
			percent.setText("走访脱贫户数");
		}else{
			zfh_num_text.setText("走访贫困户数");
			percent.setText("走访贫困户数");
		}
		
		// Leading zeros are dropped for display, e.g. a month of "07" shows as 7月. day is a field
		// declared further down, but it is initialised at construction, so it is already set here.
		mMonthTv.setText(getMonthDisp(month)+"月");
			mDayTv.setText(getMonthDisp(day)+"日");

		
		getRightInfo("1602030301");
		
		viewHelper.setOnClickListener(R.id.log_stat_select_year, this);
		viewHelper.setOnClickListener(R.id.tv_back, this);
		viewHelper.setOnClickListener(R.id.log_stat_select_month, this);
		viewHelper.setOnClickListener(R.id.log_stat_select_day, this);
		// Must be set before the first task runs, since onPreExecute and doInBackground both read
		// areaCode.
		areaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		// The first load runs on the thread-pool executor; later reloads in this class call
		// execute().
		new logStatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Parsing the digits to an int removes a leading zero ("09" → 9). A non-numeric string makes
	 * parseInt throw NumberFormatException.
	 */
	private int getMonthDisp(String month){
		
		
		int num=Integer.parseInt(month);
		if(num<10){
			return num;
		}else{
			return num;
		}
	
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_back:				
			// prepareBack returns true when it has moved to a parent area and reloaded; only
			// otherwise does the screen close.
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
			// The day popup needs a concrete month to count its days, so it is blocked while month
			// is "0" (all months).
			if (month.equals("0")) {
				this.showToast("请先选择具体的月份");
				return;
			}
			dshowPop();
			break;
		case R.id.search:
			intent = new  Intent(activity, LogReportActivity.class);		
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void doRequest(){
		new logStatTask().execute();
	}

	private class logStatTask extends AsyncTask<String, Integer, String>{
		
		@Override
		protected void onPreExecute() {
			// Sets the header from the requested areaCode first; onPostExecute sets it again from
			// the area code in the reply.
			refreshListHeader(getAreaCodeLength(areaCode));
			// One dialog is created on first use and reused for later loads.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			}else{
				progressDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Success and failure are signalled by the strings "000" and "001". Any exception,
				// including one from the client call, becomes "001".
				resultMap = LogClient.getAreaCodeLogStat(areaCode, mYear, month,day, order);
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
				if(result.equals("000")){
					if(resultMap!=null&&resultMap.size()>0){
						// The reply is expected to hold a list of row maps under "dataList"; the
						// cast is unchecked.
						List<Map<String, Object>> list = (List<Map<String, Object>>)resultMap.get("dataList");
						refreshTotal();
						// Level is the significant length of the area code the server returned,
						// e.g. "620102000000" gives 6. It decides both the header and the row
						// layout.
						int level = getAreaCodeLength(StringHelper.convertToString(resultMap.get("areaCode")));
						refreshListHeader(level);
						if(list!=null&&list.size()>0){
							dataList.clear();
							dataList.addAll(list);
							listView.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);
							// The first load, or one after the sort toggle cleared adapter, builds
							// a new adapter and wires row clicks. Otherwise the existing adapter
							// already sees the refilled dataList and only gets the new level.
							if (adapter == null) {
								adapter = new LogStatAdapter(LogStatActivity.this, dataList,
										R.layout.log_stat_item, level, customFont);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(LogStatItemListener);
							}else{
								adapter.refresh(level);

							}
						}else{
							// An empty list hides the ListView but leaves dataList holding the
							// previous rows.
							listView.setVisibility(View.GONE);
							empty.setVisibility(View.VISIBLE);
						}
					}else{
						toast.setText("暂无数据");
					}				
				}else{
					toast.setText(	"请求失败");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Sits in finally, so the dialog is dismissed after success, failure or an
				// exception in the block above.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	}
	//生成当月日期列表
	private String[] curDay() {
		
		// Builds the day choices for mYear and month. Index 0 is 全部 and index i is "i日", so a
		// 30-day month gives 31 entries and a list position equals its day number. The caller must
		// ensure month is not "0".
		int day = TimeHelper.getDaysByYearMonth(Integer.parseInt(mYear),Integer.parseInt(month));
		String[] strInt = new String[day+1];
        for(int i = 0; i < strInt.length; i++){
        	if(i==0){
        		strInt[i] = "全部";
        	}else{
        		strInt[i] = String.valueOf(i)+"日";;
        	}
              
        }
        return strInt;
	}

	private void refreshTotal(){
		// Fills the two totals from the resultMap keys totalCount and bfCount; each is followed by
		// a unit character that setSpanColor restyles at half size in grey.
		String totalCount = StringHelper.convertToString(resultMap.get("totalCount"));
		String totalPercent = StringHelper.convertToString(resultMap.get("bfCount"));

		
		viewHelper.setTypeface(R.id.log_total_count, customFont);
		
		int h_start = 0;
		int h_end;

		// The span end excludes the last character unless the text is empty. For example "125"
		// gives end 2, so the spans cover "12", while an empty string gives end 0 rather than -1.
		if (totalCount.length() == 0) {
			h_end = totalCount.length() ;}
			else{
				h_end = totalCount.length() - 1;
			}


		SpannableString ss = new SpannableString(totalCount);

		ss.setSpan(new RelativeSizeSpan(4f), h_start,h_end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD),h_start, h_end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.log_stat_blue)),h_start,h_end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHelper.setText(R.id.log_total_count, ss+"次");
		viewHelper.setSpanColor(
				R.id.log_total_count,
				"次",
				0.5f,
				"#666666");
		
		
		
		
		viewHelper.setTypeface(R.id.log_total_percent, customFont);
		
		int hstart = 0;
		int hend;

		// Same end rule as for the count, e.g. "48" gives end 1.
		if (totalPercent.length() == 0) {
			hend = totalPercent.length() ;}
			else{
				hend = totalPercent.length() - 1;
			}


		SpannableString sss = new SpannableString(totalPercent);

		sss.setSpan(new RelativeSizeSpan(4f), hstart,hend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sss.setSpan(new StyleSpan(Typeface.BOLD),hstart, hend,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.log_stat_yellow)),hstart,hend,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHelper.setText(R.id.log_total_percent, sss+"户");
		viewHelper.setSpanColor(
				R.id.log_total_percent,
				"户",
				0.5f,
				"#666666");

	}
	
	private void refreshListHeader(int level){
		// Levels 10 to 12 are household rows: the percent column is hidden and the name column
		// heads householder names. Any other level lists administrative areas.
		if(level>9&&level<=12){
			viewHelper.hideView(R.id.percent);
			viewHelper.setText(R.id.name, "户主姓名");
		}else{
			viewHelper.showView(R.id.percent);
			viewHelper.setText(R.id.name, "行政区划");
		}
	}
	
	/**
	 * 获取区域编码长度(去掉末尾的0)
	 * @param areaCode
	 */
	private int getAreaCodeLength(String areaCode){
		// Trims, then strips trailing zeros with the regex 0+$. For example "620102000000" →
		// "620102" (length 6) and "620110000000" → "62011" (length 5), so levels are tested as
		// ranges, such as 4 < length <= 6.
		int length = StringHelper.convertToString(areaCode).trim().replaceAll("0+$", "").length();
		return length;
	}
	
	AdapterView.OnItemClickListener LogStatItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// At household level the row tag holds a family id, which is passed with the current
			// year, month and day to LogAllActivity. At any other level the tag holds a child area
			// code, which becomes areaCode before the reload.
			if(adapter.level>9&&adapter.level<=12){
				String id1 = StringHelper.convertToString(view.findViewById(R.id.log_stat_name).getTag());
				Intent intent = new Intent(getApplicationContext(), LogAllActivity.class);
				intent.putExtra("isFromLog", true);
				intent.putExtra("familyId", id1);
				intent.putExtra("familyYear", mYear);
				intent.putExtra("month", month);
				intent.putExtra("day", day);
				startActivity(intent);
			}else{
				areaCode = StringHelper.convertToString(view.findViewById(R.id.log_stat_name).getTag());
				new logStatTask().execute();
			}
		}
	};
	//年份
	private void createPop() {
		// A fresh year popup is built on every open. Being focusable and outside-touchable lets a
		// tap outside dismiss it, and the dismiss listener restores the down arrow.
		ListView pupView = (ListView)LayoutInflater.from(this).inflate(R.layout.log_stat_popup, null, false);
		popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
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
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.log_stat_popup_item,R.id.log_stat_pop_tv,YEAR_ARRAY);
        popListView.setAdapter(arrayAdapter);
        popListView.setOnItemClickListener(cityItemClickListener);
                
	}
	//月份
	private void createPopMon() {
		ListView pupViewMon = (ListView)LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month, null, false);
		// Width matches the year selector, and height is a fixed 1000 pixels.
		popupWindowMon = new PopupWindow(pupViewMon, findViewById(R.id.log_stat_select_year).getWidth(),1000);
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
        ArrayAdapter MarrayAdapter = new ArrayAdapter<String>(this, R.layout.log_stat_popup_item_month,R.id.log_stat_pop_tv_month,MONTH);
        MpopListView.setAdapter(MarrayAdapter);
        MpopListView.setOnItemClickListener(cityItemMouthClickListener);
                
	}
	//天
		private void createPopDay() {
			// Reuses the popupWindowMon field and the month layout, but fills the list from
			// curDay() and routes clicks to the day listener.
			ListView pupViewMon = (ListView)LayoutInflater.from(this).inflate(R.layout.log_stat_popup_month, null, false);
			popupWindowMon = new PopupWindow(pupViewMon, findViewById(R.id.log_stat_select_year).getWidth(),1000);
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
	        ArrayAdapter MarrayAdapter = new ArrayAdapter<String>(this, R.layout.log_stat_popup_item_month,R.id.log_stat_pop_tv_month,curDay());
	        MpopListView.setAdapter(MarrayAdapter);
	        MpopListView.setOnItemClickListener(cityItemDayClickListener);
	                
		}
	
	private void showPop() {
		createPop();
		
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		popupWindow.showAsDropDown(viewHelper.getView(R.id.log_stat_select_year));
		viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_up);
	}
	
	private void closePop() {
		// Called both from item clicks and from the dismiss listener; PopupWindow.dismiss returns
		// early when the popup is not showing, so the second call only resets the arrow.
		popupWindow.dismiss();
		viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_down);
	}	
	
	private void mshowPop() {
		createPopMon();
		
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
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
		
		popupWindowMon.showAsDropDown(viewHelper.getView(R.id.log_stat_select_day));
		viewHelper.setImageResource(R.id.log_stat_day_arrow, R.drawable.log_stat_arrow_up);
	}
	
	private void dclosePop() {
		popupWindowMon.dismiss();
		viewHelper.setImageResource(R.id.log_stat_day_arrow, R.drawable.log_stat_arrow_down);
	}
	
	//年份
	private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// mYear is set before the task starts, so the reload uses the newly chosen year.
			mYear = YEAR_ARRAY[position].substring(0, 4);
			
			new logStatTask().execute();
			
			viewHelper.setText(R.id.log_stat_year, YEAR_ARRAY[position]);
			if (mYear.compareTo("2021") >= 0){
				zfh_num_text.setText("走访脱贫户数");
				percent.setText("走访脱贫户数");
			}else{
				zfh_num_text.setText("走访贫困户数");
				percent.setText("走访贫困户数");
			}
			closePop();					
		}						
	};
	
	//月份
		private AdapterView.OnItemClickListener cityItemMouthClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 clears both the month and day filters. Positions 1 to 9 pad the digit
				// ("3月" → "03"), and 10 to 12 take two digits ("11月" → "11"). For non-zero
				// positions, day keeps its previous value.
				if (position==0) {
					month = "0";
					day = "0";
					viewHelper.setText(R.id.log_stat_month, "全部");
					viewHelper.setText(R.id.log_stat_day, "全部");
				}else if (position<=9) {
				month = "0"+ MONTH[position].substring(0,1);
				}else{
				month = MONTH[position].substring(0,2);
					
				}
				new logStatTask().execute();
				viewHelper.setText(R.id.log_stat_month, MONTH[position]);
				mclosePop();					
			}						
		};
		private AdapterView.OnItemClickListener cityItemDayClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// day becomes the position, zero-padded for 1 to 9 (5 → "05"), while dayTemp keeps
				// the unpadded number for the label "5日". Position 0 gives "0", meaning all days.
				day = position + "";
				String dayTemp = day;
				if (position==0) {
					viewHelper.setText(R.id.log_stat_day, "全部");
				}else if (position<=9) {
				day = "0"+ position;
				viewHelper.setText(R.id.log_stat_day, dayTemp+"日");
				}else{
					viewHelper.setText(R.id.log_stat_day, dayTemp+"日");
				}
				new logStatTask().execute();
				dclosePop();					
			}						
		};
		
		/**
		 * Initialised at construction along with the other field initialisers, so it is already
		 * set when onCreate and the task read it.
		 */
		private String day = TimeHelper.getCurrentDay();
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checks the year popup first; the month/day popup is dismissed and cleared only when
		// popupWindow is null.
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}else if(popupWindowMon!=null){
			popupWindowMon.dismiss();
			popupWindowMon = null;
		}
	}
	
	
	@Override
	public boolean prepareBack() {
		// Back only climbs while the shown area is deeper (has a longer significant code) than the
		// user's own cached area. At or above that level it returns false, and the activity
		// finishes.
		int userAreaCodeLength = getAreaCodeLength(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
		if(getAreaCodeLength(areaCode)>userAreaCodeLength){
			int areaCodeLength = getAreaCodeLength(areaCode);
			if(areaCodeLength>2&&areaCodeLength<=4){
				// Climbs one area level per back press by keeping the parent prefix and
				// zero-padding to 12 digits, e.g. 620102003 (significant length 9) becomes
				// 620102000000. Lengths of 2 or less, or above 12, return false and the activity
				// finishes.
				areaCode = areaCode.substring(0,2).concat("0000000000");
				doRequest();
				return true;
			}else if(areaCodeLength>4&&areaCodeLength<=6){
				// Significant length 5 or 6 keeps four digits, e.g. 620110000000 (length 5) →
				// 620100000000.
				areaCode = areaCode.substring(0,4).concat("00000000");
				doRequest();
				return true;
			}else if(areaCodeLength>6&&areaCodeLength<=9){
				areaCode = areaCode.substring(0,6).concat("000000");
				doRequest();
				return true;
			}else if(areaCodeLength>9&&areaCodeLength<=12){
				// Household level (10 to 12) returns to its nine-digit parent, e.g. 620102003004 →
				// 620102003000.
				areaCode = areaCode.substring(0,9).concat("000");
				doRequest();
				return true;
			}
			return false;
		}else{
			return false;
		}
	}
	
}
