/*
 * Shows per-area sign-in statistics for either first cards or contact cards, filtered by a year
 * and by a quarter or month. onCreate builds the views and starts an AsyGetList. That task passes
 * mAreaCode, type, currtYearStr and currtJiStr to LogClient.getHelpSignData off the main thread,
 * then fills the list from the reply. The radio group, both drop-down menus, a row tap and the
 * back button each change some of those fields before starting a new AsyGetList, so the fields
 * must be set before execute is called. Tapping a row moves down one area level, and prepareBack
 * moves back up.
 */
package com.bribetor.jzfp.ui.work;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.SignFirstCardListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶首卡/联系卡签到统计
 */
public class SignFirstCardesListActivity extends BaseActivity{

	/**
	 * Sent to the server as the card kind; it also decides whether the second drop-down offers
	 * quarters or months, and so how currtJiStr is formatted.
	 */
	private String type = "0"; 				// 首卡  0    联系卡   1
	
	private RadioGroup helpCardRg;			//帮扶首卡/联系卡签到统计
	private RadioButton helpFirCardRb;
	private RadioButton helpCardRb;	
	private LayoutInflater mInflater;				// 布局填充器
	//年份、季度/月份下拉菜单
	private LinearLayout firstCardYearLL;			//年
	private LinearLayout firstCardMonLL;			// 季度/月	
	private TextView signYearTv;		//年份显示
	private TextView signMonthTv;		//季度/月显示	
	private ImageView helpCardYearDown;		//年份下拉
	private ImageView helpCardConthDown;		//季度/月下拉	
	
