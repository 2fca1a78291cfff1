/*
 * Shows one household member's record in read-only views and lets the user edit or delete that
 * member. onCreate reads the identifying extras, binds the views in initView, then starts two
 * background queries. InitView2 fetches the member row and fills the personal, labor, health,
 * insurance and student fields. BqView fetches a household row and fills only tvBqrk. Each task
 * does its network call in doInBackground and touches views only in onPostExecute on the main
 * thread, and the queries share the inherited progressDialog. Deletion first goes through a
 * confirmation dialog; DeleteFamilyMemeberAsyn then calls the server and, on success, opens
 * FamilyMessageActivity and finishes this screen.
 */
package com.bribetor.jzfp.ui.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresDetailActivity_New;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View references are kept as fields so the non-static AsyncTask inner classes, which share this
 * activity instance, can write server values into them once initView has bound them.
 */
public class FamilyMemberMessageActivity extends BaseActivity {
	/**
	 * Response map of the latest member query or delete call. InitView and DeleteFamilyMemeberAsyn
	 * both assign it in doInBackground, so a delete replaces whatever the member query left here.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private TextView memeberName,memberSex,memberRelation,numberId,familyNation,isMarried,memberEducation,isStudent,isHealth;
	private TextView workAbility,laborAddress,laborUnit,laborTime,isCms,isPension,addReason,ageTV,zzmmTV,fcfsTV,time_valTv;
	private RelativeLayout deleteFamilyMember;
	private TextView editFamilyMember,bgyyTV,isXyjrTV,sfdbzcTV,isCjdbylbxTV;
	/**
	 * Identifiers taken from the launching intent. They stay null when the intent carries no
	 * extras, and they are passed on unchanged to the edit, support and delete flows.
	 */
	private String memberId,familyId,familyArea, headedName;
	/**
	 * QAAA001 comes from the "id" extra and is the only key BqView sends. familyCode is never
	 * queried with; it is only forwarded to other screens.
	 */
	private String familyCode, QAAA001;
	private LinearLayout student_layout;
	private TextView tvCardType;
	private TextView tvCardId;
	private TextView tvIsSpeak;
	private TextView tvIsPersonal;
	private TextView tvIsBusiness;
	private TextView tvDropOutReason;
	private TextView tvEducation;
	private TextView tvWaterNameFlag,tvZgylbx,tvBqrk,tvLxdh;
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
	private TextView student_sc_province_tv;
	private TextView student_sc_city_tv;
	private TextView student_sc_country_tv;
	private TextView student_grade_tv;
	private TextView student_class_tv;
	private TextView student_sc_code_tv;
	private TextView student_number_tv;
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
	private TextView tvCzylbx, tvDbyljz, tvTkgy, tvJkfp, tvGwwg;
	/**
	 * Year string sent with every query. initView also compares it to "2014" to hide the help type
	 * row, so it must be set before initView runs.
	 */
	private String mYear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_member_message);
		// The extras are read only when a bundle exists. Without one, every identifier stays null
		// and the queries are built with null values.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			QAAA001 = getIntent().getStringExtra("id");
			memberId = bundle.getString("memberId");
			familyId = bundle.getString("familyId");
			familyArea = bundle.getString("familyArea");
			headedName = bundle.getString("headedName");
			familyCode = bundle.getString("familyCode");
			mYear = bundle.getString("mYear");
		}
		// initView must follow the extras block because it reads mYear. The tasks write into the
		// views it binds.
		initView();
		initTopPanel(R.id.topPanel,"家庭成员信息",0,2);
		// From API 11 on, execute runs AsyncTasks one at a time on a shared serial executor, so
		// BqView's request starts only after InitView2's background call returns. The string
		// argument is ignored by both tasks.
		new InitView2().execute("");
		new BqView().execute("");
	}

	/**
	 * Member query through familyMemberInput. The response is expected to carry resCode "000" and
	 * a data entry that is directly a list of row maps, unlike the nested shape used by
	 * getDataList below.
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and then reused, so later tasks only show it again
			// instead of building a second one.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Runs off the main thread. Any exception, network failures included, becomes a
				// false result, and its message is kept for onPostExecute to show.
				resInfo = new FamilyClient().familyMemberInput(memberId, mYear);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// There are three failure paths. A false result shows the exception message, an
				// empty map shows a generic retry toast, and a resCode other than "000" shows the
				// server's resMsg.
				if (result) {
					Log.d("家庭成员信息==RESPONSE",resInfo.toString());
					if (!resInfo.isEmpty()) {
						if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
							//从resInfo中取出数据，进行页面布局 
							List<Map<String,Object>> list=(List<Map<String, Object>>) resInfo.get("data");
							if(list != null && !list.isEmpty()){
								// Only the first row is displayed; any further rows in the list
								// are ignored.
								Map<String,Object> dataMap=(Map<String, Object>) list.get(0);
								if(dataMap != null) {
									memeberName.setText(StringHelper.convertToString(dataMap.get("NAME")));
									memberSex.setText(StringHelper.convertToString(dataMap.get("SEX")));
									memberRelation.setText(StringHelper.convertToString(dataMap.get("RELATION")));
									numberId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));
									familyNation.setText(StringHelper.convertToString(dataMap.get("FAMILY_TYPE_NAME")));
									isMarried.setText(StringHelper.convertToString(dataMap.get("")));
									memberEducation.setText(StringHelper.convertToString(dataMap.get("CULTURE_NAME")));
									isStudent.setText(StringHelper.convertToString(dataMap.get("SCHOOL_TYPE_NAME")));
									// The health text gets a suffix in parentheses. For the two
									// illness values the suffix is JBMC, and for the disability
									// value it is CJFJ, but only when that value is not blank. For
									// example, HEALTH_TYPE "残疾" with CJFJ "A" shows "残疾(A)", while
									// a blank CJFJ leaves plain "残疾".
									String health = StringHelper.convertToString(dataMap.get("HEALTH_TYPE"));
									isHealth.setText(health);
									if ("患有大病".equals(health) || "长期慢性病".equals(health)) {
										String jbmc = StringHelper.convertToString(dataMap.get("JBMC"));
										if (!StringHelper.isBlank(jbmc)) {
											isHealth.setText(health + "(" + jbmc + ")");
										}
									} else if ("残疾".equals(health)) {
										String cjfj = StringHelper.convertToString(dataMap.get("CJFJ"));
										if (!StringHelper.isBlank(cjfj)) {
											isHealth.setText(health + "(" + cjfj + ")");
										}
									}
									laborAddress.setText(StringHelper.convertToString(dataMap.get("AAD022")));
									laborUnit.setText(StringHelper.convertToString(dataMap.get("AAD018")));
									workAbility.setText(StringHelper.convertToString(dataMap.get("WORK_TYPE")));
									laborTime.setText(StringHelper.convertToString(dataMap.get("WORK_TIME")));
									isCms.setText(StringHelper.convertToString(dataMap.get("IS_VILLAGE_HEALTH")));//新农村合
									isPension.setText(StringHelper.convertToString(dataMap.get("IS_CITY_SAFE")));//城镇合

									addReason.setText(StringHelper.convertToString(dataMap.get("")));
									// In this task the worker insurance view comes from AAC322.
									// Exactly "1" shows 是, and anything else, empty included,
									// shows 否. InitView2 fills the same view from AAB021 through
									// showMsg instead.
									tvZgylbx.setText(StringHelper.convertNullToString(dataMap.get("AAC322")).equals("1")? "是":"否");//城镇职工是否参加医疗保险
									ageTV.setText(StringHelper.convertToString(dataMap.get("age") ));										
									zzmmTV.setText(StringHelper.convertToString(dataMap.get("POLITICS_STATUS")));
									bgyyTV.setText(StringHelper.convertToString(dataMap.get("CHANGE_REASON")));
									isXyjrTV.setText(StringHelper.convertToString(dataMap.get("XYJR")));
									isCjdbylbxTV.setText(StringHelper.convertToString(dataMap.get("DBYLBX")));
									fcfsTV.setText(StringHelper.convertToString(dataMap.get("HELP_TYPE")));
									
									// sfdbzcTV is written only when XSDBZC is non-empty, so an
									// empty value leaves the layout's existing text. "1" maps to 是
									// and any other non-empty value to 否.
									if(!StringHelper.convertToString(dataMap.get("XSDBZC")).equals("")){
										sfdbzcTV.setText(StringHelper.convertToString(dataMap.get("XSDBZC")).equals("1")?"是":"否");
									}
									time_valTv.setText(StringHelper.convertToString(dataMap.get("AAR041")));
									tvCardId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));//身份证号
									tvCardType.setText(StringHelper.convertToString(dataMap.get("CARDTYPE")));//证件类型
									tvIsPersonal.setText(StringHelper.convertToString(dataMap.get("ISRSYWBX")));
									tvIsBusiness.setText(StringHelper.convertToString(dataMap.get("ISSYBCYL")));
									tvDropOutReason.setText(StringHelper.convertToString(dataMap.get("DROPREASION")));
									tvIsSpeak.setText(StringHelper.convertToString(dataMap.get("ISTELL")));//是否能与人交流
									tvEducation.setText(StringHelper.convertToString(dataMap.get("EDU_AREA")));//受教育程度
									tvWaterNameFlag.setText(StringHelper.convertToString(dataMap.get("DZXSKZBYM")));
									
									// An empty AAD007 hides the whole student block and skips
									// filling it. Any other value shows the block and fills it
									// from the same row.
									if ("".equals(StringHelper.convertToString(dataMap.get("AAD007")))) {
										student_layout.setVisibility(View.GONE);
									} else {
										student_layout.setVisibility(View.VISIBLE);
										student_name_tv.setText(StringHelper.convertToString(dataMap.get("STUDENT")));
										student_card_tv.setText(StringHelper.convertToString(dataMap.get("STUDENT_CARD_ID")));
										student_sex_tv.setText(StringHelper.convertToString(dataMap.get("GENDER")));
										student_city_tv.setText(StringHelper.convertToString(dataMap.get("CITY_NAME")));//市
										student_country_tv.setText(StringHelper.convertToString(dataMap.get("COUNTY_NAME")));//县
										student_town_tv.setText(StringHelper.convertToString(dataMap.get("TOWN_NAME")));//镇
										student_village_tv.setText(StringHelper.convertToString(dataMap.get("VILLAGE_NAME")));//村
										student_poor_state_tv.setText(StringHelper.convertToString(dataMap.get("POOR_STATUS")));
										student_addr_tv.setText(StringHelper.convertToString(dataMap.get("ADDRESS")));
										student_tel_tv.setText(StringHelper.convertToString(dataMap.get("PHONE")));
										student_sc_name_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE")));
										student_sc_province_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_PROVINCE")));//省
										student_sc_city_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_CITY")));//市
										student_sc_country_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_COUNTY")));//县
										student_grade_tv.setText(StringHelper.convertToString(dataMap.get("GRADE")));
										student_class_tv.setText(StringHelper.convertToString(dataMap.get("CLASS")));
										student_sc_code_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_NO")));
										student_number_tv.setText(StringHelper.convertToString(dataMap.get("EDU_NO")));
										student_lodge_tv.setText(StringHelper.convertToString(dataMap.get("IS_LODGE")));
										student_behind_tv.setText(StringHelper.convertToString(dataMap.get("IS_LEFT")));
										student_study_tv.setText(StringHelper.convertToString(dataMap.get("EDU_STUTS")));
										student_stage_tv.setText(StringHelper.convertToString(dataMap.get("EDU_STAGE")));
										student_healthy_tv.setText(StringHelper.convertToString(dataMap.get("HEALTH")));
										student_disability_tv.setText(StringHelper.convertToString(dataMap.get("DISABLED_TYPE")));
										student_disability_degree_tv.setText(StringHelper.convertToString(dataMap.get("DISABLED_LEVEL")));
										student_drop_reason_tv.setText(StringHelper.convertToString(dataMap.get("CX_REASON")));
										student_measures_tv.setText(StringHelper.convertToString(dataMap.get("JYCS")));
									}
								}
							}
						} else {
							showToast(resInfo.get("resMsg").toString());
						}
					} else {
						Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					showToast(msg);
				}
			} finally {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Member query through the generic getDataList call. The server query is named by sqlKey, the
	 * member is keyed by QAHH002 and the year by QYEAR.
	 */
	private class InitView2 extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		/**
		 * Starts as an empty map. When doInBackground throws, the result is false and this map is
		 * never read.
		 */
		Map<String, Object> resMap = new HashMap<String, Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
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
				reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_TPH_MEMBER_INFO");
				// Rows here sit one level deeper than in familyMemberInput: data is a map whose
				// LIST entry holds the row list.
				resMap = new FamilyClient().getDataList(reqMap2);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if(resMap != null) {
						// Data that is missing or equal to the empty string counts as a server
						// failure and shows the retry toast.
						if(resMap.get("data") != null && !resMap.get("data").equals("")) {
							Map map = (Map) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("LIST");
							// A missing or empty LIST shows nothing and raises no toast, so the
							// views keep their layout text.
							if (list != null && !list.isEmpty()) {
								Map<String, Object> dataMap = list.get(0);
								if (dataMap != null) {
									memeberName.setText(StringHelper.convertToString(dataMap.get("NAME")));
									memberSex.setText(StringHelper.convertToString(dataMap.get("SEX")));
									memberRelation.setText(StringHelper.convertToString(dataMap.get("RELATION")));
									numberId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));
									familyNation.setText(StringHelper.convertToString(dataMap.get("FAMILY_TYPE_NAME")));
									isMarried.setText(StringHelper.convertToString(dataMap.get("")));
									memberEducation.setText(StringHelper.convertToString(dataMap.get("CULTURE_NAME")));
									isStudent.setText(StringHelper.convertToString(dataMap.get("SCHOOL_TYPE_NAME")));
									// This uses the same suffix rule as InitView: JBMC for the two
									// illness values and CJFJ for disability, appended only when
									// not blank.
									String health = StringHelper.convertToString(dataMap.get("HEALTH_TYPE"));
									isHealth.setText(health);
									if ("患有大病".equals(health) || "长期慢性病".equals(health)) {
										String jbmc = StringHelper.convertToString(dataMap.get("JBMC"));
										if (!StringHelper.isBlank(jbmc)) {
											isHealth.setText(health + "(" + jbmc + ")");
										}
									} else if ("残疾".equals(health)) {
										String cjfj = StringHelper.convertToString(dataMap.get("CJFJ"));
										if (!StringHelper.isBlank(cjfj)) {
											isHealth.setText(health + "(" + cjfj + ")");
										}
									}
									laborAddress.setText(StringHelper.convertToString(dataMap.get("AAD022")));
									laborUnit.setText(StringHelper.convertToString(dataMap.get("AAD018")));
									workAbility.setText(StringHelper.convertToString(dataMap.get("WORK_TYPE")));
									laborTime.setText(StringHelper.convertToString(dataMap.get("WORK_TIME")));
									isCms.setText(StringHelper.convertToString(dataMap.get("IS_VILLAGE_HEALTH")));//新农村合
									isPension.setText(StringHelper.convertToString(dataMap.get("IS_CITY_SAFE")));//城镇合

									addReason.setText(StringHelper.convertToString(dataMap.get("")));
									ageTV.setText(StringHelper.convertToString(dataMap.get("age") ));										
									zzmmTV.setText(StringHelper.convertToString(dataMap.get("POLITICS_STATUS")));
									bgyyTV.setText(StringHelper.convertToString(dataMap.get("CHANGE_REASON")));
									isXyjrTV.setText(StringHelper.convertToString(dataMap.get("XYJR")));
									isCjdbylbxTV.setText(StringHelper.convertToString(dataMap.get("DBYLBX")));
									fcfsTV.setText(StringHelper.convertToString(dataMap.get("HELP_TYPE")));
									
									// As in InitView, an empty XSDBZC leaves sfdbzcTV untouched,
									// "1" gives 是, and other values give 否.
									if(!StringHelper.convertToString(dataMap.get("XSDBZC")).equals("")){
										sfdbzcTV.setText(StringHelper.convertToString(dataMap.get("XSDBZC")).equals("1")?"是":"否");
									}
									time_valTv.setText(StringHelper.convertToString(dataMap.get("AAR041")));
									tvCardId.setText(StringHelper.convertToString(dataMap.get("CARD_ID")));//身份证号
									tvCardType.setText(StringHelper.convertToString(dataMap.get("CARDTYPE")));//证件类型
									tvIsPersonal.setText(StringHelper.convertToString(dataMap.get("ISRSYWBX")));
									tvIsBusiness.setText(StringHelper.convertToString(dataMap.get("ISSYBCYL")));
									tvDropOutReason.setText(StringHelper.convertToString(dataMap.get("DROPREASION")));
									tvIsSpeak.setText(StringHelper.convertToString(dataMap.get("ISTELL")));//是否能与人交流
									tvEducation.setText(StringHelper.convertToString(dataMap.get("EDU_AREA")));//受教育程度
									tvWaterNameFlag.setText(StringHelper.convertToString(dataMap.get("DZXSKZBYM")));
									
										// Shows the student section only when AAD007 is non-empty,
										// then fills its fields from the same row.
										student_layout.setVisibility("".equals(StringHelper.convertToString(dataMap.get("AAD007"))) ? View.GONE : View.VISIBLE);
										student_name_tv.setText(StringHelper.convertToString(dataMap.get("STUDENT")));
										student_card_tv.setText(StringHelper.convertToString(dataMap.get("STUDENT_CARD_ID")));
										student_sex_tv.setText(StringHelper.convertToString(dataMap.get("GENDER")));
										student_city_tv.setText(StringHelper.convertToString(dataMap.get("CITY_NAME")));//市
										student_country_tv.setText(StringHelper.convertToString(dataMap.get("COUNTY_NAME")));//县
										student_town_tv.setText(StringHelper.convertToString(dataMap.get("TOWN_NAME")));//镇
										student_village_tv.setText(StringHelper.convertToString(dataMap.get("VILLAGE_NAME")));//村
										student_poor_state_tv.setText(StringHelper.convertToString(dataMap.get("POOR_STATUS")));
										student_addr_tv.setText(StringHelper.convertToString(dataMap.get("ADDRESS")));
										student_tel_tv.setText(StringHelper.convertToString(dataMap.get("PHONE")));
										student_sc_name_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE")));
										student_sc_province_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_PROVINCE")));//省
										student_sc_city_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_CITY")));//市
										student_sc_country_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_COUNTY")));//县
										student_grade_tv.setText(StringHelper.convertToString(dataMap.get("GRADE")));
										student_class_tv.setText(StringHelper.convertToString(dataMap.get("CLASS")));
										student_sc_code_tv.setText(StringHelper.convertToString(dataMap.get("COLLEGE_NO")));
										student_number_tv.setText(StringHelper.convertToString(dataMap.get("EDU_NO")));
										student_lodge_tv.setText(StringHelper.convertToString(dataMap.get("IS_LODGE")));
										student_behind_tv.setText(StringHelper.convertToString(dataMap.get("IS_LEFT")));
										student_study_tv.setText(StringHelper.convertToString(dataMap.get("EDU_STUTS")));
										student_stage_tv.setText(StringHelper.convertToString(dataMap.get("EDU_STAGE")));
										student_healthy_tv.setText(StringHelper.convertToString(dataMap.get("HEALTH")));
										student_disability_tv.setText(StringHelper.convertToString(dataMap.get("DISABLED_TYPE")));
										student_disability_degree_tv.setText(StringHelper.convertToString(dataMap.get("DISABLED_LEVEL")));
										student_drop_reason_tv.setText(StringHelper.convertToString(dataMap.get("CX_REASON")));
										student_measures_tv.setText(StringHelper.convertToString(dataMap.get("JYCS")));

										// From here on the fields exist only in this task: contact
										// number, the two insurance flags and the health aid
										// values.
										tvLxdh.setText(StringHelper.convertToString(dataMap.get("AAB031")));
										// showMsg maps AAB021 to yes/no text. For example, "1"
										// shows 是, "0" or null shows 否, and a value already in
										// Chinese passes through.
										String AAB021 = (String) dataMap.get("AAB021");
										tvZgylbx.setText(showMsg(AAB021));
										String JBYLBX = StringHelper.convertToString(dataMap.get("JBYLBX"));
										tvCzylbx.setText(showMsg(JBYLBX));
										String YLJZ = StringHelper.convertToString(dataMap.get("YLJZ"));
										// YLJZ, TKGY and QTJKFP are shown as received, with no
										// yes/no mapping.
										tvDbyljz.setText(YLJZ);
										String TKGY = StringHelper.convertToString(dataMap.get("TKGY"));
										tvTkgy.setText(TKGY);
										String QTJKFP = StringHelper.convertToString(dataMap.get("QTJKFP"));
										tvJkfp.setText(QTJKFP);
										String gwwg = StringHelper.convertToString(dataMap.get("AAB071"));
										// AAB071 shows 是 only for exactly "1". "0", empty or any
										// other value shows 否, whereas showMsg would pass unknown
										// values through unchanged.
										tvGwwg.setText(gwwg.equals("1")? "是":"否");
								}
							}
						} else {
							Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					showToast(msg);
				}
			} finally {
				// The dialog field is shared with BqView, so the first of the two tasks to finish
				// closes it for both.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Household query keyed by QAAA001 and the year through getDataList. Only ACR077_2 from the
	 * first row is used, to fill tvBqrk. The response shape checks and error toasts match
	 * InitView2.
	 */
	private class BqView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		Map<String, Object> resMap = new HashMap<String, Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				reqMap2.put("QAAA001", QAAA001);
				reqMap2.put("QYEAR", mYear);
				reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_TPH_INFO");
				resMap = new FamilyClient().getDataList(reqMap2);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if(resMap != null) {
						if(resMap.get("data") != null && !resMap.get("data").equals("")) {
							Map map = (Map) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("LIST");
							if (list != null && !list.isEmpty()) {
								Map<String, Object> dataMap = list.get(0);
								if (dataMap != null) {
									// Through showMsg, a null, empty or "0" ACR077_2 shows 否, "1"
									// shows 是, and other text is shown as is.
									String ylx = (String) dataMap.get("ACR077_2");
									tvBqrk.setText(showMsg(ylx));
								}
							}
						} else {
							Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					showToast(msg);
				}
			} finally {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Binds every view field and attaches the three click handlers. It runs once from onCreate and
	 * relies on mYear already being set.
	 */
	private void initView() {
		editFamilyMember = (TextView)findViewById(R.id.edit_family_memeber);
		deleteFamilyMember = (RelativeLayout)findViewById(R.id.delete_family_member);
		memeberName = (TextView)findViewById(R.id.member_name);
		memberSex = (TextView)findViewById(R.id.member_sex);
		memberRelation = (TextView)findViewById(R.id.member_relation);
		numberId = (TextView)findViewById(R.id.number_id);
		familyNation = (TextView)findViewById(R.id.family_nation);
		isMarried = (TextView)findViewById(R.id.is_married);
		memberEducation = (TextView)findViewById(R.id.member_education);
		isStudent = (TextView)findViewById(R.id.is_student);
		isHealth = (TextView)findViewById(R.id.is_health);
		workAbility = (TextView)findViewById(R.id.work_ability);
		laborAddress = (TextView)findViewById(R.id.labor_address);
		laborUnit = (TextView)findViewById(R.id.labor_unit);
		laborTime = (TextView)findViewById(R.id.labor_time);
		isCms = (TextView)findViewById(R.id.is_cms);
		isPension = (TextView)findViewById(R.id.is_pension);
		addReason = (TextView)findViewById(R.id.add_reason);
		ageTV = (TextView)findViewById(R.id.age_tv);
		zzmmTV = (TextView)findViewById(R.id.zzmm_tv);
		bgyyTV = (TextView)findViewById(R.id.bgyy_tv);
		isXyjrTV = (TextView) findViewById(R.id.is_xyjr_tv);
		
		fcfsTV = (TextView) findViewById(R.id.fcfs_tv);
		sfdbzcTV = (TextView) findViewById(R.id.sfdbzc_tv);
		time_valTv = (TextView) findViewById(R.id.time_val_tv);
		isCjdbylbxTV = (TextView) findViewById(R.id.is_cjdbylbx_tv);
		// For year "2014" the help type row is hidden. The queries still write HELP_TYPE into
		// fcfsTV, but it stays out of sight.
		if("2014".equals(mYear)){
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
		tvLxdh = (TextView) findViewById(R.id.tv_lxdh_num);
		tvCzylbx = (TextView) findViewById(R.id.tv_czylbx);
		tvDbyljz = (TextView) findViewById(R.id.tv_dbyljz);
		tvTkgy = (TextView) findViewById(R.id.tv_tkgy);
		tvJkfp = (TextView) findViewById(R.id.tv_qtjkfp);
		tvGwwg = (TextView) findViewById(R.id.tv_gwwg);
		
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
		
		// A click never deletes directly; it only opens the confirmation dialog in exitDialog.
		deleteFamilyMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   exitDialog();		
			}
		});
		// Opens the edit screen with the same identifiers. The queries run only from onCreate, so
		// this screen does not reload its fields when the user comes back to it.
		editFamilyMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyMemberMessageActivity.this,FamilyMemberInformationActivity.class);
				intent.putExtra("memberId", memberId);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyArea", familyArea);
				intent.putExtra("headedName", headedName);
				intent.putExtra("familyCode", familyCode);
				intent.putExtra("mYear", mYear);
				startActivity(intent);
			}
		});
		// Opens the support measures detail with a fixed TYPE "500101", the year, and the family
		// and member ids under the lowercase keys aaa001 and ahh002.
		student_support_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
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
	//删除确认对话框
	protected void exitDialog() {
		 // Only the positive button starts the delete task. The negative button passes a null
		 // listener, which just closes the dialog.
		 new AlertDialog.Builder(FamilyMemberMessageActivity.this).setTitle("确认删除")
		.setMessage("您确定要删除成员吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				new DeleteFamilyMemeberAsyn().execute("");
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/** 异步删除一个成员
	 */
	private class DeleteFamilyMemeberAsyn extends AsyncTask<String, Integer, Boolean>{
		/**
		 * Holds the exception message when the delete call throws. Unlike the queries, this task
		 * shows no progress dialog.
		 */
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {	
				// Writes the shared resInfo field, replacing any earlier member response.
				resInfo = new FamilyClient().familyMemberDelete(memberId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The failure paths mirror InitView: the exception message, a generic retry toast for
			// an empty map, or the server's resMsg when resCode is not "000".
			if (result) {
				Log.d("成员删除==RESPONSE", resInfo.toString());
				if (!resInfo.isEmpty()) {
					if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						// On resCode "000" the data entry is read as a map. A state of "0" means
						// the member was removed, and any other state shows the failure toast.
						Map<String,Object> map=(Map<String, Object>) resInfo.get("data");	
						String state=(String) map.get("state");		
						if(state.equals("0")){  
							//刷新父页面                                                             
							Intent intent = new Intent(FamilyMemberMessageActivity.this,FamilyMessageActivity.class);
							intent.putExtra("familyId", familyId);
							intent.putExtra("cunName", familyArea);
							intent.putExtra("personName", headedName);
							intent.putExtra("familyCode", familyCode);
							startActivity(intent);
							FamilyMemberMessageActivity.this.finish();
							showToast("删除成功");
						} else {
							showToast("删除失败");
						}
					} else {
						showToast(resInfo.get("resMsg").toString());
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}

	/**
	 * Normalizes yes/no values. null, empty and "0" give 否, and "1" gives 是. 是 or 否 pass through,
	 * and any other value, say "2", is returned unchanged.
	 */
	private String showMsg(String s) {
		if (s == null || s.equals("")) {
			return "否";
		} else if (s.equals("是") || s.equals("否")) {
			return s;
		} else if (s.equals("0")) {
			return "否";
		} else if (s.equals("1")) {
			return "是";
		} else {
			return s;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
