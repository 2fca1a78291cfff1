/*
 * Lets a user narrow a village search by area (city, county, town, village), year, village state,
 * village property and village name, then opens VillageListActivity with those filters as extras.
 * On startup it fills the area labels from the codes in Cache and locks every area level at or
 * above the user's organisation level, so only lower levels can be changed. A background task
 * fetches the option lists for state and property, and fills the year list. Area pickers chain:
 * choosing a city opens the county dialog, then town, then village. Each step updates
 * selected_areaCode and selected_areaName, which are the only area values sent to the search.
 */
package com.bribetor.jzfp.ui.query;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * onClick below dispatches every filter row and the search button by view id; the level field
 * decides which area rows may still be edited.
 */
public class VillageInfoSerachActivity extends BaseActivity implements OnClickListener {
	/**
	 * Clickable filter rows; each is registered with this activity as its click listener at the
	 * end of initViews.
	 */
	private LinearLayout cityView, countyView, townView,cunView, yearView ,csxView,stateView,cunNameView;
	/**
	 * Labels inside the rows; they show the chosen names, while the values actually searched are
	 * kept in the String fields.
	 */
	private TextView cityTextView, contyTextView, townTextView, cunTextView, yearTextView,porpertyTextView,stateTextView,cunNameTextView;
	private TextView searchView;

	/** 市 **/
	private String areaNameCitySearch;

	/** 县 **/
	private String areaNameCountySearch;

	/** 乡 **/
	private String areaNameTownSearch;

	/** 村 **/
	private String areaNameVillegeSearch;

	/** 市 **/
	private String areaCodeCitySearch;

	/** 县 **/
	private String areaCodeCountySearch;

	/** 乡 **/
	private String areaCodeTownSearch;

	/** 村 **/
	private String areaCodeVillegeSearch;

	/**
	 * Shared lookup service for area names; the dialog methods build their own AreaCodeService
	 * instances for list queries instead.
	 */
	private AreaCodeService areaCodeDB;
	private CityListAdapter cityAdapter;
	/**
	 * Organisation level read from Cache.USER_ORG_TYPE in initViews; onClick compares it to each
	 * area row's depth, so rows at or above it are read-only.
	 */
	private int level;
	/**
	 * Display name and code prefix of the narrowest chosen area, passed to the search as area_name
	 * and area_code; every picker, close button and area row click rewrites both together.
	 */
	private String selected_areaName;
	private String selected_areaCode;
	
	/** 0,表示省，1，表示市，2，表示县，3，表示乡，4表示村 **/
	private int grade = 0;
	
	
	/**
	 * Rebuilt by each option dialog (year, state, zctj, property), so it only refers to the most
	 * recently opened one.
	 */
	private FPUserTypeListAdapter typeAdapter;
	/** 村名 **/
	private String cunName = "";
	/** 村状态 **/
	private String cunState = "";
	/** 是否：1 是，0 否，空为不限 **/
	private String isZctj = "";
	/** 村属性 **/
	private String cunPorperty = "";
	/** 年份 **/
	private String year;
	/**
	 * Replaced by the "data" entry of the server reply in getSearchCondition.onPostExecute.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds boxed integer years, newest first, filled once by onPostExecute; empty until the
	 * condition request succeeds, so the year dialog shows no rows before then.
	 */
	private List yearList = new ArrayList();
	/**
	 * Property code to label, read by showPropertyDialAlert; keys are what is sent as
	 * village_porperty, values are what the list shows.
	 */
	private Map<String,String> cunPropretyMap = new HashMap<String,String>();
	/**
	 * State code to label, read by showStateDialAlert in the same key/value way, feeding
	 * village_state.
	 */
	private Map<String,String> cunStateMap = new HashMap<String,String>();

