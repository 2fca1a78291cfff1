/*
 * Shows one county's small-loan figures for a year as label and value rows. onCreate reads the
 * county code and year from the intent extras and initViews starts AsyGetData, which fetches on a
 * worker thread and then, on the UI thread, turns each entry of the returned data map into a row
 * in content. A failed request shows a toast, and a response whose resCode is not "000" shows the
 * empty image.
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

public class PoorCountyLoansInfoActivity extends BaseActivity {
	private Activity activity;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private LinearLayout content;
	private ImageView mEmptyIV;

	private String countyCode;
	private String year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, because Android does not accept
		// it once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.county_basic_info);
		this.initTopPanel(R.id.topPanel, "扶贫小额贷款", 0, 2);

		activity = this;
		Intent intent = getIntent();
		// The county code arrives under the extra key "countryXbm".
		countyCode = intent.getStringExtra("countryXbm");
		year = intent.getStringExtra("year");
		initViews();
	}

	private void initViews() {
		// When Cache.USER_ID is null or empty, loadCache is called before the fetch starts.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		content = (LinearLayout) findViewById(R.id.content);
		mEmptyIV = (ImageView) findViewById(R.id.empty_iv);

		// Runs after the views are found, because onPreExecute and onPostExecute use mEmptyIV and
		// content.
		new AsyGetData().execute("");
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {

		String msg = "";

		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			mEmptyIV.setVisibility(View.GONE);
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		protected String doInBackground(String... params) {
			// "000" means the call returned and "001" means it threw; this is separate from the
			// server's resCode checked later.
			String result = "000";
			try {
				CountyClient countyClient = new CountyClient();
				resInfo = countyClient.getCountySmallLoansInfo(countyCode, year);
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				result = "001";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// A missing or empty-string payload shows a toast instead of being cast to
						// a map.
						if (resInfo.get("data") != null
								&& !resInfo.get("data").equals("")) {
							final Map<String, Object> dataMap = (Map<String, Object>) resInfo
									.get("data");
							updateUI(dataMap);
						} else {
							showToast("数据获取失败！");
						}
					} else {
						mEmptyIV.setVisibility(View.VISIBLE);
					}
				} else {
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

	/**
	 * 更新ui
	 */
	private void updateUI(Map<String, Object> dataMap) {
		// Adds one row per entry, in the map's iteration order, appending to content without
		// clearing it.
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.country_basic_info_item, null);
			TextView title = (TextView) item.findViewById(R.id.row_name);
			TextView info = (TextView) item.findViewById(R.id.row_info);
			title.setText(entry.getKey());
			info.setText(StringHelper.convertToString(entry.getValue()));
			content.addView(item);
		}
	}

}
