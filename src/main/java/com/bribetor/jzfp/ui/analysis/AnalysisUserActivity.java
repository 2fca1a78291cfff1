/*
 * Lists areas with household poverty-exit figures, loaded per area through SysClient with a score,
 * income and has-house filter. hUserAreaList is a breadcrumb of the areas opened so far. Tapping a
 * parent row pushes that row and reloads. Tapping a breadcrumb cuts the path back to that entry,
 * and back pops one entry. Other rows open FpcxAnalysisUserListActivity with the active filter.
 * Every reload runs AsyGetList, which reads the shared fields mAreaCode, mHasHouse, mScore and
 * mIncome and refills resultList when the response code is "000".
 */
package com.bribetor.jzfp.ui.analysis;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.AnalysisUserListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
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

public class AnalysisUserActivity extends BaseActivity {
	private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private TextView topTitleTV;
	private ListView mListView;
    private AnalysisUserListAdapter mAdapter;
    private ImageView nodataIV;
    private String mAreaCode;
    private String mAreaName;
    private String mItemCode;
    private String mItemName;
    private HorizontalListView horizontalListView;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Breadcrumb maps with "areaCode" and "areaName"; the first entry is Cache.USER_AREA_CODE and
     * the last is the area whose children are listed.
     */
    private List<Map<String,Object>> hUserAreaList=new ArrayList<Map<String,Object>>();
    /**
     * Rows of the latest response, each with "ccode" and "cname"; AsyGetList clears and refills it
     * in place.
     */
    private List<Map<String,Object>> resultList=new ArrayList<Map<String,Object>>();
    private Map<String,Object> mAnalysisMap=new HashMap<String,Object>();
    AnalysisFilterConditionPopuwindow popuwindow;
    /**
     * score and income hold the starting values from the intent, while mScore and mIncome hold the
     * active filter that the popup overwrites.
     */
    private String score = "0",income = "0";
    /**
     * mScore starts empty, so the filter popup falls back to score until the first load copies
     * score into it.
     */
    private String mScore = "",mIncome = "0";
    private String mHasHouse = "1";
    private String isVillage = "0";

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_user);
        activity = this;
        this.initTopView();
        // These extras must be integer strings, because the filter button parses them with
        // Integer.parseInt.
        score = this.getIntent().getStringExtra("mScore");
        income = this.getIntent().getStringExtra("mIncome");
        isVillage = this.getIntent().getStringExtra("isVillage");
        this.init();
    }
    
    private void init() {
    	// The cache is reloaded when no user id is set, before USER_AREA_CODE is read on the next
    	// line.
    	if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			this.loadCache();
		}

    	mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
    	// The user's own area is the root breadcrumb; back closes the screen once only this entry
    	// remains.
    	hUserAreaList.add(Cache.USER_AREA_CODE);
    	horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);
    	hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
    	horizontalListView.setAdapter(hListViewAdapter);    	
    	horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,	long id) {
				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
				// mAreaCode was read before truncation, from the entry at pos, which
				// dispHorizontal keeps.
				dispHorizontal(pos);//处理HorizontalListView
				hListViewAdapter.notifyDataSetChanged();// 刷新控件
				// Only codes longer than 11 characters qualify. Every listed suffix ends in "000",
				// so a code ending in "000" is enough: a 12-character code ending "000" reloads,
				// one ending "001" does nothing here.
				if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
					if (mAreaCode.endsWith("0000000000") 
							|| mAreaCode.endsWith("00000000") 
							|| mAreaCode.endsWith("000000")
							|| mAreaCode.endsWith("000")
							) {
						new AsyGetList().execute("1");
					}
				}
			}
		});
        

        nodataIV = (ImageView) findViewById(R.id.nodata_iv);
        mListView = (ListView) findViewById(R.id.mlistView);       
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// mAreaCode is overwritten before the parent check; for non-parent rows the code
				// below restores it from the breadcrumb.
				mAreaCode = resultList.get(position).get("ccode").toString();
				mAreaName = resultList.get(position).get("cname").toString();
				if(StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()){
					if(mAreaCode.endsWith("0000000000") 
							|| mAreaCode.endsWith("00000000") 
							|| mAreaCode.endsWith("000000") 
							|| mAreaCode.endsWith("000")){//如果市自动加载下一级地区列表
						//将地区名称和编码加入到horizontalListView
						addToHorizontal(position);
						// This load reads the mAreaCode just set, so the list shows the children
						// of the row pushed above.
						new AsyGetList().execute("1");
						hListViewAdapter.notifyDataSetChanged();//刷新控件
					}else{
						// The active filter and the tapped area go to the detail screen; the empty
						// bundle adds no extras.
						intent = new Intent(AnalysisUserActivity.this, FpcxAnalysisUserListActivity.class);	
						bundle = new Bundle();
						intent.putExtra("mScore", mScore);
						intent.putExtra("mIncome", mIncome);
						intent.putExtra("mHasHouse", mHasHouse);
						intent.putExtra("areacode", mAreaCode);
						intent.putExtra("areaname", mAreaName);
						intent.putExtras(bundle);
						startActivity(intent);
						// After the detail screen opens, the query code goes back to the code of
						// the last breadcrumb entry. Back navigation and filter changes then
						// query that level, not the leaf row.
						mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
					}
				}	
			}
        	
		});
        // "0" makes the first load copy score and income into mScore and mIncome; later loads pass
        // "1" and keep the current filter.
        new AsyGetList().execute("0");
    }
    
    private void initTopView(){
    	topBackLL = (LinearLayout) findViewById(R.id.layout_back);
    	topRightLL = (LinearLayout) findViewById(R.id.layout_right);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        
        topTitleTV.setText("户脱贫指标分析");
        topBackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top back button first closes an open filter popup; otherwise it behaves like
				// onBackPressed.
				if(popuwindow != null && popuwindow.isShowing()){
					popuwindow.dismiss();
				}else{
					if(hUserAreaList != null && hUserAreaList.size() > 1){
						//删除集合中的最后一个元素个HorizontalListView的地区编号给列表
						List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
						tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
						// removeAll drops every entry equal to the last map by Map.equals, not
						// only the last position.
						hUserAreaList.removeAll(tempList);
						hListViewAdapter.notifyDataSetChanged();// 刷新控件
						// After the pop, the list is queried for the new last breadcrumb.
						mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
						new AsyGetList().execute("1");
					}else{
						AnalysisUserActivity.this.finish();
					}
				}
			}
		});
        
        topRightLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popuwindow != null && popuwindow.isShowing()){
					popuwindow.dismiss();
				}else{
					//加载统计筛选条件界面
					AnalysisFilterCondition stratCondiction = new AnalysisFilterCondition();
					// stratCondiction holds the intent's starting values with has-house "1".
					// filterCondiction holds the active filter and falls back to the starting
					// values while mScore or mIncome is empty.
					stratCondiction.setScore(Integer.parseInt(score));    
					stratCondiction.setMoney(Integer.parseInt(income));
					stratCondiction.setIsHasHouse("1");
					
					AnalysisFilterCondition filterCondiction = new AnalysisFilterCondition();
					filterCondiction.setScore(Integer.parseInt(mScore.equals("")?score:mScore));    
					filterCondiction.setMoney(Integer.parseInt(mIncome.equals("")?income:mIncome));
					filterCondiction.setIsHasHouse(mHasHouse);
					popuwindow = AnalysisFilterConditionPopuwindow.init(activity, "2",stratCondiction,filterCondiction,new AnalysisFilterConditionPopuwindow.onConfirm() {
						@Override
						public void onSetData(int score, int money, int percent, String isHasHouse) {
							// The chosen values become the active filter. The reload passes "1" so
							// doInBackground does not overwrite them; percent is ignored.
							mScore = String.valueOf(score);
							mIncome = String.valueOf(money);
							mHasHouse = isHasHouse;
							new AsyGetList().execute("1");
						}
					});
			        popuwindow.setAnimationStyle(R.style.PopuAnimations);
					popuwindow.showAsDropDown(topRightLL,0,0);
					popuwindow.setOutsideTouchable(false);
				}
				
			}
		});
    }
    
    /**
     * 根据用户点击（HorizontalListView）的位置对List集合重新赋值，从而对HorizontalListView重新赋值
     */
    private void dispHorizontal(int position) {
		// Entries at index <= position are marked "f" and later ones "t", then the marked ones are
		// removed; with four entries and position 1, indices 0 and 1 remain.
		if (hUserAreaList != null && hUserAreaList.size() > 0) {
			for (int i = 0; i < hUserAreaList.size(); i++) {
				if (i <= position) {
					hUserAreaList.get(i).put("del", "f");
				} else {
					hUserAreaList.get(i).put("del", "t");
				}
			}
			List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
			for (Map<String,Object> map : hUserAreaList) {
				if (map.get("del").equals("t")) {
					tempList.add(map);
				}
			}
			hUserAreaList.removeAll(tempList);
		}
	}

	/**
	 * 点击市级地区，自动加最该地区的下一级的列表，把地区名称和地区编号加入到HorizontalListView中
	 * 
	 * @param pos
	 */
	private void addToHorizontal(int pos) {
		// Maps the row keys ccode and cname to the breadcrumb keys areaCode and areaName.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("cname"));
		map.put("areaCode", resultList.get(pos).get("ccode"));
		hUserAreaList.add(map);
	}
	/**
	 * 将查询出的数据放在listView中显示
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is closed in the finally block of onPostExecute.
			progressDialog = CustomProgressDialog.show(AnalysisUserActivity.this, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... str) {
			try {
				SysClient sysClient = new SysClient();
				// On the initial load the starting values become the active filter before the
				// request.
				if (str[0].equals("0")) {
					mScore = score;
					mIncome = income;
				}
				// The response is kept in mAnalysisMap for onPostExecute; "000" means the call
				// returned and "001" means it threw.
				mAnalysisMap = sysClient.getAnalysisUserData(mAreaCode, mHasHouse, mScore,
						mIncome, "", isVillage,"1","50");		
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
				
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The list changes only when both the task result and the response's resCode are
				// "000"; otherwise the previous rows stay shown.
				if(result.equals("000")){
					if (mAnalysisMap != null
							&& "000".equals(mAnalysisMap.get("resCode"))) {
						if(resultList.size() > 0){
							resultList.clear();
						}
						// The row list is nested under "data" inside "data" of the response.
						Map<String,Object> resMap = (Map<String,Object>)mAnalysisMap.get("data");
						resultList.addAll((List<Map<String,Object>>)resMap.get("data"));
						if(resultList.size() > 0){
							// A new adapter is built on each load with the filter values used for
							// that load.
							mAdapter = new AnalysisUserListAdapter(activity, resultList,mHasHouse,mScore,mIncome);
							mListView.setAdapter(mAdapter);
							nodataIV.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{
							// An empty result hides the list and shows the no-data image.
							mListView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
						}
					}else{
						if(mAnalysisMap != null)
							mAnalysisMap.get("resMsg");

					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog closes whether parsing succeeded, threw, or the task returned "001".
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}

	}
	
	@Override
    public void onBackPressed() {
		// Same steps as the top back button: close the popup, else pop one breadcrumb and reload,
		// else finish.
		if(popuwindow != null && popuwindow.isShowing()){
			popuwindow.dismiss();
		}else{
			if(hUserAreaList != null && hUserAreaList.size() > 1){
				//删除集合中的最后一个元素个HorizontalListView的地区编号给列表
				List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
				tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
				hUserAreaList.removeAll(tempList);
				hListViewAdapter.notifyDataSetChanged();// 刷新控件
				mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
				new AsyGetList().execute("1");
			}else{
				AnalysisUserActivity.this.finish();
			}
		}		
	}
}