	/**
	 * Written on the background thread in doInBackground and read on the main thread in
	 * onPostExecute, which AsyncTask runs after the background work ends.
	 */
	public Map<String, Object> resInfo = new HashMap<String, Object>();
	/**
	 * Builds the screen, fills the area fields from the user's cached codes, then starts fetching
	 * the year, state and property options.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this must stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_village);

		initTopPanel(R.id.topPanel, "脱贫村查询", 0, 2);
		activity = this;
		// Needs activity assigned first, because the service is built from it.
		areaCodeDB = new AreaCodeService(activity);

		initViews();
		// Started after initViews so the year label it writes already exists; the empty argument
		// is ignored by doInBackground.
		new getSearchCondition().execute("");

	}

	/**
	 * Finds views, shows the user's cached area names, then copies the cached codes into the
	 * search fields for every level the user may not change.
	 */
	private void initViews() {
		searchView = (TextView) findViewById(R.id.bt_search);
		cityView = (LinearLayout) findViewById(R.id.ll_city);
		countyView = (LinearLayout) findViewById(R.id.ll_county);
		townView = (LinearLayout) findViewById(R.id.ll_town);
		cunView = (LinearLayout) findViewById(R.id.ll_cun);
		yearView = (LinearLayout) this.findViewById(R.id.ll_year);
		csxView = (LinearLayout) this.findViewById(R.id.ll_cun_csx);
		stateView = (LinearLayout) this.findViewById(R.id.ll_cun_state);
		cunNameView = (LinearLayout) this.findViewById(R.id.ll_cun_name);
		cityTextView = (TextView) findViewById(R.id.tv_city);
		contyTextView = (TextView) findViewById(R.id.tv_county);
		townTextView = (TextView) findViewById(R.id.tv_town);
		cunTextView = (TextView) findViewById(R.id.tv_cun);
		cunNameTextView = (TextView) findViewById(R.id.tv_cun_name);
		stateTextView = (TextView) findViewById(R.id.tv_cun_state);
		porpertyTextView = (TextView) findViewById(R.id.tv_cun_csx);
		yearTextView = (TextView) this.findViewById(R.id.tv_year);

		//load user code 
		if(StringUtils.isBlank(Cache.USER_ID)){
			// loadCache runs only when Cache.USER_ID is blank, before the Cache area codes are
			// read below.
			loadCache();
		}
		// These names only prefill the labels; the level checks further down set the search codes
		// and may overwrite the same labels.
		String cityName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName =new AreaCodeService(context).getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName =new AreaCodeService(context).getAreaNameByCode(Cache.USER_VILLAGE_CODE);

		if (StringUtils.isNotBlank(cityName)) {
			cityTextView.setText(cityName);
		}
		if (StringUtils.isNotBlank(countyName)) {
			contyTextView.setText(countyName);
		}
		if (StringUtils.isNotBlank(townName)) {
			townTextView.setText(townName);
		}
		if (StringUtils.isNotBlank(villageName)) {
			cunTextView.setText(villageName);
		}

		//判越权限
		//0，省，1，市，2，县，3，镇，4，村
		level = Integer.parseInt(Cache.USER_ORG_TYPE);
		// Org levels 1 to 4 map to the same grade; any other value leaves grade at its initial 0.
		if (level == 1) {
			grade = 1;
		}else if(level == 2){
			grade = 2;
		}else if(level == 3){
			grade = 3;
		}
		else if(level == 4){
			grade = 4;
		}
		
		
		// Level 0 users start from the fixed prefix "36", which is also what the city close button
		// and a city row click reset to.
		if(level == 0){
			selected_areaCode = "36";
		}
		
		// The checks run from the widest level down and each overwrites selected_areaCode, so the
		// result is the narrowest cached level the user is bound to.
		if (level > 0&& StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {//市
			areaCodeCitySearch=Cache.USER_CITY_CODE;
			// String.replace removes every run of eight zeros, so a city code ending in "00000000"
			// keeps only its leading digits as a prefix, for example "AB00000000" becomes "AB".
			selected_areaCode = areaCodeCitySearch.replace("00000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCitySearch);
			cityTextView.setText(selected_areaName);
		}
		if (level > 1&& StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {//县
			areaCodeCountySearch=Cache.USER_COUNTY_CODE;
			// Same trimming with six zeros for a county; the town step below strips "000" and the
			// village step keeps the full code.
			selected_areaCode = areaCodeCountySearch.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCountySearch);
			contyTextView.setText(selected_areaName);
		}
		if (level > 2&& StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {//乡
			areaCodeTownSearch=Cache.USER_TOWN_CODE;
			selected_areaCode = areaCodeTownSearch.replace("000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeTownSearch);
			townTextView.setText(selected_areaName);
		}
		// A village-level user is fixed to one village, so the name, state and property filters
		// are hidden, although their fields keep their defaults and are still sent.
		if (level > 3) {//村
			if(StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)){
				areaCodeVillegeSearch=Cache.USER_VILLAGE_CODE;
				selected_areaCode = areaCodeVillegeSearch;
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeVillegeSearch);
				cunTextView.setText(selected_areaName);
			}
			cunNameView.setVisibility(View.GONE);
			stateView.setVisibility(View.GONE);
			csxView.setVisibility(View.GONE);
		}

		searchView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		townView.setOnClickListener(this);
		cunView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		csxView.setOnClickListener(this);
		stateView.setOnClickListener(this);
		cunNameView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * 显示城市选择框
	 */
	private void showCityDialAlert() {
		// Cancelable by back key but not by touching outside; the close button below is the
		// intended way out and resets the area selection.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		// All area and option pickers reuse this one layout, with a close button and a list.
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the city picker without a choice clears the area back to the starting
				// prefix.
				selected_areaName = "";
				selected_areaCode = "36";
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Lists every city from the local area store; the final list is also read by the item
		// listener to map a position to an AreaCode.
		final List<AreaCode> list = new AreaCodeService(context)
				.findCityList();
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		// Picking a city clears the lower labels, stores the city code and name, sets grade to 1
		// and immediately opens the county picker.
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode = list.get(position);
				cityTextView.setText(areaCode.getAreaName());
				contyTextView.setText("");
				townTextView.setText("");
				cunTextView.setText("");
				dlg.cancel();
				areaCodeCitySearch = areaCode.getAreaCode();
				areaNameCitySearch = areaCode.getAreaName();

				// The search prefix is the city code with "00000000" removed, the same rule used
				// in initViews and onClick.
				selected_areaCode = areaCodeCitySearch.replace("00000000", "");
				selected_areaName = areaNameCitySearch;
				grade = 1;
				
				// Opened after the city dialog is cancelled, so only one picker is visible at a
				// time.
				showCountyDialAlert();
			}
		});
	}

