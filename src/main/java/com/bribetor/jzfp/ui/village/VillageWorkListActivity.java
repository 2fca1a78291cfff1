/*
 * Shows the help units and help groups recorded for one village and year as two lists behind two
 * tabs. The left tab shows the unit list and the right tab the group list. onStart starts
 * GetVillageWorkList whenever either list is empty. That task shows a progress dialog, fetches
 * through VillageClient off the main thread, then replaces both list fields from the response,
 * binds an adapter to each ListView and sets the no-data image. The tab listeners read the same
 * two fields, so their empty checks follow the latest load.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageWorkListListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村帮扶工作
 * 
 */
public class VillageWorkListActivity extends BaseActivity {
	/**
	 * Written by the background task and read in onPostExecute, which runs only after
	 * doInBackground returns.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageWorkListListAdapter adapter;
	private VillageClient client = null;
	private ListView listViewL;
	private ListView listViewR;
	private TextView tabLeftTV, tabRightTV;
	private View tabLeftLine, tabRightLine;
	private ImageView nodataIV;
	
	/**
	 * Replaced as a whole object by each successful load, not appended to.
	 */
	List<Map<String, Object>> groupDataList = new ArrayList<Map<String, Object>>(); //帮扶工作队数据集
	List<Map<String, Object>> unitDataList = new ArrayList<Map<String, Object>>(); //帮扶单位数据集
	
	/**
	 * Both values come from intent extras and are null when the extras are absent; they are passed
	 * to the client unchanged.
	 */
	private String villageId;//村标识
	private String year;//年份
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_village_work_list);
		initTopPanel(R.id.topPanel, R.string.village_work_list, 0, 2);
		if(getIntent()!=null){
			villageId = getIntent().getStringExtra("villageId");
			year = getIntent().getStringExtra("year");
		}
		init();
	}
	
	public void init() {
		listViewL = (ListView) findViewById(R.id.left_lv);
		listViewR = (ListView) findViewById(R.id.right_lv);
		tabLeftTV = (TextView) findViewById(R.id.tab_left_tv);
		tabRightTV = (TextView) findViewById(R.id.tab_right_tv);
		tabLeftLine = (View) findViewById(R.id.tab_left_line);
		tabRightLine = (View) findViewById(R.id.tab_right_line);
		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		
		tabLeftTV.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View paramAnonymousView){
	    		tabLeftTV.setTextColor(getResources().getColor(R.color.common_blue));
	    		tabRightTV.setTextColor(getResources().getColor(R.color.font_size_grag));
	    		tabLeftLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
	    		tabRightLine.setBackgroundColor(getResources().getColor(R.color.white));
	    		listViewL.setVisibility(View.VISIBLE);
	    		listViewR.setVisibility(View.GONE);
	    		// The left tab's empty state follows the unit list, matching the list it makes
	    		// visible.
	    		if(unitDataList==null||unitDataList.size()==0){
	    			nodataIV.setVisibility(View.VISIBLE);
	    		}else{
	    			nodataIV.setVisibility(View.GONE);
	    		}
	    	}
	    });
		
		tabRightTV.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View paramAnonymousView){
	    		tabLeftTV.setTextColor(getResources().getColor(R.color.font_size_grag));
	    		tabRightTV.setTextColor(getResources().getColor(R.color.common_blue));
	    		tabLeftLine.setBackgroundColor(getResources().getColor(R.color.white));
	    		tabRightLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
	    		listViewL.setVisibility(View.GONE);
	    		listViewR.setVisibility(View.VISIBLE);
	    		if(groupDataList==null||groupDataList.size()==0){
	    			nodataIV.setVisibility(View.VISIBLE);
	    		}else{
	    			nodataIV.setVisibility(View.GONE);
	    		}
	    	}
	    });
		
	}

	@Override
	public void onStart() {
		// A load also runs when the response had no lists and left them null, so every return to
		// this screen fetches again until both lists hold items.
		if(unitDataList==null||unitDataList.size()==0||groupDataList==null||groupDataList.size()==0){
			new GetVillageWorkList().execute("");
		}
		super.onStart();
	}
	
	/**
	 * 获取村帮扶工作列表
	 * 
	 */
	class GetVillageWorkList extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Carries the exception message from doInBackground to onPostExecute for the toast.
		 */
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog already open is dismissed first, so only one progress dialog is shown at
			// a time.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// Any exception from the client becomes a false result, with its message kept in
				// msg.
				resInfo = client.getVillageWorkList(villageId,year);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only a resCode equal to "000" counts as success; any other code goes to the
					// resMsg branch.
					if (resInfo!=null&&"000".equals(resInfo.get("resCode"))) {
						Map<String,Object> resultData=(Map<String,Object>)resInfo.get("data");
						// If "data" is absent, these lines throw, the outer catch absorbs it, and
						// the lists keep their previous contents.
						unitDataList=(List<Map<String, Object>>)resultData.get("helpUnitList");
						groupDataList=(List<Map<String, Object>>)resultData.get("helpGroupList");	
						VillageWorkListListAdapter adapterL = new VillageWorkListListAdapter(context,unitDataList,"left");
						listViewL.setAdapter(adapterL);
						VillageWorkListListAdapter adapterR = new VillageWorkListListAdapter(context,groupDataList,"right");
						listViewR.setAdapter(adapterR);
						// Brings back the left list after an error response had hidden both lists;
						// the tab colours are not changed here.
						if(listViewL.getVisibility()==View.GONE&&listViewR.getVisibility()==View.GONE){
							listViewL.setVisibility(View.VISIBLE);
						}
						// The no-data image follows the unit list, whichever tab is selected.
						if(unitDataList==null||unitDataList.size()==0){
			    			nodataIV.setVisibility(View.VISIBLE);
			    		}else{
			    			nodataIV.setVisibility(View.GONE);
			    		}
					} else {
						// When resMsg is missing, nothing is shown and the views stay as they
						// were.
						if (resInfo!=null&&resInfo.get("resMsg") != null&&resInfo.get("resMsg") != null) {
							showToast(resInfo.get("resMsg").toString());
							nodataIV.setVisibility(View.VISIBLE);//显示无数据界面
							listViewL.setVisibility(View.GONE);
							listViewR.setVisibility(View.GONE);
						}
					}
				} else {
					// A blank exception message is replaced by a generic failure text.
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
				// Runs even when parsing throws, so the dialog is always dismissed.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
