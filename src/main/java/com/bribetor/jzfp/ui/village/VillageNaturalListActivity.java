/*
 * Loads a list of rows for the village id and year passed in the launching intent and shows them
 * in one list view, with an empty image when no rows come back. onStart starts GetVillage while
 * dataList is empty. The task's onPreExecute shows a progress dialog, doInBackground fetches the
 * response map into resInfo off the main thread, and onPostExecute checks the result code, fills
 * dataList and binds or refreshes the adapter. resInfo and dataList are activity fields shared by
 * these steps, and AsyncTask runs onPostExecute on the main thread only after doInBackground has
 * stored its result.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageNaturalListAdapter;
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
 * 村情况-自然村
 */
public class VillageNaturalListActivity extends BaseActivity {
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private String villageId;
	private String year;
	private ListView listView;
	private VillageNaturalListAdapter adapter;
	private ImageView emptyIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_natural_list);
		initTopPanel(R.id.topPanel, "村民小组", 0, 2);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// This screen reads the extra "village_id", while the other two activities read
		// "villageId", so its caller must supply this exact key.
		this.villageId = bundle.getString("village_id");
		this.year = bundle.getString("year");
		this.init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		emptyIV = (ImageView) this.findViewById(R.id.empty_iv);
		listView = (ListView) this.findViewById(R.id.village_listView);
	}

	private int rfsflag = 0;// 刷新标识,1->刷新
	private boolean replaceData = false;// 是否替换数据(true-替换;false-追加)
	private boolean locked = false;

	@Override
	public void onStart() {
		// onStart runs on every return to the foreground, so this fetches only while dataList is
		// empty; a load that returns no rows leaves it empty, and the next onStart fetches again.
		if (this.dataList == null || this.dataList.size() == 0) {
			new GetVillage().execute("");
		}
		super.onStart();
	}

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the exception message from the background call so onPostExecute can show it on the
		 * main thread.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left by an earlier load is dismissed first, so that only the newest
			// dialog is referenced by progressDialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			emptyIV.setVisibility(View.GONE);
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// If this throws, resInfo keeps its earlier map, and onPostExecute sees false and
				// only shows a toast.
				resInfo = client.getVillageNaturalList(villageId, year);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only the result code "000" counts as success, and calling equals on the
					// literal also copes with a missing resCode.
					if (resInfo != null
							&& "000".equals(resInfo
									.get("resCode"))) {// 返回Json数据有效
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo
								.get("data");
						// An empty or missing data list shows the empty image and leaves any rows
						// already shown in place.
						if (resultList != null && resultList.size() > 0) {// 返回数据有效
							if (rfsflag == 1) { // 下拉刷新标志
								dataList.clear();
							}
							// With rfsflag 0 and replaceData false, rows are appended: a load of 3
							// rows followed by a load of 2 leaves 5 in dataList.
							if (replaceData) {
								replaceData = false;
								dataList.clear();
								dataList.addAll(resultList);
							} else {
								dataList.addAll(resultList);
							}
							// The adapter is built once over dataList; later loads change that
							// same list and call notifyDataSetChanged instead of creating a new
							// adapter.
							if (adapter == null) {
								adapter = new VillageNaturalListAdapter(
										VillageNaturalListActivity.this,
										dataList,
										year);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							emptyIV.setVisibility(View.VISIBLE);
						}
					} else {
						if (resInfo != null && resInfo.get("resMsg") != null
								&& resInfo.get("resMsg") != null) {
							Toast.makeText(activity,
									resInfo.get("resMsg").toString(),
									Toast.LENGTH_SHORT).show();
						}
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
				// This runs after success, failure or an exception while binding, so the dialog is
				// dismissed and locked is cleared in every case.
				locked = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
