/*
 * Shows the details of one household member. onCreate reads the member, household, year and flag
 * values from the launching Intent and binds the views in initView. It then starts two background
 * queries through FamilyClient. InitView fills most of the member fields from the first returned
 * row. BqView sets a single yes/no field from a household-level query. Both tasks share the base
 * activity's progressDialog, and flag decides which pair of sqlKey queries they send.
 */
package com.bribetor.jzfp.ui.byh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberInformationActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresDetailActivity_New;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Intent extras are copied into fields once in onCreate, and every later query and outgoing
 * Intent reads those fields, so they must be set before the tasks start.
 */
public class ByhMemberInfoActivity extends BaseActivity {

	/**
	 * One client instance is shared by both background tasks, and each calls getDataList on it
	 * from its own worker.
	 */
	private FamilyClient familyClient = new FamilyClient();
	private String memberId;
	/**
	 * Comes from the "id" extra rather than "memberId". Of the request maps, only BqView's uses
	 * it, sent as QAAA001.
	 */
	private String QAAA001;
	private String familyId;
	private String headedName;
	private String familyCode;
	private String familyArea;
	/**
	 * Sent as QYEAR in both requests and forwarded to the edit and support screens. The exact
	 * value "2014" also hides the help-type row in initView.
	 */
	private String mYear;
	private TextView editFamilyMember;// 编辑家庭成员
	private RelativeLayout deleteFamilyMember;// 删除家庭成员按钮
	private TextView memeberName;// 姓名
	private TextView memberSex;// 性别
	private TextView memberRelation;// 与户的关系
	private TextView numberId;// 身份证号
	private TextView familyNation;// 民族
	private TextView isMarried;// 婚否
	private TextView memberEducation;// 教育文化程度
	private TextView isStudent;// 是否在校生
	private TextView isHealth;// 是否健康
	private TextView workAbility;// 劳动能力
	private TextView laborAddress;// 外出务工地点
	private TextView laborUnit;// 劳动力所在单位
	private TextView laborTime;// 务工时间
	private TextView isCms;// 是否参加合作医疗
	private TextView isPension;// 是否参加城镇社会养老保险
	private TextView addReason;// 新增原因
	private TextView ageTV;
	private TextView zzmmTV;
	private TextView bgyyTV;
	private TextView isXyjrTV;
	private TextView isCjdbylbxTV;
	private TextView fcfsTV;
	private TextView sfdbzcTV;
	private TextView time_valTv;
	private TextView tvIsSpeak;
	private TextView tvIsPersonal;
	private TextView tvIsBusiness;
	private TextView tvDropOutReason;
	private TextView tvEducation;
	private TextView tvCardId;
	private TextView tvCardType;
	private TextView tvWaterNameFlag;
	private TextView tv_tel;
	private TextView tv_gygwlx, tv_gygwlx_time, is_yljz, is_tkgy;
	private TextView is_jbylbx;
	private TextView is_qtjkfp;
	private TextView tvZgylbx;
	private TextView tv_gwwg_name_flag;
	private TextView tvBqrk;

	// 1或0查询本月户，2查询困难户
	private int flag = 0;
	
