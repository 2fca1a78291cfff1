/*
 * Shows a paged, pull-to-refresh list of records that FamilyClient.getBfjhList returns for the
 * familyId and year passed in the launching Intent. onCreate wires the views and starts the first
 * AsyGetList. Scrolling to the bottom or selecting the footer appends the next page. A pull-down
 * refresh, or a RESULT_OK return from FamilyBfjhActivity, resets pageNo and rfsflag so the next
 * result replaces dataList. The locked flag is set while a task is running and cleared in
 * onPostExecute's finally block, so scroll triggers don't start overlapping requests.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.jzfp.adapter.BfjhListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyBfjhListActivity extends BaseActivity {

	private List<Map<String, Object>> resList;
	private String familyId;
	private String year;
	private HouseHoldInfo houseHoldInfo;
	// 是否加载中
	private boolean locked = false;
	// 当前页码
	private int pageNo = 0;
	// 每页显示项目
	private int pageSize = 15;
	// 刷新标识
	private int rfsflag = 0;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private boolean replaceDataOnLoad = false;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private BfjhListAdapter mAdapter;
	private ImageView emptyIV;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.family_bfjh_list);
		initTopPanel(R.id.topPanel, "帮扶计划列表", 0, 2);
		activity = this;
		if (getIntent() != null) {
			year = getIntent().getStringExtra("mYear");
			familyId = getIntent().getStringExtra("familyId");
			initView();
			AsyGetList asyGetList = new AsyGetList();
			asyGetList.execute("");
		}else{
			showToast("参数传递错误");
		}
		
	}
	
	private void initView(){
		pullToRefreshListView = (PullToRefreshListView)this.findViewById(R.id.listView);
		// The top-right button becomes an add button: it opens FamilyBfjhActivity with an empty
		// infoId and type "0" under request code 2, and a RESULT_OK from it reloads the list.
		topPanel_.searchBtn.setImageResource(R.drawable.bfjh_add_img);
		topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(FamilyBfjhListActivity.this, FamilyBfjhActivity.class);
				i.putExtra("infoId","");
				i.putExtra("year",year);
				i.putExtra("familyId",familyId);
				i.putExtra("type","0");
				i.putExtra("userId","");
				startActivityForResult(i, 2);
			}
		});
		emptyIV = (ImageView)this.findViewById(R.id.nodata_iv);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer views, so this fires only when scrolling
				// stops with the very last row, normally the footer, on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {//判断最后一个可见项是否为列表最后一项
					if (!locked){
						loadRemnantListItem();
						rfsflag=0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		pullToRefreshListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing the footer first keeps loadRemnantListItem idle until a refreshed page
				// shows there are more rows. Clearing mAdapter makes onPostExecute build a new
				// adapter.
				pullToRefreshListView.removeFooterView(list_footer);
				mAdapter = null;
				rfsflag=1;
				pageNo = 0;
				AsyGetList asyGetList = new AsyGetList();
				asyGetList.execute("");
			}
		});
		pullToRefreshListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag=0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部或底部视图时不跳转
				if (position < 1 || position > dataList.size()) {
					return;
				}
				Intent i = new Intent();
				i.setClass(FamilyBfjhListActivity.this, FamilyBfjhActivity.class);
				// Position 0 is the pull-to-refresh header, so the data index is position minus
				// one. For example, tapping position 1 opens dataList entry 0.
				i.putExtra("infoId",StringHelper.convertToString(dataList.get(position-1).get("ID")));
				i.putExtra("year",StringHelper.convertToString(dataList.get(position-1).get("DATA_YEAR")));
				i.putExtra("userId",StringHelper.convertToString(dataList.get(position-1).get("USER_ID")));
				i.putExtra("familyId",familyId);
				i.putExtra("type",StringHelper.convertToString(dataList.get(position-1).get("TYPE")));
				// Request code 1 marks an edit of an existing row. Any request code that comes
				// back with RESULT_OK triggers a full reload.
				startActivityForResult(i, 1);
			}
		});
	}
	
	private void updateViews() {
		if (pullToRefreshListView.getFooterViewsCount() == 0) {
			pullToRefreshListView.addFooterView(list_footer);
		}
	}
	
	private void loadRemnantListItem() {
		// The footer is attached only after a full page, so no footer means the last page has been
		// reached and no request is sent.
		if (pullToRefreshListView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	/**
	 * 异步取数据
	 */
	class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the request starts, so scroll and selection listeners ignore the bottom
			// until onPostExecute releases it.
			locked = true;
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// pageNo is advanced before the request, so the first call asks for page 1 and every
			// refresh must reset pageNo to 0 first; a failed request gives the page number
			// back.
			pageNo++;
			FamilyClient familyClient = new FamilyClient();
			// "000" marks success and "001" a thrown request. onPostExecute branches on these two
			// codes.
			String result = "000";
			try {
				resMap = familyClient.getBfjhList(familyId, year, pageNo, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
				result = "001";
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			try {
				ToastUtil toast = new ToastUtil(activity);
				if (result.equals("000")) {// 请求成功
					if (resMap != null && resMap.size() > 0) {
						// The rows sit two levels deep, in a map under "data" whose own "data"
						// entry holds the list.
						Map<String, Object> resMap1 = (Map<String, Object>) resMap.get("data");
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap1.get("data");
						// When rfsflag is 1 (refresh or reload), earlier rows are dropped before
						// the new page is added. Scroll loads set rfsflag back to 0, so their
						// results are appended.
						if (rfsflag==1) {
							dataList.clear();
						}
						if (resultList != null) {
							//替换已有内容
							if(replaceDataOnLoad){
								replaceDataOnLoad = false;
								dataList.clear();
								dataList.addAll(resultList);
							}else{
								dataList.addAll(resultList);
							}
						}
						if (dataList!= null && dataList.size() > 0) {
							// The add button is shown only when the first row's TYPE is not "1"
							// and Cache.IS_WTEAM is non-empty. Otherwise it is hidden.
							if (!StringHelper.convertToString(dataList.get(0).get("TYPE")).equals("1") && !Cache.IS_WTEAM.equals("")){
								topPanel_.searchBtn.setVisibility(View.VISIBLE);
							}else{
								topPanel_.searchBtn.setVisibility(View.GONE);
							}
							pullToRefreshListView.setVisibility(View.VISIBLE);
							if (mAdapter == null) {
								mAdapter = new BfjhListAdapter(context, dataList);
								pullToRefreshListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// A page with at least PAGE_SIZE rows keeps the footer so another page
							// can be requested. A shorter page removes the footer, which stops
							// further bottom loads.
							if (resultList != null && resultList.size() >= PAGE_SIZE) {
								updateViews();
							} else {
								pullToRefreshListView.removeFooterView(list_footer);
							}
						} else {
							// With no rows, button visibility depends only on Cache.IS_WTEAM,
							// because there is no first row whose TYPE could be checked.
							if (Cache.IS_WTEAM.equals("")){
								topPanel_.searchBtn.setVisibility(View.GONE);
							}else{
								topPanel_.searchBtn.setVisibility(View.VISIBLE);
							}
							pullToRefreshListView.setEmptyView(emptyIV);
						
						}
					}
				} else {// 请求失败
					// Only a thrown request reaches this branch. A successful but empty response
					// is handled by the empty view above instead.
					toast.setText("暂无数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even if parsing throws, so the list is never left locked, the refresh
				// header is never left spinning and the dialog is never left open.
				locked = false;
				pullToRefreshListView.onRefreshComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// Resets paging and the adapter the same way a pull-down refresh does, so the list
			// reloads from page 1 after a record is added or edited.
			mAdapter = null;
			rfsflag=1;
			pageNo = 0;
			new AsyGetList().execute("");
		}
	}

}
