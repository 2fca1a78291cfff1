/*
 * Shows an index ranking for one area. onCreate takes the area code and name from the intent,
 * falling back to the cached user area when either is null or empty. It then lays out the views
 * and starts AsyGetData, which fetches the ranking through the shared sysClient. The result either
 * fills the list adapter or shows the empty image.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpzsRankListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpzsRankListActivity extends BaseActivity{
	private String currtAreaCode;
	private String currtAreaName;
	private String dbfs;
	private ListView listView;
	private FpzsRankListAdapter adapter;
	private TextView areaName;
	private ImageView empty;
	private ImageView poorIcon;
	private SysClient sysClient = new SysClient();
	private boolean switche = true;
	private String poorType = "P";
	private List<Map<String,Object>> poorListMap = new ArrayList<>();
	private List<Map<String,Object>> prePoorListMap = new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_rank_list);
		activity = this;
		if (getIntent() != null) {
			currtAreaCode = getIntent().getStringExtra("currtAreaCode");	//地理区域Code
			currtAreaName = getIntent().getStringExtra("currtAreaName");  //地理区域名称
		}
		// A missing or empty extra falls back to the logged-in user's area from Cache, and the
		// same rule applies to the name.
		if (currtAreaCode == null || currtAreaCode.equals("")) {
			currtAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		}
		if (currtAreaName == null || currtAreaName.equals("")) {
			currtAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		}
		initLayout();
		new AsyGetData().execute("");
	}
	
	private void initLayout() {
		initTopPanel(R.id.topPanel, "指数排行", 0, 2);
		listView = (ListView) findViewById(R.id.listView);
		areaName = (TextView) findViewById(R.id.areaName);
		poorIcon = (ImageView) findViewById(R.id.poor_icon);
		empty = (ImageView) findViewById(R.id.empty);
		// The poor-state icon is always hidden on this screen.
		poorIcon.setVisibility(View.GONE);
		areaName.setText(currtAreaName);
	}
	
	/**
     * 查询列表
     * 
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
    	@Override
    	protected void onPreExecute() {
    		progressDialog = CustomProgressDialog.show(FpzsRankListActivity.this, "", "数据获取中,请稍候...", true);
    		super.onPreExecute();
    	}

		@Override
    	protected String doInBackground(String... params) {
    		
    		try {
    			// The response goes into resMap and is read back in onPostExecute.
    			resMap = sysClient.getFpzsRankList(currtAreaCode);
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
    			// Success is judged by resCode in the response, not by the returned string.
    			if(resMap.get("resCode")!=null && resMap.get("resCode").equals("000")){
    				List<Map<String,Object>> dataList = (List<Map<String,Object>>)resMap.get("data");
    				// A null or empty list shows the empty image and leaves the list's current
    				// adapter in place.
    				if (dataList != null && !dataList.isEmpty() && !dataList.equals("")) {
						adapter = new FpzsRankListAdapter(context, dataList);
						listView.setAdapter(adapter);
						empty.setVisibility(View.GONE);
					} else {
						empty.setVisibility(View.VISIBLE);
					}
    			} else {
    				// On a non-"000" code the server's resMsg is shown in the toast.
    				showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}finally{
    			if(progressDialog!=null){
    				progressDialog.dismiss();
    			}
    		}
    	}
    }
}
