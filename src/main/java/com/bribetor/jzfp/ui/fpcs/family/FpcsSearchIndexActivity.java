/*
 * Lists the household measure projects that the user may query as a grid of icons. initLayout
 * takes the project list from Cache.familyCSList, adds an ICON_ID to each entry whose
 * PK_PROJECT_ID matches a fixed id, and binds the list to FpcsGridViewAdapter. A tap looks up the
 * entry at the tapped position. If its STATUS is "1", it opens FpcsSearchActivity with the project
 * id and name; otherwise it shows a no-permission toast.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * 户措施查询
 */
public class FpcsSearchIndexActivity extends BaseActivity {
	private GridView gridView;
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_search_index);
		super.onCreate(savedInstanceState);
		activity = this;
		// Reloads the cache when no user id is held, so initLayout can read familyCSList.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		initLayout();
	}

	private void initLayout(){
		initTopPanel(R.id.topPanel, "户措施查询", 0, 2);

		gridView = (GridView) findViewById(R.id.gridview);
		// This is the cached list itself, not a copy, so the ICON_ID values written below stay in
		// Cache.familyCSList entries for any other reader.
		dataList = Cache.familyCSList;

		// With a null or empty list, no adapter or click listener is set and the grid stays empty.
		if(dataList!=null&&dataList.size()>0){
			//按项目ID设置图标
			for(int i=0;i<dataList.size();i++){
				// Each entry's PK_PROJECT_ID is compared against a fixed set of ids, each paired
				// with its own drawable. An entry matching none of them gets no ICON_ID key.
				if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3041c6400105")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_fmcy);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e304605bc0018")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_hnzc);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e30457de54a2a")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_jyfp);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3045da910007")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_ysaq);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e304b5d010019")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_jzdk);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e3043c18b0017")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_shjz);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e304702de4a2b")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_wfgz);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e30480b5d4a2c")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_ydbq);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299ef506f48bf01506f66468d0002")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_zxfp);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3048d507000a")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_wsfp);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304497960006")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_ldlpx);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299fe50abf328015abf9e1992109c")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_fpcs_stbc);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304497960007")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_rain);
				}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304497960008")){
					dataList.get(i).put("ICON_ID", R.drawable.icon_train);
				}
			}
			// The adapter receives the same list, so grid positions line up with dataList indexes.
			fpcsGridViewAdapter = new FpcsGridViewAdapter(context,dataList);
			gridView.setAdapter(fpcsGridViewAdapter);

			gridView.setOnItemClickListener(new ItemClickListener());
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// arg2 is the tapped position, used directly as an index into dataList because the
			// adapter was built from that list.
			Map<String,Object> itemMap = dataList.get(arg2);
			// Only a STATUS of "1" allows the query. A missing STATUS or any other value shows the
			// no-permission toast.
			if(itemMap.get("STATUS") != null && StringHelper.convertToString(itemMap.get("STATUS")).equals("1")){
				Log.e("ID>>>>>>>>>>",StringHelper.convertToString(itemMap.get("PK_PROJECT_ID")));
				Intent i  = new Intent(context,FpcsSearchActivity.class);
				// FpcsSearchActivity receives the project under the extras "proId" and "proName",
				// with each value converted to a string.
				i.putExtra("proId", StringHelper.convertToString(itemMap.get("PK_PROJECT_ID")));
				i.putExtra("proName", StringHelper.convertToString(itemMap.get("PROJECT_NAME")));
				startActivity(i);
			}else{
				showToast("您没有权限操作该功能！");
			}

		}

	}

}
