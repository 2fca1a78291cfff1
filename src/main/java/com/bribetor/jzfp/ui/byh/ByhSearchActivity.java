/*
 * Builds a search form for monitored households and opens byhListActivity with the chosen filters.
 * The form covers city, county, town, village, villager group, category, householder name and
 * year. The area rows form a cascade: picking an entry in one area dialog opens the next level
 * down. Rows at or above the user's organisation level (USER_ORG_TYPE from Cache) are locked to
 * the cached codes. The selected_* fields and qtype hold the state that each dialog writes and the
 * search button reads. Two AsyncTasks load data: the year list is built once the search conditions
 * have loaded, and the group list is fetched on demand for the chosen village and year.
 */
package com.bribetor.jzfp.ui.byh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserGroupTypeListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByhSearchActivity extends BaseActivity {
	private RelativeLayout row_xian, row_shi, row_zu, row_xiang, row_type,row_cun,row_xing,row_year;
	private Button searchBtn;
	private CityListAdapter cityAdapter;
	private AreaCodeService areaCodeDB;
	private Activity activity;
	private ToastUtil toastUtil;
	/**
	 * selected_areaCode is the area key sent to the search; each level overwrites it, so it always
	 * reflects the deepest level picked, while selected_shi/xian/xiang/cun keep the full code of
	 * each level for child lookups.
	 */
	private String selected_areaCode, selected_shi, selected_xian, selected_areaName,selected_xiang,selected_group_id, selected_group_name,selected_cun,selected_personName;
	private FPUserGroupTypeListAdapter typeGroupAdapter;
	private FPUserTypeListAdapter typeAdapter;
	private List<Map<String, Object>> groupList;
	/**
	 * 9999 is the sentinel left when Cache.USER_ORG_TYPE cannot be parsed; the search button
	 * refuses to run while it remains.
	 */
	private int USER_ORG_TYPE = 9999;
	/**
	 * Shared backing list for the group, year and type dialogs; each dialog clears and refills it,
	 * and item clicks read from it by position, so only one such dialog may be open at a time.
	 */
	private List<Map<String, Object>> typeTempList = new ArrayList<Map<String,Object>>();
	/**
	 * Filled with year strings by AsyGetSearchWhere, newest first; stays empty until that task
	 * succeeds, and the year dialog shows no rows while it is empty.
	 */
	private ArrayList<String> searchConditionList= new ArrayList<String>();
	private String selected_year="";
	/**
	 * Empty until a category is chosen in showTypeDialAlert; the search button rejects an empty
	 * value.
	 */
	private String qtype="";
	private Map<String, Object> resMap;
	private Map<String, Object> groupResult;
	private List<Map<String, Object>> resultGroupList= new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byhsearch);
		activity = this;
		initTopPanel(R.id.topPanel, "监测对象查询", 0, 2);
		areaCodeDB = new AreaCodeService(activity);
		// 执行异步模块，获取查询条件
		new AsyGetSearchWhere().execute("");
		// The task starts before the views exist, but its onPostExecute is posted to the main
		// thread and so runs after onCreate returns, when row_year has already been set.
		initViews();

	}
	


	private void initViews() {
		// Reloads the cached user profile when the org type is missing, so that the parse below
		// has a value to work with.
		if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		try {
			// A parse failure leaves USER_ORG_TYPE at 9999, which blocks searching later.
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		row_shi = (RelativeLayout) findViewById(R.id.row_shi);
		((TextView) row_shi.findViewById(R.id.row_name)).setText("市");
		((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// Org type 0 may search the whole province-level scope, so the area key starts at the
		// fixed top prefix.
		if (USER_ORG_TYPE == 0) {
			selected_areaCode = "36";
		}
		// Each higher org type locks one more level. For example, with type 2 the city and county
		// come from Cache, selected_areaCode ends as the county prefix, and only the town and
		// village stay selectable.
		if (USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
			selected_shi = Cache.USER_CITY_CODE;
			// String.replace strips every occurrence of the zero run, turning a padded code such
			// as "12" followed by eight zeros into "12", the shorter prefix the search uses.
			selected_areaCode = selected_shi.replace("00000000" ,"");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
			((TextView) row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
		}
		row_xian = (RelativeLayout) findViewById(R.id.row_xian);
		((TextView) row_xian.findViewById(R.id.row_name)).setText("县市区");
		((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());

		// The county code is trimmed by six zeros: for example, "1234" followed by six zeros
		// becomes "1234".
		if (USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
			selected_xian = Cache.USER_COUNTY_CODE;
			selected_areaCode = selected_xian.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
			((TextView) row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
		}
		row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
		((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡镇");
		((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());

		// The town code is trimmed by a run of three zeros.
		if (USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
			selected_xiang = Cache.USER_TOWN_CODE;
			selected_areaCode = selected_xiang.replace("000" , "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
			((TextView) row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
		}
		row_cun = (RelativeLayout) findViewById(R.id.row_cun);
		((TextView) row_cun.findViewById(R.id.row_name)).setText("行政村");
		((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
		row_cun.setOnClickListener(new cun_click());

		if (USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
			selected_cun = Cache.USER_VILLAGE_CODE;
			// Village codes are passed on untrimmed.
			selected_areaCode = selected_cun;
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
			((TextView) row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
		}

		row_zu = (RelativeLayout) findViewById(R.id.row_zu);
		((TextView) row_zu.findViewById(R.id.row_name)).setText("村民小组");
		((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
		row_zu.setOnClickListener(new zu_click());


		row_type = (RelativeLayout) findViewById(R.id.row_type);
		((TextView) row_type.findViewById(R.id.row_name)).setText("分类");
		((TextView) row_type.findViewById(R.id.row_info)).setText("请选择");
		row_type.setOnClickListener(new type_click());

		row_xing =(RelativeLayout)findViewById(R.id.row_xing);
		((TextView)row_xing.findViewById(R.id.row_name)).setText("户主姓名");
		((TextView)row_xing.findViewById(R.id.row_info)).setText("请输入");
		row_xing.setOnClickListener(new xing_click());

		row_year =(RelativeLayout) findViewById(R.id.row_year);
		((TextView)row_year.findViewById(R.id.row_name)).setText("年份");
		((TextView)row_year.findViewById(R.id.row_info)).setText("请选择");
		row_year.setOnClickListener(new year_click());

		// This default text belongs to the locked-row toast shown by the area click handlers;
		// other toasts use their own ToastUtil instances, so it is not overwritten.
		toastUtil = new ToastUtil(activity);
		toastUtil.setText("您不能修改该数据！");
		searchBtn = (Button) findViewById(R.id.searchBtn);
		// 检索
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks searching when the org type was never parsed.
				if(USER_ORG_TYPE==9999){
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000);
					return;
				}
				if("".equals(qtype)){
					toastUtil.setText("请选择要查询的类别！");
					toastUtil.showToast(2000);
					return;
				}
				// selected_areaName may hold a group name (see showGroupTypeListDialAlert), and
				// the group, name and area extras may be null if never set.
				Intent intent = new Intent(ByhSearchActivity.this, byhListActivity.class);
				intent.putExtra("areaCode",selected_areaCode);
				intent.putExtra("areaName",selected_areaName);
				intent.putExtra("groupId",selected_group_id);
				intent.putExtra("personName",selected_personName);
				intent.putExtra("year", selected_year);
				intent.putExtra("qtype", qtype);
				startActivity(intent);
			}
		});
	}



	/**
	 * Shows the area list for one level: 0 city, 1 county, 2 town, 3 village. Child lists are
	 * looked up from the parent's selected code. A choice opens the next level, so one tap on the
	 * city row can walk down to the village.
	 */
	private void showCityDialAlert(final int level) {
		// 创建AlertDialog
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without a choice falls back to the parent's selection. For example, at
				// level 2 the area becomes the county, trimmed by six zeros. At level 3 it becomes
				// the town, because the branch for the parent of that level matches.
				selected_areaCode = "36";
				if(level==0){
					selected_areaName = "";
					selected_areaCode = "36";
				}
				else if(level==1){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000" ,"");
				}else if(level==2){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
					selected_areaCode = selected_xian.replace("000000" ,"");
				}else if(level==3){
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang.replace("000" ,"");
				}
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> templist;
		// Only level 0 needs no parent code. At any other level, a blank parent or an empty child
		// list dismisses the dialog at once, which also ends the automatic cascade.
		if(level==0) {
			templist = new AreaCodeService(this).findCityList();
		}else if(level==1&& StringHelper.isNotBlank(selected_shi)){
			templist = new AreaCodeService(this).findCountyList(selected_shi);
			if(templist.size()<=0){
				dlg.cancel();
				return;
			}
		}else if(level==2&&StringHelper.isNotBlank(selected_xian)){
			templist = new AreaCodeService(this).findTownList(selected_xian);
			if(templist.size()<=0){
				dlg.cancel();
				return;
			}
		}else if(level==3&&StringHelper.isNotBlank(selected_xiang)){
			templist = new AreaCodeService(this).findVillageList(selected_xiang);
			if(templist.size()<=0){
				dlg.cancel();
				return;
			}
		}else{
			dlg.cancel();
			return;
		}
		cityAdapter = new CityListAdapter(this, templist);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// templist is captured per dialog, so the position maps to the list that this
				// dialog was built from.
				final AreaCode areaCode = templist.get(position);
				switch (level) {
					case 0:
						((TextView) (row_shi.findViewById(R.id.row_info))).setText(areaCode.getAreaName());
						selected_shi = areaCode.getAreaCode();
						selected_areaCode = selected_shi.replace("00000000" ,"");
						break;
					case 1:
						((TextView) (row_xian.findViewById(R.id.row_info))).setText(areaCode.getAreaName());
						selected_xian =areaCode.getAreaCode();
						selected_areaCode = selected_xian.replace("000000" ,"");
						break;
					case 2:
						((TextView) (row_xiang.findViewById(R.id.row_info))).setText(areaCode.getAreaName());
						selected_xiang =areaCode.getAreaCode();
						selected_areaCode = selected_xiang.replace("000" ,"");
						break;
					case 3:
						((TextView) (row_cun.findViewById(R.id.row_info))).setText(areaCode.getAreaName());
						selected_cun =areaCode.getAreaCode();
						selected_areaCode = selected_cun;
						break;
					default:
						break;
				}
				// The display name always follows the last level picked, matching
				// selected_areaCode.
				selected_areaName = areaCode.getAreaName();
					dlg.cancel();
				//自动展开操作
					int nextLevel = level + 1;
					// Levels 0 to 2 open their child dialog automatically; level 3 (village) is
					// the last.
					if (nextLevel < 4) {
						showCityDialAlert(nextLevel);
					}
			}
		});
		((TextView) (row_zu.findViewById(R.id.row_info))).setText("请选择");
		// Any area change invalidates the chosen villager group, because groups belong to one
		// village.
		selected_group_name = "请选择";
		selected_group_id = "";
	}


	//展示村民小组 分组列表
	private void showGroupTypeListDialAlert() {
		// 创建AlertDialog
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_group_name = "请选择";
				selected_group_id = "";
				selected_areaName =areaCodeDB.getAreaNameByCode(selected_cun);
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// The groups come from Cache.pkGROUPListInfo, which AsyGetGpoupList fills just before
		// calling this method.
		if(Cache.pkGROUPListInfo==null||Cache.pkGROUPListInfo.size()==0){
			showToast("该村没有分组信息！");
			return;
		}
		// Row 0 is a synthetic "请选择" entry with an empty id, so choosing it clears the group
		// filter.
		typeTempList.clear();
		Map<String, Object> groupMap = new HashMap<String, Object>();
		groupMap.put("GROUP_ID", "");
		groupMap.put("GROUP_NAME", "请选择");
		typeTempList.add(groupMap);
		for (int i = 0; i < Cache.pkGROUPListInfo.size(); i++) {
			typeTempList.add(Cache.pkGROUPListInfo.get(i));
		}
		typeGroupAdapter = new FPUserGroupTypeListAdapter(this, typeTempList, "");
		cityListView.setAdapter(typeGroupAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,Object> groupMap = typeTempList.get(position);
				((TextView) (row_zu.findViewById(R.id.row_info))).setText(StringHelper.convertToString(groupMap.get("GROUP_NAME")));
				// Row 0 resets the area name back to the village. A real group replaces the area
				// name with the group name, and the group id goes out as the groupId extra.
				if (position == 0) {
					selected_group_name ="请选择";
					selected_group_id = "";
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
				} else {
					selected_group_id = StringHelper.convertToString(groupMap.get("GROUP_ID"));
					selected_group_name = StringHelper.convertToString(groupMap.get("GROUP_NAME"));
					selected_areaName = selected_group_name;
				}
				dlg.cancel();
			}
		});
		// These resets run when the dialog opens, so any earlier group choice is dropped until a
		// new row is tapped.
		selected_group_name = "请选择";
		selected_group_id = "";
	}
	/**
	 * Text entry dialog; level 1 is the householder-name field, which is its only caller here.
	 */
	private void showTextInputDialAlert(final TextView curInputView,final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		// Spaces are stripped from the stored name before it is shown for editing.
		if(level==1){
			if(StringHelper.isNotBlank(selected_personName)){
				selected_personName = selected_personName.replace(" ","");
				inputView.setText(selected_personName);
			}
		}else {
			inputView.setText("");
		}


		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank entry shows the "请输入" placeholder on the row, but selected_personName
				// still takes the raw text, so a blank name can reach the search.
				dlg.cancel();
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				// Level 1 plus one equals 2, so the householder-name branch is taken.
				int nextLevel = level + 1;
				if (nextLevel == 2) {
					//户主姓名
					selected_personName = inputView.getText().toString();
				}
			}
		});
		// Clearing these flags lets the EditText inside the AlertDialog take focus and bring up
		// the soft keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	private void showYearListDialAlert(){
			// 创建AlertDialog
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,
			window.setContentView(R.layout.listview_dialog_view);
			Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			ListView cityListView = (ListView) window.findViewById(R.id.city_list);
			// With no years loaded, the dialog stays open but has no rows; only the close button
			// dismisses it.
			if(searchConditionList==null || searchConditionList.size()==0){
				return;
			}
			// Each year string is wrapped in a map under "text", the key FPUserTypeListAdapter is
			// given here.
			typeTempList.clear();
			for (int i = 0; i < searchConditionList.size(); i++) {
				final Map<String,Object> hash = new HashMap<String, Object>();
				hash.put("text", String.valueOf(searchConditionList.get(i)));
				typeTempList.add(hash);
			}
			typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"");
			cityListView.setAdapter(typeAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String,Object> typeHash  = typeTempList.get(position);
					((TextView) (row_year.findViewById(R.id.row_info))).setText(typeHash.get("text").toString());
					// Groups are fetched per village and year, so changing the year clears the
					// group choice below.
					selected_year = typeHash.get("text").toString();
					((TextView) (row_zu.findViewById(R.id.row_info))).setText("请选择");
					selected_group_name = "请选择";
					selected_group_id = "";
					dlg.cancel();
				}
			});
	}


	/**
	 * Category picker with four fixed entries. Each entry's "value" (0 to 3) becomes qtype, and
	 * "0" means all categories.
	 */
	private void showTypeDialAlert() {
		// 创建AlertDialog
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		typeTempList.clear();
		final Map<String,Object> hash = new HashMap<String, Object>();
		hash.put("name", "全部");
		hash.put("value", "0");
		typeTempList.add(hash);
		final Map<String,Object> hash1 = new HashMap<String, Object>();
		hash1.put("name", "脱贫不稳定户");
		hash1.put("value", "1");
		typeTempList.add(hash1);
		final Map<String,Object> hash2 = new HashMap<String, Object>();
		hash2.put("name", "边缘易致贫户");
		hash2.put("value", "2");
		typeTempList.add(hash2);
		final  Map<String,Object>hash3 = new HashMap<String, Object>();
		hash3.put("name", "突发严重困难户");
		hash3.put("value", "3");
		typeTempList.add(hash3);
		typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,Object> typeHash  = typeTempList.get(position);
				((TextView) (row_type.findViewById(R.id.row_info))).setText(typeHash.get("name").toString());
				// qtype is set here; the search button checks it.
				qtype = typeHash.get("value").toString();
				dlg.cancel();
			}
		});
	}



	/**
	 * City row: for org type above 0 it shows the locked-row toast and re-shows the cached city.
	 * Otherwise it clears the city and all lower levels and starts the cascade at level 0.
	 */
	private class shi_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (USER_ORG_TYPE > 0) {
				toastUtil.showToast(2000);
				if(StringHelper.isBlank(Cache.USER_CITY_CODE)){
					return;
				}
				selected_shi = Cache.USER_CITY_CODE;
				((TextView) (row_shi.findViewById(R.id.row_info)))
						.setText(areaCodeDB.getAreaNameByCode(selected_shi));
			} else {
				((TextView) (row_shi.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_xian.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_xiang.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_cun.findViewById(R.id.row_info))).setText("请选择");
				// The lower levels are cleared together, because child lists and area keys depend
				// on the parent that is being replaced.
				selected_xian = selected_shi = selected_xiang=selected_cun = "";
				showCityDialAlert(0);
			}
		}
	}

	/**
	 * County row: it is locked for org type above 1. Otherwise it clears the county, town and
	 * village, and it needs a selected city before opening level 1.
	 */
	private class xian_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (USER_ORG_TYPE > 1) {
				toastUtil.showToast(2000);
				if(StringHelper.isBlank(Cache.USER_COUNTY_CODE)){
					return;
				}
				selected_xian = Cache.USER_COUNTY_CODE;
				((TextView) (row_xian.findViewById(R.id.row_info)))
						.setText(areaCodeDB.getAreaNameByCode(selected_xian));
			} else {
				//本控件及子控件清空
				((TextView) (row_xian.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_xiang.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_cun.findViewById(R.id.row_info))).setText("请选择");
				selected_xian = selected_xiang=selected_cun = "";
				// Without a city there is no county list to query, so the user is told to pick a
				// city first.
				if (StringHelper.isBlank(selected_shi)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择市");
					toastUtil.showToast(2000);
					return;
				}
				showCityDialAlert(1);
			}
		}
	}



	/**
	 * Town row: it is locked for org type above 2. Otherwise it clears the town and village, and
	 * it needs a county before opening level 2.
	 */
	private class xiang_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (USER_ORG_TYPE > 2) {
				toastUtil.showToast(2000);
				if(StringHelper.isBlank(Cache.USER_TOWN_CODE)){
					return;
				}
				selected_xiang = Cache.USER_TOWN_CODE;
				((TextView) (row_xiang.findViewById(R.id.row_info)))
						.setText(areaCodeDB.getAreaNameByCode(selected_xiang));
			} else {
				((TextView) (row_xiang.findViewById(R.id.row_info))).setText("请选择");
				((TextView) (row_cun.findViewById(R.id.row_info))).setText("请选择");
				selected_xiang =selected_cun = "";

				if (StringHelper.isBlank(selected_xian)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择县");
					toastUtil.showToast(2000);
					return;
				}
				showCityDialAlert(2);
			}
		}
	}
	//行政村
	private class cun_click implements View.OnClickListener {
		/**
		 * Village row: it is locked for org type above 3. Otherwise it clears only the village,
		 * and it needs a town before opening level 3.
		 */
		@Override
		public void onClick(View v) {
			if (USER_ORG_TYPE > 3) {
				toastUtil.showToast(2000);
				if(StringHelper.isBlank(Cache.USER_VILLAGE_CODE)){
					return;
				}
				selected_cun = Cache.USER_VILLAGE_CODE;
				((TextView) (row_cun.findViewById(R.id.row_info)))
						.setText(areaCodeDB.getAreaNameByCode(selected_cun));
			} else {
				((TextView) (row_cun.findViewById(R.id.row_info))).setText("请选择");
				selected_cun = "";
				if (StringHelper.isBlank(selected_xiang)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择乡");
					toastUtil.showToast(2000);
					return;
				}
				showCityDialAlert(3);
			}
		}
	}
	/**
	 * Group row: it needs a village, then fetches that village's groups for selected_year in the
	 * background, and the group dialog opens only after the fetch succeeds.
	 */
	private class zu_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
			if (StringHelper.isBlank(selected_cun)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择村");
				toastUtil.showToast(2000);
				return;
			}
			new AsyGetGpoupList().execute();

		}
	}

	private class type_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showTypeDialAlert();
		}
	}
	private class year_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			showYearListDialAlert();
		}
	}
	private class xing_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			showTextInputDialAlert((TextView)row_xing.findViewById(R.id.row_info),1);
		}
	}
	/**
	 * 请求异步模块，获取查询条件
	 */
	private class AsyGetSearchWhere extends AsyncTask<String,Integer,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				SysClient sysClient = new SysClient();
				// The response is stored in the field so that onPostExecute can read it on the
				// main thread; "000" or "001" only reports whether the call threw.
				resMap = sysClient.getFamilySearchWhere();
				return "000";
			}catch (Exception e){
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String resCode) {
			super.onPostExecute(resCode);
			try {
				// The year list is built only when both the call and the server resCode report
				// "000".
				if(resCode.equals("000")&& resMap!=null && "000".equals(resMap.get("resCode"))) {

					ArrayList data =(ArrayList) resMap.get("data");
					int currentYear = Integer.parseInt(DateStr.yyyy());  //获取当前所在年份
					// Years run from the current year down to 2019 inclusive. For example, a
					// current year three above 2019 gives cha = 3 and four entries, newest first.
					int cha = currentYear-2019;
					for(int i =0;i<=cha;i++){
						searchConditionList.add(String.valueOf((currentYear-i)));
					}
					if(searchConditionList!=null && searchConditionList.size()>0 ){
						// The newest year becomes the default only if the user has not already
						// picked one.
						if(selected_year==null||selected_year.equals("")){
							selected_year = searchConditionList.get(0);
							((TextView)row_year.findViewById(R.id.row_info)).setText(selected_year);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				// progressDialog is inherited, and this task never shows it; the dismiss only
				// closes one left open by other code.
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 获取某一个村的所有分组列表
	 *
	 */
	private class AsyGetGpoupList extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner stays up until onPostExecute dismisses it in its finally block, whatever
			// the outcome.
			progressDialog = CustomProgressDialog.show(context, "", "正在获取村民小组数据,请稍候...", true);
		}
		@Override
		protected String doInBackground(String... strings) {
			try {
				SysClient sysClient = new SysClient();
				// The request uses the full village code and the current year, so a year picked
				// after this point needs a new fetch.
				groupResult = sysClient.getGroupList(selected_cun,selected_year);
				return "000";
			}catch (Exception e){
				e.printStackTrace();
			}
			// Reached only when the request threw; onPostExecute then skips the dialog silently.
			return "001";
		}
		@Override
		protected void onPostExecute(String resCode) {
			super.onPostExecute(resCode);
			try{
				if("000".equals(resCode) && groupResult != null && "000".equals(groupResult.get("resCode"))){
					// An unchecked cast: the server's "data" entry is assumed to be a list of
					// maps, and any other type is caught by the handler below.
					resultGroupList = (List<Map<String, Object>>) groupResult.get("data");
					if(resultGroupList != null && resultGroupList.size() > 0){
						// The list is published through Cache because showGroupTypeListDialAlert
						// reads it from there, not from this task.
						Cache.pkGROUPListInfo = resultGroupList;
						showGroupTypeListDialAlert();
					}else{
						showToast("该村没有分组信息！");
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}
}
