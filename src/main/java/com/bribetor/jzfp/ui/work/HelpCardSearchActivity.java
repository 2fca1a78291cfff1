/*
 * Lets the user pick an area by drilling down through city, county and township levels, then hands
 * the chosen code and name back to the caller through setResult. initViews reads the user's
 * organisation type from Cache, loading the cache if it is blank, and pre-fills the levels the
 * user is locked to: a type above 0 fixes the city, above 1 the county and above 2 the township.
 * Tapping a locked row only shows a toast. Tapping an unlocked row clears that row and the rows
 * below it, then opens showCityDialAlert. The dialog lists the children of the parent code chosen
 * at the level above, and each pick opens the next level. selected_areaCode and selected_areaName
 * hold the latest choice, and the search button returns them.
 */
package com.bribetor.jzfp.ui.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.util.List;

/**
 * 帮扶卡查询
 * 
 */
public class HelpCardSearchActivity extends BaseActivity {
	/**
	 * Stays 9999 when the cached type cannot be parsed; the search button then refuses to return.
	 * Because 9999 exceeds 0, 1 and 2, a user with this value is also handled as locked at every
	 * level.
	 */
	private int USER_ORG_TYPE = 9999;//默认值，不存在的用户类型
	private RelativeLayout row_shi, row_xian, row_xiang ;
	private CityListAdapter cityAdapter;
    /**
     * Set to this in onCreate and used to build the area service and the toasts.
     */
    private Activity activity;
    private Button    searchBtn;
    private AreaCodeService areaCodeDB;
    private ToastUtil toastUtil;
    /**
     * The pair the search button returns to the caller as "areacode" and "areaname".
     */
    private String selected_areaName, selected_areaCode;
    /**
     * The code picked at each level; selected_shi and selected_xian are the parent codes for the
     * county and township dialogs.
     */
    private String selected_shi, selected_xian, selected_xiang;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_card_search);
        this.activity = this;
        initTopPanel(R.id.topPanel, "快速定位", 0, 2);
        areaCodeDB = new AreaCodeService(activity);
        initViews();
    }
    
    /**
	    * 初始化界面
	    */
    private void initViews() {
    	if(StringHelper.isBlank(Cache.USER_ORG_TYPE))
    		loadCache();//加载缓存中的帐号信息
		// A null or non-numeric cached type throws, is logged, and leaves the sentinel in place.
		try{USER_ORG_TYPE=Integer.parseInt(Cache.USER_ORG_TYPE);}catch(Exception e){Logger.info(e);}
		row_shi  = (RelativeLayout)findViewById(R.id.row_shi);
		((TextView)row_shi.findViewById(R.id.row_name)).setText("市级");
		((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// These checks are not chained with else, so each deeper check can overwrite the area set
		// by the one above it. For example, type 2 sets the city, then the county, and
		// selected_areaCode ends as the county code.
		if(USER_ORG_TYPE ==0){//省级管理员
			selected_areaCode = "410000000000";
			selected_areaName = "河南省";
		}if(USER_ORG_TYPE >0){//市级管理员
			if(StringHelper.isNotBlank(Cache.USER_CITY_CODE)){
				selected_shi = Cache.USER_CITY_CODE;
				selected_areaCode = Cache.USER_CITY_CODE;
				selected_areaName = areaCodeDB.getAreaNameByCode(Cache.USER_CITY_CODE);
				((TextView)row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		row_xian = (RelativeLayout)findViewById(R.id.row_xian);
		((TextView)row_xian.findViewById(R.id.row_name)).setText("县级");
		((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());
		if(USER_ORG_TYPE >1){//县级管理员
			if(StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)){
				selected_xian = Cache.USER_COUNTY_CODE;
				selected_areaCode = Cache.USER_COUNTY_CODE;
				selected_areaName = areaCodeDB.getAreaNameByCode(Cache.USER_COUNTY_CODE);
				((TextView)row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		row_xiang = (RelativeLayout)findViewById(R.id.row_xiang);
		((TextView)row_xiang.findViewById(R.id.row_name)).setText("乡级");
		((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if(USER_ORG_TYPE >2){//乡级管理员
			if(StringHelper.isNotBlank(Cache.USER_TOWN_CODE)){
				selected_xiang = Cache.USER_TOWN_CODE;
				selected_areaCode = Cache.USER_TOWN_CODE;
				selected_areaName = areaCodeDB.getAreaNameByCode(Cache.USER_TOWN_CODE);
				((TextView)row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
			}
		}
		// INVISIBLE hides the year row but keeps its space in the layout.
		findViewById(R.id.row_year).setVisibility(View.INVISIBLE);
		toastUtil = new ToastUtil(activity);
		// This default text is the one shown when a locked row is tapped.
		toastUtil.setText("您不能修改该数据！");
		searchBtn  = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the parse-failure sentinel is rejected here; any other type returns
				// whatever area is currently selected.
				if(USER_ORG_TYPE ==9999){
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000L);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(HelpCardSearchActivity.this, FpdxListActivity.class);
				intent.putExtra("areacode", selected_areaCode);
				intent.putExtra("areaname", selected_areaName);
				// The intent only carries the result back to the caller; it is not used to start
				// FpdxListActivity.
				setResult(RESULT_OK, intent);//回传选择到的地区
				finish();//退出当前界面
			}
		});
    }
    
    
    /**
     * 显示城市选择的提示框
     * 可联动加载其下级地区
     * @param level 代表从第几级开始显示
     */
    private void showCityDialAlert(final int level){
    	final AlertDialog dlg = new AlertDialog.Builder(this).create();
    	dlg.setCanceledOnTouchOutside(false);
    	dlg.show();
    	final Window window = dlg.getWindow();
    	window.setContentView(R.layout.listview_dialog_view);
    	Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
    	closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				// Closing without a pick falls back to the level above. Level 0 restores the
				// preset code with an empty name, level 1 the chosen city, and level 2 the chosen
				// county. For example, closing the township dialog after picking a county leaves
				// the county as the result.
				if(level==0){
					selected_areaName="";
					selected_areaCode="410000000000";
				}else if(level==1){
					selected_areaName=areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode=selected_shi;
				}else if(level==2){
					selected_areaName=areaCodeDB.getAreaNameByCode(selected_xian);
					selected_areaCode=selected_xian;
				}
				dlg.cancel();
			}
		});
    	
    	
    	ListView cityListView = (ListView)window.findViewById(R.id.city_list);
    	List<AreaCode> templist =null;
    	// Level 0 always lists cities. Levels 1 and 2 need a parent code and at least one child
    	// area. Otherwise the dialog, already shown, is cancelled at once, and any other level
    	// always is.
    	if(level==0){//显示市级区域列表
    		templist = new AreaCodeService(HelpCardSearchActivity.this).findCityList();
    	}else if(level==1&&StringHelper.isNotBlank(selected_shi)){//显示县级区域列表
    		templist = new AreaCodeService(HelpCardSearchActivity.this).findCountyList(selected_shi);
    		if(templist.size()<=0){
    			dlg.cancel();
    			return;
    		}
    	}else if(level==2&&StringHelper.isNotBlank(selected_xian)){//显示乡镇列表
    		templist = new AreaCodeService(HelpCardSearchActivity.this).findTownList(selected_xian);
    		if(templist.size()<=0){
    			dlg.cancel();
    			return;
    		}
    	}else{
    		dlg.cancel();
    		return;
    	}
    	// A final copy is needed so the anonymous item listener can read the list.
    	final List<AreaCode> list = templist;
    	cityAdapter = new CityListAdapter(HelpCardSearchActivity.this,list);
    	cityListView.setAdapter(cityAdapter);
    	cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
				AreaCode areaCode = list.get(position);
				switch(level){
				case 0 : {
					((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());//重新显示所选项
					selected_shi = areaCode.getAreaCode();
					selected_areaCode = selected_shi;
				};break;
				case 1 : {
					((TextView)row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());//重新显示所选项
					selected_xian = areaCode.getAreaCode();
					selected_areaCode = selected_xian;
				};break;
				case 2 : {
					((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCode.getAreaName());//重新显示所选项
					selected_xiang = areaCode.getAreaCode();
					selected_areaCode = selected_xiang;
				};break;
				default : {
				};
				}
				// The name always follows the latest pick, whatever the level.
				selected_areaName = areaCode.getAreaName();
				dlg.cancel();
				// Picking a township calls level 3, which reaches the final else branch and
				// cancels, so the chain stops after three levels.
				int nextLevel = level+1;
				if(nextLevel<4)
					showCityDialAlert(nextLevel);//递归调用自己,显示选中的下级列表
			}
    	});
    }
    
    /**
     * 选择市
     * */
    private class shi_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The "cannot modify" toast is shown, and the cached city is written back to
			// selected_shi and its label. selected_areaCode is left unchanged.
			if(USER_ORG_TYPE >0){//市级或以下管理员
				toastUtil.showToast(2000L);
				//默认选择“市”为用户所属的市
				if(StringHelper.isBlank(Cache.USER_CITY_CODE)) return;//必须要有用户“市”
				selected_shi = Cache.USER_CITY_CODE;
				((TextView)row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
				return;
			}
			((TextView)row_shi.findViewById(R.id.row_info)).setText("请选择");//清空选择内容
			((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			// Deeper codes are cleared so that later dialogs never list children of an earlier,
			// stale parent.
			selected_shi = selected_xian = selected_xiang = "";//重置
			showCityDialAlert(0);
    	}
    }
    
    /**
     * 选择县，需要先选择市
     * */
    private class xian_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(USER_ORG_TYPE >1){//县级或以下管理员
				toastUtil.showToast(2000L);
				//默认选择“县”为用户所属的县
				if(StringHelper.isBlank(Cache.USER_COUNTY_CODE)) return;//必须要有用户“县”
				selected_xian = Cache.USER_COUNTY_CODE;
				((TextView)row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
				return;
			}
			((TextView)row_xian.findViewById(R.id.row_info)).setText("请选择");
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			selected_xian = selected_xiang = "";
			// A county can be picked only once a city is chosen; otherwise a prompt is shown
			// instead of the dialog.
			if(StringHelper.isBlank(selected_shi)){
				ToastUtil toast = new ToastUtil(activity);
				toast.setText("请选择市");
				toast.showToast(2000L);
			}else{
				showCityDialAlert(1);
			}
    	}
    }
    
    /**
     * 选择乡，需要先选择县
     * */
    private class xiang_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(USER_ORG_TYPE >2){//乡或以下管理员
				toastUtil.showToast(2000L);
				//默认选择“乡”为用户所属的“乡”
				if(StringHelper.isBlank(Cache.USER_TOWN_CODE)) return;//必须要有用户“乡”
				selected_xiang = Cache.USER_TOWN_CODE;
				((TextView)row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
				return;
			}
			((TextView)row_xiang.findViewById(R.id.row_info)).setText("请选择");
			selected_xiang = "";
			// Same rule one level down: a township needs a chosen county.
			if(StringHelper.isBlank(selected_xian)){
				ToastUtil toast = new ToastUtil(activity);
				toast.setText("请选择县");
				toast.showToast(2000L);
			}else{
				showCityDialAlert(2);
			}
    	}
    }

}
