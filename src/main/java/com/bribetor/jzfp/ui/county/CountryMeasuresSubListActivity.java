/*
 * Shows the sub-items of one poverty-relief measure that arrive in the launching intent, and opens
 * a detail screen for the tapped item. onCreate unpacks the intent extras into dataMap and
 * fieldSetMap, queues a task for option values, then builds the views and fills the list. The
 * adapter receives subList, the project id, listItem and fieldSetMap. The task later refills
 * listItem in place and tells the adapter to redraw, so listItem must stay the same list object.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresSubListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扶贫措施列表页
 */
public class CountryMeasuresSubListActivity extends BaseActivity{
	private VillageClient villageClient = new VillageClient();
	private TextView poolMeasuresTitleTV;
	private ImageView videoPlayIV;
	private ImageView addIV;
	private ImageView nodataIV;
	private ListView mListView;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();;
	private List<Map<String,Object>> subList = new ArrayList<Map<String,Object>>();
	private String villageId;
	private VillageMaesuresSubListAdapter adapter;
	private Map<String, Object>dataMap;
	private Map<String, Object> fieldSetMap;
	private Map<String, Object> selectVals;
	/**
	 * Key/value option rows shared by reference with the adapter; onPostExecute clears and refills
	 * this list rather than replacing it, so the adapter sees the new rows.
	 */
	ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	private VillageClient client = new VillageClient();
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pool_measures_sub_list);
		activity = this;
		// dataMap is required: initLayout and setData read it without a null check, so the intent
		// must carry a "dataMap" extra.
		if(getIntent()!=null){
			villageId = getIntent().getStringExtra("village_id");
			SerializableMap serDataMap = (SerializableMap) getIntent().getSerializableExtra("dataMap");
			SerializableMap setFiledSetMap = (SerializableMap) getIntent().getSerializableExtra("filedSetMap");
			if(serDataMap!=null){
				dataMap = serDataMap.getMap();
			}
			if(setFiledSetMap!=null){
				fieldSetMap = setFiledSetMap.getMap();
			}
		}
		// Started before the views exist, but onPostExecute is posted to the main thread and runs
		// only after onCreate returns, by which time setData has created the adapter it notifies.
		new AsyGetSelectVals().execute("");
		initLayout();
		setData();
		
	}
	
	/**初始化页面元素*/
	private void initLayout(){
		initTopPanel(R.id.topPanel, StringHelper.convertToString(dataMap.get("proName")), 0, 2);
		poolMeasuresTitleTV = (TextView)findViewById(R.id.pool_measures_title_tv);
		videoPlayIV = (ImageView)findViewById(R.id.video_play_iv);
		videoPlayIV.setVisibility(View.GONE);
		// 扶贫培训规则 及视频播放
		videoPlayIV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(CountryMeasuresSubListActivity.this, VideoPlayActivity.class);
					intent.putExtra("title","培训视频");
					if(dataMap.get("proId")!=null){
						// Only this one fixed project id opens the training video; any other id
						// shows an under-construction toast, and a missing id asks the user to
						// contact the administrator.
						if(dataMap.get("proId").equals("ff8080814e2fe540014e304b5d010019")){
							startActivity(intent);
						}else{
							showToast("功能建设中！");
						}
					}else{
						showToast("功能未找到,请联系管理员！");
					}
					
				}
		});
		addIV = (ImageView) findViewById(R.id.add_iv);
		nodataIV = (ImageView)findViewById(R.id.nodata_iv);
		mListView = (ListView)findViewById(R.id.mlistView);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
	    }
		addIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("operateType","create");
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// index is a list position that matches subList because the adapter was built from
				// this same list in setData; the row map is wrapped in SerializableMap so it can
				// travel in the Bundle, and the view screen gets it with operateType "edit" and
				// the parent project id.
				Map<String, Object> subMap = subList.get(index);
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				SerializableMap tmpMap = new SerializableMap();
				tmpMap.setMap(subMap);
				bundle.putSerializable("subMap", tmpMap);
				intent.putExtras(bundle);
				intent.putExtra("operateType", "edit");
				intent.putExtra("projectId", StringHelper.convertToString(dataMap.get("proId")));
				intent.setClass(activity, CountryMeasureViewActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setData(){
		poolMeasuresTitleTV.setText(StringHelper.convertToString(dataMap.get("proName")));
		// subList is replaced with the list stored under "subList" in dataMap, which the item
		// click handler indexes later; a missing or empty list hides the ListView and shows the
		// no-data image instead.
		subList = (List<Map<String, Object>>) dataMap.get("subList");
		adapter = new VillageMaesuresSubListAdapter(context, subList, StringHelper.convertToString(dataMap.get("proId")),listItem,fieldSetMap);
		mListView.setAdapter(adapter);
		
		if(subList==null||subList.size()==0){
			nodataIV.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	private class AsyGetSelectVals extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(CountryMeasuresSubListActivity.this, "", "数据获取中,请稍候...",true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Returns the success code without doing any work; onPostExecute then decides what to
			// show from selectVals.
			return "000";
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){
					// Each entry of data.zhengCeLX becomes a map with "key" and "value" in
					// listItem, so an entry A→B yields the row {key: A, value: B}; rows follow the
					// source map's iteration order.
					if(selectVals != null && "000".equals(selectVals.get("resCode"))){
						Map<String, Object> tempMap = (Map<String, Object>)((Map<String, Object>)selectVals.get("data")).get("zhengCeLX");
						Set<Map.Entry<String, Object>> entryseSet=tempMap.entrySet();
						listItem.clear();
						for(Map.Entry<String, Object> entry:entryseSet){
							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("key", entry.getKey());
							map1.put("value", entry.getValue());
							listItem.add(map1);
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					showToast("获取选项出错");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
}
