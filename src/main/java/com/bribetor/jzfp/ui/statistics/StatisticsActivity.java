/*
 * Shows a data-quality statistics list per area for one selected year, and opens a copy of itself
 * to drill down into a sub-area. onCreate reads the year list, current year, area code and area
 * name from the intent, falling back to the cached user area. If no year list came in,
 * AsyGetYearData loads it, picks the first year and then starts AsyGetData; otherwise AsyGetData
 * runs at once. AsyGetData fills the adapter or shows the no-data image, and choosing a year in
 * the popup reruns it. Both tasks pass their response through the shared resMap field.
 */
package com.bribetor.jzfp.ui.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.StatisticsAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsActivity extends BaseActivity {
	private LinearLayout topBackLL;
	private LinearLayout topRightLL;
	private LinearLayout topRightBtn;
	private TextView topTitleTV;
	private TextView topSearchTV;
	private RecyclerView recyclerView;
	private StatisticsAdapter statisticsAdapter;
	/**
	 * Its requests are made only from doInBackground, off the UI thread.
	 */
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Comes from the intent or from AsyGetYearData, and is handed on unchanged to drill-down
	 * screens so they skip the year request.
	 */
	private List<String> yearList;
	private PopupWindow popupWindow;
	/**
	 * Rows of the last successful load; each row is a map whose IS_ZQ, AREA_CODE and AREA_NAME
	 * values drive the drill-down.
	 */
	private List<Map<String, Object>> dataList;
	private String currentYear;
	/**
	 * Read from the intent with a default of true; screens opened by drill-down receive false.
	 */
	private boolean isfirst = true;
	private boolean status = true;
	private LayoutInflater mInflater;
	private ImageView nodataIV;
	/**
	 * Area whose children are listed; an empty intent value means the cached user area is used.
	 */
	private String mAreaCode;
	/**
	 * Breadcrumb of parent area names joined with "-", empty on the top-level screen.
	 */
	private String mAreaName;

	private TextView mText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statistics);
		activity = this;
		mInflater = LayoutInflater.from(this);
		// The statistics request sends Cache.USER_ID, so cached user data is reloaded when it is
		// null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		this.initLayout();

		isfirst = getIntent().getBooleanExtra("isfirst", true);
		yearList = (List<String>) getIntent().getSerializableExtra("yearList");
		currentYear = getIntent().getStringExtra("currentYear");
		// Defaults to "" so that the drill-down check for an empty name starts the breadcrumb with
		// the bare child name.
		mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
		mAreaCode = getIntent().getStringExtra("areaCode");
		//默认数据
		if (mAreaCode == null || "".equals(mAreaCode)) {
			mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		}
		// A year must be known before statistics can be requested, so a missing or empty list
		// first triggers the year request.
		if(this.yearList == null || this.yearList.size() == 0){
			new AsyGetYearData().execute("");
		}else{
			topSearchTV.setText(currentYear);
			new AsyGetData().execute("");
		}
	}
	//初始化布局信息
	private void initLayout(){
		topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) this.findViewById(R.id.layout_search);
		topRightBtn = (LinearLayout) this.findViewById(R.id.layout_dxjg);
		topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
		topSearchTV = (TextView) this.findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);

		topTitleTV.setText("数据质量统计");

		topBackLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatisticsActivity.this.finish();
			}
		});

		// The popup is rebuilt on each tap, so it always reflects the current yearList.
		topRightLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});

		this.topRightBtn.setVisibility(View.INVISIBLE);
		mText = (TextView) this.findViewById(R.id.tv_dxjg);
		topRightBtn.setVisibility(View.INVISIBLE);
		nodataIV = (ImageView) this.findViewById(R.id.nodata_iv);
		//初始化RecyclerView
		this.initAdapter();


	}
	//初始化Adapter
	private void initAdapter(){
		recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

		// Starts empty; AsyGetData swaps in the loaded rows with setNewData.
		statisticsAdapter = new StatisticsAdapter(
				R.layout.statisticsitem, new ArrayList());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(statisticsAdapter);

		statisticsAdapter.setOnItemChildClickListener(
				new BaseQuickAdapter.OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
						String IS_ZQ;
						String AREA_CODE;
						String AREA_NAME;

						switch (view.getId()) {
							case R.id.next_layout:

								// A missing key becomes "", so the IS_ZQ check below fails instead
								// of casting null.
								if (statisticsAdapter.getData().get(position).get("IS_ZQ") == null) {
									IS_ZQ = "";
								} else {
									IS_ZQ = (String) statisticsAdapter.getData().get(position).get("IS_ZQ");
								}

								if (statisticsAdapter.getData().get(position).get("AREA_CODE") == null) {
									AREA_CODE = "";
								} else {
									AREA_CODE = (String) statisticsAdapter.getData().get(position).get("AREA_CODE");
								}
								if (statisticsAdapter.getData().get(position).get("AREA_NAME") == null) {
									AREA_NAME = "";
								} else {
									AREA_NAME = (String) statisticsAdapter.getData().get(position).get("AREA_NAME");
								}

								// Only rows with IS_ZQ equal to "1" open a child screen; taps on
								// other rows do nothing.
								if ("1".equals(IS_ZQ)) {

									Intent intent = new Intent();
									intent.putExtra("isfirst", false);
									intent.putExtra("currentYear", currentYear);
									intent.putExtra("areaCode", AREA_CODE);
									intent.putExtra("yearList", (Serializable) yearList);
									// Example: with mAreaName "A" and child "B", the child screen
									// gets "A-B"; at top level it gets just "B".
									if ("".equals(mAreaName)) {
										intent.putExtra("areaName", AREA_NAME);
									} else {
										intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
									}
									intent.setClass(StatisticsActivity.this,
											StatisticsActivity.class);
									startActivity(intent);
								}
								break;
							default:
								break;
						}
					}
				});
	}
	//PopuptWindow初始化
	protected void initPopuptWindow() {
		final View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);

		String value;
		Map<String, String> map;
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null or empty year list gives an empty popup rather than an error.
		if(yearList != null ){//年份列表
			if(yearList.size() > 0){
				for(int i = 0; i < yearList.size(); i++){
					value = String.valueOf(yearList.get(i));
					map = new HashMap<String, String>();
					map.put("value", value);
					list.add(map);
				}
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list , R.layout.fpcx_popwindow_list_item , new String[]{"value"}, new int[]{R.id.item_tv});
		mListView.setAdapter(mAdapter);

		// The final true makes the popup focusable, so it takes input while shown.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);

		// A touch that reaches the popup's root view closes it and clears the field; the next tap
		// on the search area builds a new one.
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
		//PopupWindow列表的项选择
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Example: picking "2018" sets currentYear and reloads the same area for that
				// year.
				currentYear = list.get(i).get("value");
				topSearchTV.setText(currentYear);
				new AsyGetData().execute("");

				popupWindow.dismiss();
			}
		});
	}
	
	private class AsyGetYearData extends AsyncTask<String,Integer,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Overwrites the shared resMap; onPostExecute checks only resMap's resCode and
				// ignores the returned code.
				resMap = familyClient.getGetYear();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return  "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// A response without resCode "000" shows resMsg in a toast, and no statistics load
				// follows.
				if(resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					this.yearSet();
				}else{
					StatisticsActivity.this.showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		//解析返回Map并初始化当前年份
		private void yearSet(){
			yearList = (List<String>) resMap.get("data");
			if (yearList != null && yearList.size() > 0) {
				currentYear = String.valueOf(yearList.get(0));
				topSearchTV.setText(currentYear);
			}

			// Runs even when the list is empty, in which case currentYear keeps whatever value the
			// intent gave.
			new StatisticsActivity.AsyGetData().execute("");
		}
	}
	
	private class AsyGetData extends AsyncTask<String,Integer,String> {
		@Override
		protected void onPreExecute() {
			// Shown before every load and dismissed at the end of onPostExecute whatever the
			// outcome.
			StatisticsActivity.this.progressDialog =
					CustomProgressDialog.show(StatisticsActivity.this,
							"","数据获取中,请稍候...", true);
			nodataIV.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Rows are requested for the user, the current area and the selected year
				// together.
				resMap = familyClient.getstatisticskMap(Cache.USER_ID, mAreaCode, currentYear);
			} catch (Exception e) {
				e.printStackTrace();
				return  "001";
			}
			return "000";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Success needs a "000" result from doInBackground and a resCode of "000" in resMap.
				if("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {

					// A null data map leaves the list and the no-data image as they were.
					Map<String, Object> dataMap =  (Map<String, Object>)resMap.get("data");
					if(dataMap != null){
						dataList = (List<Map<String, Object>>) dataMap.get("ZLTJ_LIST");
						if (dataList != null && dataList.size() > 0) {
							statisticsAdapter.setNewData(dataList);
							nodataIV.setVisibility(View.GONE);
						}else{
							// Passing null clears the rows, so an empty result never shows an
							// earlier year's figures.
							statisticsAdapter.setNewData(null);
							nodataIV.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// When the server answered with an error code, the earlier rows stay on screen
					// and only the toast appears.
					if(!"000".equals(result)){
						// The rows of the area or year shown before are not kept under the new one.
						statisticsAdapter.setNewData(null);
						nodataIV.setVisibility(View.VISIBLE);
					}
					// resMsg is shown only when the request itself completed; a thrown exception
					// gets the bare failure text.
					StatisticsActivity.this.showToast("000".equals(result) ? "获取数据失败，失败原因：" + resMap.get("resMsg") : "获取数据失败");
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			// Kept outside the try so the dialog closes even if reading the response throws.
			if(StatisticsActivity.this.progressDialog != null){
				StatisticsActivity.this.progressDialog.dismiss();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Each drill-down level is its own activity, so finishing returns to the parent area's
		// list.
		finish();
	}
}
