/*
 * Shows a paged, pull-to-refresh list of log entries and opens the detail screen for a tapped row.
 * DataTask fetches one page into resInfo. It uses the household query in getResInfo when keyId is
 * set, otherwise the general list. getResultList then pulls the rows out of whichever response
 * shape came back. rfsflag and pageNo decide whether a result replaces dataList (refresh or
 * resume) or is appended to it (load more). The list footer marks that more pages may exist, and
 * locked keeps a second load-more from starting while one is running.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllLogFragment extends BaseFragment{
	/**
	 * The adapter is built once over this same list instance, so later pages are added to it in
	 * place and shown via notifyDataSetChanged.
	 */
	List<Map> dataList = new ArrayList<Map>();

	private Map<String, Object> resInfo  = new HashMap<String, Object>();;
	private LogClient client = null;
	LayoutInflater inflater;
	
	private LogListAdapter adapter;	
	private PullToRefreshListView listView;
	private LinearLayout list_footer;
	private LinearLayout loading;
	/**
	 * Set in onPreExecute and cleared in onPostExecute's finally block; the scroll and selection
	 * triggers check it so only one load-more runs at a time.
	 */
	private boolean locked = false;
	
	private ViewGroup root;
	private ImageView emptyIv;
	private int pageNo = 0;
	private int pageSize = 15;
	private String areaCode;
	private String year;
	private String keyId;
	private String userType;
	private String cacheUserType;
	private String helpName;
	private String helpUnit;
	
	/**
	 * 1 means the next result replaces dataList, as after a pull-down refresh or onResume; 0 means
	 * it is appended, as for load-more.
	 */
	private int rfsflag = 0;	//刷新标志
	private boolean clearOnLoad  = false;
	private boolean state = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.activity_log_common_list, container, false);
		this.inflater = inflater;
		initLayout();
		return contentView;
	}

	public void initLayout(){
		if(Cache.USER_ID == null) {
			loadCache();
		}
		year = getYear();
		userType=getUserType();
		cacheUserType=Cache.USER_TYPE;
		emptyIv = (ImageView) contentView.findViewById(R.id.empty_iv);
		// True when no keyId was supplied; it is passed to both the adapter and the detail screen.
		state = StringHelper.isBlank(keyId);
		list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		
		listView = (PullToRefreshListView) contentView.findViewById(R.id.lv_log);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断当前是否在底部，且当前询问是否已完成
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 加载剩余条目
					if(!locked) {
						loadRemnantListItem();
						// onPostExecute runs later on the main thread, so setting the flag after
						// execute still takes effect before the result is handled.
						rfsflag = 0;
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The footer is removed and re-added so exactly one remains; pageNo 0 makes the
				// task request page 1 and replace the list.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				new DataTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (list_footer == view && !locked) {
					// 加载剩余条目
					loadRemnantListItem();
					rfsflag = 0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Position 0 is not a data row, so position 1 maps to dataList index 0; positions
				// past the data, such as the footer, are ignored.
				if (position < 1 || position > dataList.size())
					return;
				Map map = dataList.get(position - 1);
				Intent intent = new Intent(getActivity(),LogDetailActivity.class);
				// The selected row is passed to the detail screen through the static Cache.map
				// rather than inside the intent.
				Cache.map = map;
				intent.putExtra("state", state);
				startActivity(intent);
			}
		});
	}

	private void updateViews() {
		// The footer is added only when it is absent, so repeated calls never stack duplicates.
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(list_footer);
	}
	
	private void loadRemnantListItem() {
		// The footer is present only after a full page, so a short last page disables further
		// load-more.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();
		}
	}
	
	public Map<String, Object> getResInfo(int pageNo){
		// An empty map comes back when keyId is blank, the IS_WTEAM flag is not "1", or the
		// request throws; onPostExecute then finds no resCode.
		Map<String, Object> helpLogMap = new HashMap<String, Object>();
		LogClient client = new LogClient();
		try {
			//帮扶到户查询日志
			if(StringHelper.isNotBlank(keyId) && Cache.IS_WTEAM.equals("1")){
				helpLogMap = client.getFamilyLogList(keyId,year,pageNo,PAGE_SIZE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return helpLogMap;
	}
	
	public List<Map<String, String>> getResultList(Map<String, Object> resultData){
		List<Map<String, String>> resultList = null;
		Map<String,Object> resultNum = null;
		Map<String,Object> resultMap = null;
		// With keyId, the counts under "helpCount" fill the header totals and the rows sit under
		// paging.data. Without it, the header is hidden and the rows sit directly under data.
		if(StringHelper.isNotBlank(keyId)){
			findViewById(R.id.cooper_list_item).setVisibility(View.VISIBLE);
			resultNum = (Map<String, Object>) resultData.get("helpCount");
			resultMap = (Map<String, Object>) resultData.get("paging");
			if(resultNum != null){
				String helpNum = StringHelper.convertToString(resultNum.get("SUM_COUNT"));
				String yearNum = StringHelper.convertToString(resultNum.get("THIS_YEAR_COUNT"));
				String monthNum = StringHelper.convertToString(resultNum.get("THIS_MONTH_COUNT"));
				TextView totalTv = (TextView)contentView.findViewById(R.id.help_num);
				TextView yearNumTv = (TextView)contentView.findViewById(R.id.current_year_num);
				TextView monthNumTv = (TextView)contentView.findViewById(R.id.current_month_num);
				totalTv.setText(helpNum);
				yearNumTv.setText(yearNum);
				monthNumTv.setText(monthNum);
				
			}
			resultList = (List<Map<String, String>>) resultMap.get("data");
		}else{
			contentView.findViewById(R.id.cooper_list_item).setVisibility(View.GONE);
			resultList = (List<Map<String, String>>) resultData.get("data");
		}
		return resultList;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
	
	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	public String getHelpName() {
		return helpName;
	}

	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}
	
	public void setHelpUnit(String helpUnit) {
		this.helpUnit = helpUnit;
	}

	/**
	 * @return the helpUnit
	 */
	public String getHelpUnit() {
		return helpUnit;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1 and replaces the list, so edits made on the detail
		// screen show up.
		rfsflag = 1;
		pageNo = 0;
		if(cacheUserType.equals("3")){
			areaCode = getAreaCode();
			helpName = getHelpName();
		}
		new DataTask().execute("");
	}

	class DataTask extends AsyncTask<String, Integer, Boolean>{

		@Override 
		protected void onPreExecute() {
			super.onPreExecute(); 
			// Any dialog left from an earlier task is closed before a new one is shown.
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(getActivity(), 
					"", "数据加载中,请稍候...",true);
			locked = true;
		}
		 
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// pageNo is advanced before requesting; onPostExecute steps it back when a
				// load-more does not succeed, so a retry asks for the same page.
				pageNo++;
				if(Cache.IS_WTEAM.equals("1")){
					
					LogClient client = new LogClient();
					
					// If the IS_WTEAM flag is not "1", no request is made and resInfo keeps the
					// value from the previous load.
					resInfo = StringHelper.isNotBlank(keyId) ? getResInfo(pageNo) : client.getLogBfzrrList(pageNo,PAGE_SIZE);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			boolean loaded = false;
			try {
				if(result){
					if(resInfo != null && "000".equals(resInfo.get("resCode"))) {
							Map<String,Object> resultData = (Map<String,Object>)resInfo.get("data");
							List<Map<String, String>> resultList = getResultList(resultData);
							// On a refresh the old rows are cleared only after a successful
							// response, so a failed refresh keeps the current list.
							if(rfsflag == 1) {
								dataList.clear();
							}
							if (resultList!=null) {
								if (clearOnLoad) {
									clearOnLoad = false;
									dataList.clear();
									dataList.addAll(resultList);
								} else {
									dataList.addAll(resultList);
								}
							}
							if(adapter == null){
								adapter = new LogListAdapter(getActivity(),dataList,state);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							// A page of at least PAGE_SIZE rows may have a successor, so the
							// footer stays. A shorter page ends paging and lets the empty image
							// show when nothing was loaded.
							if (resultList!=null &&resultList.size()>=PAGE_SIZE){
								updateViews();
							}else {
								listView.removeFooterView(list_footer);
								listView.setEmptyView(emptyIv);
							}
							loaded = true;
							
					}
				 }else {
					if(resInfo != null && resInfo.get("resMsg") != null) {
						Toast.makeText(getActivity(), resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
						emptyIv.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				locked = false;
				// Only a failed append steps back. For example, after page 2 a load-more raises
				// pageNo to 3; if it fails, pageNo returns to 2 and the next scroll asks for page
				// 3 again.
				if (!loaded && rfsflag == 0)
					pageNo--;
				if (listView != null)
					listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
		
	}
}
