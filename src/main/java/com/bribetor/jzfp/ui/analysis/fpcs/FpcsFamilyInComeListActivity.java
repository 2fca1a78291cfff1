/*
 * Shows income statistics for a drill-down of administrative areas, filtered by a collection year
 * and quarter. At start a worker thread fetches the selectable year/quarter records. Its handler
 * builds the distinct year list and takes the record with state "1" as the default.
 * setRadioBtnByYear then enables as many quarter buttons as that year has records and starts
 * AsyGetList, which sends mAreaCode, the cached user id, currtYearStr and currtJiStr to SysClient
 * and refills the list. Tapping a 12-character row code pushes it onto the breadcrumb list
 * hUserAreaList and reloads; breadcrumb taps and back presses trim that list and reload.
 */
package com.bribetor.jzfp.ui.analysis.fpcs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.bribetor.jzfp.adapter.FpcsFamilyInComeListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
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

public class FpcsFamilyInComeListActivity extends BaseActivity{

	
	
	private ListView mListView; 
	private LayoutInflater mInflater;//用于加载弹窗布局
	private String mAreaName;//行政区域名称
	private String mAreaCode;//行政区域代码
	private FpcsFamilyInComeListAdapter mAdapter;
	/**
	 * Breadcrumb trail of maps with "areaName" and "areaCode"; index 0 is the user's own area from
	 * Cache, and the last entry is normally the area being listed.
	 */
	private List<Map<String,Object>> hUserAreaList=new ArrayList<Map<String,Object>>();
	private HorizontalListView horizontalListView;
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Rows currently shown; AsyGetList refills this same instance, so the row click handler and
	 * the adapter both index into it by position.
	 */
	private List<Map<String,Object>> resultList =new ArrayList<Map<String,Object>>();
	private ImageView nodataIV;
	private List<String> yearList=new ArrayList<String>();//收入年份集合
     private RadioButton collectJi1RB, collectJi2RB,collectJi3RB,collectJi4RB;//选择季节时的radioBtn
     private TextView collectYearTV;
     private PopupWindow popupWindow;
     /**
      * Response of the latest income request, written by doInBackground on the worker thread and
      * read by onPostExecute on the main thread.
      */
     private Map<String,Object> InComeResMap = new HashMap<String,Object>();
     /**
      * Selectable year/quarter records, each read for collectYear, collectNum and state;
      * setRadioBtnByYear counts records per year from this list.
      */
     private List<Map<String,Object>> selDataList = new ArrayList<Map<String,Object>>();
     private String selectedJiStr;//暂时存选着的季度数的字符串 1,2,3,4
     /**
      * Last 12-character row code not ending in "000"; mAreaCode is reset to it after a household
      * detail screen is opened.
      */
     private String mAreaZhenCode ="";
     /**
      * Year and quarter sent with every list request; both stay empty until the selection data has
      * been handled.
      */
     private String currtYearStr="";
     private String currtJiStr="";//当前季度，从后台获取
     
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.analysis_fpcs_shouru);
		 
		 activity = this;
		 
		 init();
	}

	private void init(){
		initTopPanel(R.id.topPanel, "\u6237\u63aa\u65bd\u6536\u5165\u7edf\u8ba1", 0 ,2);
		topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mInflater = LayoutInflater.from(this);
		// The user id and area come from Cache; when the id is empty, loadCache refills it before
		// Cache.USER_AREA_CODE is read below.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
		collectYearTV = (TextView) findViewById(R.id.collect_year_tv);//选择收入年份弹窗
		collectYearTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If a popup object is still held, getPopupWindow only dismisses it and the same
				// object is shown again here; otherwise a new one is built from yearList.
				getPopupWindow();
				popupWindow.showAsDropDown(view,0,0);
			}
		});
		collectJi1RB=(RadioButton) findViewById(R.id.collect_ji1_rb);//获取前台的单选框的实例化
		collectJi2RB=(RadioButton) findViewById(R.id.collect_ji2_rb);
		collectJi3RB=(RadioButton) findViewById(R.id.collect_ji3_rb);
		collectJi4RB=(RadioButton) findViewById(R.id.collect_ji4_rb);
		
		
		// The cached area map itself becomes the first breadcrumb, so the "del" flag written by
		// dispHorizontal is also stored in Cache.USER_AREA_CODE.
		mAreaCode=Cache.USER_AREA_CODE.get("areaCode").toString();
		hUserAreaList.add(Cache.USER_AREA_CODE);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
	    hListViewAdapter=new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long l) {
				// Tapping a breadcrumb makes its area current and drops every entry after it from
				// the trail.
				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
				dispHorizontal(pos);
				hListViewAdapter.notifyDataSetChanged();			
				// The reload runs only for codes longer than 11 characters that end in "000",
				// since each longer zero suffix also ends in "000"; a code ending in "001" trims
				// the trail but leaves the list unchanged.
				if(StringHelper.isNotBlank(mAreaCode)&&11<mAreaCode.length()&&
						(
						mAreaCode.endsWith("0000000000")||
						mAreaCode.endsWith("00000000")||
						mAreaCode.endsWith("000000")||
						mAreaCode.endsWith("000")
						)){
					new AsyGetList().execute();
				}
			}
		});
		nodataIV=(ImageView) findViewById(R.id.nodata_iv);
		mListView=(ListView) findViewById(R.id.mlistView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//添加子项的点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept so that a row that cannot be drilled into leaves the current area
				// unchanged.
				String prevAreaCode = mAreaCode;
				mAreaCode = resultList.get(position).get("code").toString();
				// Codes of exactly 12 characters are areas and are drilled into; longer codes open
				// the household detail screen; 11 or fewer characters are refused with a toast.
				if(StringHelper.isNotBlank(mAreaCode)&&11<mAreaCode.length()){
					if(mAreaCode.length()==12){
						// The row becomes the last breadcrumb and the list reloads for its code.
						addToHorizontal(position);
						new AsyGetList().execute();
						hListViewAdapter.notifyDataSetChanged();
						// A 12-character code not ending in "000" is remembered as the level to
						// return to after a household view.
						if(!mAreaCode.endsWith("000")){
							mAreaZhenCode=mAreaCode;
						}
					}else{//点击人，跳入户明细
						Intent intent = new Intent();
						intent.setClass(context, FSeachDetailActivity.class);
						intent.putExtra("QAAA001", mAreaCode);//户编号
                         intent.putExtra("QYEAR", "");
						startActivity(intent);
						
						//点人的时候不跳到水平滚动条的末端去，恢复点击前的区域代码
						if(mAreaZhenCode!=null&&!mAreaZhenCode.equals("")){
							mAreaCode=mAreaZhenCode;
						}else{
							mAreaCode=Cache.USER_AREA_CODE.get("areaCode").toString();
						}
					}
				}else{
					mAreaCode = prevAreaCode;
					showToast("\u8be5\u9879\u4e0d\u80fd\u67e5\u770b\u4e0b\u7ea7\uff01");
				}				
			}
		});
		
		getSelData();//获取可显示的年份
	}
	
	/**
	 * 获取可选择的年份
	 */
	private void getSelData() {
		// The worker thread fills the inherited resMap and reports through getBannerHandler: what
		// 0 means the call returned, 1 means it threw.
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					SysClient sysClient = new SysClient();
					resMap = sysClient.getSysSelData();
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the views.
	 */
	Handler getBannerHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 0) {
					// Only resCode "000" counts as success; any other code shows the server's
					// resMsg in a toast.
					if (resMap.get("resCode") != null&& resMap.get("resCode").equals("000")) {// 成功返回结果
					  selDataList = (List<Map<String, Object>>) resMap.get("data");
					  	// yearList collects each collectYear once, in first-seen order; a year is
					  	// skipped when it already occurs in the comma-joined string of years
					  	// gathered so far.
					  	for (int i = 0; i < selDataList.size(); i++) {
					  		if(yearList.size()==0){
					  			yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));	
					  		}else{
					  			String years="";
					  			for(int j=0;j<yearList.size();j++){
					  				years+=yearList.get(j)+",";
						  		}
					  			if(!years.contains(StringHelper.convertToString(selDataList.get(i).get("collectYear")))){
					  				yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));
					  			}
					  		}
					  		// The record with state "1" sets the default year and quarter; with
					  		// several such records the last one wins, and quarter values other
					  		// than 1 to 4 select the first button.
					  		if(selDataList.get(i).get("state").equals("1")){//state为1的是后台当前选择的收入年份和季度
					  			currtYearStr = StringHelper.convertToString(selDataList.get(i).get("collectYear"));//存当前默认显示的年份
					  			currtJiStr = StringHelper.convertToString(selDataList.get(i).get("collectNum"));//存当前默认显示的季度数
					  			collectYearTV.setText(currtYearStr);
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
					}else {
						showToast("\u83b7\u53d6\u53ef\u9009\u62e9\u65f6\u95f4\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a"+ resMap.get("resMsg"));
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when the request or parsing failed, so the quarter buttons are wired
				// and a first load starts with whatever year is current, possibly empty.
				setRadioBtnByYear(currtYearStr);
			}
		}
	};
	
	
	
	
	
	
	/**
	 * 弹出选择收入年份对话框
	 */
	protected void initPopuptWindow() {
		// Builds one centred TextView per year inside content_ll, with a 1-pixel divider between
		// neighbouring entries but not after the last.
		View popupWindow_view = mInflater.inflate(R.layout.activity_year_select_popwindow, null, false);
		//获取放置年份的LinearLayout布局
		LinearLayout contentLL = (LinearLayout)popupWindow_view.findViewById(R.id.content_ll);
		
		//根据可选择日期array集合的长度加载TextView
		if(yearList!=null&&yearList.size()>0){
			for(int i=0;i<yearList.size();i++){
			    //创建TextView
			    final TextView  tv= new TextView(context);
			    final String yearStr=yearList.get(i);
			    tv.setText(yearList.get(i));
			    tv.setTextSize(18);
			    // Minimum width is one fifth of the getEqumentWidth value less 1 dp.
			    tv.setMinWidth(getEqumentWidth(activity)/5-DensityUtil.dip2px(context, 1));
			    tv.setTextColor(getResources().getColor(R.color.font_color_dark_grag));
			    tv.setBackgroundResource(R.drawable.mine_layout_bg);
			    tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			    //设置TextView的点击事件
			    tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A picked year reapplies the quarter buttons for that year and reloads;
						// the popup is then discarded so the next tap builds a fresh one.
						setRadioBtnByYear(yearStr);//选完年份后设置季度
						if(popupWindow!=null&&popupWindow.isShowing()){
							popupWindow.dismiss();
							popupWindow=null;
						}
					}
				});
			    //设置TextView的内边距
			    tv.setPadding(DensityUtil.dip2px(context, 20), 20, DensityUtil.dip2px(context, 20), 20);
			    //添加到LinearLayout布局中
			    contentLL.addView(tv);
			    
			    //在两项之间添加分隔线
			    if(i!=yearList.size()-1){
			    	View  v= new View(context);
				    //设置分隔线的大小
				    LinearLayout.LayoutParams  vParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120), 1);
				    v.setBackgroundColor(getResources().getColor(R.color.divider_color));
				    //将分隔线添加到LinearLayout布局中
				    contentLL.addView(v, vParams);
			    }
			}
		}
		
		// Focusable, so touches outside the popup and the back key dismiss it; popupWindow then
		// stays non-null and is reused by getPopupWindow.
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);
		
		//点击PopupWindow空白处关闭popupWindow
				popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});
	}

	
	
	/**
	 * 弹出PopupWindow选择年份
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * 选择对应的季度数监听事件
	 */
	private void setRadioBtnByYear(String yearStr){
		// Every call rewires all four quarter buttons, so the listeners are replaced rather than
		// stacked.
		currtYearStr = yearStr;
		collectYearTV.setText(yearStr);
		// Each quarter click sets currtJiStr and reloads for the current area and year.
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
		// jiNum is the number of records for the year; for 3 records, buttons 1 to 3 are white and
		// clickable, button 4 is grey and disabled, and quarter 3 is checked and sent. With 0 or
		// more than 4 records no case matches and the previous button state and currtJiStr remain.
		int jiNum = 0;
		for (int i = 0; i < selDataList.size(); i++) {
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
	   }
		// Reloads on every call, including the one from getBannerHandler when the year is still
		// empty.
		new AsyGetList().execute();
	}
	
	/**
	 * 水平滚动条显示
	 * @param pos
	 */
	private void dispHorizontal(int pos) {//处理水平列表的显示
		// Entries up to pos get "del"="f" and later ones "t", then all "t" entries are removed;
		// for a trail of 4 and pos 1, entries 2 and 3 go and two remain.
		if (hUserAreaList != null) {
			if (hUserAreaList.size() > 0) {
				for (int i = 0; i < hUserAreaList.size(); i++) {
					if (i <= pos) {
						hUserAreaList.get(i).put("del", "f");
					} else {
						hUserAreaList.get(i).put("del", "t");
					}
				}
				List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
				for (Map map : hUserAreaList) {
					if (map.get("del").equals("t")) {
						tempList.add(map);
					}
				}
				hUserAreaList.removeAll(tempList);
			}
		}
	}

	/**
	 * 将点击的区域添加到水平滚动条
	 */
	private void addToHorizontal(int pos) {
		// The new breadcrumb copies the row's name and code; it has no "del" key until
		// dispHorizontal marks it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("name"));
		map.put("areaCode", resultList.get(pos).get("code"));
		hUserAreaList.add(map);
	}
	
	@Override
	public void onBackPressed() {
		// Drops the last breadcrumb and reloads the area now at the end; the activity finishes
		// only when just the user's own area remains. The top-panel menu button also goes through
		// this.
		if(hUserAreaList!=null&&hUserAreaList.size()>1){
			List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
			new AsyGetList().execute();
		}else{
			finish();
		}
	}
	
	/**
	 * 异步获取收入统计列表
	 */
	private class AsyGetList extends AsyncTask<String,Integer,String>{

		/**
		 * Shows a progress dialog through the inherited progressDialog field; onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(FpcsFamilyInComeListActivity.this, "",
					"\u6570\u636e\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019...", true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The activity fields are read when this runs on the worker thread, not when execute()
			// was called. "000" only means the call returned without throwing; the server's own
			// resCode is checked in onPostExecute.
			try{
				SysClient sysClient = new SysClient();
				Log.d("mAreaCode", mAreaCode);
				Log.d("Cache.USER_ID", Cache.USER_ID);
				Log.d("currtYearStr", currtYearStr);
				Log.d("currtJiStr", currtJiStr);
				InComeResMap=sysClient.getChildIncomeList(mAreaCode,Cache.USER_ID,currtYearStr,currtJiStr);
				return "000";
			}catch (Exception e){
				e.printStackTrace();
				return "001";
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){//成功返回结果
					if(InComeResMap != null && "000".equals(InComeResMap.get("resCode"))){
						
						// The same list is cleared and refilled, then a new adapter is built over
						// it for each successful response.
						if(resultList.size()>0){
							resultList.clear();
						}
						resultList.addAll((List<Map<String,Object>>)InComeResMap.get("data"));
						//如果数据不为空则填充listview
						if(resultList.size()>0){
							mAdapter = new FpcsFamilyInComeListAdapter(activity,resultList);
							mListView.setAdapter(mAdapter);
							nodataIV.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{//如果数据为空
							mListView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
						}
					}else if(InComeResMap != null){//失败
						InComeResMap.get("resMsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The dialog is dismissed whether the request succeeded, failed or threw while
				// parsing.
				if(progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

}
