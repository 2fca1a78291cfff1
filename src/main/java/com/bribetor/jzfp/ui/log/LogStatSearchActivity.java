/*
 * Collects search filters and hands them back to the calling activity as extras on a result
 * Intent: an area code from a cascade of region pickers, a report state, a phone number, a year
 * and a month. The user's organisation level, read from Cache as an integer, decides which region
 * rows are filled from cached codes at start and which refuse edits afterwards. Each picker is an
 * AlertDialog whose handlers write straight into fields of the activity, so selected_areaCode
 * tracks the deepest region chosen. Nothing is sent until the search button is pressed, which also
 * finishes the activity.
 */
package com.bribetor.jzfp.ui.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.adapter.YearListAdapter;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogStatSearchActivity extends BaseActivity{
	/**
	 * Held so inner listeners can build toasts and services with this activity as context.
	 */
	private Activity activity;
	private RelativeLayout row_shi,row_qu,row_xiang,row_cun;
	private RelativeLayout row_year,row_month,row_phone,row_state;
	private CityListAdapter cityAdapter;
	private AreaCodeService areaCodeDB;
	private ToastUtil toastUtil;
	/**
	 * Sentinel for an organisation level that could not be read; it stays 9999 when
	 * Cache.USER_ORG_TYPE fails to parse, and the search button refuses to return a result while
	 * it holds.
	 */
	private int USER_ORG_TYPE=9999;
	
	private Map<String, Object> groupResult;
	/**
	 * selected_shi, selected_qu, selected_xiang and selected_cun keep the full area code of each
	 * level, while selected_areaCode keeps the trimmed prefix that is actually returned; an empty
	 * string marks a level cleared by a row click.
	 */
	private String flag,selected_shi,selected_areaCode, selected_qu,selected_xiang, selected_cun,selected_areaName,year,selected_phone;
	private Button searchBtn;
	private List<Map<String, Object>> resultGroupList = new ArrayList<Map<String, Object>>();
	private ArrayList<String> mYearList = new ArrayList<String>();
	private ArrayList<String> mMonthList = new ArrayList<String>();
	private YearListAdapter mAdapter;
	/**
	 * The position in this list drives the month code: index 0 is the all-months entry, and the
	 * others are labels whose leading digits are parsed.
	 */
	String[] MONTH = new String[]{"全部","1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	String[] YEAR = new String[]{"2016", "2017", "2018","2019"};
	/**
	 * Both default to "0": month "0" matches the all-months entry and isReport "0" the
	 * not-reported state, so a search with no picks still sends both.
	 */
	private String month="0",isReport="0";
	private List<Map<String, Object>> stateList = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_stat_search);
		activity = this;
		this.initTopPanel(R.id.topPanel, "帮扶干部走访统计查询", 0, 2);
		// Used for name lookups of cached codes; the region dialogs build their own service
		// instances for list queries.
		areaCodeDB = new AreaCodeService(activity);
		initView();
	}

	private void initView(){
		//初始化市
		if(StringHelper.isBlank(Cache.USER_ORG_TYPE)){
			this.loadCache();
		}
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		row_shi = (RelativeLayout) findViewById(R.id.row_shi);
		((TextView)row_shi.findViewById(R.id.row_name)).setText("市");
		((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// Level 0 starts from the fixed prefix "36", the same value the region dialog falls back
		// to when closed at its top level.
		if(USER_ORG_TYPE==0){
			selected_areaCode="36";
		}
		// Each higher organisation level pre-fills one more region row from Cache and overwrites
		// selected_areaCode, so the deepest filled level wins; for example a city code such as
		// 360100000000 becomes 3601 once the eight-zero run is removed.
		if(USER_ORG_TYPE>0){
			if (StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
				selected_shi = Cache.USER_CITY_CODE;
				selected_areaCode = selected_shi.replace("00000000", "");
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
				((TextView)row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		//初始化区县
		row_qu = (RelativeLayout) findViewById(R.id.row_qu);
		((TextView)row_qu.findViewById(R.id.row_name)).setText("县市区");
		((TextView)row_qu.findViewById(R.id.row_info)).setText("请选择");
		row_qu.setOnClickListener(new xian_click());
		if(USER_ORG_TYPE>1){
			if (StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
				selected_qu = Cache.USER_COUNTY_CODE;
				// Counties drop a six-zero run, e.g. 360102000000 gives 360102.
				selected_areaCode = selected_qu.replace("000000", "");
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_qu);
				((TextView)row_qu.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		//初始化乡镇
		row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
		((TextView)row_xiang.findViewById(R.id.row_name)).setText("乡镇");
		((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if(USER_ORG_TYPE>2){
			if (StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
				selected_xiang = Cache.USER_TOWN_CODE;
				// replace removes every "000" run, e.g. town code 360102001000 becomes 360102001.
				selected_areaCode = selected_xiang.replace("000", "");
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
				((TextView)row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		// 初始化村
		row_cun = (RelativeLayout) findViewById(R.id.row_cun);
		((TextView)row_cun.findViewById(R.id.row_name)).setText("行政村");
		((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
		if(USER_ORG_TYPE>3){
			if(StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)){
				selected_cun = Cache.USER_VILLAGE_CODE;
				// Village codes are returned whole, with no trimming.
				selected_areaCode = selected_cun;
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
				((TextView)row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		
		//上报状态
		row_state = (RelativeLayout) findViewById(R.id.row_state);
		((TextView)row_state.findViewById(R.id.row_name)).setText("上报状态");
		((TextView)row_state.findViewById(R.id.row_info)).setText("请选择");
		row_state.setOnClickListener(new state_click());
		//telephone
		row_phone = (RelativeLayout) findViewById(R.id.row_phone);
		((TextView)row_phone.findViewById(R.id.row_name)).setText("电话号码");
		((TextView)row_phone.findViewById(R.id.row_info)).setText("请输入");
		row_phone.setOnClickListener(new phone_click());
		// 初始化年份、月份
		row_year = (RelativeLayout) findViewById(R.id.row_year);
		((TextView)row_year.findViewById(R.id.row_name)).setText("年份");
		((TextView)row_year.findViewById(R.id.row_info)).setText("请选择");
		row_year.setOnClickListener(new year_click());
		row_month = (RelativeLayout) findViewById(R.id.row_month);
		((TextView)row_month.findViewById(R.id.row_name)).setText("月份");
		((TextView)row_month.findViewById(R.id.row_info)).setText("请选择");
		row_month.setOnClickListener(new month_click());
		
		toastUtil = new ToastUtil(activity);
		// The shared toast starts with the locked-field message, which the row handlers show when
		// the user's level forbids a change.
		toastUtil.setText("您不能修改该数据！");
		searchBtn = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks the result when the organisation level was never parsed.
				if(USER_ORG_TYPE == 9999){
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2*1000);
					return;
				}
				// The values go back to the caller through setResult rather than by starting the
				// target activity; year and phone stay null if their dialogs were never saved,
				// while month and isReport carry their defaults.
				Intent intent = new Intent(getApplicationContext(),LogHelpingcadresActivity.class); 
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("selected_areaCode", selected_areaCode);
				intent.putExtra("isReport", isReport);
				intent.putExtra("phone", selected_phone);
				setResult(RESULT_OK, intent); 
				finish();
			}
		});
	}
	
	private class shi_click implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			// A user at city level or below cannot change the city: the lock toast is shown and
			// the cached city is written into the row again.
			if(USER_ORG_TYPE>0){
				toastUtil.showToast(2*1000);
				if (StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					return;
				}
				selected_shi = Cache.USER_CITY_CODE;
				((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
				return;
			}
			((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_qu.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			// Choosing a new city invalidates every lower level, so all four labels were reset
			// above and their codes are cleared here before the city list opens.
			selected_shi = selected_qu = selected_xiang = selected_cun = "";
			showCityDialAlert(0);
		}		
	}
	
	/**
	 * Opens one level of the region cascade: 0 lists cities, 1 the counties of selected_shi, 2 the
	 * towns of selected_qu. Picking an item fills that row, stores the full and trimmed codes,
	 * then opens the next level, so one city pick can run on through a county pick to a town pick.
	 * Any other level, a blank parent or an empty child list cancels the dialog right after it is
	 * shown.
	 */
	private void showCityDialAlert(final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Touches outside do not dismiss it, so the close button or an item pick normally ends it,
		// and both of these set selected_areaCode.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// 关闭对话框，保留上一级的选择结果
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing resets the code to the province prefix first. Level 0 keeps that prefix.
				// Levels 1 and 2 fall back to the code of the parent choice, trimmed the same way
				// an item pick is.
				selected_areaCode = "36";
				if(level == 0){
					selected_areaName = "";
					selected_areaCode = "36";
				}else if(level == 1){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000", "");
				}else if(level == 2){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_qu);
					selected_areaCode = selected_qu.replace("000000", "");
				}
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list;
		if(level == 0){
			list = new AreaCodeService(this).findCityList();
		}else if(level == 1){
			if(StringHelper.isNotBlank(selected_shi)){
				list = new AreaCodeService(this).findCountyList(selected_shi);
				// An empty county list closes the dialog at once, so selected_areaCode keeps the
				// value from the city pick.
				if(list.size()<=0){
					dlg.cancel();
					return;
				}
			}else{
				dlg.cancel();				
				return;
			}
		}else if(level == 2){
			if(StringHelper.isNotBlank(selected_qu)){
				list = new AreaCodeService(this).findTownList(selected_qu);
				// Same for towns: an empty list leaves the county's trimmed code in
				// selected_areaCode.
				if(list.size()<=0){
					dlg.cancel();
					return;
				}
			}else{
				dlg.cancel();				
				return;
			}
		}else{
			dlg.cancel();				
			return;
		}
		
		cityAdapter = new CityListAdapter(this, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list is final and captured by this listener, so position indexes the same items
				// the adapter shows.
				AreaCode info = (AreaCode) list.get(position);
				switch (level) {
				case 0:
					((TextView)row_shi.findViewById(R.id.row_info)).setText(info.getAreaName());
					selected_shi = info.getAreaCode();
					selected_areaCode = selected_shi.replace("00000000", "");
					break;
				case 1:
					((TextView)row_qu.findViewById(R.id.row_info)).setText(info.getAreaName());
					selected_qu = info.getAreaCode();
					selected_areaCode = selected_qu.replace("000000", "");
					break;
				case 2:
					((TextView)row_xiang.findViewById(R.id.row_info)).setText(info.getAreaName());
					selected_xiang = info.getAreaCode();
					selected_areaCode = selected_xiang.replace("000", "");
					break;
				}
				// Every pick also records its display name alongside the code.
				selected_areaName = info.getAreaName();
				dlg.cancel();
				int nextLvel = level + 1;
				// Level 2 is the last one opened here; a town pick makes nextLvel 3 and the
				// cascade stops.
				if (nextLvel < 3) {
					showCityDialAlert(nextLvel);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	private class year_click implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			showYearListDialAlert();	
		}
	}
	
	/**
	 * Rebuilds the year list from YEAR each time it opens; clearing first keeps the entries from
	 * doubling on repeat opens.
	 */
	private void showYearListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		mYearList.clear();
		for (String str : YEAR) {
			mYearList.add(str);
		}
		mAdapter = new YearListAdapter(this , mYearList);
		cityListView.setAdapter(mAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((TextView)row_year.findViewById(R.id.row_info)).setText(mYearList.get(position));
				// Keeps the first four characters, which for the YEAR entries is the whole string.
				year = mYearList.get(position).substring(0, 4);
				dlg.cancel();
			}
		});
	}
	
	private class month_click implements OnClickListener{
		
		@Override
		public void onClick(View view) {
			showMonthListDialAlert();	
		}
	}
	
	/**
	 * The month dialog reuses the year adapter class, filled with the MONTH labels.
	 */
	private void showMonthListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		mMonthList.clear();
		for (String str : MONTH) {
			mMonthList.add(str);
		}
		mAdapter = new YearListAdapter(this , mMonthList);
		cityListView.setAdapter(mAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((TextView)row_month.findViewById(R.id.row_info)).setText(mMonthList.get(position));
				// Converts the picked label into the month code that is returned.
				if(position==0){
					month = "0";
					dlg.cancel();
				}else if(position<=9){
					// Positions 1 to 9 have one digit before the month sign, so "3月" at position 3
					// yields "03".
					month = "0"+mMonthList.get(position).substring(0, 1);
					dlg.cancel();
				}else{
					// Positions 10 to 12 have two digits, so "11月" yields "11".
					month = mMonthList.get(position).substring(0, 2);
					dlg.cancel();
				}
			}
		});
	}
	private class xian_click implements OnClickListener{
		@Override
		public void onClick(View v) {
			// County-level and lower users keep their cached county; the lock toast is shown
			// instead of a list.
			if(USER_ORG_TYPE>1){
				toastUtil.showToast(2*1000);
				if (StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					return;
				}
				selected_qu = Cache.USER_COUNTY_CODE;
				((TextView)row_qu.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_qu));
				return;
			}
			((TextView)row_qu.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			// A new county invalidates town and village, so their labels and codes are cleared
			// before checking that a city exists.
			selected_qu = selected_xiang = selected_cun = "";
			// A county list needs a parent city; without one a separate toast asks for it and no
			// dialog opens.
			if(StringHelper.isBlank(selected_shi)){
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择市");
				toastUtil.showToast(2*1000);
				return;
			}
			showCityDialAlert(1);
		}
		
	}
	
	private class xiang_click implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Same lock rule for users at town level or below.
			if(USER_ORG_TYPE>2){
				toastUtil.showToast(2*1000);
				if (StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
					return;
				}
				selected_xiang = Cache.USER_TOWN_CODE;
				((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
				return;
			}
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			// A new town invalidates the village, so both are cleared first.
			selected_xiang = selected_cun = "";
			// A town list needs a county first; otherwise only a prompt toast appears.
			if(StringHelper.isBlank(selected_qu)){
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择县");
				toastUtil.showToast(2*1000);
				return;
			}
			showCityDialAlert(2);
		}
	}
	private class cun_click implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(USER_ORG_TYPE>3){
				toastUtil.showToast(2*1000);
				if (StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
					return;
				}
				selected_cun = Cache.USER_VILLAGE_CODE;
				((TextView)row_cun.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_cun));
				return;
			}
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			selected_cun = "";
			if(StringHelper.isBlank(selected_xiang)){
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择乡");
				toastUtil.showToast(2*1000);
				return;
			}
			showCityDialAlert(3);
		}
	}
	
	//telephone_click  修改电话号
	private class phone_click implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Level 0 marks the phone field, which gets numeric input and is pre-filled with the
			// last saved number.
			showTextInputDialAlert((TextView)row_phone.findViewById(R.id.row_info),0);
		}
	}
	
	private class state_click implements OnClickListener{
		@Override
		public void onClick(View v) {
			showStateListDialAlert();	
		}	
	}
	 /**
	  * Lists the two report states and maps the picked label to isReport: "1" for the reported
	  * entry, "0" for the other.
	  */
	 private void showStateListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		// 准备数据
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		initstateLs();
		FPTypeListAdapter typeAdapter = new FPTypeListAdapter(this, stateList);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String,Object> info = (Map<String,Object>) stateList.get(position);
				((TextView)row_state.findViewById(R.id.row_info)).setText(info.get("text").toString());
				// Compares the label text rather than the position, so the mapping depends on the
				// exact string put into stateList by initstateLs.
				isReport = StringHelper.convertToString(info.get("text")).equals("已上报") ? "1" : "0";			
				dlg.cancel();
			}
		});
	}
	/**
	 * Rebuilds the two-entry state list on each open; clearing first stops duplicates, since
	 * stateList is a field.
	 */
	private void initstateLs() {
		stateList.clear();
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("text", "未上报");
		stateList.add(map0);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "已上报");
		stateList.add(map1);
	}
	
	
	
	/**
	 * Shows a text box in a dialog sized by getEqumentWidth and getEqumentHeight and, on save,
	 * writes the text into curInputView; level selects the behaviour, with 0 meaning the phone
	 * field.
	 */
	private void showTextInputDialAlert(final TextView curInputView,final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this),getEqumentHeight(this));
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		inputView.setHint("请输入电话号码");
		if(level == 0){
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(StringHelper.isNotBlank(selected_phone)){
				inputView.setText(selected_phone);
			}
		}else {
			inputView.setText("");
		}
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On save the dialog closes first; a blank entry puts the placeholder back into
				// the row.
				dlg.cancel();
				if(StringHelper.isBlank(inputView.getText().toString())){
					curInputView.setText("请输入");
				}else{
					curInputView.setText(inputView.getText().toString());
				}
				int nextLvel = level + 1;
				// Only level 0 stores the value; a blank save still sets selected_phone to the
				// empty string, so the phone extra is then empty rather than null.
				if(nextLvel==1){
					selected_phone = inputView.getText().toString();
				}
			}
		});
		// 允许对话框获得焦点并弹出软键盘
		dlg.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
