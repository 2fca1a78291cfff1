/*
 * Lists one village's measures and opens a sub-list for the one tapped. onCreate reads village_id
 * and village_name, sets up the header and click handling in init, then getVillageMeasursListData
 * fetches on a worker thread into the inherited resMap and signals getBannerHandler. On success
 * the handler takes resultList and fieldsset out of "data", tags rows with a matching proId with
 * an icon resource under "iconId", and binds the list through VillageMaesuresListHorAdapter. A tap
 * forwards the tapped row, the fieldsset map and village_id to VillageMeasuresSubListActivity.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresListHorAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村级大列表
 */
public class VillageMeasuresListActivity extends BaseActivity {
	private ListView mListView;
	private  VillageClient villageClient = new VillageClient();
	private String villageId;
	private TextView cunNameView;
	private String villageName;
	private TextView personNameView;
	private TextView houseCodeView;
	/**
	 * Set to the server's resultList on success; the click listener indexes it by list position,
	 * so it must be the same list the adapter holds.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private VillageMaesuresListHorAdapter adapter;
	/**
	 * Field settings from the response's "fieldsset", forwarded unchanged to every sub-list
	 * opened.
	 */
	private Map<String, Object> fieldSetMap=new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_measures_list);
		activity = this;
		 // init must come before the fetch because the handler binds the result to mListView,
		 // which init looks up.
		 if(getIntent()!=null){
			 villageId = getIntent().getStringExtra("village_id");
			 villageName=getIntent().getStringExtra("village_name");
			 init();
			 getVillageMeasursListData();
		 }else{
		 		showToast("参数传递错误！");
		 	}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initTopPanel(R.id.topPanel, "帮扶措施", 0, 2);
		cunNameView = (TextView) findViewById(R.id.cunNameView);
		cunNameView.setText(villageName);
		mListView = (ListView) findViewById(R.id.mlistView);
	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on the adapter being built from this same dataList, so position maps
				// straight to a row.
				Map<String, Object> tempMap=dataList.get(position);
				returnActivity(tempMap,fieldSetMap);
			}
		});
		// loadCache runs only when Cache.USER_ID is null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
	}
	/**
	 * Both maps travel as SerializableMap extras under "dataMap" and "filedSetMap", which the
	 * receiving activity has to read with the same keys.
	 */
	private void returnActivity(Map<String, Object> dataMap,Map<String, Object> filedSetMap){
		Intent intent = new Intent();
		// 扶贫项目实体
		Bundle bundle = new Bundle();
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);
		intent.putExtras(bundle);
		intent.putExtra("village_id", villageId);
		intent.setClass(context, VillageMeasuresSubListActivity.class);
		context.startActivity(intent);
		
	}

	/**
	 * The worker stores the reply in resMap and sends 0 when the call returned or 1 when it threw;
	 * no progress dialog is shown for this request.
	 */
	private void getVillageMeasursListData() {
		// 获取数据
		new Thread() {
			@Override
			public void run() {
				
				Message msg = getBannerHandler.obtainMessage();
				try {
					resMap = villageClient.getVillageMeasureList(villageId);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 数据请求
	 */
	Handler getBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
			switch (msg.what) {
			// 操作成功
			case 0:
				// Only resCode "000" counts as success; any other code shows the server's resMsg
				// in a toast.
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					dataList = (List<Map<String, Object>>) ((Map<String, Object>)resMap.get("data")).get("resultList");
					fieldSetMap = (Map<String, Object>)((Map<String, Object>)resMap.get("data")).get("fieldsset");
					// 按项目ID设置列表图标
					for(int i=0;i<dataList.size();i++){
						// Icons are matched by exact proId string; rows with no proId or with an
						// unlisted one get no iconId entry.
						if(dataList.get(i).get("proId")!=null){
							if(dataList.get(i).get("proId").equals("ff8080814e2fdbbb014e304828980009")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_wsfp);
							}else if(dataList.get(i).get("proId").equals("ff8080814e2fd41b014e3044e9014a29")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_jyfp);
							}else if(dataList.get(i).get("proId").equals("ff8080814e2fd41b014e3043650b4a28")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_sthj);
							}else if(dataList.get(i).get("proId").equals("8a9299fe50a720cd0150a801072e0000")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_xcwt);
							}else if(dataList.get(i).get("proId").equals("ff8080814e2fd41b014e304974c14a2e")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_dldfg);
							}else if(dataList.get(i).get("proId").equals("ff8080814e305130014e305cba0c0019")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_dsfp);
							}else if(dataList.get(i).get("proId").equals("8a92994950a94a5c0150a955acb60000")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_zxfp);
							}else if(dataList.get(i).get("proId").equals("8a9299ef50a224160150a23f76e50000")){
								dataList.get(i).put("iconId",R.drawable.ic_ccs_zcgzd);
							}else if(dataList.get(i).get("proId").equals("8a92994950a94a5c0150a955acb60033")){
								dataList.get(i).put("iconId",R.drawable.country_tzrcgl);
							}else if(dataList.get(i).get("proId").equals("8a92994950a94a5c0150a955acb60042")){
								dataList.get(i).put("iconId",R.drawable.country_jcztc);
							}else if(dataList.get(i).get("proId").equals("8a9299fe50abf328015abf9e1990108c")){
								dataList.get(i).put("iconId",R.drawable.country_kjfp);
							}
						}
					}
					// A new adapter is created for each successful response.
					adapter = new VillageMaesuresListHorAdapter(context,
							dataList);
				   mListView.setAdapter(adapter);
				} else {
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}
				break;
			// 网络异常
			case 1:
				// Reached only when the request itself threw.
				showToast("获取数据失败!");
				break;
			}
			super.handleMessage(msg);
			}catch (Exception e) {
				// Failures while reading the reply, such as a missing or non-map "data", are only
				// logged, leaving the list unbound.
				e.printStackTrace();
			}
		}
	};
}
