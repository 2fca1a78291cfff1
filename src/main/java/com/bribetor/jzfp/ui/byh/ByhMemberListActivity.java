/*
 * Shows the members of one household. onCreate reads the household fields from the launching
 * intent, wires the views and starts InitView, which fetches the member rows and a year's
 * parameter list off the UI thread. On the UI thread, InitView appends the rows to listItemData,
 * the list the adapter draws from. The parameter list goes into Cache.familyListInfo. Taps open a
 * member's details, the add-member form, or the household detail screen, each receiving the
 * household fields it needs.
 */
package com.bribetor.jzfp.ui.byh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.ListViewFamilyMemberAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberInformationActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByhMemberListActivity extends BaseActivity {

	private FamilyClient familyClient = new FamilyClient();
	private ListViewFamilyMemberAdapter adapter;
	private List<Map<String, Object>> listItemData = new ArrayList<Map<String, Object>>();
	/**
	 * Static, so the last parsed "data" map is shared by every instance of this activity.
	 */
	private static Map<String, Object> dataMap = new HashMap<String, Object>();
	private Map<String, Object> parmResInfo = new HashMap<String, Object>();
	private String QAAA001;// 贫困户ID

	private ImageView detailImageView;
	// 添加成员按钮
	private RelativeLayout addMemeber;
	// 家庭成员列表
	private ListView pullListView;

	// 显示数据所需变量
	private int pageNo = 0;
	private int pageSize = 100;
	private String familyId;
	private String familyArea;
	private String headedName;
	private String mYear;

	private TextView familyAreaView;
	private TextView headedNameView;

	private long exitTime = 0;
	/**
	 * Selects the member query in InitView: 0 or 1 uses the BYH list and 2 the KNH list. Any other
	 * value sends no sqlKey.
	 */
	private int flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byh_member_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			QAAA001 = getIntent().getStringExtra("id");
			// Defaults to 0 when the extra is absent, which picks the BYH query.
			flag = getIntent().getIntExtra("flag",0);
			familyId = bundle.getString("familyId");
			familyArea = bundle.getString("cunName");
			headedName = bundle.getString("personName");
			mYear = bundle.getString("mYear");
		}
		initTopPanel(R.id.topPanel, "家庭成员 ", 0, 2);
		initView();
		// The string argument is ignored by doInBackground; the task reads its inputs from the
		// activity fields.
		new InitView().execute("");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		this.detailImageView = (ImageView) this.findViewById(R.id.detail_icon);

		this.addMemeber = (RelativeLayout) this.findViewById(R.id.add_member);
		this.pullListView = (ListView) this.findViewById(R.id.family_member_list);
		this.familyAreaView = (TextView) this.findViewById(R.id.family_area);
		this.headedNameView = (TextView) this.findViewById(R.id.family_headed_name);

		// The adapter holds the same listItemData instance, so appending to it and calling
		// notifyDataSetChanged is enough to refresh the list.
		adapter = new ListViewFamilyMemberAdapter(this, listItemData);
		pullListView.setAdapter(adapter);
		familyAreaView.setText(familyArea);
		headedNameView.setText(headedName);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(v.getContext(), ByhMemberInfoActivity.class);
				// position indexes listItemData directly because the adapter is backed by that
				// same list; the member id is the row's PK_ID value.
				it.putExtra("memberId", (String) (listItemData.get(position).get("PK_ID")));
				it.putExtra("familyId", familyId);
				it.putExtra("familyArea", familyArea);
				it.putExtra("headedName", headedName);
				it.putExtra("mYear", mYear);
				it.putExtra("flag", flag);
				it.putExtra("id", QAAA001);
				startActivity(it);
			}

		});

		addMemeber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The add form gets the area and head name under the keys familyArea and
				// headedName. The detail screen below gets them under cunName and personName, the
				// keys this activity itself reads.
				Intent intent = new Intent(ByhMemberListActivity.this, FamilyMemberInformationActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyArea", familyArea);
				intent.putExtra("headedName", headedName);
				startActivity(intent);
			}

		});
		// 打开家庭详情
		detailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ByhMemberListActivity.this, FamilyDetailActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("cunName", familyArea);
				intent.putExtra("personName", headedName);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 异步加载家庭成员列表
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {

		String msg = "";
		Map<String, Object> resMap = new HashMap<String, Object>();

		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		protected Boolean doInBackground(String... params) {
			try {
				Map<String, Object> reqMap = new HashMap<String, Object>();
				// 传入必要的参数
				reqMap.put("QAAA001", familyId);// 贫困户ID
				reqMap.put("QYEAR", mYear);// 年份
				// With flag 0 or 1 the request carries the BYH member query; with 2 it carries the
				// KNH member query.
				if (flag == 1||flag==0) {
					reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_MEMBER_LIST");
				} else if (flag == 2) {
					reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_MEMBER_LIST");
				}
				resMap = familyClient.getDataList(reqMap);
				// the add and edit member forms pick their codes from Cache.familyListInfo
				parmResInfo = familyClient.familyParmList(mYear);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}

		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				if (result) {
					if (resMap != null) {
						// A missing "data" entry or an empty-string one is treated as a failed
						// request and nothing is appended.
						if (resMap.get("data") == null || resMap.get("data").equals("")) {
							 Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
						} else {
							dataMap = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap
									.get("LIST");
							// Rows are appended, not replacing earlier ones; the task runs once
							// from onCreate.
							listItemData.addAll(list);
							adapter.notifyDataSetChanged();
							// The cached parameter list is replaced only when resCode is "000" and
							// member data arrived; otherwise the previous cache stays.
							if ("000".equals(parmResInfo.get("resCode"))) {
								Cache.familyListInfo = (List<Map<String, Object>>) ((Map<String, Object>) parmResInfo.get("data")).get("parmList");
							}

						}

					} else {
						Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// On an exception in doInBackground, the toast shows that exception's message.
					showToast(msg);
				}
			} finally {
				// In finally, so the progress dialog closes even if a cast above throws.
				closeDialog();
			}
		}
	}
}
