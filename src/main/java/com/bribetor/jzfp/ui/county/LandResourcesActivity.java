/*
 * Shows either land resource figures or output value figures for a county, depending on the "type"
 * extra. onCreate picks the title from that type. initViews then starts AsyGetData, which sends
 * the county code and type to CountyClient.getCountyLand in the background. On a good response,
 * each entry of the data map becomes one row in the content layout. Errors end in a toast, and the
 * progress dialog is closed in a finally block.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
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
 * 土地资源信息 or 生产总值
 */
public class LandResourcesActivity extends BaseActivity {
	/**
	 * Set to this in onCreate and used as the context of the progress dialog.
	 */
	private Activity activity;
	private String countryXbm;
	private String year;
	private String type;
	private LinearLayout content;
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_basic_info);

		activity = this;
		Intent intent = getIntent();
		countryXbm = intent.getStringExtra("countryXbm");
		year = intent.getStringExtra("year");
		// Only the exact value "product" selects the output value title; any other value gets the
		// land title, and the same type is sent with the request.
		type = intent.getStringExtra("type"); // 如果值是 product ,则代表获取的是
												// 生产总值
		if (type.equals("product")) {
			initTopPanel(R.id.topPanel, "生产总值", 0, 2);
		} else {
			initTopPanel(R.id.topPanel, "土地资源", 0, 2);
		}

		initViews();
	}

	private void initViews() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		content = (LinearLayout) findViewById(R.id.content);
		new AsyGetData().execute("");
	}

	/**
	 * One row per entry, appended in the map's iteration order; the key is the label and the value
	 * is converted to text.
	 */
	private void updateUI(Map<String, Object> dataMap) {
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {

			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.country_basic_info_item, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
			TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
			key.setText(entry.getKey());
			value.setText(StringHelper.convertToString(entry.getValue()));
			content.addView(linearLayout);
		}
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
					true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				CountyClient countryClient = new CountyClient();
				resInfo = countryClient.getCountyLand(countryXbm, type);
				// The result only says whether the call threw: "000" when it returned, "001" when
				// an exception was caught.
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
					// A null response or a resCode other than "000" gives no toast and no rows, so
					// the screen stays empty.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// Data that is null or equal to the empty string counts as missing and
						// shows the failure toast.
						if (!(resInfo.get("data") == null || resInfo.get("data").equals(""))) {
							Map<String, Object> dataMap = (Map<String, Object>) resInfo
									.get("data");
							updateUI(dataMap);
						} else {
							showToast("数据获取失败！");
						}
					}
				} else {
					// With a blank exception message a fixed failure text is shown; otherwise the
					// message itself is shown.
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
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