	/*
	 * 显示县选择框
	 */
	private void showCountyDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// Closing without a county falls back to the already chosen city as the search area.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCitySearch);
				selected_areaCode = areaCodeCitySearch.replace("00000000", "");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Needs areaCodeCitySearch to be set; it comes from the city picker or from initViews for
		// users bound to a city.
		final List<AreaCode> list = new AreaCodeService(context)
				.findCountyList(areaCodeCitySearch);
		// With no counties the dialog is cancelled at once and the lower labels get a hint,
		// leaving the city as the search area; the adapter is still attached to the now-closed
		// dialog.
		if (list.size() <= 0) {
			dlg.cancel();
			contyTextView.setHint("请选择");
			townTextView.setHint("请选择");
		}

		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode = list.get(position);
				contyTextView.setText(areaCode.getAreaName());
				townTextView.setText("");
				cunTextView.setText("");
				dlg.cancel();
				areaCodeCountySearch = areaCode.getAreaCode();
				areaNameCountySearch = areaCode.getAreaName();
				// County prefix drops "000000"; grade becomes 2 and the town picker opens next.
				selected_areaCode = areaCodeCountySearch.replace("000000", "");
				selected_areaName = areaNameCountySearch;
				grade = 2;
				showTownDialAlert();
			}
		});
	}

	/*
	 * 显示乡选择框
	 */
	private void showTownDialAlert() {

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// Closing without a town keeps the county as the search area.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCountySearch);
				selected_areaCode = areaCodeCountySearch.replace("000000", "");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(context)
				.findTownList(areaCodeCountySearch);
		// No towns under the county: the dialog closes straight away and only the town label hint
		// changes.
		if (list.size() <= 0) {
			dlg.cancel();
			townTextView.setHint("选择");
		}
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode = list.get(position);
				townTextView.setText(areaCode.getAreaName());
				cunTextView.setText("");
				areaCodeTownSearch = areaCode.getAreaCode();
				areaNameTownSearch = areaCode.getAreaName();
				// Every "000" is removed, for example a town code "ABCDEF000" becomes "ABCDEF".
				selected_areaCode = areaCodeTownSearch.replace("000", "");
				selected_areaName = areaNameTownSearch;
				grade = 3;
				dlg.cancel();
				// The dialog is cancelled before the village picker opens, matching the order in
				// the other pickers.
				showVillageDialAlert();
			}
		});
	}

	/*
	 * 显示村选择框
	 */
	private void showVillageDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without a village keeps the town as the search area.
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeTownSearch);
				selected_areaCode = areaCodeTownSearch.replace("000", "");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(context)
				.findVillageList(areaCodeTownSearch);
		// With no villages the picker closes at once and the selection stays at the town.
		if (list.size() <= 0) {
			dlg.cancel();
			cunTextView.setHint("请选择");
		}
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode = list.get(position);
				cunTextView.setText(areaCode.getAreaName());
				areaCodeVillegeSearch = areaCode.getAreaCode();
				areaNameVillegeSearch = areaCode.getAreaName();
				// Villages are searched by their full code, with no zeros stripped; grade 4 ends
				// the chain.
				selected_areaCode = areaCodeVillegeSearch;
				selected_areaName = areaNameVillegeSearch;
				grade = 4;
				dlg.cancel();
			}
		});
	}

	private void showYearDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		// Option pickers, unlike the area pickers, may be dismissed by an outside touch, leaving
		// the current value untouched.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Wraps each year in a map under "text", the shape FPUserTypeListAdapter is given here and
		// in the other option dialogs.
		final List list = new ArrayList();
		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", yearList.get(i));
				list.add(map);
			}
		}
		typeAdapter = new FPUserTypeListAdapter(context, list, "");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Map map = (Map) list.get(position);
				yearTextView.setText(String.valueOf(map.get("text")));
				// The year is stored as text, for example the Integer at position 0 becomes the
				// string of the current year.
				year = String.valueOf(map.get("text"));
				dlg.cancel();

			}
		});
	}
	
	
	
	private void showStateDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List list = new ArrayList();
		// A "全部" row with an empty key is always first, so choosing it sends an empty
		// village_state, which clears the state filter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "全部");
		map.put("key", "");
		list.add(map);
		// Rows follow the key set's iteration order; each keeps the code as "key" and the label as
		// "text".
		if (cunStateMap != null && cunStateMap.size() > 0) {
			
			Set<String> set = cunStateMap.keySet();
			 for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
				 
					String key = iter.next();
					String value = cunStateMap.get(key);
					map = new HashMap<String, Object>();
					map.put("text", value);
					map.put("key", key);
					list.add(map);
				    
				  }

		}
		typeAdapter = new FPUserTypeListAdapter(context, list, "");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Map map = (Map) list.get(position);
				stateTextView.setText(StringHelper.convertToString(map.get("text")));
				// The code, not the label, becomes cunState; StringHelper.convertToString is
				// applied to both values.
				cunState = StringHelper.convertToString(map.get("key"));
				dlg.cancel();

			}
		});
	}
	
	
	
	
	
	private void showZctjDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Three fixed rows; their keys are all empty, so the listener maps the visible text
		// instead.
		final List list = new ArrayList();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "请选择");
		map.put("key", "");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("text", "是");
		map.put("key", "");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("text", "否");
		map.put("key", "");
		list.add(map);
		
		typeAdapter = new FPUserTypeListAdapter(context, list, "");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps "是" to "1", "否" to "0" and anything else, including the "请选择" row, to an
				// empty string.
				Map map = (Map) list.get(position);
				isZctj = String.valueOf(map.get("text"));
				if(StringHelper.isNotBlank(isZctj)){
					if("是".equals(isZctj)){
						isZctj = "1";
					}else if("否".equals(isZctj)){
						isZctj = "0";
					}else{
						isZctj = "";
					}
				}else{
					isZctj = "";
				}
				
				dlg.cancel();
			}
		});
	}
	
	
	
	
	
	
	
	

	/**
	 * Opens a text dialog for the village name; curInputView is the label to update and cunName
	 * holds the value that is searched.
	 */
	private void showTextInputDialAlert(final TextView curInputView) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		// Sizes the dialog with the inherited getEqumentWidth and getEqumentHeight rather than the
		// fractions used by the list dialogs.
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		// Prefills the editor with the last saved name; when none exists, the target label is
		// cleared instead.
		if(!StringHelper.convertToString(cunName).equals("")){
		
			inputView.setText(cunName);
		}else{
			curInputView.setText("");
		}

		inputView.setHint("请输入村名称");

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		// The dialog is cancelled first, but the EditText is still read afterwards through the
		// captured inputView.
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// A blank entry clears both the label and cunName; otherwise the trimmed text goes
				// to both, so a name like "  X " is stored as "X".
				if(StringHelper.isBlank(inputView.getText().toString())){
					curInputView.setHint("请输入");
					curInputView.setText("");
					cunName = "";
				}else{
					
					curInputView.setText(String.valueOf(
							inputView.getText()).trim());
					cunName = String.valueOf(
							inputView.getText()).trim();
				}
				
			}
		});
		// 让对话框内的输入框可获得焦点并弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
	}

	/**
	 * Area rows check the user's level first, then reset that level and every lower level before
	 * opening the matching picker; the other rows just open their dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city:
			// A user bound to any city or lower level may not change the city.
			if (level >= 1) {
				showToast("您不能修改该数据！");
				return;
			}
			grade = 1;
			
			// Clearing every code and label here means a cancelled city dialog leaves no stale
			// lower-level codes behind.
			areaCodeVillegeSearch = "";
			areaCodeTownSearch = "";
			areaCodeCountySearch = "";
			areaCodeCitySearch = "";
			selected_areaName = "";
			selected_areaCode = "36";
			cityTextView.setText("");
			contyTextView.setText("");
			townTextView.setText("");
			cunTextView.setText("");
			showCityDialAlert();
			break;
		case R.id.ll_county:
			// Lower-level codes and labels are cleared before the city check, so a missing city
			// still wipes them and leaves grade at 2.
			if (level >= 2) {
				showToast("您不能修改该数据！");
				return;
			}
			grade = 2;
			areaCodeVillegeSearch = "";
			areaCodeTownSearch = "";
			areaCodeCountySearch = "";
			contyTextView.setText("");
			townTextView.setText("");
			cunTextView.setText("");
			if (StringHelper.isBlank(areaCodeCitySearch)) {
				showToast("请选择市！");
				return;
			}
			// Resets the search area to the city until a county is picked, so closing the county
			// dialog keeps a consistent pair.
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCitySearch);
			selected_areaCode = areaCodeCitySearch.replace("00000000", "");
			showCountyDialAlert();
			break;
		case R.id.ll_town:
			if (level >= 3) {
				showToast("您不能修改该数据！");
				return;
			}
			grade = 3;
			areaCodeVillegeSearch = "";
			areaCodeTownSearch = "";
			townTextView.setText("");
			cunTextView.setText("");
			if (StringHelper.isBlank(areaCodeCountySearch)) {
				showToast("请选择县！");
				return;
			}
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCountySearch);
			selected_areaCode = areaCodeCountySearch.replace("000000", "");
			showTownDialAlert();
			break;
		case R.id.ll_cun:
			// Only village-level users (level 4) are blocked here; they have a fixed village from
			// initViews.
			if (level >= 4) {
				showToast("您不能修改该数据！");
				return;
			}
			grade = 4;
			areaCodeVillegeSearch = "";
			cunTextView.setText("");
			if (StringHelper.isBlank(areaCodeTownSearch)) {
				showToast("请选择乡/镇！");
				return;
			}
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeTownSearch);
			selected_areaCode = areaCodeTownSearch.replace("000", "");
			showVillageDialAlert();
			break;
		// Packs the current filters into extras for VillageListActivity; missing values go in as
		// they are, for example year stays null if the condition request failed.
		case R.id.bt_search:
			Intent intent = new Intent(context, VillageListActivity.class);
			Bundle bundle = new Bundle();
			// StringHelper.isBlank decides whether cunName is replaced by an empty string before
			// it is bundled.
			if(StringHelper.isBlank(cunName)){
				cunName = "";
			}
			// Only the narrowest selected code prefix and name are sent, not the separate city,
			// county, town and village codes.
			bundle.putString("area_code",selected_areaCode);
			bundle.putString("area_name",selected_areaName);
			bundle.putString("year", year);
			bundle.putString("is_zctj", isZctj);
			bundle.putString("village_state", cunState);
			bundle.putString("village_porperty", cunPorperty);
			bundle.putString("village_name", cunName);
			intent.putExtras(bundle);

			context.startActivity(intent);
			break;
		case R.id.ll_cun_name:
			showTextInputDialAlert(cunNameTextView);
			break;
		case R.id.ll_cun_csx:
			//村属性
			showPropertyDialAlert();
			break;
		case R.id.ll_cun_state:
			showStateDialAlert();
			break;
		case R.id.ll_year:
			showYearDialAlert();
			break;
		}
	}
	
	
	
	/**
	 * Same structure as showStateDialAlert, but reads cunPropretyMap and writes cunPorperty and
	 * its label.
	 */
	private void showPropertyDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List list = new ArrayList();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "全部");
		map.put("key", "");
		list.add(map);
		// The "全部" row comes first with an empty key, so choosing it removes the property filter
		// from the search.
		if (cunPropretyMap != null && cunPropretyMap.size() > 0) {
			
			Set<String> set = cunPropretyMap.keySet();
			 for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
				 
					String key = iter.next();
					String value = cunPropretyMap.get(key);
					map = new HashMap<String, Object>();
					map.put("text", value);
					map.put("key", key);
					list.add(map);
				    
				  }

		}
		typeAdapter = new FPUserTypeListAdapter(context, list, "");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The stored key becomes village_porperty in the search bundle.
				Map map = (Map) list.get(position);
				porpertyTextView.setText(StringHelper.convertToString(map.get("text")));
				cunPorperty = StringHelper.convertToString(map.get("key"));
				dlg.cancel();

			}
		});
	}
	
	
	
	
	//获取选择条件
	class getSearchCondition extends AsyncTask<String, Integer, String> {
		/**
		 * Created in onPreExecute on the main thread and used on the worker thread in
		 * doInBackground.
		 */
		private VillageClient client;
		/**
		 * Carries the exception message from doInBackground to onPostExecute for the error toast.
		 */
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is an inherited field; it is dismissed in the finally block of
			// onPostExecute.
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(context, "",
					"数据同步中,请稍候...", true);

		}

		/**
		 * Returns "000" when the call returned without throwing and "001" when it threw; the
		 * server's own result code is checked later.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = client.getVillageSearchCondition();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {

					// Success needs both a normal return and the reply's resCode equal to "000";
					// otherwise resMsg, or a default text, is shown.
					if (resInfo != null
							&& "000".equals(resInfo.get("resCode"))) {
						// Options are read only when data is non-empty; an empty data map leaves
						// the year list and both option maps as they were.
						data = (Map) resInfo.get("data");
						if (data != null && data.size() > 0) {
							
							// DateStr.yyyy() gives the current year as text; it is parsed to count
							// back to 2013.
							int mYear = Integer.parseInt(DateStr.yyyy());
							// With current year Y, num is Y minus 2013, and the loop adds Y, Y-1,
							// down to 2013, which is num plus 1 entries, newest first.
							int num = mYear - 2013;
							for(int i=0;i<=num;i++){
								
								yearList.add(mYear - i);
							}
							// The reply's "nature" entry feeds the state picker and
							// "villageNature" the property picker; the unchecked casts take
							// whatever maps the server returns.
							cunStateMap = (Map)data.get("nature");
							cunPropretyMap = (Map)data.get("villageNature");
							// The first (current) year becomes the default, so a search sends a
							// year even if the year dialog is never opened.
							yearTextView.setText(String.valueOf(yearList.get(0)));
							year = String.valueOf(yearList.get(0));
						}
					} else {
						msg = (String) resInfo.get("resMsg");
						if (StringHelper.isNotBlank(msg)) {
							showToast(msg);
						} else {
							msg = "查询条件获取失败！";
							showToast(msg);
						}
					}

				} else {
					// The "001" path: shows the exception message if it had one, else the generic
					// failure text.
					if (StringHelper.isNotBlank(msg)) {
						showToast(msg);
					} else {
						msg = "查询条件获取失败！";
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even if parsing above throws, so the progress dialog shown in onPreExecute
				// is closed in every outcome.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
