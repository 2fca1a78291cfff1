/*
 * Shows a paged list of villages for one area, fetched from VillageClient with the filters passed
 * in the launching intent. Each GetVillage run increments pageNo and requests that page. Its
 * onPostExecute appends the rows to dataList, which the adapter displays, or first empties the
 * list after a pull-to-refresh. The attached footer means more pages may exist, so reaching the
 * bottom loads the next page only while the footer is present and no task holds locked. onStart
 * starts the first load whenever dataList is empty.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.bribetor.jzfp.adapter.VillageListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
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

public class VillageListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private VillageListAdapter adapter;
	private LinearLayout list_footer;
	private LinearLayout loading;
	/**
	 * Written by doInBackground on the worker thread and read back in onPostExecute on the UI
	 * thread.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private String cunState;
	private String isZctj;
	private String cunPorperty;
	private String vallageName;
	private String areaCode;
	private String areaName;
	private TextView villageText;
	private ProgressBar footProcess;
	private TextView footText;
	/**
	 * Number of the last page requested; 0 means none yet, so the task's increment makes the first
	 * request ask for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * Set to 1 by a pull-to-refresh so the next onPostExecute drops the old rows before appending;
	 * scroll-triggered loads set it back to 0.
	 */
	private int rfsflag = 0;
	private ImageView seachBtn;
	private String year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_list);
		initTopPanel(R.id.topPanel, R.string.village_list, 0,
				2);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		areaCode = bundle.getString("area_code");
		areaName = bundle.getString("area_name");
		vallageName = bundle.getString("village_name");
		isZctj = bundle.getString("is_zctj");
		cunState = bundle.getString("village_state");
		cunPorperty = bundle.getString("village_porperty");
		// Defaults to an empty string so the compareTo below never runs on null.
		year = bundle.getString("year") == null ? "" : bundle.getString("year");
		Log.e("year>>>>>>>>>>>>", year + "");
		// Compares as strings, character by character: "2023".compareTo("2021") is positive and
		// picks the alternate title, while the empty default compares negative and keeps the
		// standard one.
		if (year.compareTo("2021") >= 0) {
			initTopPanel(R.id.topPanel, "脱贫村查询列表", 0, 2);
		} else {
			initTopPanel(R.id.topPanel, R.string.village_list, 0,
					2);
		}
		init();
	}

	public void init() {
		seachBtn = (ImageView) findViewById(R.id.village_image_btn);
		seachBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		villageText = (TextView) findViewById(R.id.village_text);
		// Falls back to the area name cached for the signed-in user when the intent supplied none.
		if (StringUtils.isBlank(areaName)) {
			areaName = StringHelper.convertToString(Cache.USER_AREA_CODE
					.get("areaName"));
		}

		// Inflated without a parent so it can be attached to and detached from the list as pages
		// arrive.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.village_listView);

		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last item visible, which is the footer
				// whenever it is attached.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Removing and then re-adding through updateViews leaves exactly one footer, so
				// scroll loads work again after a refresh that follows the last page.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// Reset to 0 so the task's increment asks for page 1 again.
				pageNo = 0;
				new GetVillage().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (list_footer == view) {
					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		villageText.setText(areaName);
		seachBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void updateViews() {
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * The footer's presence stands for "more pages may exist". Once onPostExecute removes it,
	 * scrolling loads nothing until a refresh re-attaches it.
	 */
	private void loadRemnantListItem() {
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new GetVillage().execute("");
		}
	}

	@Override
	public void onStart() {
		// A filled list is kept when the activity restarts, so only an empty list triggers a
		// request.
		if (dataList == null || dataList.size() == 0) {
			new GetVillage().execute("");
		}
		super.onStart();
	}

	/**
	 * True from onPreExecute until the finally block of onPostExecute, blocking scroll- and
	 * selection-triggered loads in between; the refresh listener does not check it.
	 */
	private boolean locked = false;
	private boolean replaceData = false;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog
					.show(activity, "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// Incremented before the request so the number sent is the page wanted, e.g.
				// pageNo 2 becomes a request for page 3.
				pageNo++;
				Log.d("areaCode1", areaCode);
				resInfo = client.getVillageList(areaCode, cunState, cunPorperty,
						isZctj, vallageName, year, pageNo, pageSize);
				Log.d("areaCode", areaCode);
				Log.d("cunState", cunState);
				Log.d("isZctj", isZctj);
				Log.d("vallageName", vallageName);
				Log.d("year", year);
				Log.d("pageNo", pageNo + "");
				Log.d("pageSize", pageSize + "");
				return true;
			} catch (Exception e) {
				// No rows arrived, so the same page is requested again next time.
				pageNo--;
				msg = e.getMessage();
				e.printStackTrace();
			}
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only resCode "000" counts as success; any other response shows resMsg or a
					// fixed failure text.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> page = (Map<String, Object>) resInfo
								.get("data");
						if (page != null && page.size() > 0) {
							String totalNum = String.valueOf(page
									.get("totalCount"));
							if (StringHelper.isNotBlank(totalNum)) {
								villageText.setText(areaName + "  共" + totalNum
										+ "个村符合查询条件");
							}
						}
						List<Map<String, Object>> list = (List<Map<String, Object>>) page
								.get("data");
						// After a refresh the page just fetched is page 1, so the earlier rows are
						// dropped before it is added.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (replaceData) {
							replaceData = false;
							dataList.clear();
							dataList.addAll(list);
						} else {
							dataList.addAll(list);
						}
						// The adapter is created once over the dataList reference; later pages
						// change that same list and only notify it.
						if (adapter == null) {
							adapter = new VillageListAdapter(
									VillageListActivity.this, dataList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// A page shorter than PAGE_SIZE is taken as the last one, so the footer is
						// removed and further scroll loads stop.
						if (list == null || list.size() < PAGE_SIZE) {
							listView.removeFooterView(list_footer);
						} else {
							updateViews();
						}
					} else {
						if (resInfo != null && resInfo.get("resMsg") != null
								&& resInfo.get("resMsg") != null) {
							Toast.makeText(activity,
									resInfo.get("resMsg").toString(),
									Toast.LENGTH_SHORT).show();
						} else {
							msg = "查询脱贫村列表失败！";
							showToast(msg);
						}
						// No rows arrived, so the same page is requested again next time.
						pageNo--;
					}

				} else {
					// Shows the exception message caught in doInBackground, or a fixed text when
					// it was empty.
					if (StringHelper.isBlank(msg)) {
						msg = "查询脱贫村列表失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, including a parse exception: it releases the lock, ends
				// the pull-to-refresh animation and closes the dialog.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};
}
