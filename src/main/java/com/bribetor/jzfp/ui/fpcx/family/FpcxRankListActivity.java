/*
 * Shows a ranking list for the cached user area, for type "P" or "Y" and a year from the intent.
 * onCreate falls back to "P" when no type is given, sets the icon and starts AsyGetData.
 * AsyGetData calls getRankList on a worker thread, keeps the list per type and binds a new adapter
 * with the returned dbfs. Tapping the icon swaps the type and reuses that type's kept list when it
 * has rows; otherwise it fetches again.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcxRankListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcxRankListActivity extends BaseActivity{
	
	private ListView listView;
	private TextView areaName;
	private ImageView  poorIcon;
	private FamilyClient familyClient = new FamilyClient();	
	private FpcxRankListAdapter adapter;
	/**
	 * Taken from the latest response, with "0" used when the value is blank, and passed to every
	 * adapter built afterwards.
	 */
	private String dbfs;
	/**
	 * True while type "P" is shown; the icon click flips it together with poorTypeVal and the
	 * icon.
	 */
	private boolean switche = true;
	/**
	 * Lists kept per type by onPostExecute, so toggling back to a type that already has rows needs
	 * no new request.
	 */
	private List<Map<String,Object>> poorListMap = new ArrayList<Map<String,Object>>();//贫困户rankList
	private List<Map<String,Object>> prePoorListMap = new ArrayList<Map<String,Object>>();//预脱贫户rankList
	private String poorTypeVal = "P";
	private String mYear;//年份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_rank_list);

		if (getIntent() != null) {
			poorTypeVal = getIntent().getStringExtra("poorType");
			mYear=getIntent().getStringExtra("year");
		}
		// A missing or empty type extra falls back to "P".
		if (poorTypeVal == null || poorTypeVal.equals("")) {
			poorTypeVal = "P";
		}

		
		activity = FpcxRankListActivity.this;
		
		getIntent();
		initLayout();

       new AsyGetData().execute("");

	}
	
	private void initLayout(){
		
		initTopPanel(R.id.topPanel, "户脱贫指标排行", 0, 2);
		listView = (ListView)findViewById(R.id.listView);
		areaName =(TextView)findViewById(R.id.areaName);
		poorIcon = (ImageView)findViewById(R.id.poor_icon);
		// Any type other than "P" starts in "Y" mode with switche false, so the first tap switches
		// to "P".
		if (poorTypeVal!=null&&poorTypeVal.equals("P")) {
			poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
		}else {
			switche = false;
			poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
		}
		poorIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (switche) {
					switche = false;
					poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
					poorTypeVal = "Y";
					// Reuses the kept rows, but with the dbfs from the most recent fetch,
					// whichever type that fetch was for.
					if (prePoorListMap!=null&&prePoorListMap.size()>0) {
						setData(prePoorListMap);
					}else {
						 new AsyGetData().execute("");
					}
				}else {
					switche = true;
					poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
					poorTypeVal = "P";
					if (poorListMap!=null&&poorListMap.size()>0) {
						setData(poorListMap);
					}else {
						 new AsyGetData().execute("");
					}
				}
			}
		});
		// The same cached area map also supplies the areaCode sent with each rank request.
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
	}
	
	private void setData(List<Map<String, Object>> poorListMap){
		// Builds a new adapter on each call instead of changing the old one's data.
		adapter = new FpcxRankListAdapter(context, poorListMap,dbfs,poorTypeVal,mYear);		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcxRankListActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// The response is left in resMap for onPostExecute. "000" or "001" only tells
				// whether the call threw, which is separate from the server's resCode.
				resMap = familyClient.getRankList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), poorTypeVal,mYear);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Three outcomes: the call failed or returned nothing, the server returned "000",
				// or another code, in which case resMsg is shown.
				if (!"000".equals(result) || resMap == null) {
					showToast("获取数据失败");
				} else if (resMap.get("resCode")!=null&&resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					dbfs =StringHelper.convertToString(dataMap.get("dbfs")).equals("")?"0":StringHelper.convertToString(dataMap.get("dbfs"));
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("fpcxList");
					// The list is kept under whichever type poorTypeVal holds when the result
					// arrives.
					if (poorTypeVal.equals("P")) {
						poorListMap = dataList;
					}else {
						prePoorListMap = dataList;
					}
					adapter = new FpcxRankListAdapter(context, dataList,dbfs,poorTypeVal,mYear);
					listView.setAdapter(adapter);
				}else {
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Dismissed after every outcome, including exceptions caught above.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
	}
}
