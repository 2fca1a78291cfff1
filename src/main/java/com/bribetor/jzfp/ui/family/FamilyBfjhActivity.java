/*
 * Creates, edits or views one household help plan. onCreate reads year, familyId, type ("0" new,
 * "1" edit), infoId and userId from the intent. New mode pre-fills the author with the cached user
 * name and the current time, while edit mode loads the stored plan through AsyGetData. When userId
 * is non-empty and differs from the cached user id, the form turns read-only and the save button
 * is hidden. Saving copies the text into HELP_PLAN, and if it is non-empty AsySaveData posts it
 * with the ids through bfjhSub; on success the activity sets RESULT_OK and finishes.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮扶成效-帮扶计划
 */

public class FamilyBfjhActivity extends BaseActivity {

	private FamilyClient familyClient = new FamilyClient();
	private String year;
	private String familyId;
	private String type;
	private String infoId;
	private String userId;
	/**
	 * Plan text last loaded from the server.
	 */
	private String remoteResult;
	/**
	 * Set by the click handler before AsySaveData starts, then read by its doInBackground.
	 */
	private String HELP_PLAN = "";

	private TextView bfjh_nameTv, bfjh_timeTv;
	private EditText bfjhEt;
	private Button btnOk;
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_bfjh_activity);
		activity = this;
		if(getIntent()!=null){
			year=getIntent().getStringExtra("year");
			familyId=getIntent().getStringExtra("familyId");
			type=getIntent().getStringExtra("type");//0新增，1修改
			infoId=getIntent().getStringExtra("infoId");
			userId=getIntent().getStringExtra("userId");
		}else{
			showToast("参数传递错误");
			return;
		}
		initTopPanel(R.id.topPanel, "帮扶计划", 0, 2);
		inflater = getLayoutInflater();
		
		bfjh_nameTv = (TextView) findViewById(R.id.bfjh_name_tv);
		bfjh_timeTv = (TextView) findViewById(R.id.bfjh_time_tv);
		bfjhEt = (EditText) findViewById(R.id.bfjh_et);
		btnOk = (Button) findViewById(R.id.bt_sub);
		
		// When no user id is cached, loadCache is called before Cache.USER_NAME and Cache.USER_ID
		// are read below.
		if(Cache.USER_ID==null){
			loadCache();
		}
		
		// type must be non-null here, since equals is called on it.
		if(type.equals("0")){//新增
			bfjh_nameTv.setText(Cache.USER_NAME);
			bfjh_timeTv.setText(TimeHelper.getCurrentTime());
			btnOk.setText("保存");
		}else if(type.equals("1")){
			btnOk.setText("修改");
			// In edit mode the data is fetched here; the block below fetches only when it has
			// not already been started here.
			new AsyGetData().execute();
		}
		
		// An empty userId means the plan belongs to the logged-in account; any other user gets a
		// read-only view.
		if(!"".equals(userId)&&!Cache.USER_ID.equals(userId)){//非本账号下查看
			btnOk.setVisibility(View.GONE);
			bfjhEt.setEnabled(false);
			if(!type.equals("1")){
				new AsyGetData().execute();
			}
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank field blocks saving with a toast.
				HELP_PLAN = StringHelper.convertToString(bfjhEt.getText());
				if(!HELP_PLAN.equals("")){
					new AsySaveData().execute();
				}else{
					showToast("帮扶计划不能为空");
				}
				
			}
		});
		
	}

	/**
	 * 获取数据
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FamilyBfjhActivity.this,
					"", "正在获取数据,请稍候...", true);
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Fetches by infoId and type.
				resMap = familyClient.bfjhGet(infoId, type);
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
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					Map<String, Object> mapResult = new HashMap<String, Object>();
					// The plan is nested twice under "data"; the inner map supplies HELP_PLAN,
					// USER_NAME and UPDATE_TIME.
					mapResult = (Map<String, Object>) resMap.get("data");
					Map<String, Object> dataResult =  (Map<String, Object>) mapResult.get("data");
					remoteResult = StringHelper.convertToString(dataResult.get("HELP_PLAN"));				

					// The edit field starts from the stored text, and the name and time show
					// whoever last updated it.
					bfjhEt.setText(remoteResult);
					bfjh_nameTv.setText(StringHelper.convertToString(dataResult.get("USER_NAME")));
					bfjh_timeTv.setText(StringHelper.convertToString(dataResult.get("UPDATE_TIME")));
					
				} else {
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Dismissed after the try/catch, so it also closes when parsing throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
	
	/**
	 * 保存数据
	 */
	private class AsySaveData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FamilyBfjhActivity.this,
					"", "正在保存,请稍候...", true);
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Cleared first so that a failed call does not leave the earlier fetch response in
				// resMap.
				resMap = null;
				// Name and time are taken from the displayed text views, so in edit mode they are
				// the values AsyGetData loaded.
				resMap = familyClient.bfjhSub(
						StringHelper.convertToString(bfjh_nameTv
								.getText()),
						StringHelper.convertToString(bfjh_timeTv
								.getText()), familyId, infoId, type, year, HELP_PLAN);
				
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
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// RESULT_OK tells the calling screen that a save succeeded before this one
					// closes.
					setResult(RESULT_OK);
					showToast("保存成功！");
					finish();
				} else {
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

}
