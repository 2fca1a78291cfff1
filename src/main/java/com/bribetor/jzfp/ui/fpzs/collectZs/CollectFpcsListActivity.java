/*
 * Shows collection progress per area for a chosen year and collection count, with a horizontal
 * breadcrumb of areas above a list of child areas. On creation a background thread fetches the
 * selectable year and count rows. Its handler builds the year list, finds the row whose state is
 * "1", and calls setRadioBtnByYear, which sets up the count buttons and starts the first
 * AsyGetList load. Later changes (year popup, count buttons, breadcrumb taps, drilling into a row,
 * back) update mAreaCode, currtYearStr or currtJiStr and rerun AsyGetList, which reads those
 * fields when it starts.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CollectIndexListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectFpcsListActivity extends BaseActivity{

	private CollectIndexListAdapter mAdapter;
	private ListView mListView;
	// 横向list布局
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView horizontalListView;

	private LayoutInflater mInflater;
	/**
	 * Breadcrumb of areas in the horizontal list. Index 0 is the Cache.USER_AREA_CODE map itself,
	 * and the last entry is the area whose children are listed.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the current list. Each load clears and refills this same list, and the row click
	 * handler reads it by position, so positions match what the adapter shows.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private List<String> yearList=new ArrayList<String>();
	/**
	 * Response of the last request to finish. getSelData's thread and AsyGetList both assign it
	 * off the main thread, and it is read on the main thread.
	 */
	private Map<String, Object> resMap = new HashMap<String, Object>();
	/**
	 * Selectable rows from getSysSelData, each read for collectYear, collectNum and state.
	 * setRadioBtnByYear counts a year's rows here to decide how many count buttons to enable.
	 */
	private List<Map<String, Object>> selDataList=new ArrayList<Map<String,Object>>();
	private ImageView nodataIV;
	
	private String mAreaCode;
	private String mAreaName;
	private String mAreaZhenCode = "";	
	private String currtYearStr = ""; //当前选择的年份
	private String currtJiStr = ""; //当前选择的采集次数
	/**
	 * Written only by the handler, together with currtJiStr, for the row whose state is "1".
	 */
	private String selectedJiStr; //选择的采集次数
	
	private RadioButton collectJi1RB;
	private RadioButton collectJi2RB;
	private RadioButton collectJi3RB;
	private RadioButton collectJi4RB;
	private TextView collectYearTV;
	/**
	 * Year picker. It is set back to null when a year is tapped or its content is touched, so the
	 * next tap on the year label builds it again from the current yearList.
	 */
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_index_list); 
		activity = this;
		init();
		
		// The years and counts are fetched first; their handler then starts the first list load
		// for the user's own area, so the two requests never share resMap at once.
		getSelData();
	}

	private void init() {

		initTopPanel(R.id.topPanel, "户措施采集进度", 0, 2);
		topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		mInflater = LayoutInflater.from(this);
		// loadCache is called when the cached user id is null or empty, before
		// Cache.USER_AREA_CODE is read below.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
		collectYearTV=(TextView)findViewById(R.id.collect_year_tv);
		collectYearTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPopupWindow();
				popupWindow.showAsDropDown(view, 0, 0);
			}
		});
		collectJi1RB=(RadioButton)findViewById(R.id.collect_ji1_rb);
		collectJi2RB=(RadioButton)findViewById(R.id.collect_ji2_rb);
		collectJi3RB=(RadioButton)findViewById(R.id.collect_ji3_rb);
		collectJi4RB=(RadioButton)findViewById(R.id.collect_ji4_rb);

		// Loading starts from the user's own area. Its map becomes the single root crumb, which
		// onBackPressed never removes because it only pops while more than one crumb remains.
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		hUserAreaList.add(Cache.USER_AREA_CODE);
		horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			//横向listview单击事件
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int pos, long l) {
				// dispHorizontal then drops every crumb after pos. For example, tapping crumb 1 of
				// four leaves crumbs 0 and 1 and loads crumb 1's code.
				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();

				dispHorizontal(pos);

				hListViewAdapter.notifyDataSetChanged();	

				// A reload runs only for a non-blank code longer than 11 characters ending in at
				// least three zeros. The longer suffixes all end in "000", so a 12-character code
				// ending in "000" reloads and one ending in "001" does not.
				if(StringHelper.isNotBlank(mAreaCode) && 11<mAreaCode.length()
						&& (mAreaCode.endsWith("0000000000")|| mAreaCode.endsWith("00000000")
						    || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000"))){
					new AsyGetList().execute();
				}

			} //end onItemClick
		});


		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		mListView = (ListView) findViewById(R.id.mlistView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Drill-down: a row whose CCODE ends in "000" becomes a new last crumb and its
				// children are loaded. Unlike the crumb click, no length check is made here.
				mAreaCode = resultList.get(position).get("CCODE").toString();
				if(mAreaCode.endsWith("0000000000")|| mAreaCode.endsWith("00000000") 
						|| mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")){
				
						addToHorizontal(position);

						hListViewAdapter.notifyDataSetChanged();

						new AsyGetList().execute();
				}
			}
		});
		
	}
	
	private void getSelData() {
		// The network call runs on a plain thread. Its result returns through getBannerHandler so
		// that view updates happen on the main thread.
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					SysClient sysClient = new SysClient();
					resMap = sysClient.getSysSelData();
					// what 0 means the call returned and resMap holds its response. what 1 means
					// it threw and resMap keeps its previous content.
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	Handler getBannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {					
							
				if (msg.what == 0) {
					Object resCode = resMap.get("resCode");
					if (resCode != null && resCode.equals("000")) {
						selDataList=(List) resMap.get("data");
						for(int i=0;i<selDataList.size();i++){//遍历赋值
							if(yearList.size()==0){//当年份集合为空时直接赋值
								yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));
							}else{//当不最空时判断年份是否存在集合中，否则直接添加
								// The known years are joined as "y1,y2," and a row's year is added
								// only if it is not a substring of that text.
								String yearStrs="";
								for(int j=0;j<yearList.size();j++){
									yearStrs+=yearList.get(j)+",";
								}
								if(!yearStrs.contains(StringHelper.convertToString(selDataList.get(i).get("collectYear")))){
									yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));
								}
							}
							//找出同行状态为1的年份和采集次数
							if(selDataList.get(i).get("state").equals("1")){
								currtYearStr=StringHelper.convertToString(selDataList.get(i).get("collectYear"));
								currtJiStr=StringHelper.convertToString(selDataList.get(i).get("collectNum"));
								collectYearTV.setText(currtYearStr);//手动赋值一次防止setRadioBtnByYear里不能正常赋值
								// Only 1 to 4 map to their own button; any other number checks the
								// first button. A non-numeric collectNum throws, and the outer
								// catch logs it.
								switch (Integer.parseInt(currtJiStr)) {
								case 1:
									collectJi1RB.setChecked(true);
									selectedJiStr="1";
									break;
								case 2:
									collectJi2RB.setChecked(true);
									selectedJiStr="2";
									break;
								case 3:
									collectJi3RB.setChecked(true);
									selectedJiStr="3";
									break;
								case 4:
									collectJi4RB.setChecked(true);
									selectedJiStr="4";
									break;
								default:
									collectJi1RB.setChecked(true);
									selectedJiStr="1";
									break;
								}
							}
						}
							
					} else {
						showToast("获取可选择时间失败，失败原因：" + resMap.get("resMsg"));
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {

				e.printStackTrace();
			}finally {
				// Runs even after a failure or exception, so the count buttons are always wired
				// and a first load always starts. If no row had state "1", currtYearStr is still
				// "" and that empty year is sent.
				setRadioBtnByYear(currtYearStr);
			}
		}
	};
	/**
	 * 初始化弹出窗体
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = mInflater.inflate(R.layout.activity_year_select_popwindow, null,
				false);
		// Adds one TextView per year in yearList order, with a 1-pixel divider between neighbours,
		// so n years give n-1 dividers.
		LinearLayout contentLL=(LinearLayout) popupWindow_view
				.findViewById(R.id.content_ll);
		
		if(yearList!=null&&yearList.size()>0){
			for(int i=0;i<yearList.size();i++){
				TextView tv=new TextView(context);
				final String yearStr=yearList.get(i);
				tv.setText(yearList.get(i));
				tv.setTextSize(18);
				// Each entry is at least a fifth of getEqumentWidth(activity), minus 1 dp.
				tv.setMinWidth(getEqumentWidth(activity)/5-DensityUtil.dip2px(context, 1));
				tv.setTextColor(getResources().getColor(
						R.color.font_color_dark_grag));
				tv.setBackgroundResource(R.drawable.mine_layout_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {
								
					@Override
					public void onClick(View view) {						
						// Choosing a year reconfigures the count buttons and reloads the list,
						// then closes and clears the popup.
						setRadioBtnByYear(yearStr);
						
						// 隐藏弹窗
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				tv.setPadding(DensityUtil.dip2px(context, 20), 20, DensityUtil.dip2px(context, 20), 20);
				contentLL.addView(tv);
				 if(i!=yearList.size()-1){
					 View v=new View(context);
					 LinearLayout.LayoutParams vParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120), 1);
					 v.setBackgroundColor(getResources().getColor(R.color.divider_color));
					 contentLL.addView(v,vParams);
				 }
			}
		}

		// 创建PopupWindow实例,宽度和高度自适应内容
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.Animations);

		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // A touch anywhere on the popup content dismisses it. Returning false leaves the
				 // touch unconsumed.
				 if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	private void getPopupWindow() {
		// If a popup is already held, this only dismisses it; otherwise a new one is built from
		// the current yearList. The caller shows popupWindow in both cases.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();	 
		}
	}
	/**
	 * 根据选中的年份设置可选的采集次数
	 * @param yearStr
	 */
	private void setRadioBtnByYear(String yearStr) {
		currtYearStr=yearStr;
		collectYearTV.setText(yearStr);
		// The four listeners are replaced on every call. Each one sets currtJiStr to its own
		// number and reloads with the current year and area.
		collectJi1RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currtJiStr="1";
				new AsyGetList().execute();
			}
		});
		collectJi2RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currtJiStr="2";
				new AsyGetList().execute();
			}
		});
		collectJi3RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currtJiStr="3";
				new AsyGetList().execute();
			}
		});
		collectJi4RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currtJiStr="4";
				new AsyGetList().execute();
			}
		});
		// Counts this year's rows. For example, three rows give jiNum 3: buttons 1 to 3 become
		// white and clickable, button 3 is checked, currtJiStr becomes "3", and button 4 is greyed
		// and unclickable.
		int jiNum=0;
		for(int i=0;i<selDataList.size();i++){
			if(selDataList.get(i).get("collectYear").equals(yearStr)){
				jiNum++;
			}
		}
		switch (jiNum) {
		case 1:
			currtJiStr="1";
			collectJi1RB.setChecked(true);
			collectJi1RB.setClickable(true);
			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi2RB.setClickable(false);
			collectJi2RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			collectJi3RB.setClickable(false);
			collectJi3RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			collectJi4RB.setClickable(false);
			collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			break;
		case 2:
			currtJiStr="2";
			collectJi2RB.setChecked(true);
			collectJi1RB.setClickable(true);
			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi2RB.setClickable(true);
			collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi3RB.setClickable(false);
			collectJi3RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			collectJi4RB.setClickable(false);
			collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			break;
		case 3:
			currtJiStr="3";
			collectJi3RB.setChecked(true);
			collectJi1RB.setClickable(true);
			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi2RB.setClickable(true);
			collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi3RB.setClickable(true);
			collectJi3RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi4RB.setClickable(false);
			collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
			break;
		case 4:
			currtJiStr="4";
			collectJi4RB.setChecked(true);
			collectJi1RB.setClickable(true);
			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi2RB.setClickable(true);
			collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi3RB.setClickable(true);
			collectJi3RB.setBackgroundColor(getResources().getColor(R.color.white));
			collectJi4RB.setClickable(true);
			collectJi4RB.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		// Any other count, such as 0 or above 4, leaves the buttons and currtJiStr as they were,
		// but the list is still reloaded below.
		default:
			break;
		}
		new AsyGetList().execute();
	}

	/**
	 * Trims the breadcrumb to indexes 0 through position. It tags each entry with a "del" flag and
	 * removes the tagged ones, and the flag is written into the maps themselves, including the
	 * cached root map.
	 */
	private void dispHorizontal (int position){
		if(hUserAreaList!=null && hUserAreaList.size()>0){
			for(int i=0; i<hUserAreaList.size();i++){
				if(i<=position){
					hUserAreaList.get(i).put("del", "f");
				}else{
					hUserAreaList.get(i).put("del", "t");
				}
			}
							
			List<Map<String, Object>> wmap = new ArrayList<Map<String, Object>>(); 
			for (Map<String, Object> map : hUserAreaList) {
				if(map.get("del").equals("t")){
					wmap.add(map);			
				}
			}

			hUserAreaList.removeAll(wmap);
		}
	}

	/**
	 * Builds a crumb from list row pos by copying CNAME and CCODE onto the areaName and areaCode
	 * keys, the same keys that Cache.USER_AREA_CODE and the crumb click handler use.
	 */
	private void addToHorizontal (int pos){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("CNAME"));
		map.put("areaCode", resultList.get(pos).get("CCODE"));
		hUserAreaList.add(map);

	}

	/**
	 * 后退按钮事件，跳转到上一层区域，已是最上层时关闭页面
	 */
	@Override
	public void onBackPressed(){
		// Above the root, back pops the last crumb and reloads its parent's children. removeAll
		// compares with equals, so any crumb equal in content to the last one goes too. With only
		// the root left, the activity finishes; the toolbar menu button also routes here.
		if(hUserAreaList!=null && hUserAreaList.size()>1){
			List<Map<String, Object>> wmap = new ArrayList<Map<String, Object>>(); 

			wmap.add(hUserAreaList.get(hUserAreaList.size()-1));

			hUserAreaList.removeAll(wmap);

			hListViewAdapter.notifyDataSetChanged();

			// The new last crumb becomes the area to load.
			mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();

			new AsyGetList().execute();
		}else{
			this.finish();
		}
	}

	/**
	 * Loads the list for mAreaCode in the chosen year and collection count. The result is written
	 * to the shared resMap field, and the progress dialog is shown before the request and
	 * dismissed after it in every case.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(CollectFpcsListActivity.this, "", "数据加载中,请稍候...", true);  
			// The no-data image is hidden up front, and onPostExecute shows it again only when a
			// successful result is empty.
			nodataIV.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();
				// mAreaCode, currtYearStr and currtJiStr are read on the worker thread when the
				// request starts. The returned "000" or "001" only tells onPostExecute whether the
				// call threw.
				resMap = sysClient.getCollectFpcsList(mAreaCode, currtYearStr, currtJiStr);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap!=null
							&& "000".equals(resMap.get("resCode"))) {
						
						// resultList is refilled in place rather than replaced, because the row
						// click handler indexes this same list.
						if (resultList.size()>0) {
							resultList.clear();
						}
						resultList.addAll((List) resMap.get("data"));

						if(resultList!=null && resultList.size()>0){
							// A new adapter is created for every non-empty result.
							mAdapter = new CollectIndexListAdapter(activity, resultList);
							mListView.setAdapter(mAdapter);
							mListView.setVisibility(View.VISIBLE);			
						}else{
							// An empty result hides the list and shows the no-data image. A thrown
							// call or a resCode other than "000" changes neither, so the previous
							// rows stay on screen.
							mListView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
						}
					} else if (resMap!=null) {
						resMap.get("resMsg");
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}	
	}
}
