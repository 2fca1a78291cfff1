/*
 * Shows village poverty-exit indicators for a selected area, with a tappable breadcrumb of areas
 * along the bottom and a threshold filter at the top. On start it fetches the default score and
 * pkrate thresholds with AsyGetStan, then chains into one of two list loaders depending on the
 * current area code. AsyGetList shows rows for county-level and higher codes; AsyGetVillageList
 * shows rows below that. Tapping a row drills down and appends a breadcrumb entry, tapping a
 * breadcrumb truncates back to it, and back or the top-left button pops one level. All tasks share
 * mAreaCode, the mTemp thresholds, resultList and the inherited resMap and progressDialog.
 */
package com.bribetor.jzfp.ui.analysis.fpcx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcxIndexVillageViewAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.adapter.VillageFpcxIndexListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.AnalysisFilterCondition;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.AnalysisFilterConditionPopuwindow;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxVillageIndexListActivity extends BaseActivity {

	private HorizontalListView horizontalListView;  // 底部区县导航
	private HorizontalListViewAdapter hListViewAdapter;  // 底部区县导航
	private FpcxIndexVillageViewAdapter mVillageAdapter;
	/**
	 * Breadcrumb stack of areas: index 0 is the user's own area, and each drill-down appends a map
	 * with areaName and areaCode; dispHorizontal also writes a "del" marker into these maps.
	 */
	private List<Map<String,Object>> hUserAreaList=new ArrayList<Map<String,Object>>(); // 底部区县导航
	private LinearLayout topBackLL;  // 顶部返回按钮
	private TextView topTitleTV; // 顶部标题
	private LinearLayout topRightLL;	//顶部右侧按钮
	private ListView mPulltoRefreshListView;  // 列表
	private VillageFpcxIndexListAdapter mAdapter;
	private List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();
	private ImageView emptyIV; // 空图片
	
	private String mAreaCode;
	private String mAreaName;
	// 筛选条件
	private String mScore = "";
	private String mPkfsl = "";
	/**
	 * Thresholds currently applied and sent with every list request; mScore and mPkfsl keep the
	 * server defaults, while these change whenever the filter popup confirms.
	 */
	private String mTempScore = "";
	private String mTempPkfsl = "";
	AnalysisFilterConditionPopuwindow mPopuWindow;
	/**
	 * startCondition holds the server defaults and filterCondition the current values, so the
	 * popup can show both the default and the last chosen filter.
	 */
	AnalysisFilterCondition startCondition;
	AnalysisFilterCondition filterCondition;

	
	/**
	 * Neither paging value is changed anywhere here, so each request asks only for page 1 of up to
	 * 200 rows.
	 */
	private int pageSize = 200;
	private int pageNo = 1;
	/**
	 * Lets a list task skip opening its own progress dialog when AsyGetStan already has one on
	 * screen; that dialog is then dismissed in the list task's finally block.
	 */
	private boolean isShowDialog = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_fpcx_index_list);
		activity = this;
		
		initTopView();
		init();
	}
	
	private void init() {
		mAreaCode = String.valueOf(Cache.USER_AREA_CODE.get("areaCode"));
		// The cached map object itself becomes the root breadcrumb, so markers that dispHorizontal
		// puts into it land in Cache.USER_AREA_CODE too.
		hUserAreaList.add(Cache.USER_AREA_CODE);
		
		// 设置底部滑动导航
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				mAreaCode = String.valueOf(hUserAreaList.get(position).get("areaCode"));
				dispHorizontal(position);
				hListViewAdapter.notifyDataSetChanged();
				// Any code ending in ten or eight zeros also ends in six, so this reduces to
				// length over 11 with the last six digits zero; for example 123400000000 reloads,
				// while 123401002000 does not.
				if(StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length() 
						&& (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") 
						|| mAreaCode.endsWith("000000"))){
					isShowDialog = true;
					new AsyGetList().execute();
				}
			}
		});
        
        // listView 列表
        emptyIV = (ImageView)findViewById(R.id.empty_iv);
		mPulltoRefreshListView = (ListView)findViewById(R.id.listView);
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// resultList is the list last loaded by a task, so position indexes the rows the
				// user actually sees.
				mAreaCode = String.valueOf(resultList.get(position).get("CCODE"));
				mAreaName = String.valueOf(resultList.get(position).get("CNAME"));

				// County-level and higher codes (last six digits zero) reload with AsyGetList;
				// other codes ending in 000 switch to the village loader. Both push the row onto
				// the breadcrumb first so back can return here.
				if(StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()){
					if(mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") ||
							mAreaCode.endsWith("000000")){
						addToHorizontal(position);
						isShowDialog = true;
						new AsyGetList().execute();
						hListViewAdapter.notifyDataSetChanged();
					}else if(mAreaCode.endsWith("000")){
						addToHorizontal(position);
						hListViewAdapter.notifyDataSetChanged();
						isShowDialog = true;
						new AsyGetVillageList().execute();
					}
				}
				
			}
		});
		
		// 获取指标阈值
		new AsyGetStan().execute();
	}
	
	private void initTopView() {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_right);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topTitleTV.setText("村脱贫指标分析");
		// 返回
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopuWindow!=null&&mPopuWindow.isShowing()){
					mPopuWindow.dismiss();
				}else{
					// Pops only the last breadcrumb and reloads its parent with AsyGetList,
					// whatever level that parent is; with just the root left, the activity closes.
					if(hUserAreaList!=null&&hUserAreaList.size()>1){
						List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
						tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
						hUserAreaList.removeAll(tempList);	
						hListViewAdapter.notifyDataSetChanged();
						mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
						new AsyGetList().execute();
					}else{
						finish();
					}
				}
			}
		});
		
		//筛选
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopuWindow!=null&&mPopuWindow.isShowing()){
					mPopuWindow.dismiss();
				}else{
					// mTempScore and mTempPkfsl stay empty until AsyGetStan succeeds, so the
					// filter is not opened before then.
					if(StringHelper.isBlank(mTempScore) || StringHelper.isBlank(mTempPkfsl)){
						return;
					}
					// Built from the applied thresholds, not the defaults, so reopening the popup
					// starts from the last confirmed filter; parseInt throws if those strings are
					// not numeric.
					filterCondition = new AnalysisFilterCondition();
					filterCondition.setScore(Integer.parseInt(mTempScore));
					filterCondition.setPercent(Integer.parseInt(mTempPkfsl));
					mPopuWindow = AnalysisFilterConditionPopuwindow.init(activity, "1",
							startCondition, filterCondition, new AnalysisFilterConditionPopuwindow.onConfirm() {

						@Override
						public void onSetData(int score, int money,
								int percent, String isHasHouse) {
							// Only score and percent are used; money and isHasHouse from the popup
							// are ignored by this screen.
							mTempScore = String.valueOf(score);
							mTempPkfsl = String.valueOf(percent);
							isShowDialog = true;
							// The same six-zero rule as the drill-down chooses the loader, but
							// without the length check, so any code ending in six zeros goes to
							// AsyGetList.
							if(mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") ||
									mAreaCode.endsWith("000000")){
								new AsyGetList().execute();
							}else {
								isShowDialog = true;
								new AsyGetVillageList().execute();
							}
						}
					});
					mPopuWindow.setAnimationStyle(R.style.PopuAnimations);
					mPopuWindow.showAsDropDown(topRightLL, 0, 0);
					mPopuWindow.setOutsideTouchable(false);
				}
			}
		});
	}
	
	/**
	 * Truncates the breadcrumb to entries 0..position: for example, with four entries and position
	 * 1, entries 2 and 3 are marked "t" and removed, leaving two.
	 */
	private void dispHorizontal(int position){
		if(hUserAreaList!=null && hUserAreaList.size()>0){
			for(int i=0;i<hUserAreaList.size();i++){
				if(i<=position){
					hUserAreaList.get(i).put("del", "f");
				}else{
					hUserAreaList.get(i).put("del", "t");
				}
			}
			List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
			for(Map<String,Object> map:hUserAreaList){
				if(map.get("del").equals("t")){
					tempList.add(map);
				}
			}
			hUserAreaList.removeAll(tempList);	
		}
	}
	
	/**
	 * Copies name and code from the tapped row into a new breadcrumb map; nothing is added when
	 * resultList is empty.
	 */
	private void addToHorizontal(int pos){
		if(resultList != null && resultList.size()>0){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("areaName", resultList.get(pos).get("CNAME"));
			map.put("areaCode", resultList.get(pos).get("CCODE"));
			hUserAreaList.add(map);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mPopuWindow!=null&&mPopuWindow.isShowing()){
			mPopuWindow.dismiss();
		}else{
			if(hUserAreaList!=null&&hUserAreaList.size()>1){
				List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
				tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
				hUserAreaList.removeAll(tempList);	
				hListViewAdapter.notifyDataSetChanged();
				mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
				new AsyGetList().execute();
			}else{
				finish();
			}
		}
	}
	
	// 获取指标阈值
	private class AsyGetStan extends AsyncTask<String, Integer, String>{
		/**
		 * Holds the exception message from doInBackground; flag records whether a follow-up list
		 * load should start.
		 */
		String msg = "";
		boolean flag = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(
					FpcxVillageIndexListActivity.this, "", "数据加载中,请稍候...", true);
		}
		@Override
		protected String doInBackground(String... params) {
			try{
				VillageClient mClient = new VillageClient();
				resMap = mClient.getVillageTpzbStan();
				return "000";
			}catch(Exception e){
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// A resCode other than "000" with no resMsg shows nothing and leaves flag
					// false, so the dialog is dismissed and no list is loaded.
					if (null != resMap && "000".equals(resMap.get("resCode"))){
						@SuppressWarnings("unchecked")
						Map<String,Object> dataMap = (Map<String, Object>) resMap.get("data");
						if(dataMap!=null){
							mScore = (String) dataMap.get("score");  // 初始阈值
							mPkfsl = (String) dataMap.get("pkrate");  // 初始阈值
							
							mTempScore = mScore;
							mTempPkfsl = mPkfsl;
							
							startCondition = new AnalysisFilterCondition();
							// If either threshold is not numeric, parseInt throws before flag is
							// set, so finally dismisses the dialog and mTempScore stays set; a
							// missing data map still sets flag but leaves the thresholds blank.
							startCondition.setScore(Integer.parseInt(mScore));
							startCondition.setPercent(Integer.parseInt(mPkfsl));
						}
						flag = true;
					}else if(null != resMap && resMap.get("resMsg") !=null){
						showToast(String.valueOf(resMap.get("resMsg")));
					}
				}else{
					if(StringHelper.isBlank(msg)){
						msg = "获取数据失败！";
						showToast(msg);
					}else{
						showToast(msg);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// On success the list load starts without a second dialog; its finally block
				// dismisses the one opened here.
				if(flag){
					isShowDialog = false;
					if(!mAreaCode.endsWith("0000000000") && !mAreaCode.endsWith("00000000") &&
							!mAreaCode.endsWith("000000")){
						new AsyGetVillageList().execute();
					}else{
						new AsyGetList().execute();
					}
				}else{
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
			}	
		}
	}
	
	 // 乡镇以下区域的村列表
	private class AsyGetVillageList extends AsyncTask<String, Integer, String>{
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing resultList in place empties the list the current adapter holds, so old rows
			// vanish at once; disabling the ListView blocks clicks on positions that no longer
			// exist.
			mPulltoRefreshListView.setEnabled(false);
			emptyIV.setVisibility(View.GONE);
			if(isShowDialog){
				progressDialog = CustomProgressDialog.show(
						FpcxVillageIndexListActivity.this, "", "数据加载中,请稍候...", true);
			}
			if(resultList != null && resultList.size()>0){
				resultList.clear();
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			if(mVillageAdapter != null){
				mVillageAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				VillageClient mClient = new VillageClient();
				// Sends the applied thresholds, so the rows returned already reflect the active
				// filter.
				resMap = mClient.getVillageTpzbList(mAreaCode, mTempScore, mTempPkfsl, pageNo, pageSize);
				return "000";
			}catch(Exception e){
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (null != resMap && "000".equals(resMap.get("resCode"))){
						Map<String,Object> resultMap = (Map<String, Object>) resMap.get("data");
						if(resultMap != null){
							Map<String,Object> infoMap = (Map<String, Object>) resultMap.get("data");
							// The village response nests rows one level deeper (data.data.data)
							// and carries a separate tpbz list that goes to the adapter with the
							// rows.
							List<Map<String,Object>> tpzbList = (List<Map<String,Object>>)resultMap.get("tpbz");
							if(infoMap != null){
								// resultList is replaced rather than filled, so the drill-down
								// click handler reads this new list; an empty or missing list
								// shows the empty image instead.
								resultList = (List<Map<String, Object>>) infoMap.get("data");
								String.valueOf(infoMap.get("totalCount"));
								if (resultList != null && resultList.size() > 0) {
									mVillageAdapter = new FpcxIndexVillageViewAdapter(activity, 
											resultList, tpzbList,mTempScore, mTempPkfsl);
									mPulltoRefreshListView.setAdapter(mVillageAdapter);
								}else{
									emptyIV.setVisibility(View.VISIBLE);							
								}
							}
						}
					}else if(null != resMap && resMap.get("resMsg") !=null){
						showToast(String.valueOf(resMap.get("resMsg")));
					}
					
				}else {
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mPulltoRefreshListView.setEnabled(true);
			}
		}
	}
	
	 // 在县以及县以上区域
	private class AsyGetList extends AsyncTask<String, Integer, String>{
		String msg = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPulltoRefreshListView.setEnabled(false);
			emptyIV.setVisibility(View.GONE);
			if(isShowDialog){
				progressDialog = CustomProgressDialog.show(
						FpcxVillageIndexListActivity.this, "", "数据加载中,请稍候...", true);
			}
			if(resultList != null && resultList.size()>0){
				resultList.clear();
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			if(mVillageAdapter != null){
				mVillageAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				VillageClient mClient = new VillageClient();
				// Same request as the village loader; the two tasks differ only in how they unpack
				// the response and which adapter they use.
				resMap = mClient.getVillageTpzbList(mAreaCode,mTempScore,mTempPkfsl,pageNo,pageSize);
				return "000";
			}catch(Exception e){
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (null != resMap && "000".equals(resMap.get("resCode"))){
						Map<String,Object> resultMap = (Map<String, Object>) resMap.get("data");
						if(resultMap != null){
							// Higher-level responses have rows directly at data.data, with no tpbz
							// list.
							resultList = (List<Map<String, Object>>) resultMap.get("data");
							if (resultList != null && resultList.size() > 0) {
								mAdapter = new VillageFpcxIndexListAdapter(activity, 
										resultList, mTempScore, mTempPkfsl);
								mPulltoRefreshListView.setAdapter(mAdapter);
							}else{
								emptyIV.setVisibility(View.VISIBLE);
								
							}
						}
					}else if(null != resMap && resMap.get("resMsg") !=null){
						showToast(String.valueOf(resMap.get("resMsg")));
					}
					
				}else {
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mPulltoRefreshListView.setEnabled(true);
			}
		}
	}

	
}
