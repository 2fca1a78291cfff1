/*
 * Builds a grid of eleven assistance measures for confirmation and gates each entry on the user's
 * permissions. During onCreate, initDataList creates one map per measure with a project id,
 * display name, icon and STATUS flag. Each flag comes from a getRightInfo lookup by permission
 * code, so the icons and flags are fixed when the screen is created. The grid adapter and the
 * click listener share the same dataList, so a clicked position indexes straight into it. The
 * listener opens MeasureConfirmActivity for only one project id and answers every other entry with
 * a toast.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsConfirmGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HcsConfirmIndexActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Built once in initLayout and never changed afterwards; the adapter and ItemClickListener
	 * both read this exact list, so their positions must stay aligned.
	 */
	private List<Map<String, Object>> dataList;
	private FpcsConfirmGridViewAdapter fpcsConfirmGridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_confirm_index);
		super.onCreate(savedInstanceState);
		activity = this;
		// The cache is reloaded only when the user id is null or empty, before initLayout runs the
		// permission lookups.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initLayout();
	}

	private void initLayout() {
		initTopPanel(R.id.topPanel, "措施确认", 0, 2);
		gridView = (GridView) findViewById(R.id.gridview);
		// The list must exist before the adapter is created, because the adapter receives this
		// reference.
		dataList = initDataList();
		fpcsConfirmGridViewAdapter = new FpcsConfirmGridViewAdapter(context, dataList);
		gridView.setAdapter(fpcsConfirmGridViewAdapter);
		gridView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Each entry is a map with four keys: PK_PROJECT_ID, PROJECT_NAME, ICON_ID and STATUS. The
	 * order the entries are added here is the order they appear in the grid. The permission codes
	 * run from 1604010101 to 1604010111, one per entry in the same order.
	 */
	private List<Map<String, Object>> initDataList() {
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		//精准贷款
		Map<String, Object> jzdkMap = new HashMap<String, Object>();
		jzdkMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e304b5d010019");
		jzdkMap.put("PROJECT_NAME", "精准贷款");
		// A granted right gives the coloured icon and STATUS "1". Otherwise the entry gets the
		// grey icon and STATUS "0", which the click listener rejects.
		if(getRightInfo("1604010101").isHasRight()){
			jzdkMap.put("ICON_ID", R.drawable.icon_fpcs_jzdk);
			jzdkMap.put("STATUS", "1");
		}else{
			jzdkMap.put("ICON_ID", R.drawable.icon_fpcs_jzdk_grey);
			jzdkMap.put("STATUS", "0");
		}
		// Every block follows the same pattern. To add a measure, copy a block and give it its own
		// project id, name, permission code and icon pair.
		tempList.add(jzdkMap);
		//富民产业
		Map<String, Object> fmcyMap = new HashMap<String, Object>();
		fmcyMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3041c6400005");
		fmcyMap.put("PROJECT_NAME", "富名产业");
		if(getRightInfo("1604010102").isHasRight()){
			fmcyMap.put("ICON_ID", R.drawable.icon_fpcs_fmcy);
			fmcyMap.put("STATUS", "1");
		}else{
			fmcyMap.put("ICON_ID", R.drawable.icon_fpcs_fmcy_grey);
			fmcyMap.put("STATUS", "0");
		}
		tempList.add(fmcyMap);
		//卫生扶贫
		Map<String, Object> wsfpMap = new HashMap<String, Object>();
		wsfpMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3048d507000a");
		wsfpMap.put("PROJECT_NAME", "卫生扶贫");
		if(getRightInfo("1604010103").isHasRight()){
			wsfpMap.put("ICON_ID", R.drawable.icon_fpcs_wsfp);
			wsfpMap.put("STATUS", "1");
		}else{
			wsfpMap.put("ICON_ID", R.drawable.icon_fpcs_wsfp_grey);
			wsfpMap.put("STATUS", "0");
		}
		tempList.add(wsfpMap);
		//教育扶贫
		Map<String, Object> jyfpMap = new HashMap<String, Object>();
		jyfpMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e30457de54a2a");
		jyfpMap.put("PROJECT_NAME", "教育扶贫");
		if(getRightInfo("1604010104").isHasRight()){
			jyfpMap.put("ICON_ID", R.drawable.icon_fpcs_jyfp);
			jyfpMap.put("STATUS", "1");
		}else{
			jyfpMap.put("ICON_ID", R.drawable.icon_fpcs_jyfp_grey);
			jyfpMap.put("STATUS", "0");
		}
		tempList.add(jyfpMap);
		//易地搬迁
		Map<String, Object> ydbqMap = new HashMap<String, Object>();
		ydbqMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e30480b5d4a2c");
		ydbqMap.put("PROJECT_NAME", "易地搬迁");
		if(getRightInfo("1604010105").isHasRight()){
			ydbqMap.put("ICON_ID", R.drawable.icon_fpcs_ydbq);
			ydbqMap.put("STATUS", "1");
		}else{
			ydbqMap.put("ICON_ID", R.drawable.icon_fpcs_ydbq_grey);
			ydbqMap.put("STATUS", "0");
		}
		tempList.add(ydbqMap);
		//社会救助
		Map<String, Object> shjzMap = new HashMap<String, Object>();
		shjzMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e3043c18b0017");
		shjzMap.put("PROJECT_NAME", "社会救助");
		if(getRightInfo("1604010106").isHasRight()){
			shjzMap.put("ICON_ID", R.drawable.icon_fpcs_shjz);
			shjzMap.put("STATUS", "1");
		}else{
			shjzMap.put("ICON_ID", R.drawable.icon_fpcs_shjz_grey);
			shjzMap.put("STATUS", "0");
		}
		tempList.add(shjzMap);
		//劳动力培训
		Map<String, Object> ldlpxMap = new HashMap<String, Object>();
		ldlpxMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e304497960006");
		ldlpxMap.put("PROJECT_NAME", "劳动力培训");
		if(getRightInfo("1604010107").isHasRight()){
			ldlpxMap.put("ICON_ID", R.drawable.icon_fpcs_ldlpx);
			ldlpxMap.put("STATUS", "1");
		}else{
			ldlpxMap.put("ICON_ID", R.drawable.icon_fpcs_ldlpx_grey);
			ldlpxMap.put("STATUS", "0");
		}
		tempList.add(ldlpxMap);
		//饮水安全
		Map<String, Object> ysaqMap = new HashMap<String, Object>();
		ysaqMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3045da910007");
		ysaqMap.put("PROJECT_NAME", "饮水安全");
		if(getRightInfo("1604010108").isHasRight()){
			ysaqMap.put("ICON_ID", R.drawable.icon_fpcs_ysaq);
			ysaqMap.put("STATUS", "1");
		}else{
			ysaqMap.put("ICON_ID", R.drawable.icon_fpcs_ysaq_grey);
			ysaqMap.put("STATUS", "0");
		}
		tempList.add(ysaqMap);
		//危房改造
		Map<String, Object> wfgzMap = new HashMap<String, Object>();
		wfgzMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e304702de4a2b");
		wfgzMap.put("PROJECT_NAME", "危房改造");
		if(getRightInfo("1604010109").isHasRight()){
			wfgzMap.put("ICON_ID", R.drawable.icon_fpcs_wfgz);
			wfgzMap.put("STATUS", "1");
		}else{
			wfgzMap.put("ICON_ID", R.drawable.icon_fpcs_wfgz_grey);
			wfgzMap.put("STATUS", "0");
		}
		tempList.add(wfgzMap);
		//惠农政策
		Map<String, Object> hnzcMap = new HashMap<String, Object>();
		hnzcMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e304605bc0018");
		hnzcMap.put("PROJECT_NAME", "惠农政策");
		if(getRightInfo("1604010110").isHasRight()){
			hnzcMap.put("ICON_ID", R.drawable.icon_fpcs_hnzc);
			hnzcMap.put("STATUS", "1");
		}else{
			hnzcMap.put("ICON_ID", R.drawable.icon_fpcs_hnzc_grey);
			hnzcMap.put("STATUS", "0");
		}
		tempList.add(hnzcMap);
		//专项扶贫
		Map<String, Object> zxfpMap = new HashMap<String, Object>();
		// This entry's id has a different form from the ten above; the click handler matches ids
		// only by exact string equality.
		zxfpMap.put("PK_PROJECT_ID", "8a9299ef506f48bf01506f66468d0002");
		zxfpMap.put("PROJECT_NAME", "专项扶贫");
		if(getRightInfo("1604010111").isHasRight()){
			zxfpMap.put("ICON_ID", R.drawable.icon_fpcs_zxfp);
			zxfpMap.put("STATUS", "1");
		}else{
			zxfpMap.put("ICON_ID", R.drawable.icon_fpcs_zxfp_grey);
			zxfpMap.put("STATUS", "0");
		}
		tempList.add(zxfpMap);
		return tempList;
	}

	/**
	 * Inner class, so it reads the activity's dataList, context and showToast directly.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position is assumed to be a valid index into dataList, which holds because the
			// adapter is built from the same list.
			Map<String, Object> itemMap = dataList.get(position);
			// STATUS is stored as a String, but it is read back through convertToString and
			// compared with "1". For example, an entry without the right has "0" and falls to the
			// no-permission toast.
			if(itemMap.get("STATUS") != null && StringHelper.convertToString(itemMap.get("STATUS")).equals("1")){
				// Only the entry whose id equals this value, the one set in wsfpMap, opens a
				// screen. Any other permitted entry shows the under-construction toast.
				if(StringHelper.convertToString(itemMap.get("PK_PROJECT_ID")).equals("ff8080814e2fdbbb014e3048d507000a")){
					Intent intent = new Intent();
					// No extras are put on the intent, so MeasureConfirmActivity receives no
					// project id from this screen.
					intent.setClass(context, MeasureConfirmActivity.class);
					startActivity(intent);
				}else{
					showToast("功能建设中。。。");
				}
			}else{
				showToast("您没有权限操作该功能！");
			}
		}
	}
}
