/*
 * Fetches the project dictionary from the server and shows it as a grid of icons. Tapping an item
 * opens the village search for that project, but only when the item's STATUS is "1". The fetch
 * runs on a plain worker thread and stores its result in the inherited resMap field. It then posts
 * a message to getBannerHandler, which reads resMap on the main thread, attaches icons to known
 * project ids and sets the grid adapter. The progress dialog is shown before the thread starts and
 * is closed in the handler's finally block.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FpcsVillageIndexListActivity extends BaseActivity {
	
    private FpcsGridViewAdapter fpcsGridViewAdapter;
    private List<Map<String, Object>> dataList;
	private GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_search_index);
		super.onCreate(savedInstanceState);
		activity = this;
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			this.loadCache();
		}

		this.initLayout();
		// This call comes after initLayout because the handler writes into gridView, which
		// initLayout looks up.
		getVillageCSList();
	}

	public void getVillageCSList(){
		progressDialog = CustomProgressDialog.show(this, "", "正在加载查询条件,请稍候...", true);
       
        
		new Thread() {
	        public void run() {
	        	// The message comes from getBannerHandler, so it is delivered to that handler.
	        	// what is 0 after a successful call and 1 after any exception.
	        	Message msg = getBannerHandler.obtainMessage(); 
	        		
	            FamilyClient familyClient = new FamilyClient();
	            try {
	            	// resMap is written on the worker thread and is only read after sendMessage
	            	// hands control to the handler.
	            	resMap = familyClient.getFpcsDict("1");
	            	msg.what=0;				            	
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=1;
				}			            
	            getBannerHandler.sendMessage(msg);
	        }
	    }.start();
	}

	
	/**
	 * The handler is created while the activity initialises its fields on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler getBannerHandler = new Handler() {
        public void handleMessage(Message msg) {   
        	try{
    			
					if (msg.what==0) {

 						// The grid is filled only when what is 0, resCode is "000" and data is
 						// present. On any other outcome, including what 1, the dialog just closes
 						// and the grid stays empty with no message.
 						if (resMap.get("resCode") != null
								&& resMap.get("resCode").equals("000") && resMap.get("data") != null) {
 							dataList = (List<Map<String, Object>>)resMap.get("data");								
							if (dataList != null && dataList.size() > 0) {
								// 按项目ID配置对应图标
								for(int i=0;i<dataList.size();i++){
									// Each row is matched against eight fixed project ids. A row
									// that matches none keeps whatever ICON_ID the server sent, if
									// any. If a row has no PK_PROJECT_ID, calling equals on it
									// throws; the catch below logs the error and the grid gets no
									// adapter.
									if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304828980009")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_wsfp);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e3044e9014a29")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_jyfp);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e3043650b4a28")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_sthj);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299fe50a720cd0150a801072e0000")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_xcwt);
									}else  if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e304974c14a2e")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_dld);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e305130014e305cba0c0019")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_dsfp);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a92994950a94a5c0150a955acb60000")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_zxfp);
									}else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299ef50a224160150a23f76e50000")){
										dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_zcgzd);
									}
								}
								
								// A new adapter is built only when the list is non-empty. An empty
								// data list leaves the grid without an adapter.
								fpcsGridViewAdapter = new FpcsGridViewAdapter(context, dataList);
								gridView.setAdapter(fpcsGridViewAdapter);
								gridView.setOnItemClickListener(new ItemClickListener());
							}
								
						}
						
					}
				
	     			
				super.handleMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) 
					progressDialog.dismiss();
				
			}     			
		}
	};

	

	private void initLayout() {
		initTopPanel(R.id.topPanel, "村措施查询", 0, 2);
		
		// gridView must be assigned here before the fetch result arrives, because the handler uses
		// it without a null check.
		gridView=(GridView)this.findViewById(R.id.gridview);
		
		

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			//0锁定，1开启
			if (dataList.get(arg2).get("STATUS")!=null&&StringHelper.convertToString(
					dataList.get(arg2).get("STATUS")).equals("1")) {
				// STATUS comes from the server row. A value other than "1", or a missing STATUS,
				// shows the permission toast instead of opening the search screen.
				Intent intent = new Intent(context, FpcsSearchVillageActivity.class);
		        // Both the project id and its name are passed, so the search screen can filter by
		        // id and show the name.
		        intent.putExtra("proId", StringHelper.convertToString(
						dataList.get(arg2).get("PK_PROJECT_ID")));
				intent.putExtra("proName", StringHelper.convertToString(
						dataList.get(arg2).get("PROJECT_NAME")));
		        startActivity(intent);
			} else {
				showToast("您没有权限操作该功能！");
			}

		}
	}

}
