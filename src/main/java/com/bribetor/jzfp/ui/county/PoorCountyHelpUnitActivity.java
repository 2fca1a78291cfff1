/*
 * Shows a county's help units as rows of names and values. onCreate reads the area code from the
 * Intent, and initViews starts AsyGetData, which calls CountyClient.getCountyHelpUnitInfo in the
 * background. The returned data map holds a "list" of per-unit maps and a "map" of single values.
 * updateUI adds rows for the entries of every list item first, then for the map entries, using a
 * different row layout for each part. A response without the "000" code shows the empty image
 * instead, and the progress dialog is closed in a finally block.
 */
package com.bribetor.jzfp.ui.county;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.util.List;
import java.util.Map;

/**
 * 贫困县的 帮扶单位
 */
public class PoorCountyHelpUnitActivity extends BaseActivity {
	private Activity activity;
	private ImageView mEmptyIV;
	private String areaCode;
	private LinearLayout content;
	/**
	 * Written on the background thread by doInBackground and read on the main thread in
	 * onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.county_basic_info);
		initTopPanel(R.id.topPanel, "帮扶单位", 0, 2);
		activity = this;

		areaCode = getIntent().getStringExtra("areaCode");

		initViews();
	}

	private void initViews() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		mEmptyIV = (ImageView) findViewById(R.id.empty_iv);
		content = (LinearLayout) findViewById(R.id.content);
		new AsyGetData().execute("");
	}

	@SuppressLint("InflateParams")
    @SuppressWarnings("unchecked")
	private void updateUI(Map<String, Object> dataMap) {
		// A null or empty data map adds nothing and leaves the content area unchanged.
		if (dataMap != null && dataMap.size() > 0) {
			Map<String, Object> mapData = (Map<String, Object>) dataMap.get("map");
			List<Map<String, Object>> listData = (List<Map<String, Object>>) dataMap.get("list");

			// Each unit's entries become consecutive rows; for example, two units with three
			// fields each add six list-style rows, in each map's iteration order, before any
			// summary row.
			if (listData != null && listData.size() > 0) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> mm = listData.get(i);

					for (Map.Entry<String, Object> entry : mm.entrySet()) {

						LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
								R.layout.county_basic_list_info, null);
						TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
						TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
						key.setText(entry.getKey());
						value.setText(StringHelper.convertToString(entry.getValue()));
						content.addView(linearLayout);
					}
				}
			}

			// Summary entries come after all unit rows and use the plain info row layout rather
			// than the list row layout.
			if (mapData != null) {
				for (Map.Entry<String, Object> entry : mapData.entrySet()) {

					LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.country_basic_info_item, null);
					TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
					TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
					key.setText(entry.getKey());
					value.setText(StringHelper.convertToString(entry.getValue()));
					content.addView(linearLayout);
				}
			}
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
			// The empty image is hidden before each request, so only this request's result can
			// show it again.
			mEmptyIV.setVisibility(View.GONE);
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
					true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				CountyClient countyClient = new CountyClient();
				resInfo = countyClient.getCountyHelpUnitInfo(areaCode);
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
					// A null response or a resCode other than "000" shows the empty image; unlike
					// a thrown exception, it shows no toast.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// Data that is null or the empty string is treated as missing and gives a
						// toast, not the empty image.
						if (!(resInfo.get("data") == null || resInfo.get("data").equals(""))) {
							@SuppressWarnings("unchecked")
							Map<String, Object> dataMap = (Map<String, Object>) resInfo
									.get("data");
							updateUI(dataMap);
						} else {
							showToast("数据获取失败！");
						}
					} else {
						//请求无数据
						mEmptyIV.setVisibility(View.VISIBLE);
					}
				} else {
					// A blank exception message is replaced by a fixed failure text; otherwise the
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
