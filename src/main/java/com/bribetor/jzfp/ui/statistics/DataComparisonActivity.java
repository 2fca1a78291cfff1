/*
 * Shows per-area data-comparison rows for a chosen year and drills down by reopening itself for a
 * sub-area. onCreate reads the year list, year, area name and code, and sqlKey from the intent.
 * When no year list arrives, AsyGetYearData fetches one and then starts AsyGetData; otherwise
 * AsyGetData starts directly. AsyGetData calls getSjbdRankMap and fills the RecyclerView adapter
 * from data.BD_LIST. The year popup reruns AsyGetData, and row buttons open a detail screen or a
 * nested instance of this activity. Both tasks pass their response through the resMap field,
 * written in the background and read in onPostExecute.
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
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.DataComparisonAdapter;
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

public class DataComparisonActivity extends BaseActivity {

	/**
	 * Taken from the "isfirst" extra, default true; drill-down launches pass false.
	 */
	private boolean isfirst = true;

	private RecyclerView recyclerView;
	private FamilyClient familyClient = new FamilyClient();
	private List<Map<String, Object>> dataList;
	private DataComparisonAdapter rankListAdapter;
	private ImageView nodataIV;
	private String currentYear;
	private String mAreaName, mAreaCode;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	private List<String> yearList;
	private LinearLayout topBackLL, topRightLL, topRightBtn;
	private TextView topTitleTV, topSearchTV;
	/**
	 * Procedure key sent to getSjbdRankMap; it defaults to "proc_data_check_infos_v2", and a
	 * drill-down with IS_ZQ "2" passes "proc_data_check_hy_v2" instead.
	 */
	private String sqlKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datacomparison);
		activity = this;
		mInflater = LayoutInflater.from(this);
		// Fills the cache when the user id is missing, before Cache.USER_ID or
		// Cache.USER_AREA_CODE is read below or by the tasks.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// Must come before the extras are handled, since the else branch below writes to
		// topSearchTV, which initLayout assigns.
		initLayout();
		isfirst = getIntent().getBooleanExtra("isfirst", true);
		yearList = (List<String>) getIntent().getSerializableExtra("yearList");
		currentYear = getIntent().getStringExtra("currentYear");
		// A missing area name becomes "", which the drill-down code tests to decide whether to
		// prefix the parent name.
		mAreaName = getIntent().getStringExtra("areaName") == null ? ""
				: getIntent().getStringExtra("areaName");
		mAreaCode = getIntent().getStringExtra("areaCode");
		sqlKey = getIntent().getStringExtra("sqlKey") == null ? "proc_data_check_infos_v2"
				: getIntent().getStringExtra("sqlKey");
		// With no area code passed, as on the top-level launch, the user's own area code from the
		// cache is used.
		if (mAreaCode == null || "".equals(mAreaCode)) {
			mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		}
		// A null or empty year list runs the year fetch first, which then starts the data fetch;
		// currentYear may still be null, which AsyGetData sends as "".
		if (yearList == null || yearList.size() == 0) {
			new AsyGetYearData().execute("");
		} else {
			topSearchTV.setText(currentYear);
			new AsyGetData().execute("");
		}
	}

	private void initLayout() {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);

		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);

		topTitleTV.setText("数据比对统计");

		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataComparisonActivity.this.finish();
			}
		});

		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is rebuilt on every tap so it lists the current yearList, which may
				// have been loaded after the first tap.
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
		topRightBtn.setVisibility(View.INVISIBLE);
		topRightBtn.setVisibility(View.INVISIBLE);
		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		initAdapter();
	}

	private void initAdapter() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Starts with an empty list; AsyGetData swaps the rows in with setNewData.
		rankListAdapter = new DataComparisonAdapter(
				R.layout.datacomparisonitem, new ArrayList<Map<String, Object>>());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(rankListAdapter);
		rankListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
					int position) {
				switch (view.getId()) {
				// Opens the detail screen for the tapped row with its area code and name and the
				// current year as QYEAR; ROLE_NAME gets the area name only when IS_HY is "1",
				// otherwise "".
				case R.id.content_unfold:// 展开
					// A missing key becomes ""; a present value is cast to String.
					String AREA_CODE = rankListAdapter.getData().get(position)
							.get("AREA_CODE") == null ? "" : (String) rankListAdapter
							.getData().get(position).get("AREA_CODE");
					String AREA_NAME = rankListAdapter.getData().get(position)
							.get("AREA_NAME") == null ? "" : (String) rankListAdapter
							.getData().get(position).get("AREA_NAME");
					String IS_HY = rankListAdapter.getData().get(position)
							.get("IS_HY") == null ? "" : (String) rankListAdapter
							.getData().get(position).get("IS_HY");

					Intent intent = new Intent();
					intent.putExtra("areaCode", AREA_CODE);
					intent.putExtra("areaName", AREA_NAME);
					if ("1".equals(IS_HY)) {
						intent.putExtra("ROLE_NAME", AREA_NAME);
					} else {
						intent.putExtra("ROLE_NAME", "");
					}
					intent.putExtra("QYEAR", currentYear);

					intent.setClass(DataComparisonActivity.this,
							DataComparisonDetaiActivity.class);
					startActivity(intent);

					break;
				case R.id.next_layout:// 下级
					String IS_ZQ = rankListAdapter.getData().get(position)
							.get("IS_ZQ") == null ? "" : (String) rankListAdapter
							.getData().get(position).get("IS_ZQ");

					String AREA_CODE2 = rankListAdapter.getData().get(position)
							.get("AREA_CODE") == null ? ""
							: (String) rankListAdapter.getData().get(position)
									.get("AREA_CODE");
					String AREA_NAME2 = rankListAdapter.getData().get(position)
							.get("AREA_NAME") == null ? ""
							: (String) rankListAdapter.getData().get(position)
									.get("AREA_NAME");

					// IS_ZQ "1" opens a nested instance with the default sqlKey and "2" one with
					// "proc_data_check_hy_v2"; any other value does nothing. Both pass the year
					// list and year, so the child skips the year fetch and keeps the same year.
					if ("1".equals(IS_ZQ)) {
						Intent intent2 = new Intent();
						intent2.putExtra("isfirst", false);
						intent2.putExtra("areaCode", AREA_CODE2);
						intent2.putExtra("currentYear", currentYear);
						intent2.putExtra("yearList",
								(Serializable) DataComparisonActivity.this.yearList);// 年度列表
						// Builds a breadcrumb: at the top level the child gets just the row name;
						// otherwise, with mAreaName "A" and row "B", it gets "A-B".
						if ("".equals(DataComparisonActivity.this.mAreaName)) {
							intent2.putExtra("areaName", AREA_NAME2);
						} else {
							intent2.putExtra("areaName",
									mAreaName + "-" + AREA_NAME2);
						}

						intent2.setClass(DataComparisonActivity.this,
								DataComparisonActivity.class);
						startActivity(intent2);
					} else if ("2".equals(IS_ZQ)) {
						Intent intent3 = new Intent();
						intent3.putExtra("isfirst", false);
						intent3.putExtra("areaCode", AREA_CODE2);
						intent3.putExtra("currentYear", currentYear);
						intent3.putExtra("yearList",
								(Serializable) DataComparisonActivity.this.yearList);// 年度列表
						intent3.putExtra("sqlKey", "proc_data_check_hy_v2");
						if ("".equals(DataComparisonActivity.this.mAreaName)) {
							intent3.putExtra("areaName", AREA_NAME2);
						} else {
							intent3.putExtra("areaName",
									mAreaName + "-" + AREA_NAME2);
						}

						intent3.setClass(DataComparisonActivity.this,
								DataComparisonActivity.class);
						startActivity(intent3);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Each year is wrapped as a {"value": year} map for SimpleAdapter; String.valueOf renders
	 * non-String elements too, and a null or empty year list gives an empty popup.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(
				R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view
				.findViewById(R.id.list_view);
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(popupWindow_view,
				ListPopupWindow.WRAP_CONTENT, ListPopupWindow.WRAP_CONTENT,
				true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// A touch on the popup's root view dismisses it and clears the reference; returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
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
					int position, long id) {
				// Picking a year shows it in the title bar and reloads the rows for the same area
				// and sqlKey.
				currentYear = (String) list.get(position).get("value");
				topSearchTV.setText(currentYear);
				new AsyGetData().execute("");
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private class AsyGetYearData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resMap = familyClient.getGetYear();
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
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// The "data" entry is taken as the year list, and the data fetch is chained
					// here so it starts only once the years are known.
					yearList = (List<String>) resMap.get("data");
					new AsyGetData().execute("");
				} else {
					showToast("获取数据失败，失败原因："
							+ String.valueOf(resMap.get("resMsg")));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request; the dialog is dismissed at the end of
			// onPostExecute.
			progressDialog = CustomProgressDialog.show(
					DataComparisonActivity.this, "", "数据获取中,请稍候...", true);
			nodataIV.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A missing year is sent as "", and the response's RYEAR then fills it in.
				if (currentYear == null)
					currentYear = "";
				resMap = familyClient.getSjbdRankMap(Cache.USER_ID, mAreaCode,
						sqlKey, currentYear);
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
				// An exception in the background clears the rows and shows the no-data image.
				if (!"000".equals(result)) {
					rankListAdapter.setNewData(null);
					nodataIV.setVisibility(View.VISIBLE);
				} else if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap
							.get("data");
					// A success response without "data" leaves the earlier rows in place, with the
					// no-data image still hidden from onPreExecute.
					if (dataMap != null) {
						dataList = (List<Map<String, Object>>) dataMap
								.get("BD_LIST");
						if (dataList != null && dataList.size() > 0) {
							rankListAdapter.setNewData(dataList);
							nodataIV.setVisibility(View.GONE);
							// Only when no year was chosen is the year taken from the response's
							// RYEAR and shown, and only when rows came back.
							if (currentYear == null || "".equals(currentYear)) {
								currentYear = dataMap.get("RYEAR") == null ? ""
										: (String) dataMap.get("RYEAR");
								topSearchTV.setText(currentYear);
							}
						} else {
							rankListAdapter.setNewData(null);
							nodataIV.setVisibility(View.VISIBLE);
						}
					}
				} else {
					showToast("获取数据失败，失败原因："
							+ String.valueOf(resMap.get("resMsg")));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Sits outside the try block, so the dialog is closed on every outcome, including a
			// caught exception.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
