/*
 * Shows a family's health-assistance items in one list that switches between two sets,
 * qdResultList and wqdResultList. A background task loads both sets together from
 * FamilyClient.getConfirmFamilyList. mPoorType selects which set the adapter shows: "0" for
 * wqdResultList and "1" for qdResultList. The toggle button, the post-load adapter setup and the
 * item click all read mPoorType, so they stay in step. Returning RESULT_OK from the detail screen
 * clears both lists and reloads them.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FamilyConfirmListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyConfirmActivity extends BaseActivity {
	private ListView mPulltoRefreshListView;
	/**
	 * Both lists are filled only in onPostExecute through addAll, so they must be cleared before a
	 * reload.
	 */
	private List<Map<String, Object>> qdResultList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> wqdResultList = new ArrayList<Map<String, Object>>();
	private String familyId;
	private FamilyConfirmListAdapter mAdapter;
	private ImageView mNoData;
	private TextView mAddress;
	private String familyAddress;
	private ImageView mConfirmBtn;
	/**
	 * Overwritten in init by the intent extra, and the equals calls there need that extra to be
	 * present.
	 */
	private String mPoorType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_helath_list);
		activity = this;
		init();
	}

	private void init() {
		familyId = getIntent().getStringExtra("familyId");
		familyAddress = getIntent().getStringExtra("familyAddress");
		mPoorType = getIntent().getStringExtra("mPoorType");
		
		initTopPanel(R.id.topPanel, "卫生扶贫", 0, 2);
		mConfirmBtn = (ImageView) findViewById(R.id.confirm_icon);
		mAddress = (TextView) findViewById(R.id.areaaddress);
		mNoData = (ImageView) findViewById(R.id.empty);
		mAddress.setText(familyAddress);
		if(mPoorType.equals("0")){
			mConfirmBtn.setBackgroundResource(R.drawable.family_btn_noconfirm);
		}else{
			mConfirmBtn.setBackgroundResource(R.drawable.family_btn_confirm);
		}
		// Each tap flips mPoorType, swaps the button image and rebuilds the adapter over the other
		// list. The list view is assigned below, but a tap can only happen after init has
		// finished.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(mPoorType.equals("1")){
						mConfirmBtn.setBackgroundResource(R.drawable.family_btn_noconfirm);
						mPoorType = "0";
						mAdapter = new FamilyConfirmListAdapter(FamilyConfirmActivity.this.activity, wqdResultList);
						mPulltoRefreshListView.setAdapter(mAdapter);
						mPulltoRefreshListView.setEmptyView(mNoData);
					}else{
						mConfirmBtn.setBackgroundResource(R.drawable.family_btn_confirm);
						mPoorType = "1";
						mAdapter = new FamilyConfirmListAdapter(FamilyConfirmActivity.this.activity, qdResultList);
						mPulltoRefreshListView.setAdapter(mAdapter);
						mPulltoRefreshListView.setEmptyView(mNoData);
					}
			}
		});
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
	
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes the list the current adapter shows, chosen by the
				// same mPoorType test.
				String fpxmKey ="";
				if(mPoorType.equals("0")){
					fpxmKey = String.valueOf(wqdResultList.get(position).get("FPXM_KEY"));
				}else{
					fpxmKey = String.valueOf(qdResultList.get(position).get("FPXM_KEY"));
				}
				Intent intent = new Intent(activity,
						WsfpDetailActivity.class);
				intent.putExtra("fpxmKey", fpxmKey);
				// Request code 1002 is matched in onActivityResult to trigger a reload.
				startActivityForResult(intent, 1002);
			}
		});
		
		new AsyGetList().execute();
	}

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 1002) {
			// Both lists are cleared because onPostExecute appends; without this, each reload
			// would duplicate every row.
			qdResultList.clear();
			wqdResultList.clear();
			new AsyGetList().execute();
		}
	}
	
	

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(FamilyConfirmActivity.this, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and stores the response in the inherited resMap field. The
			// returned "000" or "001" tells onPostExecute whether the call threw.
			try {
				FamilyClient familyClient = new FamilyClient();
				resMap = familyClient.getConfirmFamilyList(familyId);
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
				// The lists are filled only when the call did not throw and resMap's resCode is
				// "000"; a "001" result just dismisses the dialog.
				if (result.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap.get("resCode"))) {
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						// Expects data to hold qdList and wqdList as lists of maps; a wrong type
						// or a missing list throws and is caught by the outer catch.
						qdResultList.addAll((List<Map<String, Object>>) dataMap.get("qdList"));
						wqdResultList.addAll((List<Map<String, Object>>) dataMap.get("wqdList"));
						//判断刚进来选中的状态
						if(mPoorType.equals("0")){
							mAdapter = new FamilyConfirmListAdapter(activity, wqdResultList);
							mPulltoRefreshListView.setAdapter(mAdapter);
							mPulltoRefreshListView.setEmptyView(mNoData);
						}else{
							mAdapter = new FamilyConfirmListAdapter(activity, qdResultList);
							mPulltoRefreshListView.setAdapter(mAdapter);
							mPulltoRefreshListView.setEmptyView(mNoData);
						}
						
						
					} else {
						if (resMap != null && resMap.get("resMsg") != null) {
							resMap.get("resMsg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, so the loading dialog shown in onPreExecute is closed even
				// after an exception.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
