/*
 * Shows a paged list of help-log entries fetched with the userId, userName, year, month and day
 * passed in the launching intent, and opens a detail screen for a tapped entry. Each fetch is one
 * DataTask run: onPreExecute shows a progress dialog and sets locked, doInBackground advances
 * pageNo and calls LogClient, and onPostExecute merges the response's "pager" list into dataList
 * and the adapter. Pull-to-refresh and an OK result from the detail screen reset pageNo to 0 and
 * rfsflag to 1, so the next result replaces the list. Scrolling to the bottom or selecting the
 * footer loads the next page while locked is false. The footer stays attached only while the last
 * page came back full.
 */
package com.bribetor.jzfp.ui.log;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogHelpCadresAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogHelpCadresActivity extends BaseActivity implements View.OnClickListener{

	public ImageView menuBtn;
	public TextView titleText;
	public ImageView searchBtn;
	/**
	 * Written by doInBackground and read by onPostExecute; the code expects the keys resCode,
	 * resMsg and data.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private LogClient client = null;
	/**
	 * True from onPreExecute until the finally block of onPostExecute; the scroll and
	 * footer-select triggers check it so a second load-more cannot start while a fetch runs.
	 */
	private boolean locked = false;
	/**
	 * Page last requested, starting at 1: it is raised before each request and lowered again on an
	 * exception or a non-"000" response, so the same page is asked for next time.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	private String userId;
	private String userName;
	private String year;
	private String month;
	private String day;
	private LogHelpCadresAdapter mAdapter;
	/**
	 * onPostExecute reads this flag and, when it is 1, clears dataList before appending.
	 */
	private int rfsflag = 0;// 1刷新，0加载更多
	private PullToRefreshListView listView;
	private LinearLayout list_footer;//加载更多条目
	private LinearLayout loading;
	private ViewGroup root;
	private boolean replaceOnLoad = false;
	public static final int REQUESR_CODE_DETAIL = 1010;
	/**
	 * The same list instance is handed to the adapter, so changing it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<Map> dataList = new ArrayList<Map>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = (ViewGroup) View.inflate(this, R.layout.activity_logalllist, null);
		setContentView(root);
		activity = this;
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        day = getIntent().getStringExtra("day");
		StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));
		initTopPanel(R.id.topPanel, "帮扶日志", 0, 2);

        menuBtn = (ImageView) findViewById(R.id.tv_back);
        menuBtn.setOnClickListener(this);
        
        searchBtn = (ImageView) findViewById(R.id.search);
        searchBtn.setImageResource(R.drawable.ic_loginput);
        searchBtn.setVisibility(View.GONE);
        initLayout();
        // First load: pageNo goes from 0 to 1.
        new DataTask().execute("");
    }
    
    
    /**
	 * 初始上下拉等的控件
	 */
	public void initLayout() {
		list_footer = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.lv_log);
		

		// listView滑动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否已经到了最后一项
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {
					loadRemnantListItem();
					// The task's onPostExecute runs later on the main thread, so it sees 0 and
					// appends the page.
					rfsflag = 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// The footer is removed and then re-added by updateViews, so exactly one copy is
				// attached before the reload.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				new DataTask().execute("");
			}
		});
		//点击最后一个条目进行加载
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
				if(list_footer == view && !locked){
					loadRemnantListItem();
					rfsflag = 0;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are shifted down by one before indexing dataList: position 1 maps to
				// dataList[0], and rows outside the data range, such as position 0 or the footer,
				// are ignored.
				position = position- 1;
				if (position < 0 || position >= dataList.size()) {
					return;
				}
				Map map = dataList.get(position);
				Intent intent = new Intent(activity, LogDetailActivity.class);
				Bundle bundle = new Bundle();
		        SerializableMap myMap=new SerializableMap();
		        // Rows come from the "pager" list, which onPostExecute casts to Map<String,
		        // String>.
		        myMap.setMap((Map<String, String>)map);
		        bundle.putSerializable("map", myMap);
		        intent.putExtras(bundle);
				// onActivityResult reloads from page 1 when this request returns RESULT_OK.
				startActivityForResult(intent, REQUESR_CODE_DETAIL);
			}
		});
	}
    
    /**
	 * 更新视图(是否显示加载更多)
	 */
	private void updateViews(){
		// This guard keeps the footer from being added twice.
		if(listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadRemnantListItem() {
		// No footer means the last page was short or empty, so nothing more is requested.
		if(listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();
		}
	}

	class DataTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Any dialog still showing is dismissed first, so only one is on screen.
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new LogClient();
			try {
				pageNo++;
				// With a null userId no request is made, resInfo keeps its earlier value, and the
				// task still reports true.
				if(userId!=null){
					resInfo = client.getHelpingLogByUserId(userId,userName,year,month,day,pageNo,pageSize);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// 刷新，取出数据
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						if(resultData!=null && resultData.size()>0){
							List<Map<String,String>> resultList = (List<Map<String, String>>) resultData.get("pager");
							if (resultList != null && resultList.size() > 0) {
								if(rfsflag == 1){
									dataList.clear();
								}
								if(replaceOnLoad){
									replaceOnLoad = false;
									dataList.clear();
									dataList.addAll(resultList);
								}else{
									dataList.addAll(resultList);
								}
								if(mAdapter == null){
									mAdapter = new LogHelpCadresAdapter(activity,dataList);
									listView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								// A page shorter than PAGE_SIZE is taken as the last, so the
								// footer is removed and load-more stops.
								if(resultList == null || resultList.size() < PAGE_SIZE){
									listView.removeFooterView(list_footer);
								}else{
									updateViews();
								}
								hideEmptyTip();
							}else{
								// 没有记录
								listView.removeFooterView(list_footer);
								// The empty tip appears only when no adapter exists yet, that is,
								// when the first load found no rows.
								if (mAdapter == null) {
									showEmptyTip(listView);
								}
							}
						}
					}else {
						// The page advance is undone, and the server's resMsg is shown if present.
						pageNo--;
						if(resInfo != null && resInfo.get("resMsg") != null){
							Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs even if parsing throws, so the lock is released and the refresh
				// indicator stops.
				locked = false;
				if (listView != null) listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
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
    @Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when returning from another screen.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.search:
				// Opens the old-report screen with userId passed as familyId, plus the family name
				// and year from this screen's intent.
				if(StringHelper.isNotBlank(userId)){
					Intent intent = new Intent(activity,LogOldReportActivity.class);
					intent.putExtra("familyId", userId);
					intent.putExtra("familyName", getIntent().getStringExtra("familyName"));
					intent.putExtra("familyYear", getIntent().getStringExtra("familyYear"));
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen reloads the list from page 1.
		if(resultCode==Activity.RESULT_OK&&requestCode==REQUESR_CODE_DETAIL){
			pageNo = 0;
			rfsflag = 1;
			new DataTask().execute("");
		}
	}
}
