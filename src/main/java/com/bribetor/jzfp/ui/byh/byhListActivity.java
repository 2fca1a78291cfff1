/*
 * Shows a paged list of records for the area, group, name, year and query type passed in the
 * launching Intent, and opens a detail screen when a row is tapped. onCreate reads those filters,
 * builds the views, list and refresh listener, then starts an AsyGetList task for page 1. Each
 * task sends the filters with the page number held in current and a page size of 10, and stores
 * the reply in the inherited resMap. Back on the UI thread, it appends the rows to the adapter and
 * updates the total count. Pull-to-refresh resets current to 1 and clears the list, while
 * load-more increments it, so current must be set before a task starts.
 */
package com.bribetor.jzfp.ui.byh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.ByhlistAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class byhListActivity extends BaseActivity implements OnRefreshLoadmoreListener {

	private Button mSearchBtn;
	private TextView areaNameView, titleHuTV;
	/**
	 * year falls back to "" and qtype to "1" when the extras lack them; both are sent with every
	 * request and passed on to detail screens.
	 */
	private String selected_areaCode, selected_areaName, selected_personName, group_id,qtype,year;
	private RefreshLayout mRefreshLayout;
	private RecyclerView recyclerView;
	private ByhlistAdapter byhlistAdapter;
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * One-based page number sent as QPAGENO; onLoadmore raises it and onRefresh resets it.
	 */
	private int current = 1;// 当前页
	/**
	 * Set from QTOTALCOUNT on each reply; with current it decides whether another page exists.
	 */
	private int totalcount = 1;// 总记录数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, otherwise the request is
		// rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byh_list_activity);
		activity = this;
		progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		Intent intent = getIntent();
		// The launching Intent must carry extras, since the bundle is read without a null check.
		Bundle bundle = intent.getExtras();
		this.selected_areaCode = bundle.getString("areaCode");
		this.selected_areaName = bundle.getString("areaName");
		this.selected_personName = bundle.getString("personName");
		this.group_id = bundle.getString("groupId");
		this.year=bundle.getString("year")==null?"":bundle.getString("year");
		this.qtype=bundle.getString("qtype")==null?"1":bundle.getString("qtype");
		initTopPanel(R.id.topPanel, "监测对象查询列表", 0, 2);
		initView();
		initRecyclerview();
		initRefreshLayout();
		// Only page 1 is fetched here; the progress dialog shown above is dismissed when this task
		// finishes.
		new AsyGetList().execute("");
	}

	private void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// With no area name passed in, the name comes from the cached user area instead.
		if (StringUtils.isBlank(this.selected_areaName)) {
			this.selected_areaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		}

		areaNameView = (TextView) activity.findViewById(R.id.areaNameView);
		areaNameView.setText(this.selected_areaName);

		mSearchBtn = (Button) activity.findViewById(R.id.searchIconView);
		titleHuTV = (TextView) activity.findViewById(R.id.titleHu_tv);
		// The search icon just finishes this screen.
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		this.mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
	}

	private void initRecyclerview() {
		// The adapter starts with no rows; pages are appended later through addData.
		byhlistAdapter = (new ByhlistAdapter(null,qtype));
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		byhlistAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		recyclerView.setAdapter(byhlistAdapter);
		byhlistAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Only clicks on the item_layout child open a detail screen.
				if (view.getId() == R.id.item_layout) {
					// 查看详情
					String AAA001 = "";
					// A row without PK_ID sends an empty QAAA001 to the detail screen.
					if (byhlistAdapter.getData().get(position).get("PK_ID") == null) {
						AAA001 = "";
					} else {
						AAA001 = (String) byhlistAdapter.getData().get(position).get("PK_ID");
					}
					Map<String, Object> data = byhlistAdapter.getData().get(position);
					// A row's own HU_TYPE wins over the screen-wide qtype: for example, HU_TYPE
					// "3" opens KnhSeachDetailActivity even when qtype is "1". Any other HU_TYPE
					// value opens nothing.
					if (data.containsKey("HU_TYPE")) {
						String hu_type = (String) data.get("HU_TYPE");
						Intent intent = new Intent();
						switch (hu_type) {
							case "1":
								intent.setClass(byhListActivity.this, FSeachDetailActivity.class);
								intent.putExtra("QAAA001", AAA001);
								intent.putExtra("QYEAR",year);
								byhListActivity.this.startActivity(intent);
								break;
							case "2":
								intent.setClass(byhListActivity.this, ByhDetailActivity.class);
								intent.putExtra("QAAA001", AAA001);
								intent.putExtra("QYEAR",year);
								byhListActivity.this.startActivity(intent);
								break;
							case "3":
								intent.setClass(byhListActivity.this, KnhSeachDetailActivity.class);
								intent.putExtra("QAAA001", AAA001);
								intent.putExtra("QYEAR",year);
								byhListActivity.this.startActivity(intent);
								break;
						}
					} else if("1".equals(qtype)) {
						Intent intent = new Intent();
						intent.setClass(byhListActivity.this, FSeachDetailActivity.class);
						intent.putExtra("QAAA001", AAA001);
						intent.putExtra("QYEAR",year);
						byhListActivity.this.startActivity(intent);
					}else if("2".equals(qtype)) {
						Intent intent = new Intent();
						intent.setClass(byhListActivity.this, ByhDetailActivity.class);
						intent.putExtra("QAAA001", AAA001);
						intent.putExtra("QYEAR",year);
						byhListActivity.this.startActivity(intent);
					}else if("3".equals(qtype)) {
						Intent intent = new Intent();
						intent.setClass(byhListActivity.this, KnhSeachDetailActivity.class);
						intent.putExtra("QAAA001", AAA001);
						intent.putExtra("QYEAR",year);
						byhListActivity.this.startActivity(intent);
					}

				}
			}
		});
	}

	/** 初始化刷新组件 */
	private void initRefreshLayout() {
		mRefreshLayout.setOnRefreshLoadmoreListener(this);
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// The page is raised before the task starts so that it sends the next page, e.g. 1 becomes
		// 2 and QPAGENO is 2.
		current = current + 1;
		new AsyGetList().execute("");
		// The load-more indicator stops at once; the rows arrive later in onPostExecute.
		mRefreshLayout.finishLoadmore();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		current = 1;
		// The old rows are cleared first, so page 1 replaces the list instead of being appended to
		// it.
		byhlistAdapter.setNewData(null);
		new AsyGetList().execute("");
		mRefreshLayout.finishRefresh();
		// 重新允许加载更多
		mRefreshLayout.setLoadmoreFinished(false);
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String,Object> reqMap2=new HashMap<String, Object>();
				reqMap2.put("QAREA_CODE",selected_areaCode);
				reqMap2.put("QGROUP_ID",group_id);
				reqMap2.put("QNAME",selected_personName);
				reqMap2.put("QYEAR",year);
				reqMap2.put("QTYPE",qtype);
				reqMap2.put("QPAGENO",current);
				reqMap2.put("QPAGESIZE",10);
				reqMap2.put("sqlKey","TBL_BYH_WJ_PKS.QUERY_BTH_LIST");
				// resMap is written here on the background thread and read in onPostExecute on the
				// UI thread.
				resMap = familyClient.getDataList(reqMap2);
				// "000" and "001" only tell onPostExecute whether the call threw.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("hhh",result);
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					if (dataMap != null) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");

						// QTOTALCOUNT is expected as a String; when it is missing, the count
						// becomes 0.
						totalcount = dataMap.get("QTOTALCOUNT") == null ? 0
								: Integer.valueOf((String) dataMap.get("QTOTALCOUNT"));

						// Load-more is closed once the pages fetched cover the total: with 25
						// records, page 2 gives 20 < 25 (more allowed) and page 3 gives 30 >= 25
						// (closed).
						mRefreshLayout.setLoadmoreFinished(current * 10 >= totalcount);

						areaNameView.setText(selected_areaName + "  共" + totalcount + "户符合条件");
						// An empty page only shows a toast and leaves the rows already listed in
						// place.
						if (list != null && list.size() > 0) {
							byhlistAdapter.addData(list);
						} else {
							showToast("未获取到信息！");
						}
					}
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog is dismissed in finally, so it closes on success, on failure and when
				// parsing the reply throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
