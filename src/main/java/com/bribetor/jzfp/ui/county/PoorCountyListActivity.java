/*
 * Shows a paged, pull-to-refresh list of counties that match the area, county name, year and
 * poverty-state filters passed in the launching intent's extras. Each page is fetched off the UI
 * thread by the GetCounty task. onStart starts the first fetch when dataList is empty, reaching
 * the list's end or selecting the footer fetches the next page, and a pull refresh resets pageNo
 * and marks the list to be cleared when the result arrives. While the footer view is attached,
 * more pages may still exist.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CountyListAdapter;
import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PoorCountyListActivity extends BaseActivity {
	private TextView footText;
	private TextView countyText;
	private LinearLayout list_footer;
	private CountyListAdapter adapter;
	private LinearLayout loading;
	private ProgressBar footProcess;
	private ImageView seachBtn;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private CountyClient client = null;
	/**
	 * Set in onPreExecute and cleared in onPostExecute's finally block, so the scroll and footer
	 * handlers start no second fetch while one is running.
	 */
	private boolean locked = false;
	/**
	 * Counts the pages loaded so far; doInBackground increments it before each request, so from 0
	 * the first request asks for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	private String areaCode;
	private String areaName;
	private String countyName;
	private String poorState;
	private String year;
	private PullToRefreshListView listView;
	/**
	 * Set to 1 by a pull refresh so the next result clears dataList before appending, and to 0 by
	 * scroll or footer loads so their results are appended.
	 */
	private int rfsflag = 0;
	/* 是否需要更新List数据 */
	private boolean replaceOnLoad = false;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private String mFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.county_list);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because the bundle is read without a null check.
		areaCode = bundle.getString("areaCode");
		areaName = bundle.getString("areaName");
		countyName = bundle.getString("countyName");
		poorState = bundle.getString("poorState");
		year = bundle.getString("year");
		mFrom = bundle.getString("mFrom");
		this.initTopPanel(R.id.topPanel, R.string.county_list_title,
				0, 2);
		init();

	}

	public void init() {

		seachBtn = (ImageView) findViewById(R.id.county_image_btn);
		// The search button is hidden only when the screen is opened with mFrom equal to
		// "fpdxVillage".
		if (StringHelper.isNotBlank(mFrom)) {
			if (mFrom.equals("fpdxVillage")) {
				seachBtn.setVisibility(View.GONE);
			}
		}
		seachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		countyText = (TextView) findViewById(R.id.county_text);
		// A blank areaName extra falls back to the area name held in Cache.USER_AREA_CODE.
		if (StringUtils.isBlank(areaName)) {
			areaName = StringHelper.convertToString(Cache.USER_AREA_CODE
					.get("areaName"));
		}
		// The footer is inflated once and reused; its being attached is what lets
		// loadRemnantListItem fetch.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.county_listView);
		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last row visible, which is the
					// footer when it is attached.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (locked) {
						} else {
							loadRemnantListItem();
							rfsflag = 0;
						}
					}
				}
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Removing the footer and then calling updateViews leaves exactly one footer
				// attached while the refresh runs.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;// 刷新标记
				// Reset to 0 so the increment in doInBackground requests page 1 again.
				pageNo = 0;
				new GetCounty().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only selecting the footer row loads another page; other rows do nothing here.
				if (list_footer == arg1) {
					if (locked) {
					} else {
						loadRemnantListItem();
						rfsflag = 0;// 非刷新标记
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		countyText.setText(areaName);
		seachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class GetCounty extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
		}

		protected Boolean doInBackground(String... params) {
			// A new client is made for each run and stored in the shared field.
			client = new CountyClient();
			try {
				// pageNo is changed on the worker thread and read again on the next execute; a
				// fetch that throws gives its page back, so the next load requests it again.
				pageNo++;
				resInfo = client.getCountyList(areaCode, countyName, year,
						poorState, pageNo, pageSize);
				return true;
			} catch (Exception e) {
				pageNo--;
				msg = e.getMessage();
				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {

					// A resCode of "000" marks success; the payload is a map whose totalCount
					// gives the header count and whose own "data" entry holds the rows.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map) resInfo
								.get("data");
						if (resultData != null && resultData.size() > 0) {
							String totalNum = String.valueOf(resultData
									.get("totalCount"));
							if (StringHelper.isNotBlank(totalNum)) {
								countyText.setText(areaName + "  " + "共" + totalNum
										+ "个县符合查询条件");
							}
						}
						List<Map<String, Object>> resultList = (List) resultData
								.get("data");
						// On a refresh the old rows are dropped so page 1 replaces them instead of
						// being appended.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (replaceOnLoad) {
							replaceOnLoad = false;
							dataList.clear();
							dataList.addAll(resultList);
						} else {
							dataList.addAll(resultList);
						}
						// The adapter is created once on the first result and bound to dataList;
						// later results change that same list and only notify the adapter.
						if (adapter == null) {
							adapter = new CountyListAdapter(
									PoorCountyListActivity.this, dataList, year);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// A full page keeps the footer so another page can be requested; a shorter
						// page is taken as the last one, and removing the footer stops
						// loadRemnantListItem from fetching further.
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listView.removeFooterView(list_footer);
						}
					} else if (resInfo != null
							&& resInfo.get("resMsg") != null
							&& resInfo.get("resMsg") != null) {
						Toast.makeText(activity,
								resInfo.get("resMsg").toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						msg = "查询贫困县列表失败！";
						showToast(msg);
					}
				} else {
					if (StringHelper.isBlank(msg)) {
						msg = "查询贫困县列表失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after both success and failure, so the lock is released, the refresh header
				// is reset and the dialog is closed.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	private void updateViews() {
		// Adds the footer only when none is attached, so repeated calls never add it twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {

		// With no footer attached the last page has already arrived, so nothing is fetched.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(LinearLayout.VISIBLE);
			new GetCounty().execute("");
		}
	}

	public void onStart() {
		// Fetches only while nothing is loaded, so returning to this screen keeps the rows already
		// shown.
		if (dataList == null || dataList.size() == 0) {
			new GetCounty().execute("");
		}
		super.onStart();
	}

	/**
	 * Any message sent to this handler ends the list's refresh state on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

}
