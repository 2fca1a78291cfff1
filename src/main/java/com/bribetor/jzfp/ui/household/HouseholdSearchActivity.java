/*
 * Builds a search form for households and, on the search button, passes every chosen condition to
 * HouseholdListActivity.invoke. onCreate starts a chain of background loads: AsyGetList fetches
 * the household attribute list, and its finally step starts AsyGetStateList for the state,
 * support-way, main-cause and return-to-poverty lists. That task's finally step starts
 * AsyGetSearchWhere to build the year list, unless the search type is "160105". The area rows form
 * a cascade of dialogs from city down to village, and each pick rewrites selected_areaCode, while
 * USER_ORG_TYPE from Cache locks the levels the signed-in user is bound to. Most list dialogs
 * share the listview_dialog_view layout and the typeTempList field, clearing and refilling it
 * before use, and their item clicks read back from it by position.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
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
 * 脱贫户查询界面
 */
public class HouseholdSearchActivity extends BaseActivity {
	/**
	 * Row views of the form. Each carries a row_name label and a row_info TextView, and the
	 * row_info text is the only display of the current selection or of its placeholder.
	 */
	private RelativeLayout row_shi,row_xian,row_xiang,row_cun,row_zu,row_pinkun,row_bianma,row_xing,row_zpyy,row_fpzt;
    private Button searchBtn;

	private Activity activity;
	private List<Map<String,Object>> typeList;
	/**
	 * Scratch list behind whichever list dialog is open. The group, attribute, state, way, cause,
	 * return-to-poverty and year dialogs each clear and refill it, so an item click's position
	 * indexes this list, and opening another dialog replaces its contents.
	 */
	private List<Map<String,Object>> typeTempList=new ArrayList<Map<String, Object>>();
	/**
	 * Raw responses of the background requests; each is checked for resCode "000" before its data
	 * entry is read.
	 */
	private Map<String, Object> typeResult,stateResult,groupResult;
	private FPUserTypeListAdapter typeAdapter;
	private FPUserGroupTypeListAdapter typeGroupAdapter;
	private ToastUtil toastUtil;
	private List<Map<String,Object>> groupList; //组

	/**
	 * Groups of the selected village as returned by AsyGetGpoupList; it is replaced by the
	 * response data, which may be null.
	 */
	private List<Map<String,Object>> resultGroupList=new ArrayList<Map<String,Object>>();

	/**
	 * Current search conditions. selected_shi, selected_xian, selected_xiang and selected_cun hold
	 * full codes from AreaCodeService, while selected_areaCode holds the code of the deepest
	 * chosen level (trimmed, except for a village) and selected_areaName its display name. Fields
	 * never set stay null and reach the list screen as null.
	 */
	private String selected_areaCode,selected_areaName,selected_cun,selected_group_id,selected_group_name,selected_xiang,selected_xian,selected_shi,selected_type,selected_personName,selected_houseCode,selected_id,selected_zpyy,selected_fpzt;

	private AreaCodeService areaCodeDB;
	/**
	 * Org level parsed from Cache.USER_ORG_TYPE; 9999 remains when parsing fails, and the search
	 * button refuses to run with that value. A value above k locks area level k (0 city, 1 county,
	 * 2 township, 3 village), so 0 leaves every level free and 9999 locks them all.
	 */
	private int USER_ORG_TYPE = 9999;

