/*
 * Lets the user narrow a village-level query by administrative area and by filter items fetched
 * from the server, then opens VillageSearchListActivity with the choices. onCreate reads the
 * project id and name from the intent, initViews fills the area rows and locks those fixed by the
 * cached user organisation, and an AsyncTask adds one row per dropdown filter item. Area rows
 * cascade: a choice at city, county or town level opens the next level's list, and every choice
 * rewrites the shared selected_areaCode and selected_areaName that the search button sends. Filter
 * choices collect in whereJsonMap, which is serialized to JSON when the search starts.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.SearchItemListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村级检索
 */
public class FpcsSearchVillageActivity extends BaseActivity {

	private AreaCodeService areaCodeDB;
	/**
	 * 9999 is a sentinel kept when the cached type is missing or not a number; the search button
	 * refuses to run while it holds, and because 9999 exceeds every threshold below, all area rows
	 * then behave as locked.
	 */
	private int USER_ORG_TYPE = 9999;					//2.县级	3.乡级	4.村级

	private RelativeLayout row_bianma, row_shi, row_xian, row_xiang, row_cun;

	private Button searchBtn;
	private LinearLayout fpcsSearchItemLL;

	/*----------选择数据类型------------*/
	private String selected_type;						//类型
	
	/*--------选择的行政区域---------------*/
	private String selected_shi;						//市	形如：00000000
	private String selected_xian;						//县	形如：000000
	private String selected_xiang;						//乡	形如：000
	private String selected_cun;						//村
	/**
	 * Code sent as "areaCode": a prefix with its zero groups stripped for city, county or town
	 * scope, or the full code at village level.
	 */
	private String selected_areaCode;
	private String selected_areaName;
	private String selected_houseCode;					//户码
	private String selected_personName;					//成员姓名

	private CityListAdapter cityAdapter;
	private Activity activity;

	private String proIdVal;
	private String proNameVal;

