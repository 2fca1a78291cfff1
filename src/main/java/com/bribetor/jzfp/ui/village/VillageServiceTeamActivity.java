/*
 * Loads one list of rows for the village id and year from the launching intent and shows them in a
 * single list view, with a no-data image when the list is empty or absent. onStart starts
 * GetVillageWorkList while unitDataList is empty. The task shows a progress dialog and fetches the
 * response map into resInfo off the main thread through getVillagDoctorInfo. onPostExecute then
 * replaces unitDataList with the "data" list and binds a new adapter. A result code other than
 * "000" toasts the server message and hides the list, and an exception toasts its message or a
 * fixed text.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.VillageServiceTeamAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 村医服务团队 **/
public class VillageServiceTeamActivity extends BaseActivity {
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private String villageId;// 村委id
	private String year;// 年份
	private ListView listViewL;// 列表
	private ImageView nodataIV;// 无数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_village_service_team);
		initTopPanel(R.id.topPanel, R.string.village_doctor_list, 0, 2);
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
		listViewL = (ListView) this.findViewById(R.id.list_lv);
		nodataIV = (ImageView) this.findViewById(R.id.nodata_iv);
	}

	@Override
	public void onStart() {
		// A response with no rows leaves unitDataList empty or null, so every later onStart
		// fetches again.
		if (unitDataList == null || unitDataList.size() == 0) {
			new GetVillageWorkList().execute("");
		}
		super.onStart();
	}

	List<Map<String, Object>> unitDataList = new ArrayList<Map<String, Object>>();

	class GetVillageWorkList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// If this throws, resInfo keeps its previous map and msg holds the exception
				// message for onPostExecute.
				resInfo = client.getVillagDoctorInfo(villageId, year);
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
					// Only "000" is success, and the literal-first equals also accepts a null
					// resCode without throwing.
					if (resInfo != null
							&& "000".equals(resInfo
									.get("resCode"))) {// 返回Json数据有效
						// The field is replaced, not appended to, so each successful load shows
						// only the latest rows through a newly built adapter.
						unitDataList = (List<Map<String, Object>>) resInfo
								.get("data");
						VillageServiceTeamAdapter adapterL = new VillageServiceTeamAdapter(context, unitDataList);
						listViewL.setAdapter(adapterL);
						// The list is made visible here in case an earlier non-"000" response hid
						// it.
						listViewL.setVisibility(View.VISIBLE);

						if (unitDataList != null && unitDataList.size() != 0) {
							nodataIV.setVisibility(View.GONE);
						} else {
							nodataIV.setVisibility(View.VISIBLE);
						}
					} else {
						if (resInfo != null && resInfo.get("resMsg") != null) {
							if (resInfo.get("resMsg") != null) {
								showToast(resInfo.get("resMsg").toString());
								nodataIV.setVisibility(View.VISIBLE);
								// The list stays hidden after a server error until a later
								// success re-shows it.
								listViewL.setVisibility(View.GONE);
							}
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
				// Being in finally, the dismissal also runs when parsing above throws, for example
				// on a cast of an unexpected "data" value.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
