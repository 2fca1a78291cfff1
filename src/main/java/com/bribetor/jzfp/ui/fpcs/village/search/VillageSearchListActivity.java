/*
 * Shows a paged list of villages matching search criteria passed in the intent, with
 * pull-to-refresh and load-more at the bottom. Every load goes through GetVillage, which bumps
 * pageNo in the background, requests that page, and on the main thread appends to or replaces
 * dataList, which the adapter shares. The footer view doubles as the more-pages marker: it stays
 * attached only while the last page came back full, and loadRemnantListItem starts a load only
 * when it is attached. The locked flag, set in onPreExecute and cleared in onPostExecute's
 * finally, keeps the scroll and selection listeners from starting overlapping loads; rfsflag tells
 * onPostExecute whether to clear the list first.
 */
package com.bribetor.jzfp.ui.fpcs.village.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageSearchListAdapter;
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

public class VillageSearchListActivity extends BaseActivity {
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private PullToRefreshListView listView;
	private VillageSearchListAdapter adapter;
	private TextView villageText;
	private ImageView seachBtn;
	private String areaCode, areaName, proIdVal, whereJsonVal, proNameVal;
	private String type = "";
	private String pkzt = "";
	/**
	 * Shared by reference with the adapter, so it is only cleared and refilled in place, not
	 * reassigned.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private boolean locked = false;
	private String reportDateVal;
	private LinearLayout list_footer;
	private LinearLayout loading;
	/**
	 * Last page requested; 0 means nothing is loaded yet, so the next request asks for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * 1 when the pending load is a pull-to-refresh that should replace the rows, 0 when it should
	 * append.
	 */
	private int rfsflag = 0;
	private boolean replaceOnLoad = false;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_fpcs_search_list);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			areaCode = bundle.getString("areaCode");
			areaName = bundle.getString("areaName");
			proIdVal = bundle.getString("proId");
			proNameVal = bundle.getString("proName");
			// A missing report date is sent as an empty string rather than null.
			reportDateVal = (bundle.getString("reportDate") == null) ? "" : bundle.getString("reportDate");
			whereJsonVal = bundle.getString("whereJson");
			// Without an area code the search falls back to a fixed default area code and its
			// display name.
			if (StringHelper.isBlank(areaCode)) {
				areaCode = "62";
				areaName = "甘肃省";
			}
		} else {
			showToast("参数传递错误！");
			finish();
		}
		init();
	}

	public void init() {
		initTopPanel(R.id.topPanel, proNameVal + "查询结果", 0, 2);
		seachBtn = (ImageView) findViewById(R.id.village_image_btn);
		villageText = (TextView) findViewById(R.id.village_text);

		// Inflated once and then added or removed as paging state changes, so the identity check
		// against it in the selection listener keeps working.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listView = (PullToRefreshListView) findViewById(R.id.village_listView);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row, normally the footer, in view.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (!locked) {
						loadRemnantListItem();
						// Set after execute returns; onPostExecute runs later on the main thread,
						// so that load still sees 0 and appends.
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing and then re-adding leaves the footer attached once, so paging can
				// resume after a refresh even if the end had been reached.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// Resetting to 0 makes the refresh request page 1 again.
				pageNo = 0;
				new GetVillage().execute("");
			}
		});
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Lets moving the selection onto the footer load the next page, just as scrolling
				// to it does.
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		seachBtn.setOnClickListener(new View.OnClickListener() {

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

	private void loadRemnantListItem() {
		// No footer means the last page was short, so there is nothing more to fetch.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new GetVillage().execute("");
		}
	}

	@Override
	public void onStart() {
		// Loads only when nothing is shown yet, so coming back to this screen keeps the current
		// rows and page.
		if (dataList == null || dataList.size() == 0) {
			new GetVillage().execute("");
		}
		super.onStart();
	}

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still up from an earlier load is closed first, so only one is shown.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// Incremented before the call, so the first request asks for page 1. It is
				// restored when the request fails, so the same page is requested again on the next
				// load.
				pageNo++;
				resInfo = client.getVillageConditionList(Cache.USER_ID, areaCode, proIdVal, pkzt, whereJsonVal, reportDateVal, type, pageNo,
						pageSize);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
				return false;
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map) resInfo.get("data");
						if (resultData != null && resultData.size() > 0) {
							String totalNum = StringHelper.convertToString(resultData.get("totalcount"));
							if (StringHelper.isNotBlank(totalNum)) {
								// For example, areaName 甘肃省 with totalcount 35 gives "甘肃省
								// 共35个村符合查询条件"; a blank count leaves the previous text.
								villageText.setText(areaName + "  共" + totalNum + "个村符合查询条件");
							}
						}
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resultData.get("items");
						// A refresh clears the old rows first, so page 1 replaces the list rather
						// than extending it.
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
						// The adapter is created on the first successful load; later loads only
						// notify it, because it holds the same dataList.
						if (adapter == null) {
							adapter = new VillageSearchListAdapter(VillageSearchListActivity.this, dataList, proIdVal, proNameVal);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// No items, or a page shorter than PAGE_SIZE, marks the end: the footer is
						// dropped so loadRemnantListItem stops fetching. A full page keeps or
						// restores the footer so another load can follow.
						if (resultList == null || resultList.size() < PAGE_SIZE) {
							listView.removeFooterView(list_footer);
						} else {
							updateViews();
						}
					} else if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
						Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so a parsing exception cannot leave loading blocked or the
				// refresh header spinning.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