	/**
	 * Maps each filter item's itemKey to its chosen dict value; serialized as the "whereJson"
	 * extra, and its "reportDate" entry is also sent on its own.
	 */
	private Map<String, String> whereJsonMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_search);
		activity = this;
		if(getIntent() != null) {
			proIdVal = getIntent().getStringExtra("proId");
			proNameVal = getIntent().getStringExtra("proName");
		}

		initTopPanel(R.id.topPanel, proNameVal+"查询", 0, 2);
		areaCodeDB = new AreaCodeService(activity);
		
		initViews();

		// Started after initViews because onPostExecute appends rows to fpcsSearchItemLL, which
		// initViews looks up.
		new getFpcsSearchItemAsy().execute();
	}

	private void initViews() {
		if(StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		// A parse failure is only logged and leaves USER_ORG_TYPE at 9999.
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fpcsSearchItemLL = (LinearLayout) findViewById(R.id.fpcs_search_item_ll);

		/*--------------点击选择市----------------*/
		row_shi = (RelativeLayout)findViewById(R.id.row_shi);
		((TextView)row_shi.findViewById(R.id.row_name)).setText("市");
		((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// Type above 0 locks the city, above 1 the county, above 2 the town, above 3 the village;
		// each locked level overwrites selected_areaCode, so the deepest locked level sets the
		// scope. String.replace drops every run of eight zeros, e.g. "620100000000" becomes
		// "6201".
		if(USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
			selected_shi = Cache.USER_CITY_CODE;
			selected_areaCode = selected_shi.replace("00000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
			((TextView)row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
			row_shi.setVisibility(View.GONE);
		}

		/*--------------点击选择县----------------*/
		row_xian = (RelativeLayout)findViewById(R.id.row_xian);
		((TextView)row_xian.findViewById(R.id.row_name)).setText("县区");
		((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());
		if(USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
			selected_xian = Cache.USER_COUNTY_CODE;
			// Six zeros are stripped for a county, e.g. "620102000000" becomes "620102".
			selected_areaCode = selected_xian.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
			((TextView)row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
			row_xian.setVisibility(View.GONE);
		}

		/*--------------点击选择乡镇----------------*/
		row_xiang = (RelativeLayout)findViewById(R.id.row_xiang);
		((TextView)row_xiang.findViewById(R.id.row_name)).setText("乡镇");
		((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if(USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
			selected_xiang = Cache.USER_TOWN_CODE;
			// Three zeros are stripped for a town, e.g. "620102001000" becomes "620102001".
			selected_areaCode = selected_xiang.replace("000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
			((TextView)row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
			row_xiang.setVisibility(View.GONE);
		}

		/*--------------点击选择村----------------*/
		row_cun = (RelativeLayout)findViewById(R.id.row_cun);
		((TextView)row_cun.findViewById(R.id.row_name)).setText("村");
		((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
		row_cun.setOnClickListener(new cun_click());
		// A locked village keeps its full code as the scope; unlike the other locked rows this one
		// stays visible, and tapping it only shows the toast.
		if(USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
			selected_cun = Cache.USER_VILLAGE_CODE;
			selected_areaCode = selected_cun;
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
			((TextView)row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
		}

		/*--------------------查询按钮--------------------*/
		searchBtn = (Button) this.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reached when the organisation type could not be read.
				if(USER_ORG_TYPE == 9999) {
					showToast("没有检测到您的系统权限，请重新登录");
					return;
				}
				
				Intent kdsearchIntent = new Intent(context, VillageSearchListActivity.class);
				kdsearchIntent.putExtra("proId", proIdVal);
				kdsearchIntent.putExtra("proName", proNameVal);
				kdsearchIntent.putExtra("areaCode", selected_areaCode);
				kdsearchIntent.putExtra("areaName", selected_areaName);
				kdsearchIntent.putExtra("whereJson", JSONUtil.writeMapSJSON(whereJsonMap));
				// Sends an empty string rather than null when no filter item wrote reportDate.
				if(whereJsonMap.get("reportDate") != null)
					kdsearchIntent.putExtra("reportDate", whereJsonMap.get("reportDate"));
				else kdsearchIntent.putExtra("reportDate", "");

				startActivity(kdsearchIntent);
			}
		});
	}


	/**
	 * Opens the county picker for the chosen city; when the county is locked it only restores the
	 * cached county label.
	 */
	private class xian_click implements View.OnClickListener {
		public void onClick(View v) {
			if(USER_ORG_TYPE > 1) {
				showToast("您不能修改该数据！");
				if(StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					return;
				}else {
					selected_xian = Cache.USER_COUNTY_CODE;
					((TextView)row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
					return;
				}
			}
			
			((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			
			// Clearing the county also clears town and village, since they depend on it.
			selected_xian = selected_xiang = selected_cun = "";
			if(StringHelper.isBlank(selected_shi)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择市");
				toastUtil.showToast(2000);
			}else {
				// Scope falls back to the whole city before the dialog opens, so closing it
				// without a choice keeps the city scope.
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
				selected_areaCode = selected_shi.replace("00000000", "");
				showCityDialAlert(1);
			}
		}
	}


	/**
	 * Opens the town picker for the chosen county, following the same lock and reset rules as the
	 * county row.
	 */
	private class xiang_click implements View.OnClickListener {
		public void onClick(View v) {
			if(USER_ORG_TYPE > 2) {
				showToast("您不能修改该数据！");
				if(StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
					return;
				}else {
					selected_xiang = Cache.USER_TOWN_CODE;
					((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
					return;
				}
			}
			
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			
			selected_xiang = selected_cun = "";
			if(StringHelper.isBlank(selected_xian)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择县");
				toastUtil.showToast(2000);
			}else {
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
				selected_areaCode = selected_xian.replace("000000", "");
				showCityDialAlert(2);
			}
		}
	}


	/**
	 * Opens the village picker for the chosen town; the scope falls back to the town prefix until
	 * a village is picked.
	 */
	private class cun_click implements View.OnClickListener {
		public void onClick(View v) {
			if(USER_ORG_TYPE > 3) {
				showToast("您不能修改该数据！");
				if(StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
					return;
				}else {
					selected_cun = Cache.USER_VILLAGE_CODE;
					((TextView)row_cun.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_cun));
					return;
				}
			}
			
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			selected_cun = "";
			if(StringHelper.isBlank(selected_xiang)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择乡");
				toastUtil.showToast(2000);
			}else {
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
				selected_areaCode = selected_xiang.replace("000", "");
				showCityDialAlert(3);
			}
		}
	}


	/**
	 * Restarts the whole cascade from city level, clearing every lower selection.
	 */
	private class shi_click implements View.OnClickListener {
		public void onClick(View v) {
			if(USER_ORG_TYPE > 0) {
				showToast("您不能修改该数据！");
				if(StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					return;
				}else {
					selected_shi = Cache.USER_CITY_CODE;
					((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
					return;
				}
			}
			
			((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
			
			selected_shi = selected_xian = selected_xiang = selected_cun = "";
			selected_areaName = "";
			// Same prefix the level-0 "全部" entry yields once ten zeros are stripped from
			// "620000000000".
			selected_areaCode = "62";
			showCityDialAlert(0);
		}
	}


	/**
	 * Shows a picker for level 0 city, 1 county, 2 town or 3 village under the current parent
	 * selection, and after a pick opens the next level's picker.
	 */
	private void showCityDialAlert(final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(FpcsSearchVillageActivity.this).create();
		// Content is set on the window after show(), because the AlertDialog installs its own
		// layout when first shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);

		// 为按钮绑定事件监听器
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing without a pick restores the scope to the parent of the level being
				// chosen, as the row click handlers left it.
				if(level==0){
					selected_areaName = "";
					selected_areaCode = "62";
				}else if(level==1){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000", "");
				}else if(level==2){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
					selected_areaCode = selected_xian.replace("000000", "");
				}else if(level==3){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang.replace("000", "");
				}
				dlg.cancel();
			}
		});


		ListView selectListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new ArrayList<AreaCode>();
		// The "全部" entry carries the parent's code, so choosing it keeps the parent as the scope.
		AreaCode entity = new AreaCode();//增加“全部”选项
		if (level == 0){
			list.addAll(new AreaCodeService(this).findCityList());
			entity.setAreaName("全部");
			entity.setAreaCode("620000000000");
		}else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
			list.addAll(new AreaCodeService(this).findCountyList(selected_shi));
			entity.setAreaName("全部");
			if(selected_shi != null && !selected_shi.equals(""))
				entity.setAreaCode(selected_shi);
			else entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			// No children means no dialog: it is cancelled before an adapter is attached, which
			// also ends the cascade.
			if(list.size() <= 0 ){
				dlg.cancel();
				return;
			}
		}else if (level == 2 && StringHelper.isNotBlank(selected_xian)){
			list.addAll(new AreaCodeService(this).findTownList(selected_xian));
			entity.setAreaName("全部");
			if(selected_xian != null && !selected_xian.equals(""))
				entity.setAreaCode(selected_xian);
			else entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			if(list.size() <= 0 ){
				dlg.cancel();
				return;
			}
		}else if (level == 3 && StringHelper.isNotBlank(selected_xiang)) {
			list.addAll(new AreaCodeService(this).findVillageList(selected_xiang));
			entity.setAreaName("全部");
			if(selected_xiang != null && !selected_xiang.equals(""))
				entity.setAreaCode(selected_xiang);
			else entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			if(list.size() <= 0){
				dlg.cancel();
				return;
			}
		}else {
			dlg.cancel();
			return;
		}
		list.add(0,entity);

		cityAdapter = new CityListAdapter(FpcsSearchVillageActivity.this,list);
		selectListView.setAdapter(cityAdapter);
		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {

				AreaCode a = list.get(position);
				// The contains test tells the "全部" entry, whose code is the parent's, from a
				// child: at level 1 "620100000000" holds eight zeros and gives "6201", while
				// county "620102000000" does not and gives "620102"; at level 0 "620000000000"
				// gives "62".
				switch (level) {//全部areaCode替换为父级
					case 0:{
						((TextView)row_shi.findViewById(R.id.row_info)).setText(a.getAreaName());
						selected_shi = a.getAreaCode();
						if(selected_shi.contains("0000000000"))
							selected_areaCode = selected_shi.replace("0000000000", "");
						else selected_areaCode = selected_shi.replace("00000000", "");
						break;
					}
					case 1:{
						((TextView)row_xian.findViewById(R.id.row_info)).setText(a.getAreaName());
						selected_xian = a.getAreaCode();
						if(selected_xian.contains("00000000"))
							selected_areaCode = selected_xian.replace("00000000", "");
						else selected_areaCode = selected_xian.replace("000000", "");
						break;
					}
					case 2:{
						((TextView)row_xiang.findViewById(R.id.row_info)).setText(a.getAreaName());
						selected_xiang = a.getAreaCode();
						// At town level the county-valued "全部" entry, e.g. "620102000000", gives
						// "620102", while town "620102001000" gives "620102001".
						if(selected_xiang.contains("000000"))
							selected_areaCode = selected_xiang.replace("000000", "");
						else selected_areaCode = selected_xiang.replace("000", "");
						break;
					}
					case 3:{
						((TextView)row_cun.findViewById(R.id.row_info)).setText(a.getAreaName());
						selected_cun = a.getAreaCode();
						// Village codes are used whole, with no zeros stripped.
						selected_areaCode = selected_cun;
						break;
					}
				}


				selected_areaName = a.getAreaName();

				dlg.cancel();

				// Cascades through levels 0 to 2; a village pick ends the chain.
				int nextLevel = level + 1;
				if (nextLevel < 4) {
					showCityDialAlert(nextLevel);
				}
			}
		});
	}


	/**
	 * Shows the dict entries of one filter item; a pick updates the row text, stores the value in
	 * the row's tag and records it in whereJsonMap under itemKey, replacing the default.
	 */
	private void showSearchItemAlert(final List<Map<String, Object>> dictMapList, final TextView tv, final String itemKey) {
		final AlertDialog dlg = new AlertDialog.Builder(FpcsSearchVillageActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);

		// 为按钮绑定事件监听器
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView selectListView = (ListView) window.findViewById(R.id.city_list);
		SearchItemListAdapter searchItemAdapter = new SearchItemListAdapter(FpcsSearchVillageActivity.this, dictMapList);
		selectListView.setAdapter(searchItemAdapter);
		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Map<String, Object> dictItemMap = dictMapList.get(position);
				tv.setText(StringHelper.convertToString(dictItemMap.get("name")));
				tv.setTag(StringHelper.convertToString(dictItemMap.get("value")));
				whereJsonMap.put(itemKey, StringHelper.convertToString(dictItemMap.get("value")));
				dlg.cancel();
			}
		});
	}


	// 文本输入框：level 0 为户码，level 1 为成员姓名
	private void showTextInputDialAlert(final TextView curInputView, final int level) {
		// Level 0 edits the house code, level 1 the member name; the dialog is prefilled with the
		// last saved value.
		final AlertDialog dlg = new AlertDialog.Builder(FpcsSearchVillageActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(FpcsSearchVillageActivity.this), getEqumentHeight(FpcsSearchVillageActivity.this));

		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		if(level == 0) {
			// House codes accept digits only.
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(StringHelper.isNotBlank(selected_houseCode)) {
				inputView.setText(selected_houseCode);
			}
		}else if(level == 1) {
			if(StringHelper.isNotBlank(selected_personName)) {
				inputView.setText(selected_personName);
			}
		}else {
			inputView.setText("");
		}

		// 为按钮绑定事件监听器
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// A blank entry shows the "请输入" placeholder on the row, yet the blank text is
				// still stored below.
				if(StringHelper.isBlank(inputView.getText().toString()))
					curInputView.setText("请输入");
				else curInputView.setText(inputView.getText().toString());

				// nextLevel 1 stores into selected_houseCode and 2 into selected_personName; any
				// other level stores nothing.
				int nextLevel = level + 1;
				if(nextLevel == 1) {
					selected_houseCode = inputView.getText().toString();
				}else if(nextLevel == 2) {
					selected_personName = inputView.getText().toString();
				}
			}
		});

		// 让对话框能够弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}


	/**
	 * Fetches the filter items for proIdVal off the main thread and builds one clickable row per
	 * dropdown item.
	 */
	class getFpcsSearchItemAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Stays on screen until the finally block in onPostExecute dismisses it, whatever the
			// outcome.
			progressDialog = CustomProgressDialog.show(FpcsSearchVillageActivity.this, "", "正在加载查询条件,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();
				// The response map is kept in resMap so onPostExecute can read it on the main
				// thread.
				resMap = sysClient.getVillageCondition(proIdVal);

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// False means the request threw; onPostExecute then shows the connection error toast.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// "000" is the success code; any other code or a missing one gives the
					// load-failure toast.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");
						if(dataList != null) {
							for(int i = 0; i < dataList.size(); i++) {
								// Only items of type "2" become rows; others are skipped. An item
								// without itemType throws here and the outer catch skips every
								// remaining item.
								if(dataList.get(i) != null && dataList.get(i).get("itemType").toString().equals("2")) {
									RelativeLayout searchItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.house_hold_row_style_1,null);
									final TextView rowNameTV = (TextView)searchItem.findViewById(R.id.row_name);
									final TextView rowInfoTV = (TextView)searchItem.findViewById(R.id.row_info);
									rowNameTV.setText(StringHelper.convertToString(dataList.get(i).get("itemName")));
									final List<Map<String, Object>> dectMapList = (List<Map<String, Object>>) dataList.get(i).get("dicts");
									// The first dict entry is the default shown; an empty dicts
									// list throws at get(0), which likewise ends the loop.
									rowInfoTV.setText(StringHelper.convertToString(dectMapList.get(0).get("name")));
									rowInfoTV.setTag(StringHelper.convertToString(dectMapList.get(0).get("value")));
									final String tempItemKey = StringHelper.convertToString(dataList.get(i).get("itemKey"));
									// The default is recorded at once, so the search sends it even
									// if the row is never touched.
									whereJsonMap.put(tempItemKey, StringHelper.convertToString(dectMapList.get(0).get("value")));
									searchItem.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											showSearchItemAlert(dectMapList, rowInfoTV, tempItemKey);
										}
									});
									// Each row is added at full width with a fixed height from the
									// margin_space_50 dimension.
									RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.margin_space_50));
									fpcsSearchItemLL.addView(searchItem, llParams);
								}
							}
						}
					} else {
						showToast("数据获取失败请稍候再试");
					}
				} else {
					showToast("连接服务器异常请稍候再试", 3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success, failure and exception alike, so the loading dialog never
				// remains open.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}

}
