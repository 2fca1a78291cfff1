/*
 * Lets the user narrow a search scope to a city, county or town and opens the village list for it.
 * onCreateView reloads the cache if needed and looks up the names of the user's own area codes
 * through AreaCodeService. It sets level from the cached org type and seeds grade and every search
 * code and name from the user's own area. The pickers chain: choosing a city opens the county
 * picker, and choosing a county opens the town picker. Each choice stores that tier's code and
 * name and sets grade to the tier. The search button sends the code and name for the tier in
 * grade, falling back to the province. DataInit fetches area codes from the server and saves them
 * locally.
 */
package com.bribetor.jzfp.ui.village;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class VillageFragment extends BaseFragment implements View.OnClickListener{
	

	private TextView searchView;
	private LinearLayout cityView;

	private LinearLayout countyView;

	private LinearLayout townView;

	private int level;//用户等级 1 市州   2 县区市	 3 乡镇	4 村委会
	/**
	 * Starts at 0, which makes the search fall back to the province code unless onCreateView or a
	 * picker sets a tier.
	 */
	private int grade=0;//选择等级 1 市州   2 县区市	 3 乡镇	4 村委会

	private CityListAdapter cityAdapter;
	private String areaCodeCitySearch;//市州code
	private String areaNameCitySearch;//市州name
	private String areaCodeCountySearch;//县区code
	private String areaNameCountySearch;//县区name
	private String areaCodeTownSearch;//乡镇code
	private String areaNameTownSearch;//乡镇name
	private String areaCodeVillegeSearch;//村委会code
	private String areaNameVillegeSearch;//村委会name
	private TextView cityTextView;
	private TextView contyTextView;
	private TextView townTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.fragment_village, container, false);
		searchView=(TextView) contentView.findViewById(R.id.bt_search);
		cityView=(LinearLayout) contentView.findViewById(R.id.ll_city);
		countyView=(LinearLayout) contentView.findViewById(R.id.ll_county);
		townView=(LinearLayout) contentView.findViewById(R.id.ll_town);
		cityTextView=(TextView) contentView.findViewById(R.id.tv_city);
		contyTextView=(TextView) contentView.findViewById(R.id.tv_county);
		townTextView=(TextView) contentView.findViewById(R.id.tv_town);


		//如果缓存中没有数据,重新加载缓存
		if(StringUtils.isBlank(Cache.USER_ORG_TYPE)) {
			// loadCache is inherited; it runs only when the org type is blank, since every later
			// step reads Cache fields.
			loadCache();
		}

		// Each lookup builds its own AreaCodeService; when a name comes back blank, the matching
		// TextView keeps its layout text.
		String cityName= new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName= new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName= new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName= new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_VILLAGE_CODE);


		if(StringUtils.isNotBlank(cityName))
			cityTextView.setText(cityName);
		if(StringUtils.isNotBlank(countyName))
			contyTextView.setText(countyName);
		if(StringUtils.isNotBlank(townName))
			townTextView.setText(townName);


		// Cache.USER_ORG_TYPE must hold an integer string at this point, or parseInt throws
		// NumberFormatException.
		level = Integer.parseInt(Cache.USER_ORG_TYPE);
		// Values outside 1–4 leave grade at 0, so the search uses the province.
		if(level ==1){
			grade = 1;
		}else if(level==2){
			grade = 2;
		}else if(level==3){
			grade = 3;
		}else if(level==4){
			grade=4;
		}

		//设置默认值
		areaCodeCitySearch=Cache.USER_CITY_CODE;
		// Defaults are the user's own area, so searching without touching any picker still sends a
		// valid code and name.
		areaNameCitySearch=cityName;
		areaCodeCountySearch=Cache.USER_COUNTY_CODE;
		areaNameCountySearch=countyName;
		areaCodeTownSearch=Cache.USER_TOWN_CODE;
		areaNameTownSearch=townName;
		areaCodeVillegeSearch=Cache.USER_VILLAGE_CODE;
		areaNameVillegeSearch=villageName;

		searchView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		townView.setOnClickListener(this);
		initView();
        return contentView;
	}
	
	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, R.string.fourth_text, 1, 1);
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(){
		
	}

	/**
	 * The dialog is shown first so its window exists, then sized to 80% of the screen width and
	 * 60% of the height. Example: on a 1080×1920 display it becomes 864 wide and 1152 high.
	 */
	private void showCityDialAlert(){
		final AlertDialog dlg=new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);  
		dlg.setCanceledOnTouchOutside(true);  
		dlg.show();
		Window window=dlg.getWindow();
		WindowManager windowManager=getActivity().getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams=window.getAttributes();
		lParams.height=(int)(display.getHeight()*0.6);  //高度设置为屏幕的0.6
		lParams.width=(int)(display.getWidth()*0.8);  //宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		//设置按钮的点击事件
		Button closeBtn=(Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView =(ListView) window.findViewById(R.id.city_list);
		// Kept final so the click listener maps the tapped position back to the same AreaCode the
		// adapter shows.
		final List<AreaCode> list=new AreaCodeService(getActivity()).findCityList();
		cityAdapter=new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AreaCode areaCode = list.get(position);
				cityTextView.setText(areaCode.getAreaName());
				dlg.cancel();

				areaCodeCitySearch = areaCode.getAreaCode();
				areaNameCitySearch = areaCode.getAreaName();
				// Picking a city sets grade to 1 and goes straight to the county picker; grade
				// only moves deeper as the user keeps choosing.
				grade = 1;

				showCountyDialAlert();
			}
		});

	}


	private void showCountyDialAlert(){
		final AlertDialog dlg=new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window=dlg.getWindow();
		WindowManager windowManager=getActivity().getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams=window.getAttributes();
		lParams.height=(int)(display.getHeight()*0.6);  //高度设置为屏幕的0.6
		lParams.width=(int)(display.getWidth()*0.8);  //宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		//设置按钮的点击事件
		Button closeBtn=(Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView =(ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list=new AreaCodeService(getActivity()).findCountyList(areaCodeCitySearch);
		// With no counties, the dialog closes at once and the lower labels are reset. grade stays
		// at its earlier value, so after a city pick the search uses the city.
		if(list.size()<=0){
			dlg.cancel();
			contyTextView.setText("请选择");
			townTextView.setText("请选择");
		}
		cityAdapter=new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AreaCode areaCode = list.get(position);
				contyTextView.setText(areaCode.getAreaName());
				dlg.cancel();

				areaCodeCountySearch = areaCode.getAreaCode();
				areaNameCountySearch = areaCode.getAreaName();
				grade = 2;

				showTownDialAlert();
			}
		});

	}


	private void showTownDialAlert(){
		final AlertDialog dlg=new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window=dlg.getWindow();
		WindowManager windowManager=getActivity().getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams=window.getAttributes();
		lParams.height=(int)(display.getHeight()*0.6);  //高度设置为屏幕的0.6
		lParams.width=(int)(display.getWidth()*0.8);  //宽度设置为屏幕的0.8
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		//设置按钮的点击事件
		Button closeBtn=(Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView =(ListView) window.findViewById(R.id.city_list);
		// Uses areaCodeCountySearch, which is the user's cached county unless a county was picked
		// in this session.
		final List<AreaCode> list=new AreaCodeService(getActivity()).findTownList(areaCodeCountySearch);
		if(list.size()<=0){
			dlg.cancel();
			townTextView.setText("请选择");
		}
		cityAdapter=new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AreaCode areaCode = list.get(position);
				townTextView.setText(areaCode.getAreaName());

				areaCodeTownSearch = areaCode.getAreaCode();
				areaNameTownSearch = areaCode.getAreaName();
				// The town is the last tier, so this choice only closes the dialog and opens
				// nothing further.
				grade = 3;

				dlg.cancel();
			}
		});

	}


	@Override
	public void onClick(View v) {
		// A tier can be edited only when level is below that tier's number. Example: a level 2
		// user gets the toast for city and county but can open the town picker.
		switch (v.getId()) {
			case R.id.ll_city:
				if(level>=1){
					showToast("您不能修改该数据！");
				}else{
					grade=1;
					//修改县区和乡镇的值
					showCityDialAlert();
					// Set right after showing the non-blocking dialog; a later city pick then
					// fills the county label through showCountyDialAlert.
					contyTextView.setText("请选择");
					townTextView.setText("请选择");
				}
				break;

			case R.id.ll_county:
				if(level >=2){
					showToast("您不能修改该数据！");
				}else{
					grade=2;
					showCountyDialAlert();
					townTextView.setText("请选择");
				}
				break;

			case R.id.ll_town:
				if (level >= 3) {
					showToast("您不能修改该数据！");
				}else{
					grade = 3;
					showTownDialAlert();
				}
				break;

			case R.id.bt_search:
				Intent intent = new Intent(getActivity(), VillageListActivity.class);
				Bundle bundle = new Bundle();
				// Example: grade 2 sends areaCodeCountySearch and areaNameCountySearch, the user's
				// cached county or the one last picked.
				if(grade == 1){
					bundle.putString("area_code", areaCodeCitySearch);
					bundle.putString("area_name", areaNameCitySearch);
				}else if(grade==2){
					bundle.putString("area_code", areaCodeCountySearch);
					bundle.putString("area_name", areaNameCountySearch);
				}else if(grade==3){
					bundle.putString("area_code", areaCodeTownSearch);
					bundle.putString("area_name", areaNameTownSearch);
				}else if(grade==4){
					bundle.putString("area_code", areaCodeVillegeSearch);
					bundle.putString("area_name", areaNameVillegeSearch);
				}else{
					// Reached only when grade is 0, meaning no tier was set by level or by a
					// picker.
					bundle.putString("area_code", Cache.USER_PROVINCE_CODE);
					bundle.putString("area_name","甘肃省");	
				}
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Downloads the full area code list and writes it through AreaCodeService.saveAreaCodes;
	 * resInfo and progressDialog are inherited from BaseFragment.
	 */
	class DataInit extends AsyncTask<String, Integer, String>{
		
		private VillageClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(getActivity(), "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On an exception, resInfo keeps whatever value it held before, and onPostExecute
				// still reads it.
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
                progressDialog.dismiss();
            }
			// On success the "areaList" inside "data" is saved; any other code shows the server's
			// resMsg as a toast.
			if("000".equals(resInfo.get("resCode"))){
				@SuppressWarnings("unchecked")
				List<Map> list=(List<Map>) ((Map) resInfo.get("data")).get("areaList");
				
				new AreaCodeService(getActivity()).saveAreaCodes(list);
				
			}else{
				Toast.makeText(getActivity(), resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
			}
		}
	
	}
}
