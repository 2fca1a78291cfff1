/*
 * Shows one household's header and its member list for a year, and links on to member detail,
 * add-member and household detail screens. onCreate reads the extras, initView binds the views,
 * the listeners and an adapter over listItemData, then it starts two independent AsyncTasks.
 * ParmInitView stores the parameter list for mYear in Cache.familyListInfo, and InitView fetches
 * one page of members and appends it to the list. The tasks may finish in either order.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyMessageActivity extends BaseActivity {

	private ImageView detailImageView;
	private ListView pullListView; //列表
	private ListViewFamilyMemberAdapter adapter; //适配器
	private RelativeLayout addMemeber; //添加家庭成员按钮
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged
	 * updates the rows; item clicks index it by position.
	 */
	private List<Map<String, Object>> listItemData = new ArrayList<Map<String, Object>>();
	private TextView familyAreaView; //家庭所在区域
	private TextView headedNameView; //户主名称
	private TextView familyCodeView;//家庭编码
	/**
	 * Written in doInBackground and read only in onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>(); //全局返回参数(查询家庭列表接口)
	private Map<String, Object> parmResInfo = new HashMap<String, Object>(); //参数返回结果(查询表单常量接口)
	private String familyId;
	private String familyArea;
	private String headedName;
	private String familyCode;
	private String mYear;


	/**
	 * Nothing here changes pageNo, so only the first ten members are requested.
	 */
	private int pageNo = 0;// 第几页
	private int pageSize = 10;// 每页的记录条数

	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_message);
		Bundle bundle=getIntent().getExtras();
		// Without extras every field stays null and the header views get null text.
		if (bundle != null) {
			//从参数中获取数据
			familyId=bundle.getString("familyId");
			familyArea=bundle.getString("cunName");
			headedName=bundle.getString("personName");
			familyCode=bundle.getString("familyCode");
			mYear=bundle.getString("mYear");

		}

		initTopPanel(R.id.topPanel,
				"户信息 ",
				0,
				2);

		// 初始化控件
		initView();
	
		// 查询参数列表
		new ParmInitView().execute("");
		// 查询户信息列表
		new InitView().execute("");
		
	}

	/**
	 * 功　　能：初始化控件
	 */
	private void initView() {
	
		// Runs after the extras are read because the header text is copied into the views once,
		// here.
		detailImageView = (ImageView) findViewById(R.id.detail_icon);
		addMemeber = (RelativeLayout) findViewById(R.id.add_member);
		pullListView = (ListView) findViewById(R.id.family_member_list);
		familyAreaView = (TextView) findViewById(R.id.family_area);
		headedNameView = (TextView) findViewById(R.id.family_headed_name);
		familyCodeView = (TextView) findViewById(R.id.family_id);
		// 为ListView准备适配器
		adapter = new ListViewFamilyMemberAdapter(this, listItemData);
		// 绑定适配器
		pullListView.setAdapter(adapter);
		// 初始化家庭信息
		familyAreaView.setText(familyArea);
		headedNameView.setText(headedName);
		familyCodeView.setText(familyCode);
		
		//列表项  
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				//查看家庭成员每一条记录 信息
				Intent it = new Intent(v.getContext(),
						FamilyMemberMessageActivity.class);
				// PK_ID is cast to String, so a value of another type throws ClassCastException.
				it.putExtra("memberId",(String) listItemData.get(position).get("PK_ID"));
				it.putExtra("familyId",familyId);
				it.putExtra("familyArea",familyArea);
				it.putExtra("headedName",headedName);
				it.putExtra("familyCode",familyCode);
				startActivity(it);
			}

		});
		//添加家庭成员 
		addMemeber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The add screen gets the area and householder under the keys familyArea and
				// headedName, while the detail screen below gets the cunName and personName keys
				// this activity reads.
				Intent intent = new Intent(
						FamilyMessageActivity.this,
						FamilyMemberInformationActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("familyArea",familyArea);
				intent.putExtra("headedName",headedName);
				intent.putExtra("familyCode",familyCode);
				startActivity(intent);
				
			}
		});
	
		//明细按钮 
		detailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FamilyMessageActivity.this,
						FamilyDetailActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("cunName",familyArea);
				intent.putExtra("personName",headedName);
				intent.putExtra("familyCode",familyCode);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * 
	 * [描  述]:初始化家庭列表
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			boolean result = true;

			try {
				FamilyClient familyCLient = new FamilyClient();
				// With pageNo 0 and pageSize 10 this asks for the first ten members.
				resInfo = familyCLient.familyMessage(familyId,mYear,pageNo, pageSize);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
				msg = e.getMessage();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("户信息列表==RESPONSE", resInfo.toString());
				// An empty map means no usable response; a non-"000" resCode shows resMsg, which
				// throws if that key is missing.
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("000")) {
						List<Map<String, Object>> familys = (List<Map<String, Object>>) resInfo
								.get("data");
						// Rows are appended rather than replaced, so running the task again would
						// duplicate them; a null "data" makes addAll throw.
						listItemData.addAll(familys);

						adapter.notifyDataSetChanged();
					} else {
						showToast(resInfo.get("resMsg").toString());
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				showToast(msg);
			}
		}

	}

	/**
	 * 查询参数列表
	 */
	private class ParmInitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			boolean result = true;
			// 调用查询常量接口
			try {
				FamilyClient familyCLient = new FamilyClient();
				// 参数1列表
				parmResInfo = familyCLient.familyParmList(mYear);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
				msg = e.getMessage();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 查询参数列表
			if (result) {
				Log.d("户信息参数==RESPONSE", parmResInfo.toString());
				if (!parmResInfo.isEmpty()) {
					if (parmResInfo.get("resCode") != null
							&& parmResInfo.get("resCode").equals("000")) {
						// 参数1列表
						List<Map<String, Object>> familyListInfo = (List<Map<String, Object>>) ((Map<String, Object>) parmResInfo
								.get("data")).get("parmList");
						// 全局家庭列表
						Cache.familyListInfo = familyListInfo;
					} else {
						showToast(parmResInfo.get("resMsg").toString());
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// msg holds the exception message captured in doInBackground.
				showToast(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