	/**
	 * Equality with "160105" selects the measure search; any other value gives the household
	 * search, and several rows are hidden or filled differently depending on it.
	 */
	private String mSearchType;// 查询类型：脱贫户查询 or 帮扶措施查询
	private RelativeLayout pinkunWay, pinkunReason;//扶持方式； //状态
	private List<Map<String, Object>> wayList, stateList;
	/**
	 * These start as "" rather than null, so the list screen receives an empty string when no
	 * state or way was picked.
	 */
	private String selected_way = "";
	private String selected_state = "";
	private RelativeLayout row_year;
	/**
	 * selected_year receives the newest year once AsyGetSearchWhere succeeds; iSFpdxYear holds the
	 * intent's "year" extra converted to a string.
	 */
	private String selected_year = "",iSFpdxYear;
	/**
	 * Year choices, newest first, appended by AsyGetSearchWhere and offered by
	 * showYearListDialAlert.
	 */
	private  ArrayList<String> searchConditionList = new ArrayList<String>();
	private Map<String, Object> resMap;

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title feature has to be requested before any content is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.fragment_household_search);
		activity=this;
		// mSearchType is compared with equals throughout, so the starting intent must carry a
		// "searchType" extra.
		mSearchType = getIntent().getStringExtra("searchType");
		iSFpdxYear = StringHelper.convertToString(getIntent().getStringExtra("year"));
		if (mSearchType.equals("160105")) {
			initTopPanel(R.id.topPanel, "脱贫户措施查询", 0, 2);
		} else {
			initTopPanel(R.id.topPanel, "脱贫户查询", 0, 2);
		}

		// The area database must exist before initViews, which looks up names for the user's
		// locked levels.
		areaCodeDB=new AreaCodeService(activity);
		// The chain is started before the views are built. Its onPostExecute callbacks run on the
		// main thread, so they cannot run until onCreate has returned and the rows they touch
		// exist.
		new AsyGetList().execute();
		initViews();
	}
	
	
	private void initViews(){
		// If the cache has lost the org type, loadCache refills it before parsing; a blank or
		// non-numeric value leaves USER_ORG_TYPE at 9999.
		if(StringHelper.isBlank((Cache.USER_ORG_TYPE))){
			loadCache();
		}
		try{
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		row_shi =(android.widget.RelativeLayout) findViewById(R.id.row_shi);
	    ((TextView)row_shi.findViewById(R.id.row_name)).setText("市");
	    ((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
	    // Area rows get their listeners before the lock checks below, and each listener re-checks
	    // USER_ORG_TYPE on every tap.
	    row_shi.setOnClickListener(new shi_click());
	    if(USER_ORG_TYPE == 0){
	    	// Unrestricted users start with "36" as the search area.
	    	selected_areaCode = "36";
	    }

	    //如果是市级用户登陆的
	    if(USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)){
	    	// The lock checks run from city down to village, so each deeper locked level
	    	// overwrites selected_areaCode and selected_areaName; a village-level user ends up
	    	// with the full village code.
	    	selected_shi = Cache.USER_CITY_CODE;
	    	
	    	// String.replace drops every run of eight zeros, so a code such as 120300000000
	    	// becomes 1203; the county and township steps below strip runs of six and three zeros
	    	// the same way.
	    	selected_areaCode = selected_shi.replace("00000000", "");
	    	selected_areaName= areaCodeDB.getAreaNameByCode(selected_shi);
	    	((TextView)row_shi.findViewById(R.id.row_info)).setText(selected_areaName);	
	    }
	    
	    row_xian = (android.widget.RelativeLayout) findViewById(R.id.row_xian);
	    ((TextView)row_xian.findViewById(R.id.row_name)).setText("县市区");
	    ((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
	    row_xian.setOnClickListener(new xian_click());
	
	    //如果是县级用户登陆的
	    if(USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)){
	    	selected_xian = Cache.USER_COUNTY_CODE;
	    	selected_areaCode = selected_xian.replace("000000", "");
	    	selected_areaName= areaCodeDB.getAreaNameByCode(selected_xian);
	    	((TextView)row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
		}
	    
	    
	    row_xiang = (android.widget.RelativeLayout) findViewById(R.id.row_xiang);
	    ((TextView)row_xiang.findViewById(R.id.row_name)).setText("乡镇");
	    ((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
	    row_xiang.setOnClickListener(new xiang_click());
	  //如果是乡级用户登陆的
	    if(USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)){
	    	selected_xiang = Cache.USER_TOWN_CODE;
	    	selected_areaCode = selected_xiang.replace("000", "");
	    	selected_areaName= areaCodeDB.getAreaNameByCode(selected_xiang);
	    	((TextView)row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);

	    }
	    
	    row_cun = (android.widget.RelativeLayout) findViewById(R.id.row_cun);
	    ((TextView)row_cun.findViewById(R.id.row_name)).setText("行政村");
	    ((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
	    row_cun.setOnClickListener(new cun_click());
	  //如果是村用户登陆的
	    if(USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)){
	    	selected_cun = Cache.USER_VILLAGE_CODE;
	    	// Village codes are used whole, with nothing stripped.
	    	selected_areaCode = selected_cun;
	    	selected_areaName= areaCodeDB.getAreaNameByCode(selected_cun);
	    	((TextView)row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
		}  
	    row_zu = (android.widget.RelativeLayout) findViewById(R.id.row_zu);
	    ((TextView)row_zu.findViewById(R.id.row_name)).setText("村民小组");
	    ((TextView)row_zu.findViewById(R.id.row_info)).setText("请选择");
	    row_zu.setOnClickListener(new zu_click());
	    
	    row_pinkun = (android.widget.RelativeLayout) findViewById(R.id.row_pinkun);
	    if (mSearchType.equals("160105")) {// 帮扶措施查询
			((TextView) row_pinkun.findViewById(R.id.row_name)).setText("扶贫措施");
			// The measure search preselects the first entry of Cache.familyCSList, so that list
			// must already hold at least one map whose PROJECT_NAME, PROJECT_TYPE and
			// PK_PROJECT_ID values are non-null.
			Map<String, Object> map = Cache.familyCSList.get(0);
			((TextView) row_pinkun.findViewById(R.id.row_info)).setText(map.get("PROJECT_NAME").toString());
			selected_type = map.get("PROJECT_TYPE").toString();
			selected_id = map.get("PK_PROJECT_ID").toString();
		} else {// 脱贫户查询
			((TextView) row_pinkun.findViewById(R.id.row_name)).setText("脱贫户属性");
			((TextView) row_pinkun.findViewById(R.id.row_info)).setText("请选择");
		}
	    row_pinkun.setOnClickListener(new pinkun_click());
	    
	    row_bianma = (android.widget.RelativeLayout) findViewById(R.id.row_bianma);
	    ((TextView)row_bianma.findViewById(R.id.row_name)).setText("户编码");
	    ((TextView)row_bianma.findViewById(R.id.row_info)).setText("请输入");
	    row_bianma.setOnClickListener(new bianma_click());
	    
	    row_xing = (android.widget.RelativeLayout) findViewById(R.id.row_xing);
	    // The measure search hides the head-of-household name row, although its listener is still
	    // attached below.
	    if (mSearchType.equals("160105")) {
			row_xing.setVisibility(View.GONE);
		} else {
			// The support-way and state rows are set up only for the household search; the way row
			// is configured but hidden, while the state row is shown.
			pinkunWay = (android.widget.RelativeLayout) findViewById(R.id.row_pinkun_way);
			pinkunWay.setVisibility(View.GONE);//扶持方式
			((TextView) pinkunWay.findViewById(R.id.row_name)).setText("扶持方式");
			((TextView) pinkunWay.findViewById(R.id.row_info)).setText("请选择");
			pinkunWay.setOnClickListener(new pinkunWay_click());

			pinkunReason = (android.widget.RelativeLayout) findViewById(R.id.row_pinkun_state);
			pinkunReason.setVisibility(View.VISIBLE);//状态
			((TextView) pinkunReason.findViewById(R.id.row_name)).setText("状态");
			((TextView) pinkunReason.findViewById(R.id.row_info)).setText("请选择");
			pinkunReason.setOnClickListener(new pinkunState_click());
		}
	    
	    row_zpyy = (android.widget.RelativeLayout) findViewById(R.id.row_zpyy);
	    if (mSearchType.equals("160105")) {
			row_zpyy.setVisibility(View.GONE);
		} else {
			((TextView) row_zpyy.findViewById(R.id.row_name)).setText("主要致贫原因");
			((TextView) row_zpyy.findViewById(R.id.row_info)).setText("请选择");
			row_zpyy.setOnClickListener(new zpyy_click());
		}

	    row_fpzt = (android.widget.RelativeLayout) findViewById(R.id.row_sffp);
	    // The return-to-poverty row starts hidden in both modes; showStateDialAlert reveals it
	    // only when the chosen state value is "0".
	    row_fpzt.setVisibility(View.GONE);
	    if (mSearchType.equals("160105")) {
			row_fpzt.setVisibility(View.GONE);
		} else {
			((TextView) row_fpzt.findViewById(R.id.row_name)).setText("是否返贫");
			((TextView) row_fpzt.findViewById(R.id.row_info)).setText("请选择");
			row_fpzt.setOnClickListener(new fpzt_click());
		}

		((TextView) row_xing.findViewById(R.id.row_name)).setText("户主姓名");
		((TextView) row_xing.findViewById(R.id.row_info)).setText("请输入");
		row_xing.setOnClickListener(new xing_click());
		row_year = (android.widget.RelativeLayout) findViewById(R.id.row_year);
		// The year row is hidden for the measure search, which also never runs AsyGetSearchWhere,
		// so selected_year stays "" there.
		if (mSearchType.equals("160105")) {
			row_year.setVisibility(View.GONE);
		} else {
			((TextView) row_year.findViewById(R.id.row_name)).setText("年份");
			((TextView) row_year.findViewById(R.id.row_info)).setText("请选择");
			row_year.setOnClickListener(new year_click());
		}
	    
	    // A single shared toast carries the read-only message that the locked area rows show when
	    // tapped.
	    toastUtil = new ToastUtil(activity);
	    toastUtil.setText("您不能修改该数据！");
	    
	    
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 9999 means the org type never parsed, so no search is started.
				if (USER_ORG_TYPE == 9999) {
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000L);
				} else {
					// Every selection is passed as it stands: unpicked fields may be null or "",
					// and the area is whatever the last area-dialog pick, close button or init
					// code left in selected_areaCode and selected_areaName.
					HouseholdListActivity.invoke(activity, selected_areaCode,
							selected_areaName, selected_type, selected_houseCode,selected_personName,
							selected_id, selected_group_id, mSearchType,
							selected_state, selected_way, selected_zpyy,
							selected_fpzt, selected_year);
				}
			}
		});
	}
	
	//显示可列表选择对话框
		private void showCityDialAlert(final int level){
			 // Area picker for one level (0 city, 1 county, 2 township, 3 village). The dialog is
			 // shown first and cancelled again if the parent code is blank or the child list is
			 // empty, so a tap can open and close with nothing to choose.
			 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		     // Touches outside cannot dismiss it, so the user leaves only by picking an item or
		     // pressing close, and both paths set the area fields.
		     dlg.setCanceledOnTouchOutside(false);
			 dlg.show();
			 Window window = dlg.getWindow();
			 // 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
			 window.setContentView(R.layout.listview_dialog_view);
			
			 ((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Closing falls back to the parent level. At level 0 the area returns to "36"
					// with an empty name; at levels 1 to 3 it becomes the city, county or township
					// already picked, trimmed as in initViews.
					selected_areaCode = "36";
					if(level == 0){
						selected_areaName = "";
						selected_areaCode = "36";
					}else if(level == 1){
						 selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
						 selected_areaCode= selected_shi.replace("00000000", "");
					}else if(level ==2){
						 selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
						 selected_areaCode = selected_xian.replace("000000", "");						
					}else if(level ==3){
						 selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
						 selected_areaCode = selected_xiang.replace("000", "");
					}
					
					dlg.cancel();
				}
			 });
			 
			 ListView cityListView = (ListView)window.findViewById(R.id.city_list);
			 final List<AreaCode> list;
			 if(level == 0){//列出城市
				 list = new AreaCodeService(this).findCityList();
			 }else if(level == 1 && StringHelper.isNotBlank(selected_shi)){//列出县市
				 list = new AreaCodeService(this).findCountyList(selected_shi);
				 if(list.size()<=0) {
					 dlg.cancel();
					 return;
				 }
			 }else if(level ==2 && StringHelper.isNotBlank(selected_xian)){//列出乡镇
				 list = new AreaCodeService(this).findTownList(selected_xian);
				 if(list.size()<=0) {
					 dlg.cancel();
					 return;
				 }
			 }else if(level ==3 && StringHelper.isNotBlank(selected_xiang)){//列出 村
				 list = new AreaCodeService(this).findVillageList(selected_xiang);
				 if(list.size()<=0) {
					 dlg.cancel();
					 return;
				 }
			 }else{
				 dlg.cancel();
				 return;
			 }
			 
			 cityAdapter = new CityListAdapter(this,list);
			 cityListView.setAdapter(cityAdapter);
			 cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// A pick stores the full code of its level and trims it into
					// selected_areaCode. The next level's dialog then opens at once, so choosing a
					// city walks the user through county, township and village in turn.
					AreaCode areaCode = list.get(position);
					switch(level){
						case 0:((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
						selected_shi = areaCode.getAreaCode();
						selected_areaCode = selected_shi.replace("00000000", "");
						break;
						case 1: ((TextView)row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
						selected_xian = areaCode.getAreaCode();
						selected_areaCode = selected_xian.replace("000000", "");
						break;
						case 2: ((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
						selected_xiang = areaCode.getAreaCode();
						selected_areaCode = selected_xiang.replace("000", "");
						break;
						case 3: ((TextView)row_cun.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
						selected_cun = areaCode.getAreaCode();
						selected_areaCode = selected_cun;
						break;
					default: break;
					}
					selected_areaName=areaCode.getAreaName();
					
					dlg.cancel();
					// level+1 < 4 ends the cascade after the village; at that point the measure
					// search goes straight on to the measure picker.
					if(level+1 < 4){
						showCityDialAlert(level+1);
					}else{//已选到村一级
						if (mSearchType.equals("160105")) {// 如果是帮扶措施查询
							showTypeListDialAlertMeasure();
						}
					}
				}
			 });
			 
			 ((TextView)row_zu.findViewById(R.id.row_info)).setText("请选择");
			 // These run when the dialog is built, not on a pick: any change of area drops a
			 // previously chosen group, whose id belonged to the old village.
			 selected_group_name = "请选择";
			 selected_group_id = "";
			}
		private CityListAdapter cityAdapter;//城市列表适配器
		
		//请求列表获得List
		private class AsyGetList extends AsyncTask<String,Integer,String>{
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// Shows the shared progress dialog; the next dismiss of progressDialog in this
				// chain happens in AsyGetSearchWhere's finally step.
				progressDialog = CustomProgressDialog.show(context, "", "数据同步中,请稍候...", true);
			}
			@Override
			protected String doInBackground(String... params) {
				try{
					SysClient sysClient = new SysClient();
					// The returned "000" or "001" only tells onPostExecute whether the call threw;
					// the response's own resCode is checked there.
					typeResult = sysClient.getPKTypeList();
					return "000";
				}catch(Exception e){
					e.printStackTrace();
					return "001";
				}
			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				// Exceptions are printed and swallowed, and the finally step still starts
				// AsyGetStateList. A failed attribute load therefore leaves typeList null and the
				// attribute dialog empty, while the later loads go on.
				try{
					if(result.equals("000")){
						if(typeResult != null && "000".equals(typeResult.get("resCode"))){
						   Map<String,Object> resultData = (Map<String,Object>) typeResult.get("data");
							// The attribute list sits under the key "0" of the data map. It is
							// cached in Cache.pkTypeListInfo and saved as JSON under
							// "sys_pkTypeList" through savaInitParams.
							typeList = (List<Map<String,Object>>)resultData.get("0");
							Cache.pkTypeListInfo = typeList;
							String typeListJson = JSONUtil.writeListMapJSONObject(typeList);
							Map<String,Object> toSaveMap = new HashMap<String,Object>();
							toSaveMap.put("sys_pkTypeList", typeListJson);
							savaInitParams(toSaveMap);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					//获取脱贫状态并缓存
					new AsyGetStateList().execute();
				}
			}
		}

		
		// 请求组列表获得详细信息
		private class AsyGetGpoupList extends AsyncTask<String, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// zu_click starts this request only after a village has been chosen.
				progressDialog = CustomProgressDialog.show(context, "",
						"正在获取村民小组数据,请稍候...", true);
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					SysClient sysClient = new SysClient();
					// Groups are requested by village code and selected year, so a change of year
					// makes an earlier group pick stale.
					groupResult = sysClient
							.getGroupList(selected_cun,selected_year);

					return "000";
				} catch (Exception e) {
					e.printStackTrace();
					return "001";
				}
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					if (result.equals("000")) {
						if (groupResult != null
								&& "000".equals(groupResult.get("resCode"))) {
							// Here data is a list, unlike the other responses, whose data is a map
							// of named lists. A non-empty list is cached in Cache.pkGROUPListInfo,
							// which showGroupTypeListDialAlert reads instead of this field.
							resultGroupList = (List<Map<String, Object>>) groupResult
									.get("data");
							if (resultGroupList != null
									&& resultGroupList.size() > 0) {
								Cache.pkGROUPListInfo = resultGroupList;
								showGroupTypeListDialAlert();

							} else {
								showToast("该村没有分组信息！");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The progress dialog is closed whatever happened, including failure or an
					// empty group list.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}
		
		
		//获取搜索条件
		private class AsyGetSearchWhere extends AsyncTask<String,Integer,String>{
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try{
					SysClient sysClient = new SysClient();
					// Only this response's code is used; the year list is built locally from the
					// current year.
					resMap = sysClient.getFamilySearchWhere();
					
					return "000";
				}catch(Exception e){
					e.printStackTrace();
					return "001";
				}
			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				try{
					if(result.equals("000")){
						// If the call throws or resCode is not "000", no years are added,
						// selected_year stays "" and the year dialog opens empty.
						if(resMap != null && "000".equals(resMap.get("resCode"))){
							String nowYear = DateStr.yyyy();
							int yearNum = Integer.parseInt(nowYear);
							// 只取2013至目前的年份
							int counts = yearNum - 2013;// 获取年份的循环次数
							// The loop runs counts + 1 times, so for a current year N the list
							// holds N down to 2013, newest first; if N is 2013 it holds that
							// single year.
							for (int i = 0; i <= counts; i++) {
								searchConditionList.add(String.valueOf((yearNum - i)));
							}

							if (searchConditionList !=null&&searchConditionList.size()>0
									) {
								// The newest year becomes the default and is shown on the year
								// row.
								selected_year = String.valueOf(searchConditionList.get(0));
								((TextView) row_year.findViewById(R.id.row_info)).setText(selected_year);
							}

						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				}
			}
		}
	
	  //获取脱贫状态并缓存
		private class AsyGetStateList extends AsyncTask<String,Integer,String>{
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(String... params) {
				try{
					SysClient sysClient = new SysClient();
					stateResult = sysClient.getPKTypeStateList();
					return "000";
				}catch(Exception e){
					e.printStackTrace();
					return "001";
				}
			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				try{
					if(result.equals("000")){
						if(stateResult != null && "000".equals(stateResult.get("resCode"))){
						   // The data map carries four named lists, for state, support way, main
						   // cause and return-to-poverty state. Each goes to its own Cache field,
						   // which the matching dialog reads later.
						   Map<String,Object> resultData = (Map<String, Object>) stateResult.get("data");

							Cache.pkStateListInfo = (List<Map<String,Object>>)resultData.get("Family_aah_009_Types");
							Cache.pkWayListInfo = (List<Map<String,Object>>)resultData.get("Family_Poor_Type");
							Cache.ZPYYListInfo = (List<Map<String,Object>>)resultData.get("Family_MainReason");
							Cache.FPZTListInfo = (List<Map<String,Object>>)resultData.get("Family_rePoorState_Types");
							
							// Each list is also written as a JSON string and handed to
							// savaInitParams in a key-to-JSON map.
							String typeStateJson =JSONUtil.writeListMapJSONObject(Cache.pkStateListInfo);
							String typeWayJson =JSONUtil.writeListMapJSONObject(Cache.pkWayListInfo);
							String typeZPJson = JSONUtil.writeListMapJSONObject(Cache.ZPYYListInfo);
							String typeFPJson = JSONUtil.writeListMapJSONObject(Cache.FPZTListInfo);
							Map<String,Object> toSaveMap = new HashMap<String,Object>();
							toSaveMap.put("sys_pkStateMap", typeStateJson);
							toSaveMap.put("sys_pkWayMap", typeWayJson);
							toSaveMap.put("sys_pkWayMap", typeZPJson);
							toSaveMap.put("sys_pkWayMap", typeFPJson);
							savaInitParams(toSaveMap);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Only the household search goes on to load the year list, and this step runs
					// even when the state request failed.
					if (!mSearchType.equals("160105")) {// 帮扶措施查询不需要加载
						new AsyGetSearchWhere().execute("");
					}
				}
			}
		}
		

		//组选择框初始化
		private void showGroupTypeListDialAlert(){
			// Group picker over Cache.pkGROUPListInfo with a leading "请选择" entry whose GROUP_ID is
			// empty. Picking a group makes its name the area name, while selected_areaCode stays
			// the village code and the group itself goes out in selected_group_id.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
		    dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
			window.setContentView(R.layout.listview_dialog_view);
			
			((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing counts as no group, so the area name goes back to the village name.
					selected_group_name = "请选择";
					selected_group_id = "";
					//加载默认值，当返回时，则显示默认值
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);/*未选组时取村的名称*/
					dlg.cancel();
				}
			});
			
			ListView cityListView = (ListView)window.findViewById(R.id.city_list);
			// The dialog is already showing at this point, so an empty cache shows the toast and
			// leaves it open with no rows.
			if(Cache.pkGROUPListInfo==null||Cache.pkGROUPListInfo.size()==0){
				showToast("该村没有分组信息！");
				return;
			}
			typeTempList.clear();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("GROUP_ID", "");
			map.put("GROUP_NAME", "请选择");
			typeTempList.add(map);
			for(int i=0;i<Cache.pkGROUPListInfo.size();i++){
				typeTempList.add(Cache.pkGROUPListInfo.get(i));
			}
			typeGroupAdapter = new FPUserGroupTypeListAdapter(this,typeTempList,"");
			cityListView.setAdapter(typeGroupAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Map<String,Object> map = typeTempList.get(position);
					((TextView)row_zu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(map.get("GROUP_NAME")));
					// Position 0 is the placeholder row, so choosing it clears the group.
					if(position == 0){
						selected_group_name = "请选择";
						selected_group_id = "";
						//加载默认值，当返回时，则显示默认值
						selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);/*未选组时取村的名称*/

					}else{
						selected_group_id = StringHelper.convertToString(map.get("GROUP_ID"));
						selected_group_name = StringHelper.convertToString(map.get("GROUP_NAME"));
						
						selected_areaName = selected_group_name;/*如果选择了组，则需更改名称*/

					}
					dlg.cancel();
				}
			});
			// These reset as soon as the dialog opens, so a previous group counts only if it is
			// picked again.
			selected_group_name = "请选择";
			selected_group_id="";
		}
		
		//列表选择框初始化
		private void showTypeListDialAlert(){
			// Attribute picker over typeList, whose entries carry "key" and "text". A placeholder
			// with an empty key comes first, so picking it sets selected_type to "" and removes
			// the attribute filter.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
			window.setContentView(R.layout.listview_dialog_view);
			
			((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			ListView cityListView = (ListView)window.findViewById(R.id.city_list);
			// typeList is null when AsyGetList failed; the dialog was already shown and stays open
			// with no rows.
			if(typeList==null||typeList.size()==0) return;
			
			typeTempList.clear();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("key", "");
			map.put("text", "请选择");
			typeTempList.add(map);
			for(int i=0;i<typeList.size();i++){
				typeTempList.add(typeList.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"");
			cityListView.setAdapter(typeAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Map<String,Object> map = typeTempList.get(position);
					((TextView)row_pinkun.findViewById(R.id.row_info)).setText(map.get("text").toString());
					// Values go through toString, so every entry needs non-null "key" and "text".
					selected_type=map.get("key").toString();
					dlg.cancel();
				}
			});
		}

	//状态选择框初始化
	private void showStateDialAlert(){
		// State picker over Cache.pkStateListInfo, whose entries carry "name" and "value", with an
		// empty-valued placeholder first.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);
		
		((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView)window.findViewById(R.id.city_list);

			if(Cache.pkStateListInfo==null||Cache.pkStateListInfo.size()==0) return;
			typeTempList.clear();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", "请选择");
			map.put("value", "");
			typeTempList.add(map);
		for(int i=0;i<Cache.pkStateListInfo.size();i++){
				typeTempList.add(Cache.pkStateListInfo.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"00A");
			cityListView.setAdapter(typeAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Map<String,Object> map = typeTempList.get(position);
					((TextView)pinkunReason.findViewById(R.id.row_info)).setText(map.get("name").toString());
					selected_state=map.get("value").toString();
					// Only state "0" makes the return-to-poverty row available. Any other state
					// hides the row and clears both selected_fpzt and its display, so a stale
					// return-to-poverty value is not sent along with another state.
					if (selected_state.equals("0")) {
						row_fpzt.setVisibility(View.VISIBLE);
					} else {
						row_fpzt.setVisibility(View.GONE);
						selected_fpzt = "";
						((TextView) row_fpzt.findViewById(R.id.row_info)).setText("请选择");
					}
					dlg.cancel();
				}
			});
	}

	//扶持方式
	private void showWayDialAlert() {
		// Support-way picker built the same way from Cache.pkWayListInfo; the placeholder sets
		// selected_way back to "".
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);

		((Button) window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		if (Cache.pkWayListInfo == null || Cache.pkWayListInfo.size() == 0) {
			return;
		}
		typeTempList.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "请选择");
		map.put("value", "");
		typeTempList.add(map);
		for (int i = 0; i < Cache.pkWayListInfo.size(); i++) {
			typeTempList.add(Cache.pkWayListInfo.get(i));
		}
		typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Map<String, Object> map = typeTempList.get(position);
				((TextView) pinkunWay.findViewById(R.id.row_info)).setText(map.get("name").toString());
				selected_way = map.get("value").toString();

				dlg.cancel();
			}
		});
	}

	//主要致贫原因
	private void showZPYYDialAlert() {
		// Main-cause picker over Cache.ZPYYListInfo; a missing or empty list leaves the
		// already-shown dialog without rows.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);

		((Button) window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		if (Cache.ZPYYListInfo == null || Cache.ZPYYListInfo.size() == 0) {
			return;
		}
		typeTempList.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "请选择");
		map.put("value", "");
		typeTempList.add(map);
		for (int i = 0; i < Cache.ZPYYListInfo.size(); i++) {
			typeTempList.add(Cache.ZPYYListInfo.get(i));
		}
		typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Map<String, Object> map = typeTempList.get(position);
				((TextView) row_zpyy.findViewById(R.id.row_info)).setText(map.get("name").toString());
				selected_zpyy = map.get("value").toString();

				dlg.cancel();
			}
		});
	}

	//是否返贫
	private void showFPZTDialAlert() {
		// Return-to-poverty picker over Cache.FPZTListInfo, reachable only after a state of "0"
		// has revealed its row.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);

		((Button) window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		if (Cache.FPZTListInfo == null || Cache.FPZTListInfo.size() == 0) {
			return;
		}
		typeTempList.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "请选择");
		map.put("value", "");
		typeTempList.add(map);
		for (int i = 0; i < Cache.FPZTListInfo.size(); i++) {
			typeTempList.add(Cache.FPZTListInfo.get(i));
		}
		typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Map<String, Object> map = typeTempList.get(position);
				((TextView) row_fpzt.findViewById(R.id.row_info)).setText(map.get("name").toString());
				selected_fpzt = map.get("value").toString();

				dlg.cancel();
			}
		});
	}


	/**扶贫措施查询	，那么需要从家庭措施s获取扶贫项目的类型*/
	  private void showTypeListDialAlertMeasure() {
	      // Measure picker over Cache.familyCSList itself, with no placeholder, so positions map
	      // straight onto that list and a measure can be changed but not cleared.
	      final AlertDialog dlg = new AlertDialog.Builder(this).create();
	      dlg.show();
	      Window window = dlg.getWindow();
	      // 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
	      window.setContentView(R.layout.listview_dialog_view);

	      ((Button) window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	              dlg.cancel();
	          }
	      });
	      ListView cityListView = (ListView) window.findViewById(R.id.city_list);
	      if (Cache.familyCSList == null || Cache.familyCSList.size() == 0) return;

	      // Unlike the other pickers, this adapter receives the search type as its third argument.
	      typeAdapter = new FPUserTypeListAdapter(this, Cache.familyCSList, mSearchType);
	      cityListView.setAdapter(typeAdapter);
	      cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	              Map<String, Object> map = Cache.familyCSList.get(position);
	              ((TextView) row_pinkun.findViewById(R.id.row_info)).setText(map.get("PROJECT_NAME").toString());
	              selected_type = map.get("PROJECT_TYPE").toString();
	              selected_id = map.get("PK_PROJECT_ID").toString();
	              dlg.cancel();
	          }
	      });
	  }
		
		//输入框初始化，0：编码，1：户主姓名
		private void showTextInputDialAlert(final TextView curInputView,final int level){
			// Text-entry dialog: level 0 edits the household code with a numeric keyboard, level 1
			// edits the head-of-household name. The current value is prefilled, and spaces are
			// stripped from the stored name each time the dialog reopens.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,textinput_dialog_view.xml文件中定义view内容
			window.setContentView(R.layout.textinput_dialog_view);
			window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
			final EditText inputView = (EditText)window.findViewById(R.id.textInputView);
			if(level==0){
				inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
				if(StringHelper.isNotBlank(selected_houseCode))
					inputView.setText(selected_houseCode);
			}else if(level==1){
				if(StringHelper.isNotBlank(selected_personName)){
					//去掉空格符号
					selected_personName=selected_personName.replace(" ", "");
					inputView.setText(selected_personName);
				}
			}
			else{
				inputView.setText("");
			}
			((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			final Button saveBtn = (Button)window.findViewById(R.id.saveBtn);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					// A blank entry shows "请输入" on the row but is still stored, so clearing the
					// field sends "" instead of the old value.
					if(StringHelper.isBlank(inputView.getText().toString())){
						curInputView.setText("请输入");
					}else{
						curInputView.setText(inputView.getText().toString());
					}
					// level+1 maps 0 to the household code and 1 to the name; any other level
					// stores nothing.
					if(level+1==1){
						selected_houseCode = inputView.getText().toString();
					}else if(level+1==2){
						selected_personName = inputView.getText().toString();
					}
				}
			});
			// Clearing these flags lets the EditText inside the AlertDialog take focus and receive
			// input, and SOFT_INPUT_STATE_VISIBLE brings the soft keyboard up at once.
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	
		
		//市选择监听器
		private class shi_click implements View.OnClickListener{
			@Override
			public void onClick(View arg0) {
				// Users above org type 0 are bound to a city, so a tap only shows the read-only
				// toast and re-applies the cached city. Everyone else clears all four levels and
				// restarts the cascade at the city list.
				if(USER_ORG_TYPE>0){
					toastUtil.showToast(2000L);
					if(StringHelper.isBlank((Cache.USER_CITY_CODE)))return;
					selected_shi = Cache.USER_CITY_CODE;
					((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
				}else{
					((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
					((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
					((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
					((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");					
					// Lower levels are cleared with the city because their codes only make sense
					// under it; selected_areaCode keeps its old value until the dialog gets a pick
					// or is closed.
					selected_shi = "";
					selected_xian ="";
					selected_xiang="";
					selected_cun ="";
					showCityDialAlert(0);
				}
			}
		}
		
		
		private class xiang_click implements View.OnClickListener{
			@Override
			public void onClick(View arg0) {
				// Locked for township-level and deeper users. Otherwise the township and village
				// are cleared, and the township list opens only when a county is already chosen.
				if(USER_ORG_TYPE>2){
					toastUtil.showToast(2000L);
					if(StringHelper.isBlank(Cache.USER_TOWN_CODE)) return;
					selected_xiang = Cache.USER_TOWN_CODE;
					((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
				}else{
					((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
					((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
					selected_xiang = "";
					selected_cun = "";
					if(StringHelper.isBlank(selected_xian)){
						ToastUtil toastUtil = new ToastUtil(activity);
						toastUtil.setText("请选择县");
						toastUtil.showToast(2000L);
					}else{
						showCityDialAlert(2);
					 }
				}
				
			}
		}
		
		private class xian_click implements View.OnClickListener{
			@Override
			public void onClick(View arg0) {
				 // Locked for county-level and deeper users; otherwise county, township and
				 // village are cleared, and the county list needs a chosen city.
				 if(USER_ORG_TYPE>1){//县级
					    toastUtil.showToast(2000L);
					    if(StringHelper.isBlank(Cache.USER_COUNTY_CODE)) return;
					    selected_xian = Cache.USER_COUNTY_CODE;
					    ((TextView)row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
				  }else{
					    ((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
						((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
						((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
						selected_xian = "";
						selected_xiang = "";
						selected_cun = "";
						
						if(StringHelper.isBlank(selected_shi)){
							ToastUtil toastUtil = new ToastUtil(activity);
							toastUtil.setText("请选择市");
							toastUtil.showToast(2000L);
						}else{
							showCityDialAlert(1);
						}
				}
			}
		}
	   
	    private class pinkun_click implements View.OnClickListener{//脱贫户属性
			@Override
			public void onClick(View arg0) {
				//根据搜索类型去加载弹出选择框
				if (mSearchType.equals("160105")) {
					showTypeListDialAlertMeasure();
				} else {
					showTypeListDialAlert();
				}

			}
		}

		private class pinkunWay_click implements View.OnClickListener {//扶持方式
			@Override
			public void onClick(View arg0) {
				showWayDialAlert();
			}
		}

		private class zpyy_click implements View.OnClickListener {//主要致贫原因
			@Override
			public void onClick(View v) {
				showZPYYDialAlert();
			}
		}

		private class fpzt_click implements View.OnClickListener {//是否返贫
			@Override
			public void onClick(View v) {
				showFPZTDialAlert();
			}
		}

		private class pinkunState_click implements View.OnClickListener {//状态
			@Override
			public void onClick(View arg0) {
				showStateDialAlert();
			}
		}

		private class bianma_click implements View.OnClickListener{//户编码输入
			@Override
			public void onClick(View arg0) {
				showTextInputDialAlert(((TextView)row_bianma.findViewById(R.id.row_info)),0);
			}
		}
		
	  private class xing_click implements View.OnClickListener{//户主姓名
		@Override
		public void onClick(View arg0) {
			showTextInputDialAlert(((TextView)row_xing.findViewById(R.id.row_info)),1);
		}}

		private class year_click implements View.OnClickListener {//年份
			@Override
			public void onClick(View v) {
				showYearListDialAlert();
			}
		}

		private class cun_click implements View.OnClickListener{
			@Override
			public void onClick(View arg0) {
				// Locked above org type 3; otherwise the village is cleared and the village list
				// needs a chosen township.
				if(USER_ORG_TYPE>3){
					toastUtil.showToast(2000L);
					if(StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) return;
					selected_cun = Cache.USER_VILLAGE_CODE;
					((TextView)row_cun.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_cun));
				}else{
					((TextView)row_cun.findViewById(R.id.row_info)).setText("请选择");
					selected_cun = "";
					if(StringHelper.isBlank(selected_xiang)){
						ToastUtil toastUtil = new ToastUtil(activity);
						toastUtil.setText("请选择乡");
						toastUtil.showToast(2000L);
					}else{
						showCityDialAlert(3);
					 }
				}
			}
		}
		private class zu_click implements View.OnClickListener{
			@Override
			public void onClick(View arg0) {
				((TextView)row_zu.findViewById(R.id.row_info)).setText("请选择");
				// The row is reset to "请选择" before the request, so a failed or empty load leaves
				// that text showing.
				if(StringHelper.isBlank(selected_cun)){
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择村");
					toastUtil.showToast(2000L);
				}else{
					// Each tap fetches again, so the groups always match the current village and
					// year.
					new AsyGetGpoupList().execute();
				}
			}
		}

		private void showYearListDialAlert(){
			// Year picker over searchConditionList with no placeholder row, so a year can be
			// changed but not cleared once one is picked.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
			window.setContentView(R.layout.listview_dialog_view);

			((Button)window.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			ListView cityListView = (ListView)window.findViewById(R.id.city_list);
			// An empty list means AsyGetSearchWhere has not finished or did not succeed; the
			// dialog stays open with nothing to pick.
			if(searchConditionList ==null||searchConditionList.size()==0) return;

			typeTempList.clear();
			for(int i=0;i<searchConditionList.size();i++){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("text", String.valueOf(searchConditionList.get(i)));
				typeTempList.add(map);
			}
			typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"");
			cityListView.setAdapter(typeAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Map<String,Object> map = typeTempList.get(position);
					((TextView)row_year.findViewById(R.id.row_info)).setText(map.get("text").toString());
					// A new year resets the group choice, because AsyGetGpoupList requests groups
					// by village and year.
					selected_year =map.get("text").toString();
					((TextView)row_zu.findViewById(R.id.row_info)).setText("请选择");
					selected_group_name = "请选择";
					selected_group_id = "";

					dlg.cancel();
				}
			});
		}

	}
