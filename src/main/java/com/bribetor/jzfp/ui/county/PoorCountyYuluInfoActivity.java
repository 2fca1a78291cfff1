/*
 * Shows one county's record for a given year as a list of label/value rows fetched from the
 * server. onCreate reads the county code and year from the intent, and initViews binds the
 * empty-state image and the row container and then starts AsyGetData. The task calls CountyClient
 * off the UI thread and keeps the reply map in resInfo. Back on the UI thread it checks the task
 * result and then resCode "000" before passing the "data" map to updateUI, which inflates one row
 * per entry. The base class's progressDialog is replaced before loading and dismissed in finally
 * whatever the outcome.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 贫困县雨露计划信息
 */
public class PoorCountyYuluInfoActivity extends BaseActivity {
	/**
	 * Reply from CountyClient, written by doInBackground and read by onPostExecute, which
	 * AsyncTask runs only after the background step returns.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private Activity activity;
	private LinearLayout content;
	private ImageView mEmptyIV;
	private String countyCode;
	private String year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 设置显示内容
		setContentView(R.layout.county_basic_info);

		initTopPanel(R.id.topPanel, "雨露计划", 0,
				2);

		this.activity = this;
		Intent intent = this.getIntent();
		// Either extra is null if the caller left it out, and is then passed to the client
		// unchanged.
		this.countyCode = intent.getStringExtra("countryXbm");
		this.year = intent.getStringExtra("year");

		// 初始化界面
		initViews();
	}

	private void initViews() {
		// A null or empty cached user id makes the base class reload its cache before any request
		// is sent.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		mEmptyIV = (ImageView) findViewById(R.id.empty_iv);
		content = (LinearLayout) findViewById(R.id.content);
		// The views must be bound before execute, because onPreExecute hides mEmptyIV on the UI
		// thread right away.
		new AsyGetData().execute("");

	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {

		/**
		 * Carries the exception message from the worker thread to the toast in onPostExecute.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Dismissing any earlier dialog keeps only one progress dialog on screen.
			if (progressDialog != null)
				progressDialog.dismiss();

			mEmptyIV.setVisibility(View.GONE);

			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				CountyClient countyClient = new CountyClient();
				resInfo = countyClient.getCountyYuluInfo(countyCode,year);

				// "000" here only means the call returned without throwing; the server's own
				// status is checked separately through resCode.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// A null reply or any resCode other than "000" shows the empty image with no
					// toast, while a thrown exception toasts instead.
					if (resInfo == null
							|| !"000".equals(resInfo.get("resCode"))) {
						mEmptyIV.setVisibility(View.VISIBLE);
					} else {
						// A null or empty-string "data" toasts and returns early; finally still
						// dismisses the dialog.
						if(resInfo.get("data") == null || resInfo.get("data").equals("")){
							showToast("数据获取失败！");
							return;
						}
						// Unchecked cast: a "data" value that is not a map throws
						// ClassCastException, which the catch below only prints.
						Map<String, Object> dataMap = (Map<String, Object>) resInfo
								.get("data");
						updateUI(dataMap);
					}

				} else {
					if (StringHelper.isBlank(msg))
						msg = "数据获取失败！";
					showToast(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

	/**
	 * Rows are appended without clearing content, in the map's own iteration order, so a HashMap
	 * gives no fixed order.
	 */
	private void updateUI(Map<String, Object> dataMap) {
		// 遍历map中的键值
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
					R.layout.country_basic_info_item, null);
			TextView keyView = (TextView) ll.findViewById(R.id.row_name);
			TextView valueView = (TextView) ll.findViewById(R.id.row_info);
			keyView.setText(entry.getKey());
			valueView.setText(StringHelper.convertToString(entry.getValue()));
			content.addView(ll);
		}
	}

}
