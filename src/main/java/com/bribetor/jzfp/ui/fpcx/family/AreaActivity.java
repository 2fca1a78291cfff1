/*
 * Drills down through an area hierarchy and shows per-area poverty exit figures, fetched by area
 * code, poverty type and year. A breadcrumb path of visited areas is kept in hUserAreaList, starts
 * with the cached user area, and is shown in the horizontal list. Tapping a result row either
 * appends that area to the path and reloads, or opens the family list with a copy of the path
 * extended by the row. The back key, the top back button and breadcrumb taps trim the path and
 * reload. The type button flips between "P" and "Y" and reloads, and each reload runs AsyGetList,
 * which refills resultList and rebinds the list.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpcxListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 户脱贫指标版
 * 
 */
public class AreaActivity extends BaseActivity {
	
	// 水平滚动列表视图
	private HorizontalListView horizontalListView;
	// 列表视图
	private ListView mPulltoRefreshListView;
	
	/**
	 * hUserAreaList is changed in place, and each change here is followed by notifyDataSetChanged
	 * on hListViewAdapter; mAdapter is created anew after each successful load.
	 */
	private HorizontalListViewAdapter hListViewAdapter;
	private FpcxListAdapter mAdapter;
	
	// 水平滚动列表数据
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	// 结果数据
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		
	/**
	 * Area code sent with the next AsyGetList request; row taps, breadcrumb taps and back steps
	 * set it before each reload.
	 */
	private String mAreaCode;
	/**
	 * Name of the last tapped row, passed on to the family list.
	 */
	private String mAreaName;
	// 贫困户类型
	private String mPoorType = "P"; // 默认是贫困户，无文字
	// 预脱贫户 “Y” 贫困户 “P”
	private Button mPoorStateBtn;
	// 年度信息
	private String mYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		activity = this;
		// mYear stays null when no year extra is given, and is passed as is to every request and
		// to the family list.
		if(getIntent()!=null){
			mYear = getIntent().getStringExtra("year");
		}
		init();
	}
	
	private void init(){
		// The type from the launching intent overrides the field's "P" default and decides both
		// the button icon and the first request.
		mPoorType = getIntent().getStringExtra("poorType");
		initTopPanel(R.id.topPanel, "户脱贫指标", 0, 2);
		
		// The first request and the root of the breadcrumb come from the cached user area; that
		// map object itself becomes entry 0 of the path.
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		// 初始化头信息:初始为用户信息
		hUserAreaList.add(Cache.USER_AREA_CODE);
		
		// 贫困户类型切换
		mPoorStateBtn = (Button)findViewById(R.id.poor_state);
		if(mPoorType.equals("P")){
			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
		}else{
			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
		}
		mPoorStateBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap flips the type and reloads the same area, leaving the path unchanged.
				if(mPoorType.equals("P")){
					mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
					mPoorType = "Y";
					new AsyGetList().execute();
				}else{
					mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
					mPoorType = "P";
					new AsyGetList().execute();
				}
			}});
		
		// 水平滚动列表控件
		horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) { 
            	// The tapped entry becomes the current area before the entries after it are cut.
            	mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
            	// 截更
            	dispHorizontal(pos);
            	hListViewAdapter.notifyDataSetChanged();
            	// The icon is set again from mPoorType, which this tap does not change.
            	if(mPoorType.equals("P")){
        			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
        		}else{
        			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
        		}
            	// 重新获取list
            	boolean isAsgetList = StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()
            			&& (mAreaCode.endsWith("0000000000") ||mAreaCode.endsWith("00000000")
            			||mAreaCode.endsWith("000000")||mAreaCode.endsWith("000"));
            	// A reload happens only for a code longer than 11 characters ending in 000, and
            	// the longer zero runs also pass that test; a twelve-digit code ending in 001
            	// leaves the list as it was.
            	if(isAsgetList){
            		new AsyGetList().execute();
            	}
            }
		});
		
		// 从地区代码获取列表数据
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mPoorType.equals("P")){
        			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
        		}else{
        			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
        		}
				// 点击显示群众区域的地区编码
				mAreaCode = resultList.get(position).get("CCODE").toString();
				// CCODE and CNAME of the tapped row become the current area and name.
				mAreaName = resultList.get(position).get("CNAME").toString();
				
				// Blank codes and codes of 11 characters or fewer do nothing on tap.
				if(StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()){
					// 村的or镇的方法
					boolean isIntentActicity = !mAreaCode.endsWith("0000000000") &&!mAreaCode.endsWith("00000000")
							&&!mAreaCode.endsWith("000000") &&!mAreaCode.endsWith("000");
					// A code not ending in 000, such as twelve digits ending in 001, is taken as
					// the lowest level and opens the family list; any code ending in 000 is
					// drilled into here instead.
					if(isIntentActicity){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("areaCode", mAreaCode);
						map.put("areaName", mAreaName);
						// The family list gets a copy of the path with the clicked area appended;
						// the path shown here stays as it is.
						List<Map<String, Object>> areaPath = new ArrayList<Map<String, Object>>(hUserAreaList);
						areaPath.add(map);
						intent = new Intent(AreaActivity.this, FpcxIndexFamilyListActivity.class);
						bundle = new Bundle();                                       
						intent.putExtra("areacode", mAreaCode);
						intent.putExtra("poorType", mPoorType);
						intent.putExtra("areaname", mAreaName);
						intent.putExtra("year", mYear);
						// The cast works because ArrayList is Serializable, as long as the maps
						// inside it and their values are too.
						bundle.putSerializable("mAreaList", (Serializable) areaPath);
						intent.putExtras(bundle);
						startActivity(intent);
						// After leaving for the family list, the current code goes back to the
						// last path entry, whose list is shown; the next reload starts from it.
						mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
					}else{
						// 添加数据到横向列表，使用代码获取新的地区数据
						addToHorizontal(position);
						// The row is added to the path before the request starts, so the
						// breadcrumb shows it while the list loads; mAreaCode already holds the
						// tapped code.
						new AsyGetList().execute();
						hListViewAdapter.notifyDataSetChanged();
					}
				}
			}	
		});
		// 从网络上更新列表信息AsyGetList
		new AsyGetList().execute();
	}
	
	/**
	 * 选择性显示水平滑动条目信息
	 * @param pos
	 */
	private void dispHorizontal(int pos){
		// Entries up to pos are marked del=f and later ones del=t, then the marked ones are
		// removed, so pos 1 on a three-entry path keeps entries 0 and 1. The del key stays in each
		// kept map, including the cached user area map at entry 0.
		if(hUserAreaList != null && hUserAreaList.size() > 0){
			for(int i = 0; i < hUserAreaList.size(); i++){
				if(i<=pos){
					hUserAreaList.get(i).put("del", "f");
				}else{
					hUserAreaList.get(i).put("del", "t");
				}
			}
			// 按照条件删除
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for(Map<String, Object> m : hUserAreaList){
				if(m.get("del").equals("t")){
					tempList.add(m);
				}
			}
			hUserAreaList.removeAll(tempList);
		}
	}
	
	/**
	 * 使用单击后的列表item信息，添加到用户点击的位置的字典表中,AreaCode和AreaName
	 * @param pos
	 */
	private void addToHorizontal(int pos){
		// The row's CNAME and CCODE are copied under the keys the breadcrumb reads, areaName and
		// areaCode.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("CNAME"));
		map.put("areaCode", resultList.get(pos).get("CCODE"));
		hUserAreaList.add(map);
	}
	
	@Override
	public void initTopPanelButtons(int rightType, int leftType) {
		// leftType picks the role of menuBtn: hidden, a link to the user center, or a back button
		// that runs the same backToLast as the back key.
		switch (leftType) {
		case 0:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		case 1:
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			// 跳转到个人中心人员登录信息页面 IndividualCenterActivity.class
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, IndividualCenterActivity.class);
					startActivity(intent);
				}});
			break;
		case 2:// 返回上一级
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					backToLast();
				}});
			break;
		default:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		}
		
		// rightType picks the role of searchBtn: 1 opens settings and 6 opens the scanner. 2 and 3
		// show it with a listener that does nothing, and 0 or any other value hides it.
		switch (rightType) {
		case 0:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		case 1:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			// 跳转设置页面
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SettingActivity.class);
					startActivity(intent);
				}});
			break;
		case 2:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}});
			break;
		case 3:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}});
			break;
		case 6:
			topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			// 二维码扫描
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ScanActivity.class);
					startActivity(intent);
				}});
			break;
		default:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		}
	}

	/** 返回事件响应 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled as a back step and reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// 退出
		backToLast();
	}
	
	/** 返回上一级函数 */
	private void backToLast(){
		// With more than one entry, the last is dropped and its parent is reloaded; with only the
		// root or nothing left, the activity finishes. For example, with a path of root, town and
		// village, back shows town and fetches its list.
		if(hUserAreaList != null && hUserAreaList.size() > 1){
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			// 使用最后的地区代码更新列表数据
			mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
			new AsyGetList().execute();
		}else{
			this.finish();
		}
	}
	
	/**
	 * Loads the list for the current mAreaCode, mPoorType and mYear off the main thread; every
	 * reload creates a new instance, since an AsyncTask can be executed only once.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the progressDialog field so that onPostExecute can dismiss it.
			progressDialog = CustomProgressDialog.show(AreaActivity.this, "", "数据加载中,请稍候...", true);

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				FamilyClient familyClient = new FamilyClient();
				// The response is stored in the resMap field, which onPostExecute reads after this
				// method returns.
				resMap = familyClient.GetFpcxAreaData(mAreaCode, mPoorType, mYear);

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception gives "001", which onPostExecute treats as no data: the old list
				// stays and only the dialog closes.
				return "001";
			}
			return "000"; 
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// 注意多重判断
				if (result.equals("000")) {
					// 判断资源
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						// 存储数据
						if(resultList.size() > 0){resultList.clear();}
						// Only when both the task result and resCode are "000" is resultList
						// cleared and refilled from data.fpcxList; a null fpcxList leaves it
						// empty.
						Map<String, Object> dataMap = (Map<String,Object>)resMap.get("data");
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>)dataMap.get("fpcxList");
						if (list != null) {
							resultList.addAll(list);
						}
						// 数据更新
						mAdapter = new FpcxListAdapter(activity, resultList);
						// A new adapter is set on each load instead of notifying the old one.
						mPulltoRefreshListView.setAdapter(mAdapter);
					} else {
						// 信息
						if(resMap != null && resMap.get("resMsg") != null){
							String msg = resMap.get("resMsg").toString();
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// The dialog closes on every outcome, including a failed cast caught above.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