	// 就读状态
	private TextView student_name_tv;
	private TextView student_card_tv;
	private TextView student_sex_tv;
	private TextView student_city_tv;
	private TextView student_country_tv;
	private TextView student_town_tv;
	private TextView student_village_tv;
	private TextView student_poor_state_tv;
	private TextView student_addr_tv;
	private TextView student_tel_tv;
	private TextView student_sc_name_tv;
	private TextView student_sc_code_tv;
	private TextView student_number_tv;
	private TextView student_sc_province_tv;
	private TextView student_sc_city_tv;
	private TextView student_sc_country_tv;
	private TextView student_grade_tv;
	private TextView student_class_tv;
	private TextView student_lodge_tv;
	private TextView student_behind_tv;
	private TextView student_study_tv;
	private TextView student_stage_tv;
	private TextView student_healthy_tv;
	private TextView student_disability_tv;
	private TextView student_disability_degree_tv;
	private TextView student_drop_reason_tv;
	private TextView student_measures_tv;
	private RelativeLayout student_support_layout;
	private LinearLayout student_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byh_member_info);
		// When the Intent has no extras, every id field stays null and flag keeps its default of
		// 0, so both queries still run but with null keys.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Read through getIntent() rather than the bundle, but these are the same extras. A
			// missing "flag" falls back to 0, which is treated the same as 1.
			QAAA001 = getIntent().getStringExtra("id");
			flag = getIntent().getIntExtra("flag", 0);
			memberId = bundle.getString("memberId");
			familyId = bundle.getString("familyId");
			familyArea = bundle.getString("familyArea");
			headedName = bundle.getString("headedName");
			familyCode = bundle.getString("familyCode");
			mYear = bundle.getString("mYear");
		}
		// initView must come before the tasks start, because their onPostExecute writes straight
		// into the TextView fields it assigns.
		initView();
		initTopPanel(R.id.topPanel, "家庭成员信息", 0, 2);
		// The two tasks run independently. Whichever finishes first dismisses the shared dialog,
		// so the dialog can close while the other request is still pending.
		new InitView().execute("");
		new BqView().execute("");

	}


	/**
	 * Looks up every view in byh_member_info and wires the click handlers. The mYear check needs
	 * mYear, so this must run after the extras are read.
	 */
	private void initView() {
		editFamilyMember = (TextView) findViewById(R.id.edit_family_memeber);
		deleteFamilyMember = (RelativeLayout) findViewById(R.id.delete_family_member);
		memeberName = (TextView) findViewById(R.id.member_name);
		memberSex = (TextView) findViewById(R.id.member_sex);
		memberRelation = (TextView) findViewById(R.id.member_relation);
		numberId = (TextView) findViewById(R.id.number_id);
		familyNation = (TextView) findViewById(R.id.family_nation);
		isMarried = (TextView) findViewById(R.id.is_married);
		memberEducation = (TextView) findViewById(R.id.member_education);
		isStudent = (TextView) findViewById(R.id.is_student);
		isHealth = (TextView) findViewById(R.id.is_health);
		workAbility = (TextView) findViewById(R.id.work_ability);
		laborAddress = (TextView) findViewById(R.id.labor_address);
		laborUnit = (TextView) findViewById(R.id.labor_unit);
		laborTime = (TextView) findViewById(R.id.labor_time);
		isCms = (TextView) findViewById(R.id.is_cms);
		isPension = (TextView) findViewById(R.id.is_pension);
		addReason = (TextView) findViewById(R.id.add_reason);
		ageTV = (TextView) findViewById(R.id.age_tv);
		zzmmTV = (TextView) findViewById(R.id.zzmm_tv);
		bgyyTV = (TextView) findViewById(R.id.bgyy_tv);
		isXyjrTV = (TextView) findViewById(R.id.is_xyjr_tv);
		fcfsTV = (TextView) findViewById(R.id.fcfs_tv);
		sfdbzcTV = (TextView) findViewById(R.id.sfdbzc_tv);
		time_valTv = (TextView) findViewById(R.id.time_val_tv);
		isCjdbylbxTV = (TextView) findViewById(R.id.is_cjdbylbx_tv);
		// The comparison is by string value, so only exactly "2014" hides the row. A null mYear
		// leaves it visible.
		if ("2014".equals(mYear)) {
			findViewById(R.id.help_type_row).setVisibility(View.GONE);
		}

		tvCardType = (TextView) findViewById(R.id.tv_card_type);
		tvCardId = (TextView) findViewById(R.id.tv_card_id);
		tvIsSpeak = (TextView) findViewById(R.id.tv_is_speak);
		tvIsPersonal = (TextView) findViewById(R.id.tv_is_personal);
		tvIsBusiness = (TextView) findViewById(R.id.tv_business);
		tvDropOutReason = (TextView) findViewById(R.id.tv_drop_out_reason);
		tvEducation = (TextView) findViewById(R.id.tv_education);
		tvWaterNameFlag = (TextView) findViewById(R.id.tv_water_name_flag);
		tvZgylbx = (TextView) findViewById(R.id.is_zgbx);
		tvBqrk = (TextView) findViewById(R.id.tv_bqrk_name_flag);
		// 就读
		student_layout = (LinearLayout) findViewById(R.id.student_layout);
		student_name_tv = (TextView) findViewById(R.id.student_name_tv);
		student_card_tv = (TextView) findViewById(R.id.student_card_tv);
		student_sex_tv = (TextView) findViewById(R.id.student_sex_tv);
		student_city_tv = (TextView) findViewById(R.id.student_city_tv);
		student_country_tv = (TextView) findViewById(R.id.student_country_tv);
		student_town_tv = (TextView) findViewById(R.id.student_town_tv);
		student_village_tv = (TextView) findViewById(R.id.student_village_tv);
		student_poor_state_tv = (TextView) findViewById(R.id.student_poor_state_tv);
		student_addr_tv = (TextView) findViewById(R.id.student_addr_tv);
		student_tel_tv = (TextView) findViewById(R.id.student_tel_tv);
		student_sc_name_tv = (TextView) findViewById(R.id.student_sc_name_tv);
		student_sc_province_tv = (TextView) findViewById(R.id.student_sc_province_tv);
		student_sc_city_tv = (TextView) findViewById(R.id.student_sc_city_tv);
		student_sc_country_tv = (TextView) findViewById(R.id.student_sc_country_tv);
		student_grade_tv = (TextView) findViewById(R.id.student_grade_tv);
		student_class_tv = (TextView) findViewById(R.id.student_class_tv);
		student_sc_code_tv = (TextView) findViewById(R.id.student_sc_code_tv);
		student_number_tv = (TextView) findViewById(R.id.student_number_tv);
		student_lodge_tv = (TextView) findViewById(R.id.student_lodge_tv);
		student_behind_tv = (TextView) findViewById(R.id.student_behind_tv);
		student_study_tv = (TextView) findViewById(R.id.student_study_tv);
		student_stage_tv = (TextView) findViewById(R.id.student_stage_tv);
		student_healthy_tv = (TextView) findViewById(R.id.student_healthy_tv);
		student_disability_tv = (TextView) findViewById(R.id.student_disability_tv);
		student_disability_degree_tv = (TextView) findViewById(R.id.student_disability_degree_tv);
		student_drop_reason_tv = (TextView) findViewById(R.id.student_drop_reason_tv);
		student_measures_tv = (TextView) findViewById(R.id.student_measures_tv);
		student_support_layout = (RelativeLayout) findViewById(R.id.student_support_layout);
		
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_gygwlx = (TextView) findViewById(R.id.tv_gygwlx);
		tv_gygwlx_time = (TextView) findViewById(R.id.tv_gygwlx_time);
		is_yljz = (TextView) findViewById(R.id.is_yljz);
		is_tkgy = (TextView) findViewById(R.id.is_tkgy);
		is_jbylbx = (TextView) findViewById(R.id.is_jbylbx);
		is_qtjkfp = (TextView) findViewById(R.id.is_qtjkfp);
		tv_gwwg_name_flag = (TextView) findViewById(R.id.tv_gwwg_name_flag);
		deleteFamilyMember.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});

		editFamilyMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { // 点击编辑按钮跳转到家庭成员信息编辑页面，信息包括成员ID、家庭ID、家庭区域、户主姓名等；

				// Forwards the same six identifiers this screen received, unchanged, so the editor
				// opens on the same member and year.
				Intent intent = new Intent(ByhMemberInfoActivity.this,
						FamilyMemberInformationActivity.class);
				intent.putExtra("memberId", memberId);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyArea", familyArea);
				intent.putExtra("headedName", headedName);
				intent.putExtra("familyCode", familyCode);
				intent.putExtra("mYear", mYear);
				startActivity(intent);
			}
		});
		
		student_support_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the measures detail screen for this member. familyId is sent as "aaa001"
				// and memberId as "ahh002", while "TYPE" is a fixed code passed through as is.
				Intent intent = new Intent();
				intent.putExtra("TYPE", "500101");
				intent.putExtra("year", mYear);
				intent.putExtra("aaa001", familyId);
				intent.putExtra("ahh002", memberId);
				intent.setClass(context, PoorMeasuresDetailActivity_New.class);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Loads the member's detail row. The request is built and sent in doInBackground, and
	 * onPostExecute maps the first row of the response onto the views on the UI thread.
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		/**
		 * Starts as an empty non-null map and is replaced by the client's result. If the client
		 * returns null, onPostExecute shows the failure toast.
		 */
		Map<String, Object> resMap = new HashMap<String, Object>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is shared with BqView. Whichever task runs onPreExecute first creates
			// it, and the other only re-shows the same instance.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",true);
			} else {
				progressDialog.show();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				reqMap2.put("QAHH002", memberId);
				reqMap2.put("QYEAR", mYear);

				// Flag values 0 and 1 choose the BYH member query and 2 the KNH one. Any other
				// value sends the map without an sqlKey.
				if (flag == 1 || flag == 0) {
					reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_MEMBER_INFO");	
					
				} else if (flag == 2) {
					reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_MEMBER_INFO");	
				}

				// Any exception here makes the task return false and keeps its message in msg for
				// onPostExecute. Otherwise true is returned whatever the response holds.
				resMap = familyClient.getDataList(reqMap2);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}
		/**
		 * Sets views only when the response has a non-empty "data" map whose "LIST" holds at least
		 * one row. A null or empty LIST changes nothing and shows no toast. The finally block
		 * dismisses the dialog on every path.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resMap != null) {
						// The check treats both a missing "data" entry and an empty-string "data"
						// as a server failure. Only after that is "data" cast to a map.
						if (resMap.get("data") != null && !resMap.get("data").equals("")) {
							Map<String, Object> data1ms = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) data1ms.get("LIST");
							if (list != null && !list.isEmpty()) {
								// Only the first row is read, so any further rows in LIST are
								// ignored.
								Map<String, Object> dataMap = list.get(0);
								if (dataMap != null) { // 将成员数据集合赋值给相应位置的字段(用户的基本信息)
									memeberName.setText(StringHelper.convertToString(dataMap.get("NAME")));
									memberSex.setText(StringHelper.convertToString(dataMap.get("SEX")));
									memberRelation.setText(StringHelper.convertToString(dataMap.get("RELATION")));
									numberId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));
									familyNation.setText(StringHelper.convertToString(dataMap.get("FAMILY_TYPE_NAME")));
									isMarried.setText(StringHelper.convertToString(dataMap.get("")));
									memberEducation.setText(StringHelper.convertToString(dataMap.get("CULTURE_NAME")));
									isStudent.setText(StringHelper.convertToString(dataMap.get("SCHOOL_TYPE_NAME")));
									String health=StringHelper.convertToString(dataMap.get("HEALTH_TYPE"));
									isHealth.setText(health);
									// For the two illness values, a non-blank JBMC is appended in
									// parentheses. For "残疾", a non-blank CJFJ is appended instead.
									// For example, "残疾" with CJFJ "X" shows "残疾(X)". Any other
									// health value is shown as it came.
									if ("患有大病".equals(health) || "长期慢性病".equals(health)) {
									String jbmc=StringHelper.convertToString(dataMap.get("JBMC"));
									if(!StringHelper.isBlank(jbmc)){
										isHealth.setText(health +"("+jbmc+")");
										}
									} else if ("残疾".equals(health)) {
										String cjfj=StringHelper.convertToString(dataMap.get("CJFJ"));
										if(!StringHelper.isBlank(cjfj)){
										isHealth.setText(health +"("+cjfj+")");
										}
									}
									laborAddress.setText(StringHelper.convertToString(dataMap.get("AAD022")));
									laborUnit.setText(StringHelper.convertToString(dataMap.get("AAD018")));
									workAbility.setText(StringHelper.convertToString(dataMap.get("WORK_TYPE")));
									laborTime.setText(StringHelper.convertToString(dataMap.get("WORK_TIME")));
									isCms.setText(StringHelper.convertToString(dataMap.get("IS_VILLAGE_HEALTH")));
									isPension.setText(StringHelper.convertToString(dataMap.get("IS_CITY_SAFE")));
									addReason.setText(StringHelper.convertToString(dataMap.get("")));
									ageTV.setText(StringHelper.convertToString(dataMap.get("age")));
									zzmmTV.setText(StringHelper.convertToString(dataMap.get("POLITICS_STATUS")));
									bgyyTV.setText(StringHelper.convertToString(dataMap.get("CHANGE_REASON")));
									isXyjrTV.setText(StringHelper.convertToString(dataMap.get("XYJR")));
									isCjdbylbxTV.setText(StringHelper.convertToString(dataMap.get("DBYLBX")));
									fcfsTV.setText(StringHelper.convertToString(dataMap.get("HELP_TYPE")));
									// When XSDBZC converts to an empty string, the view keeps its
									// layout text. "1" shows "是", and any other non-empty value
									// shows "否".
									if (!StringHelper.convertToString(dataMap.get("XSDBZC")).equals(""))
									sfdbzcTV.setText(StringHelper.convertToString(dataMap.get("XSDBZC")).equals("1") ? "是" : "否");
									// AAR041 goes through showTime, so a six-character value gets
									// a dash after its fourth character.
									time_valTv.setText(showTime(StringHelper.convertToString(dataMap.get("AAR041"))));
									tvCardId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));
									tvCardType.setText(StringHelper.convertToString(dataMap.get("CARDTYPE")));
									tvIsPersonal.setText(StringHelper.convertToString(dataMap.get("ISSYBCYL")));
									tvIsBusiness.setText(StringHelper.convertToString(dataMap.get("ISRSYWBX")));
									tvDropOutReason.setText(StringHelper.convertToString(dataMap.get("DROPREASION")));
									tvIsSpeak.setText(StringHelper.convertToString(dataMap.get("ISTELL")));
									tvEducation.setText(StringHelper.convertToString(dataMap.get("EDU_AREA")));
									tvWaterNameFlag.setText(StringHelper.convertToString(dataMap.get("DZXSKZBYM")));

									tv_tel.setText(StringHelper.convertToString(dataMap.get("AAB031")));
									tv_gygwlx.setText(StringHelper.convertToString(dataMap.get("GYGWLX")));
									tv_gygwlx_time.setText(StringHelper.convertToString(dataMap.get("PYYS")));
									
									is_yljz.setText(StringHelper.convertToString(dataMap.get("YLJZ")));
									is_tkgy.setText(StringHelper.convertToString(dataMap.get("TKGY")));
									is_qtjkfp.setText(StringHelper.convertToString(dataMap.get("QTJKFP")));
									// An empty JBYLBX shows "否". Otherwise the raw map value is
									// cast to String and shown, so the cast must match what the
									// server returns.
									is_jbylbx.setText(StringHelper.convertToString(dataMap.get("JBYLBX")).equals("") ? "否" :  (String)dataMap.get("JBYLBX"));
									// AAB021 goes through convertNullToString and then showMsg, so
									// "0" and "1" become "否" and "是" and other text passes
									// through.
									tvZgylbx.setText(showMsg(StringHelper.convertNullToString(dataMap.get("AAB021"))));
									// Only the exact string "1" shows "是". Every other value,
									// empty included, shows "否".
									tv_gwwg_name_flag.setText(
											StringHelper.convertNullToString(dataMap.get("AAB071")).equals("1") ? "是" : "否"
											);
								}
							}
						}else{
							Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					showToast(msg);
				}
			} finally {
				// The dialog is shared, so this also hides it for the other task if that one is
				// still loading.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Uses the same request, response and dialog handling as InitView, but queries at household
	 * level keyed by QAAA001 and sets only tvBqrk.
	 */
	private class BqView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		Map<String, Object> resMap = new HashMap<String, Object>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",true);
			} else {
				progressDialog.show();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				// Keyed by the "id" extra, not memberId. With flag 0 or 1 it uses the BYH info
				// query, with 2 the KNH info query, and with any other flag no sqlKey.
				reqMap2.put("QAAA001", QAAA001);
				reqMap2.put("QYEAR", mYear);

				if (flag == 1 || flag == 0) {
					reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");			
				} else if (flag == 2) {
					reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_INFO");	
				}

				resMap = familyClient.getDataList(reqMap2);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resMap != null) {
						if (resMap.get("data") != null && !resMap.get("data").equals("")) {
							Map<String, Object> data1ms = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) data1ms.get("LIST");
							if (list != null && !list.isEmpty()) {
								Map<String, Object> dataMap = list.get(0);
								if (dataMap != null) {
									// Only the string "1" shows "是". Every other value shows "否",
									// so with a non-empty LIST the field never keeps its layout
									// text.
									tvBqrk.setText(
											StringHelper.convertToString(dataMap.get("ACR077_2")).equals("1") ? "是" : "否"
											);
								}
							}
						}else{
							Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					showToast(msg);
				}
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Formats the AAR041 value for display. Null or empty gives "". Text already containing "-" is
	 * returned unchanged.
	 */
	private String showTime(String content) {
		if (content == null || content.equals("")) {
			return "";
		} else {
			if (content.contains("-")) {
				return content;
			} else if (content.length() == 6) {
				String year = content.substring(0, 4);
				String month = content.substring(4, 6);
				return year + "-" + month;
			} else {
				return content;
			}
		}
	}

	/**
	 * Turns flag text into "是" or "否". The two words themselves pass through, "0" becomes "否", "1"
	 * becomes "是", null or empty becomes "", and any other text is returned unchanged.
	 */
	private String showMsg(String content) {
		if (content == null || content.equals("")) {
			return "";
		} else {

			if (content.equals("是") || content.equals("否")) {
				return content;
			} else if (content.equals("0")) {
				return "否";
			} else if (content.equals("1")) {
				return "是";
			} else {
				return content;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
