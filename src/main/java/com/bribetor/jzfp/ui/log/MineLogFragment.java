/*
 * Shows the current user's own work logs in a paged pull-to-refresh list, where tapping an item
 * opens the detail screen and a delete action removes a log. DataTask fetches one page per run.
 * rfsflag decides whether the page replaces dataList (1) or is appended to it (0). locked blocks
 * scroll- and selection-triggered loads while a task runs. An attached footer marks that more
 * pages may follow: it is removed when a page comes back shorter than PAGE_SIZE, and
 * loadRemnantListItem does nothing without it. DeleteLogAsync deletes a log and, on success,
 * reloads from page one.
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

/**
 * 我的工作日志
 */
public class MineLogFragment extends BaseFragment{

	private LogListAdapter adapter;
	private PullToRefreshListView listView;
	LayoutInflater inflater;
	private LinearLayout list_footer;
    private LinearLayout loading;

    /**
     * Backing list of the adapter. It is changed in place so that notifyDataSetChanged picks up
     * new rows, and the click and delete handlers index into it.
     */
    List<Map> dataList = new ArrayList<Map>();
	private Map<String,Object> resInfo = new HashMap<String,Object>();
	private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
	private LogClient client = null;
	/**
	 * True from DataTask's onPreExecute until its onPostExecute finally block, which prevents
	 * overlapping page loads.
	 */
	private boolean locked = false;
    /**
     * The last page requested. DataTask increments it before the request, so resetting it to 0
     * makes the next request ask for page 1.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    /**
     * 1 means the next result replaces dataList and 0 means it is appended.
     */
    private int rfsflag = 0;
    private boolean replaceOnNextLoad = false;//是否需要替换原数据
    private String logId;//日志Id
    private boolean state = true;
    private ImageView emptyIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.activity_log_common_list, container, false);
        this.inflater = inflater;
        initLayout();
        return contentView;
	}

    public void initLayout(){
    	// Reloads the cached session when USER_ID is missing, because every request below sends
    	// Cache.USER_ID.
    	if(Cache.USER_ID == null){
			loadCache(); //加载缓存
	 	}
        emptyIv = ((ImageView)contentView.findViewById(R.id.empty_iv));
        // Inflated once and then re-attached or removed as needed. Its presence is the "more
        // pages" signal.
        list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
        loading = (LinearLayout)list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView)contentView.findViewById(R.id.lv_log);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
					// Fires when scrolling stops with the last adapter row visible; that row is
					// the footer whenever the footer is attached.
					if(view.getLastVisiblePosition() == view.getCount() -1 && !locked){
						loadRemnantListItem();
						// Set after execute(), but onPostExecute runs later on the main thread and
						// so still sees 0 and appends.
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
                // Removing and then re-adding through updateViews leaves exactly one footer at the
                // end before page one is reloaded.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                new DataTask().execute("");
            }
        });
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the footer by key or trackball triggers the same next-page load as
				// scrolling to the bottom.
				if(list_footer == view  && !locked){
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// Positions are shifted by one relative to dataList, so position 0 and anything
				// past dataList.size(), such as the footer, are ignored.
				if(pos<1 || pos>dataList.size()){
					return;
				}
				Map map = dataList.get(pos-1);
	    		Intent intent = new Intent(getActivity() ,LogDetailActivity.class);
  	    		Cache.map = map;
				intent.putExtra("state", state);
	    		startActivity(intent);
			}
		});

    }
    private void updateViews(){
        // The count check keeps the footer from being added twice.
        if(listView.getFooterViewsCount()==0){
			listView.addFooterView(list_footer);
		}
    } 
    
    private void loadRemnantListItem() {
        // With no footer, the last page was short, so there is nothing more to load.
        if(listView.getFooterViewsCount()!=0){
            loading.setVisibility(View.VISIBLE);
	        new DataTask().execute();
        }
    }
   
    @Override
    public void onResume() {
    	super.onResume();
    	// Every resume restarts at page 1 and replaces the list, so changes made on the detail
    	// screen show up.
    	rfsflag = 1;
        pageNo = 0;
        new DataTask().execute("");
    }
    
    class DeleteLogAsync extends AsyncTask<String, Integer, String> {
		
		private LogClient client;
		boolean result = false;
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 进度条对话框
			client = new LogClient();
			progressDialog = CustomProgressDialog.show(getActivity(),
					"", "正在删除,请稍候...", true);
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// logId is set by the adapter's delete callback just before execute. A thrown
				// exception leaves result false.
				result = client.deleteLog(logId);
			}catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String st) {
			super.onPostExecute(st);
			try{
				if(result){
					// If HELP_LOG_NUM is not numeric, Integer.valueOf throws here. The reset,
					// reload and toast are then skipped, and only the finally block runs.
					if(Cache.IS_WTEAM.equals("1")){
						Cache.HELP_LOG_NUM = StringHelper.convertToString(Integer.valueOf(Cache.HELP_LOG_NUM) - 1);
					}
					// Clearing the adapter makes DataTask build a fresh one, with its delete
					// listener, over the cleared list.
					adapter = null;
					rfsflag = 1;
				    pageNo = 0;
			        new DataTask().execute("");
			        showToast("删除成功！");
				}else{
					showToast("删除失败！");
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (progressDialog != null) {
					progressDialog.dismiss(); // 关闭进度条
				}
			}
		}
	}

    class DataTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is shared with DeleteLogAsync, so any dialog still showing is closed
            // before a new one replaces it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // 进度条对话框
            progressDialog = CustomProgressDialog.show(getActivity(), "",
                    "数据加载中,请稍候...", true);
            locked = true;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            client = new LogClient();
            try {
                // Runs on the background thread; if the request fails the page number steps
                // back, so a retry asks for the same page.
                pageNo++;
                resInfo = client.getHelpMineList(Cache.USER_ID, Cache.USER_TYPE,pageNo,PAGE_SIZE);
                return true;
            }catch (Exception e) {
                e.printStackTrace();
                pageNo--;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try{
                if(result){
                    if(resInfo != null && "000".equals(resInfo.get("resCode"))){
                        Map<String,Object> resultData = (Map<String, Object>) resInfo.get("data");
                        // Hides cooper_list_item on every successful response.
                        contentView.findViewById(R.id.cooper_list_item).setVisibility(View.GONE);

                        resultList= (List<Map<String, Object>>) resultData.get("data");

                        if(rfsflag == 1){
                            dataList.clear();
                        }
                        if (resultList != null) {
                            if (replaceOnNextLoad) {
                                replaceOnNextLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                              dataList.addAll(resultList);
                            }
                        }
                        // The adapter is built once and reused. setDel turns on the delete action,
                        // and its callback position indexes dataList directly, without the click
                        // handler's offset of one.
                        if (adapter == null) {
                        	 adapter = new LogListAdapter(getActivity(),
                                     dataList,state);
                        	 listView.setAdapter(adapter);
                        	 adapter.setDel();
                        	 adapter.setDelListener(new ILogHelpCard() {
                        		@Override
								public void del(int pos) {
                        			logId = StringHelper.convertToString(dataList.get(pos).get("pkLogId"));
                        			new DeleteLogAsync().execute();
                        		}
								@Override
								public void upload(int pos) {}

								@Override
								public void click(int pos) {
								}
                        	});
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // A null or short page means the last page was reached. The footer is
                        // dropped, and emptyIv becomes the empty view, which shows only if
                        // dataList is empty.
                        if(resultList==null || resultList.size()<PAGE_SIZE){
                		    listView.removeFooterView(list_footer);
                		    listView.setEmptyView(emptyIv);
                		}else{
                			updateViews();
                		}
                    }
                }else{
                    // Reached only when the request threw, so resInfo here still holds the
                    // previous response. A non-"000" code with a successful call shows nothing.
                    if (resInfo != null && resInfo.get("resMsg") != null) {
                        Toast.makeText(getActivity(), resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                        emptyIv.setVisibility(View.VISIBLE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // Always unlocks, ends the pull animation and nulls the dialog so that the next
                // onPreExecute does not dismiss a stale one.
                locked = false;
                if (listView!=null) {
                    listView.onRefreshComplete();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }
}
