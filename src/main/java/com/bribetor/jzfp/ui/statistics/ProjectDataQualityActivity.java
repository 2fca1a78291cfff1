/*
 * Shows a ranked list of areas for a chosen year, with a two-segment filter, a year picker popup
 * and drill-down into sub-areas. onCreate reads isfirst, yearList, currentYear, areaName and
 * areaCode from the Intent, falling back to the cached user area code. It then either fetches the
 * years with AsyGetYearData, which starts AsyGetData when done, or calls AsyGetData directly.
 * AsyGetData sends the user ID, area code, year and flag to getJgzsRankMap_xm and fills the
 * adapter from data.DATA_LIST. Row taps open DataQualityDetailActivity or relaunch this activity
 * for a sub-area, passing the year list along so the child skips the year request. The tasks share
 * currentYear, flag, mAreaCode and the inherited resMap.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.ProjectDataQualityAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDataQualityActivity extends BaseActivity {
	
	private TextView mText,topTitleTV,topSearchTV,area_text,date_text;
	private LinearLayout topRightBtn,topBackLL,topRightLL;
	private RelativeLayout date_layout,sheng_layout;
	private ImageView nodataIV;
	
	/**
	 * mAreaName is used as the prefix of the title passed to drilled-down screens.
	 */
	private String mAreaCode, mAreaName, currentYear;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	/**
	 * Comes from the Intent or from AsyGetYearData; it feeds the year popup and is forwarded to
	 * child screens.
	 */
	private List<String> yearList;
	private List<Map<String, Object>> dataList;

	private FamilyClient familyClient = new FamilyClient();
	private SegmentControl shengSegmentcontrol;
	private RecyclerView recyclerView;
	private ProjectDataQualityAdapter rankListAdapter;
	/**
	 * Child screens are launched with isfirst false, so they never show the segment row.
	 */
	private boolean isfirst = true;
	/**
	 * Sent as the last argument of the rank request; it starts as "1", the value that segment
	 * index 0 sets.
	 */
	private String flag="1";
	private boolean status = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.projectdataquality);
		// The inherited activity field is used later as the context of the popup's SimpleAdapter.
		activity = this;
		mInflater = LayoutInflater.from(this);
		shengSegmentcontrol = (SegmentControl) this.findViewById(R.id.sheng_control);
		shengSegmentcontrol.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// Every tap reloads the list; an index other than 0 or 1 leaves flag unchanged but
				// still triggers a request.
				if(index==0){
					flag ="1";
				}else if(index==1){
					flag ="0";
				}
				new AsyGetData().execute("");
			}
		});
		// loadCache runs before Cache.USER_AREA_CODE is read below, and only when the user ID is
		// null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// Views must be bound before the extras are applied to area_text and the layouts below.
		initLayout();
		isfirst = getIntent().getBooleanExtra("isfirst", true);
		yearList = (List<String>) getIntent().getSerializableExtra("yearList");
		currentYear = getIntent().getStringExtra("currentYear");
		mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent()
				.getStringExtra("areaName");
		area_text.setText(mAreaName);
		mAreaCode = getIntent().getStringExtra("areaCode");
		// 行政区Code
		if (mAreaCode == null || "".equals(mAreaCode)) {
			// A missing or empty areaCode extra falls back to the cached user area code; toString
			// throws if that map has no "areaCode".
			mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		}
		// The segment row appears only on the first screen, and only when the cached user area
		// code equals this fixed code; otherwise the area name text is shown instead.
		if ("360000000000".equals(Cache.USER_AREA_CODE.get("areaCode").toString()) && isfirst) {
			sheng_layout.setVisibility(View.VISIBLE);
			area_text.setVisibility(View.GONE);
		} else {
			sheng_layout.setVisibility(View.GONE);
			area_text.setVisibility(View.VISIBLE);
		}
		// Without a year list, the years are fetched first and the header year stays blank until
		// AsyGetData fills it from RYEAR.
		if (yearList == null || yearList.size() == 0) {
			new AsyGetYearData().execute("");
		} else {
			topSearchTV.setText(currentYear);
			new AsyGetData().execute("");
		}

	}

	private void initLayout() {
		area_text = (TextView)findViewById(R.id.area_text);
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
		date_layout=(RelativeLayout)findViewById(R.id.date_layout);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		date_text=(TextView)findViewById(R.id.date_text);
		topSearchTV.setTypeface(customFont);
		topTitleTV.setText("项目质量监管");
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is rebuilt on every tap, so it always lists the current yearList.
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});

		topRightBtn.setVisibility(View.INVISIBLE);
		mText = (TextView) findViewById(R.id.tv_dxjg);

		nodataIV = (ImageView)findViewById(R.id.nodata_iv);

		sheng_layout = (RelativeLayout) findViewById(R.id.sheng_layout);
		initAdapter();
	}
	private void initAdapter() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		rankListAdapter = new ProjectDataQualityAdapter(R.layout.projectdataqualityitem, new ArrayList<Map<String, Object>>());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(rankListAdapter);
		rankListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()){
					case R.id.content_unfold://明细
						// Missing AREA_CODE or AREA_NAME values become "" before they are passed
						// to the detail screen.
						String AREA_CODE = rankListAdapter.getData().get(position).get("AREA_CODE") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_CODE");
						String AREA_NAME = rankListAdapter.getData().get(position).get("AREA_NAME") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("currentYear", currentYear);
						intent.putExtra("areaCode", AREA_CODE);
						intent.putExtra("areaName", AREA_NAME);
						intent.putExtra("state", "00");
						intent.setClass(ProjectDataQualityActivity.this, DataQualityDetailActivity.class);
						startActivity(intent);
						break;
					case R.id.next_layout://下级

						String IS_ZQ = rankListAdapter.getData().get(position).get("IS_ZQ") == null ? "" : (String) rankListAdapter.getData().get(position).get("IS_ZQ");
						String AREA_CODE2 = rankListAdapter.getData().get(position).get("AREA_CODE") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_CODE");
						String AREA_NAME2 = rankListAdapter.getData().get(position).get("AREA_NAME") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_NAME");
						// Only rows whose IS_ZQ is "1" drill down; taps on other rows do nothing.
						if ("1".equals(IS_ZQ)) {//0:否   1：是
							Intent intent2 = new Intent();
							intent2.putExtra("isfirst", false);
							intent2.putExtra("currentYear", currentYear);
							intent2.putExtra("areaCode", AREA_CODE2);
							intent2.putExtra("yearList", (Serializable) yearList);
							// The title builds a path, for example a parent named "A" and a row
							// named "B" give "A-B"; a top-level screen with an empty name passes
							// just "B".
							if ("".equals(mAreaName)) {
								intent2.putExtra("areaName", AREA_NAME2);
							} else {
								intent2.putExtra("areaName", mAreaName + "-" + AREA_NAME2);
							}
							intent2.setClass(ProjectDataQualityActivity.this, ProjectDataQualityActivity.class);
							startActivity(intent2);
						}
						break;
				}


			}
		});
	}


	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null,
				false);
		ListView mListView = (ListView) popupWindow_view
				.findViewById(R.id.list_view);
		// Declared final so the item click listener below can read the chosen year from it.
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null or empty yearList produces an empty popup.
		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				// String.valueOf accepts elements that are not Strings, which the unchecked cast
				// of yearList does not rule out.
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item,
				new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// The final true makes the popup focusable, so it receives touch and key input while it is
		// shown.
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clears popupWindow after dismissing; returning false leaves the touch event
				// unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Picking a year updates the header text and reloads the list for that year.
				currentYear = list.get(i).get("value");
				topSearchTV.setText(currentYear);
				new AsyGetData().execute("");
				popupWindow.dismiss();
			}
		});
	}

	private class AsyGetYearData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				resMap = familyClient.getGetYear();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if ((resMap.get("resCode") != null)
						&& (resMap.get("resCode").equals("000"))) {
					// The list is loaded only after the years arrive, so the popup has entries
					// once the data appears.
					yearList = (List<String>) resMap.get("data");
					new AsyGetData().execute("");
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					ProjectDataQualityActivity.this, "", "数据获取中,请稍候...", true);
			// Hides the no-data image while loading; onPostExecute sets it again depending on the
			// result.
			nodataIV.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// A null year is sent as "", and the server's RYEAR is then adopted in
				// onPostExecute.
				if (currentYear == null) {
					currentYear = "";
				}
				// resMap is shared, so onPostExecute reads whichever response was stored last.
				resMap = familyClient.getJgzsRankMap_xm(Cache.USER_ID, mAreaCode, currentYear,flag);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (!"000".equals(result)) {
					rankListAdapter.setNewData(null);
					nodataIV.setVisibility(View.VISIBLE);
					showToast("获取数据失败");
				} else if ((resMap.get("resCode") != null)
						&& (resMap.get("resCode").equals("000"))) {
					Map<String, Object> dataMap=(Map<String, Object>) resMap.get("data");
					if(dataMap!=null){
						dataList = (List<Map<String, Object>>)dataMap.get("DATA_LIST");
						// A non-empty QAREA_LEVEL shows date_layout with that text; an empty or
						// missing value hides it.
						String qAreaLevel=dataMap.get("QAREA_LEVEL")==null?"":(String)dataMap.get("QAREA_LEVEL");
						if(!"".equals(qAreaLevel)){
							date_text.setText(qAreaLevel);
							date_layout.setVisibility(View.VISIBLE);
						}else{
							date_layout.setVisibility(View.GONE);
						}
						if (dataList != null && dataList.size() > 0) {
							rankListAdapter.setNewData(dataList);
							nodataIV.setVisibility(View.GONE);
						}else{
							rankListAdapter.setNewData(null);
							nodataIV.setVisibility(View.VISIBLE);
						}
						// Only when no year has been chosen yet is the server's RYEAR taken as
						// currentYear and shown in the header.
						if (currentYear == null || "".equals(currentYear)) {
							currentYear = dataMap.get("RYEAR")==null?"":(String)dataMap.get("RYEAR");
							topSearchTV.setText(currentYear);
						}
					}
				}else{
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Placed after the try/catch so the dialog closes even if handling the response
			// throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
