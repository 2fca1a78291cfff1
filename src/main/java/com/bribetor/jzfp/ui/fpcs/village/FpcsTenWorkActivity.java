/*
 * Builds a fixed, local menu of ten poverty-relief project categories and opens a detail screen
 * for the one tapped. Each entry is a map with an id from "00" to "09", a name, an icon resource
 * and STATUS "1". The entries use the same key names as the server rows shown in
 * FpcsVillageIndexListActivity. The village id and year come from the launching intent and are
 * passed on with the tapped project's name.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶项目  菜单首页
 */
public class FpcsTenWorkActivity extends BaseActivity{
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private GridView gridView;
    private String villageId;
    private String year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_village_work_imp_index);
		super.onCreate(savedInstanceState);
		activity = this;
		if (getIntent() != null) {
			villageId = getIntent().getStringExtra("village_id");
			year = getIntent().getStringExtra("year");
		}
		// When Cache.USER_ID is null or empty, loadCache runs before the layout is built.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			this.loadCache();
		}

		this.initLayout();
	}

	private void initLayout() {
		initTopPanel(R.id.topPanel, "脱贫项目", 0, 2);
		gridView=(GridView)this.findViewById(R.id.gridview);

		// Each index from 0 to 9 matches exactly one branch. Because i never reaches 10, "0" + i
		// always gives a two-character id, for example i = 7 gives "07".
		for (int i = 0; i < 10; i++) {
			if(i==0){
				this.addList(dataList, "0" + i, "村级道路畅通", R.drawable.ccs_cjdltc);
			}else if(i==1){
				this.addList(dataList, "0" + i, "饮水安全", R.drawable.ccs_ysaq);
			}else if(i==2){
				this.addList(dataList, "0" + i, "农村电力保障", R.drawable.ccs_ncdlbz);
			}else if(i==3){
				this.addList(dataList, "0" + i, "危房改造", R.drawable.ccs_ncwfgz);
			}else if(i==4){
				this.addList(dataList, "0" + i, "特色产业增收", R.drawable.ccs_tsncpzs);
			}else if(i==5){
				this.addList(dataList, "0" + i, "乡村旅游扶贫", R.drawable.ccs_xclyfp);
			}else if(i==6){
				this.addList(dataList, "0" + i, "卫生和计划生育", R.drawable.ccs_wshjhsy);
			}else if(i==7){
				this.addList(dataList, "0" + i, "文化建设", R.drawable.ccs_whjs);
			}else if(i==8){
				this.addList(dataList, "0" + i, "脱贫村信息化", R.drawable.ccs_pkcxxh);
			}else if(i==9){
				this.addList(dataList, "0" + i, "其他项目", R.drawable.ccs_qtxx);
			}

		}
		// The adapter gets the same dataList instance that the click listener reads, so a grid
		// position maps directly to a list index.
		fpcsGridViewAdapter=new FpcsGridViewAdapter(context, dataList);
		gridView.setAdapter(fpcsGridViewAdapter);
		gridView.setOnItemClickListener(new ItemClickListener());
	}

	private void addList(List<Map<String, Object>> dataList, String id,
			String name, int imgResId) {
		// STATUS is always "1" here, so every local category shows as unlocked.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PK_PROJECT_ID", id);
		map.put("PROJECT_NAME", name);
		map.put("ICON_ID", imgResId);
		// 0锁定，1开启
		map.put("STATUS", "1");
		if (dataList != null)
			dataList.add(map);
		else {
			List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
			temp.add(map);
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			// arg2 indexes dataList directly. Only the project name goes to the detail screen, not
			// the PK_PROJECT_ID built above.
			Map<String, Object> itemMap = dataList.get(arg2);

			Intent i=new Intent(context,TenWorkDetailActivity.class);
			i.putExtra("village_id", villageId);
			i.putExtra("work_name", StringHelper.convertToString(itemMap.get("PROJECT_NAME")));
			// year is passed as it came in and is null if the launching intent had no "year"
			// extra.
			i.putExtra("year", year);

			startActivity(i);
		}
	}

}
