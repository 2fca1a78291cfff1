/*
 * Shows the poverty-alleviation measures home screen with three summary figures: household measure
 * count, warning household count and warning share. onCreate loads the cache if needed, builds the
 * layout and starts AsyGetData. AsyGetData fetches the figures for the user's area code off the
 * main thread and passes the "data" map to setData. Tapping the household-measures panel opens
 * ElevenFpcsListActivity, and the warning panel is shown only for some organisation types.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.Map;

/**
 * 扶贫措施首页
 */
public class FpcsIndexActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	private RelativeLayout hcsLayout;//户措施
	private LinearLayout csyjLayout;//措施预警
	private TextView hcsCount;//户措施数
	private TextView yjhs;//预警户数
	private TextView yjzb;//预警占比


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
		setContentView(R.layout.fpcs_index);
		activity = this;
		Intent intent = this.getIntent();
		// Reloads the cache when no user id is held, before initLayout reads USER_ORG_TYPE and the
		// task reads USER_AREA_CODE.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		initLayout();
		new AsyGetData().execute("");
	}


	private void initLayout(){
		initTopPanel(R.id.topPanel, "扶贫措施", 0, 2);

		hcsCount = (TextView) findViewById(R.id.cs_count);
		hcsCount.setTypeface(customFont);

		yjhs = (TextView) findViewById(R.id.yjhs);
		yjhs.setTypeface(customFont);

		yjzb = (TextView) findViewById(R.id.yjzb);
		yjzb.setTypeface(customFont);

		hcsLayout = (RelativeLayout) findViewById(R.id.hcs_layout);
		csyjLayout = (LinearLayout) findViewById(R.id.csyj_layout);

		hcsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,ElevenFpcsListActivity.class);
				startActivity(intent);
			}
		});

		// Only organisation types "1" and "2" see the warning panel.
		if(Cache.USER_ORG_TYPE.equals("1") || Cache.USER_ORG_TYPE.equals("2")){
			csyjLayout.setVisibility(View.VISIBLE);
		}else{
			csyjLayout.setVisibility(View.GONE);
		}

		csyjLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * Each value is converted with StringHelper.convertToString. The share has "%" appended, so
	 * 12.5 shows as "12.5%".
	 */
	private void setData(Map<String,Object> map){
		hcsCount.setText(StringHelper.convertToString(map.get("familyMeasurreNum")));
		yjhs.setText(StringHelper.convertToString(map.get("earlyNum")));
		yjzb.setText(StringHelper.convertToString(map.get("earlyZb"))+"%");
	}

	/**
	 * 异步获取数据
	 */
	private  class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcsIndexActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The query is scoped by the "areaCode" entry of the cached user area map.
				resMap = familyClient.getFpcsIndexData(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// A resCode of anything but "000" shows the server's resMsg in the toast.
				// Exceptions while reading the response are only logged.
				if(resMap.get("resCode") != null && resMap.get("resCode").equals("000")){
					Map<String,Object> dataMap  = (Map<String, Object>) resMap.get("data");
					setData(dataMap);
				}else{
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs after both the success and the failure branch, so the dialog always closes once
			// the task ends.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}

	}
}
