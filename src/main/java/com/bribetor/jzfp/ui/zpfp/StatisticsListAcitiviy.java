/*
 * Shows a paged list of records from a request map passed in by the caller, loading ten rows per
 * page through FamilyClient. Pull-to-refresh resets the page counter and clears the adapter, while
 * load-more advances it, and both start the same AsyncTask, which adds the page number, page size
 * and user id to the shared request map. The reply's list sits under a key named by the caller's
 * recieve_name extra, and QTOTALCOUNT decides when load-more is switched off. Tapping a row opens
 * InfoDetailActivity with the row's ID, TYPE and AAA001.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.ListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;
import java.util.Map;

public class StatisticsListAcitiviy extends BaseActivity implements OnRefreshLoadmoreListener{
	
	private FamilyClient familyClient = new FamilyClient();
	private RecyclerView recyclerView;//数据列表
	private ListAdapter listAdapter;
	private RefreshLayout mRefreshLayout;//刷新布局
	/**
	 * Comes from the "map" extra and is reused by every request, so each load overwrites its
	 * USERID, QPAGENO and QPAGESIZE entries.
	 */
	private Map<String,Object> reqMap2; //请求参数
	/**
	 * One-based page number, written on the UI thread and read in doInBackground when the map is
	 * filled.
	 */
	private int current = 1;
	private int totalcount = 1;//总记录数
	private String title_name;
	/**
	 * Names the key inside the reply's data map that holds the row list, so one screen can show
	 * different list types.
	 */
	private String recieve_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zpfp_statistics_list);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
		reqMap2 = (Map<String, Object>) getIntent().getSerializableExtra("map");
		Log.e("========fxx=====     3","mAreaCode="+(String)reqMap2.get("AREACODE"));
		title_name = getIntent().getStringExtra("title_name")==null?"":getIntent().getStringExtra("title_name");
		recieve_name = getIntent().getStringExtra("recieve_name")==null?"":getIntent().getStringExtra("recieve_name");
		initTopPanel(R.id.topPanel, title_name, 0, 2);
		
		initRecyclerview();
		initRefreshLayout();
		new AsyGetData().execute("");


	}
	
	private void initRecyclerview(){
		listAdapter = new ListAdapter(null);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		listAdapter.openLoadAnimation(1);
		recyclerView.setAdapter(listAdapter);
		listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.item_layout:
						// Missing ID, TYPE or AAA001 values are passed on as empty strings.
						String QID = listAdapter.getData().get(position).get("ID")==null?"":(String)listAdapter.getData().get(position).get("ID");
						if(listAdapter.getData().get(position).get("TYPE")!=null){
							String QTYPE = (String) listAdapter.getData().get(position).get("TYPE");

						}
						String QTYPE = listAdapter.getData().get(position).get("TYPE")==null?"":(String)listAdapter.getData().get(position).get("TYPE");
						String QAAA001  = listAdapter.getData().get(position).get("AAA001")==null?"":(String)listAdapter.getData().get(position).get("AAA001");
						//跳转到详情
						Intent i = new Intent();
						i.setClass(StatisticsListAcitiviy.this, InfoDetailActivity.class);
						i.putExtra("ID", QID);
						i.putExtra("QTYPE", QTYPE);
						i.putExtra("AAA001", QAAA001);
						// The "1" tells InfoDetailActivity which screen opened it.
						i.putExtra("FROM", "1");
						startActivity(i);
						break;
					default:
						break;
				}
			}
		});
	}
	/** 初始化 */
	private void initRefreshLayout() {
		mRefreshLayout.setOnRefreshLoadmoreListener(this);
	}
	
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// The page counter advances before the request starts; a failed load rolls it back in
		// onPostExecute so the same page is requested again.
		current++;
		new AsyGetData().execute("");
		// The load-more indicator closes as soon as the task is started, not when its data arrive.
		mRefreshLayout.finishLoadmore();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Clearing the adapter before the fetch means page 1 replaces the old rows instead of
		// being appended after them.
		current = 1;
		listAdapter.setNewData(null);
		new AsyGetData().execute("");
		mRefreshLayout.finishRefresh();
		// Re-enables load-more, which an earlier last-page check may have switched off.
		mRefreshLayout.setLoadmoreFinished(false);
	}
	

	/**
	 * 获取数据
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(StatisticsListAcitiviy.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				reqMap2.put("USERID",Cache.USER_ID);
				reqMap2.put("QPAGENO",current);
				// Page size 10 must match the factor used in the last-page check in onPostExecute.
				reqMap2.put("QPAGESIZE",10);
				resMap = familyClient.getDataList(reqMap2);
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
				// A request that threw ("001") leaves resMap as an earlier call stored it, so it is
				// not read then.
				if("001".equals(result)){
					if(current>1){
						current--;
					}
					showToast("获取数据失败，请稍后重试！");
				}else if(resMap.get("resCode")!=null&&resMap.get("resCode").equals("000")){
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					if(dataMap!=null){
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get(recieve_name);
						// QTOTALCOUNT arrives as a string; a non-numeric value throws and falls
						// through to the outer catch.
						totalcount = dataMap.get("QTOTALCOUNT")==null?0:Integer.valueOf((String)dataMap.get("QTOTALCOUNT"));
						// For 25 records, page 2 gives 20 >= 25, false, so more can load; page 3
						// gives 30 >= 25 and load-more is turned off.
						mRefreshLayout.setLoadmoreFinished(current*10 >= totalcount);

						if(list!=null&&list.size()>0){
							// Rows are appended, so each page adds to the ones already shown.
							listAdapter.addData(list);
						}else{
							showToast("未获取到信息！");
						}
					}

					
				}else{
					// A server-side failure also rolls the page counter back so the next load-more
					// asks for the same page.
					if(current>1){
						current--;
					}
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	}
}