		/**
		 * Shared by all menus and refilled by getYearList each time a menu is built; option clicks
		 * read it by index, so it holds whichever menu was built last.
		 */
		private List<String> yearList = new ArrayList<String>();		// 年份/季度/月份列表
		/**
		 * Replaced on every initPopuptWindow call and set to null once an option is picked; the
		 * click handlers call showAsDropDown on it right after building it.
		 */
		private PopupWindow popupWindow;								// 下拉周期选择菜单
		/**
		 * Holds the quarter label last picked, used only to map it to the digit stored in
		 * currtJiStr.
		 */
		private String currtJi;										//记录当前季度
		private String currtYearStr = TimeHelper.getCurrentYear();
		private String currtJiStr = TimeHelper.getSeason();	   //首卡为季度（1，2，3，4），联系卡为两位月份（如02）
	    private ListView mListView;
	    private ImageView nodataIV;
	    /**
	     * Rows from the last successful load; the item click reads AREA_CODE by position, so this
	     * must be the same list the adapter shows.
	     */
	    private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
	    /**
	     * Area currently shown; starts at the user's area from Cache and is changed by row taps
	     * and prepareBack.
	     */
	    private String mAreaCode;
		/**
		 * Written in doInBackground and read in onPostExecute; expected to carry resCode, resMsg
		 * and data.
		 */
		private Map<String,Object> InComeResMap = new HashMap<String,Object>();
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sign_first_card);
			activity = this;
			initLayout();
			// First load uses the defaults: first cards, the current year and the current season.
			new AsyGetList().execute();
		}

		private void initLayout() {
			initTopPanel(R.id.topPanel, "签到统计", 0, 2);
			mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
			mInflater = LayoutInflater.from(this);
			if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
				loadCache();
			}
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// prepareBack returns true when it moved up one level and started a reload, so
					// the screen closes only when there is no level to go back to.
					if(!prepareBack()){
						finish();
					}
				}
			});
			
			
			
			
			
			//选择首卡/联系卡统计
			helpCardRg = (RadioGroup)findViewById(R.id.help_card_rg);
			// Checked before the listener is registered, so this does not trigger a fetch; the
			// first load comes from onCreate.
			helpCardRg.check(R.id.help_first_card_rb);
			helpCardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int selectedId = group.getCheckedRadioButtonId();
					switch (selectedId) {
					case R.id.help_first_card_rb:
						type = "0";
						// Switching card type resets the period to the current quarter or month
						// but keeps the chosen year.
						currtJiStr = TimeHelper.getSeason();
						if(currtJiStr.equals("1")){
							signMonthTv.setText("第一季度");
						}else if(currtJiStr.equals("2")){
							signMonthTv.setText("第二季度");
						}else if(currtJiStr.equals("3")){
							signMonthTv.setText("第三季度");
						}else if(currtJiStr.equals("4")){
							signMonthTv.setText("第四季度");
						}
						//类型，0：首卡，1：联系卡
						break;
					case R.id.help_card_rb:
						type = "1";	
						currtJiStr =TimeHelper.getCurrentMonth();
						signMonthTv.setText(currtJiStr+"月");
						break;
					}
					new AsyGetList().execute();
				}
			});
			helpFirCardRb=(RadioButton)findViewById(R.id.help_first_card_rb);
			helpCardRb=(RadioButton)findViewById(R.id.help_card_rb);
			
			//年份、季度/月份下拉菜单点击
			firstCardYearLL = (LinearLayout)findViewById(R.id.help_card_year_ll);
			firstCardYearLL.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Menu tag "0" builds the year list, "1" quarters and "2" months; the arrow is
					// flipped up while the menu is open.
					getPopupWindow(helpCardYearDown,"0");
					popupWindow.showAsDropDown(v, 0, 0);
					imgUp( helpCardYearDown,"0");
				}
			});
			firstCardMonLL = (LinearLayout)findViewById(R.id.help_card_month_ll);
			firstCardMonLL.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The second drop-down lists quarters for first cards and months for contact
					// cards.
					if(type.equals("0")){
						getPopupWindow( helpCardConthDown,"1");
					}else{
						getPopupWindow( helpCardConthDown,"2");
					}
					popupWindow.showAsDropDown(v, 0, 0);
					imgUp( helpCardConthDown,"0");
				}
			});
			
			helpCardYearDown = (ImageView)findViewById(R.id.help_card_year_down);
			helpCardConthDown = (ImageView)findViewById(R.id.help_card_month_down);
			signYearTv = (TextView) findViewById(R.id.sign_year);
			signMonthTv = (TextView) findViewById(R.id.sign_month);
			
			signYearTv.setText(currtYearStr);
			// type starts as "0", so currtJiStr holds the season here; a value outside 1 to 4
			// leaves the label unchanged.
			if(currtJiStr.equals("1")){
				signMonthTv.setText("第一季度");
			}else if(currtJiStr.equals("2")){
				signMonthTv.setText("第二季度");
			}else if(currtJiStr.equals("3")){
				signMonthTv.setText("第三季度");
			}else if(currtJiStr.equals("4")){
				signMonthTv.setText("第四季度");
			}
		
			mListView = (ListView) findViewById(R.id.mlistView);
			nodataIV = (ImageView) findViewById(R.id.nodata_iv);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Kept so that a code which cannot be opened can be put back.
					String prevAreaCode = mAreaCode;
					mAreaCode = StringHelper.convertToString(resultList.get(position).get("AREA_CODE"));
					// Drilling down only reloads when the tapped code has exactly 12 characters
					// and contains a run of six zeros. Any other code restores the previous area
					// code before warning, so mAreaCode is not left pointing at a row that
					// cannot be opened.
					if (StringHelper.isNotBlank(mAreaCode)&& 11 < mAreaCode.length() && mAreaCode.contains("000000")) {
						if(mAreaCode.length() == 12){
							new AsyGetList().execute();
						}
					}else{
						mAreaCode = prevAreaCode;
						showToast("该项不能查看下级！");
					}
				}
			 });
		}

		
		/**
		 * 获取年份/季度/月份列表
		 */
		private void getYearList(String tag) {
			// Cleared first so that opening a menu again does not append to the old options.
			yearList.clear();
			// The year options run from 2016 to the current year.
			if (tag.equals("year")) {
				Collections.addAll(yearList, TimeHelper.getYearsSince(2016));
			}else if(tag.equals("quarter")){
				yearList.add("第一季度");
				yearList.add("第二季度");
				yearList.add("第三季度");
				yearList.add("第四季度");
				
			} else {
				// Two-digit strings match the month format currtJiStr uses for contact cards, e.g.
				// picking "02" sends "02" and shows "02月".
				yearList.add("01");
				yearList.add("02");
				yearList.add("03");
				yearList.add("04");
				yearList.add("05");
				yearList.add("06");
				yearList.add("07");
				yearList.add("08");
				yearList.add("09");
				yearList.add("10");
				yearList.add("11");
				yearList.add("12");
			}
		}
		
		/**
		 * 切换下拉箭头方向，tag为"0"时向上
		 */
		private void imgUp(ImageView imageView,String tag){
			if(tag.equals("0")){
				imageView.setBackgroundResource(R.drawable.log_stat_arrow_up);
			}else{
				imageView.setBackgroundResource(R.drawable.log_stat_arrow_down);
			}
		}
	
		/**
		 * 初始化年份/季度/月份选择菜单
		 */
		protected void initPopuptWindow(final ImageView imageView,final String tag) {
			final View popupWindow_view = mInflater.inflate(R.layout.sign_select_popwindow,  
					null,false);  
			LinearLayout contentLL = (LinearLayout) popupWindow_view.findViewById(R.id.content_ll);
			if(tag.equals("0")){
				getYearList("year");
			}else if(tag.equals("1")){
				getYearList("quarter");
			}else if(tag.equals("2")){
				getYearList("month");
			}
				
			if (yearList != null && yearList.size() > 0) {
				for (int i = 0; i < yearList.size(); i++) {
					TextView tv = new TextView(this.context);
					final String s=yearList.get(i);
					tv.setText(yearList.get(i));
					tv.setTextSize(18);
					// Minimum width is one fifth of the screen width less 1dp, so several options
					// fit the row width.
					tv.setMinWidth(getEqumentWidth(activity) / 5 - DensityUtil.dip2px(context, 1));
					tv.setTextColor(getResources().getColor(R.color.font_color_dark_grag));
					tv.setBackgroundResource(R.drawable.mine_layout_bg);
					tv.setGravity(Gravity.CENTER);
					// A final copy of the index for the listener, which reads yearList when
					// clicked rather than when built.
					final int finalI = i;
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Dismissing and dropping the reference means the next open builds a
							// fresh menu.
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							if(tag.equals("0")){
								currtYearStr = yearList.get(finalI);
								signYearTv.setText(currtYearStr);
							}else if(tag.equals("1")){
								currtJi=yearList.get(finalI);
								// Converts the quarter label back to the digit "1" to "4" that the
								// request expects in first-card mode.
								if(currtJi.equals("第一季度")){
									currtJiStr=	"1";
								}else if(currtJi.equals("第二季度")){
									currtJiStr=	"2";
								}else if(currtJi.equals("第三季度")){
									currtJiStr=	"3";
								}else if(currtJi.equals("第四季度")){
									currtJiStr=	"4";
								}
								signMonthTv.setText(currtJi);
								
							}else if(tag.equals("2")){
								currtJiStr = yearList.get(finalI);
								signMonthTv.setText(currtJiStr+"月");
							}
							// Every pick reloads with the new period, then turns the arrow back
							// down.
							new AsyGetList().execute();
							imgUp(imageView,"1");
						}
					});
					tv.setPadding(DensityUtil.dip2px(context, 20), 20,DensityUtil.dip2px(context, 20) , 20);	
					contentLL.addView(tv);
					// Dividers go only between options, none after the last.
					if(i!=yearList.size()-1){
						View v = new View(this.context);
						LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this.context, 120), 1);
						v.setBackgroundColor(getResources().getColor(R.color.divider_color));
						contentLL.addView(v, vParams);
					}
					// Sizes the content to the width of the year selector, so the menu lines up
					// under it.
					contentLL.setLayoutParams(new LinearLayout.LayoutParams(firstCardYearLL.getWidth(), LayoutParams.WRAP_CONTENT));
				}
			}
			// The true argument makes the popup focusable, so it takes key and touch input while
			// shown.
			popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.Animations);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
		}

		
		/**
		 * 创建下拉菜单
		 */
		private void getPopupWindow(ImageView imageView,String tag) {
			initPopuptWindow(imageView,tag);
		}
		
		/**
		 * 填充数据的异步任务
		 */
		private class AsyGetList extends AsyncTask<String,Integer,String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A dialog is shown for each task and dismissed in the finally block of
				// onPostExecute.
				progressDialog = CustomProgressDialog.show(SignFirstCardesListActivity.this, "",
						"数据加载中,请稍候...", true);
			}
			@Override
			protected String doInBackground(String... params) {
				try {
					LogClient logClient = new LogClient();
					InComeResMap = logClient.getHelpSignData(mAreaCode,type,currtYearStr,currtJiStr);
					// "000" only means the call returned without throwing; the server's own
					// resCode is checked in onPostExecute.
					return "000";
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "001";
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					if("000".equals(result)){
						if(InComeResMap!=null&&"000".equals(InComeResMap.get("resCode"))){
							// The rows are replaced only when resCode is "000"; on any other
							// outcome the previous rows stay on screen.
							if(resultList.size()>0){
								resultList.clear();
							}
							// If "data" is missing, addAll throws; the catch below logs it and the
							// dialog is still dismissed.
							resultList.addAll((List<Map<String, Object>>)InComeResMap.get("data"));
							
							if(resultList != null && resultList.size() > 0){
								// A new adapter is created on every load instead of refreshing the
								// old one.
								SignFirstCardListAdapter mAdapter = new SignFirstCardListAdapter(activity, resultList);
								mListView.setAdapter(mAdapter);
								nodataIV.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}else{
								// An empty data list hides the list and shows the no-data image.
								mListView.setVisibility(View.GONE);
								nodataIV.setVisibility(View.VISIBLE);
							}
						}else{
							if(InComeResMap!=null&&InComeResMap.get("resMsg")!=null){
								InComeResMap.get("resMsg");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}
		
		/**
		 * 返回上一级区域
		 */
		@Override
		public boolean prepareBack() {
			// The user's own level, measured the same way, is the floor for moving up.
			int readCode = getAreaCodeLength(Cache.USER_AREA_CODE.get("areaCode").toString());
			// e.g. "123456789000" strips to "123456789" (length 9) and becomes "123456000000", one
			// level up.
			if (getAreaCodeLength(mAreaCode) > readCode) {
				int areaCodeLength = getAreaCodeLength(mAreaCode);
				// Each branch keeps the parent's digits and pads with zeros back to 12 characters.
				if(areaCodeLength == 4){
					mAreaCode = mAreaCode.substring(0,2).concat("0000000000");
					new AsyGetList().execute();
					return true;
				}else if(areaCodeLength == 6){
					mAreaCode = mAreaCode.substring(0,4).concat("00000000");
					new AsyGetList().execute();
					return true;
				}else if(areaCodeLength == 9){
					mAreaCode = mAreaCode.substring(0,6).concat("000000");
					new AsyGetList().execute();
					return true;
				}else if(areaCodeLength == 12){
					mAreaCode = mAreaCode.substring(0,9).concat("000");
					new AsyGetList().execute();
					return true;
				}
			}
			// Returned at or above the user's level, and also for significant lengths other than
			// 4, 6, 9 or 12; the caller then finishes the screen.
			return false;
		}

		/**
		 * Gives the number of significant digits by trimming whitespace and all trailing zeros,
		 * e.g. "123400000000" gives "1234", length 4.
		 */
		private int getAreaCodeLength(String areaCode) {
			areaCode = StringHelper.convertToString(areaCode).trim();
			areaCode = areaCode.replaceAll("0+$", "");
			return areaCode.length();
		}
}
