/*
 * Shows two tabbed lists for a village and year, both filled from a single server response: the
 * left tab holds the "helpUnitList" rows and the right tab holds the "helpGroupList" rows. init
 * wires the two tab labels so that a click colours the chosen tab, shows its list, hides the
 * other, and sets the no-data image from that tab's own list. onStart runs GetVillageWorkList
 * while either list is empty. The task fetches the response into resInfo in the background, then
 * onPostExecute replaces both list fields and binds a fresh adapter to each list view.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageNewWorkListListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 驻村工作队 **/
public class VillageNewWorkListActivity extends BaseActivity {
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private String villageId;
	private String year;
	private ListView listViewL;
	private ListView listViewR;
	private TextView tabLeftTV, tabRightTV;
	private View tabLeftLine, tabRightLine;
	private ImageView nodataIV;
	private VillageNewWorkListListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_village_work_list);
		initTopPanel(R.id.topPanel, R.string.village_work_list, 0, 2);
		// If an extra is missing, getStringExtra gives null, and that null is passed to
		// getVillageNewWorkList unchanged.
		if (getIntent() != null) {
			this.villageId = getIntent().getStringExtra("villageId");
			this.year = getIntent().getStringExtra("year");
		}
		this.init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		listViewL = (ListView) this.findViewById(R.id.left_lv);
		listViewR = (ListView) this.findViewById(R.id.right_lv);
		tabLeftTV = (TextView) this.findViewById(R.id.tab_left_tv);
		tabRightTV = (TextView) this.findViewById(R.id.tab_right_tv);
		tabLeftLine = (View) this.findViewById(R.id.tab_left_line);
		tabRightLine = (View) this.findViewById(R.id.tab_right_line);
		nodataIV = (ImageView) this.findViewById(R.id.nodata_iv);
		// 页面切换监听
		tabLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLeftTV.setTextColor(getResources().getColor(R.color.common_blue));
				tabRightTV.setTextColor(getResources().getColor(R.color.font_size_grag));
				tabLeftLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
				tabRightLine.setBackgroundColor(getResources().getColor(R.color.white));
				listViewL.setVisibility(View.VISIBLE);
				listViewR.setVisibility(View.GONE);
				if (unitDataList != null && unitDataList.size() != 0) {
					nodataIV.setVisibility(View.GONE);
				} else {
					nodataIV.setVisibility(View.VISIBLE);
				}
			}
		});

		tabRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLeftTV.setTextColor(getResources().getColor(R.color.font_size_grag));
				tabRightTV.setTextColor(getResources().getColor(R.color.common_blue));
				tabLeftLine.setBackgroundColor(getResources().getColor(R.color.white));
				tabRightLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
				listViewL.setVisibility(View.GONE);
				listViewR.setVisibility(View.VISIBLE);
				if (groupDataList != null && groupDataList.size() != 0) {
					nodataIV.setVisibility(View.GONE);
				} else {
					nodataIV.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void onStart() {
		// Either list being null or empty triggers a reload. A response where one tab has no rows
		// therefore refetches both lists on every onStart.
		if ((unitDataList == null || unitDataList.size() == 0) || groupDataList == null || groupDataList.size() == 0) {
			new GetVillageWorkList().execute("");
		}
		super.onStart();
	}

	List<Map<String, Object>> groupDataList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> unitDataList = new ArrayList<Map<String, Object>>();

	class GetVillageWorkList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only one progress dialog is kept in progressDialog, so any earlier one is dismissed
			// before a new one is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// On an exception, resInfo keeps its previous map and msg takes the exception
				// message, which may be null.
				resInfo = client.getVillageNewWorkList(villageId, year);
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
					// Comparing against the literal "000" also handles a null resCode, which is
					// sent to the resMsg branch.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {// 返回Json数据有效
						// If "data" is absent, resultData is null and the next line throws. The
						// catch below logs it, and both list fields keep their earlier contents.
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						// The list fields are replaced, not changed in place, so new adapters are
						// built below. The tab click listeners read these fields and so see the
						// new lists.
						unitDataList = (List<Map<String, Object>>) resultData.get("helpUnitList");
						groupDataList = (List<Map<String, Object>>) resultData.get("helpGroupList");
						VillageNewWorkListListAdapter adapterL = new VillageNewWorkListListAdapter(context,
								unitDataList, "left");
						listViewL.setAdapter(adapterL);

						VillageNewWorkListListAdapter adapterR = new VillageNewWorkListListAdapter(context,
								groupDataList, "right");
						listViewR.setAdapter(adapterR);
						// Within this class, both lists are GONE only after the error branch below
						// has run. Clicking the left tab then resets the tab colours as well as
						// visibility.
						if (listViewL.getVisibility() == View.GONE && listViewR.getVisibility() == View.GONE) {
							tabLeftTV.performClick();
						}
						
						// The no-data image here follows the left list's row count whichever tab
						// is showing. For example, 0 unit rows and 4 group rows show the image.
						if (unitDataList != null && unitDataList.size() != 0) {
							nodataIV.setVisibility(View.GONE);
						} else {
							nodataIV.setVisibility(View.VISIBLE);
						}
					} else {
						if (resInfo != null && resInfo.get("resMsg") != null) {
							if (resInfo.get("resMsg") != null) {
								showToast(resInfo.get("resMsg").toString());
								// On a server error both lists are hidden; a later successful load
								// shows the left tab again.
								nodataIV.setVisibility(View.VISIBLE);
								listViewL.setVisibility(View.GONE);
								listViewR.setVisibility(View.GONE);
							}
						}
					}
				} else {
					// When the exception gave no usable message, a fixed failure text is shown
					// instead.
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
				// Dismissing in finally keeps the dialog from staying on screen when a cast or
				// null error is thrown while parsing above.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
