/*
 * Collects one family member's details on a form and sends them to the server through
 * FamilyClient, either as a new member or as an edit of an existing one. onCreate reads the family
 * and member ids from the intent extras, binds the views and, when a member id is present, runs
 * InitView to fetch the stored record and fill the form. Coded fields are chosen from dialog
 * lists: the visible text shows the label and the view tag holds the key that is submitted. The
 * save button runs verifyMessage, which validates in a fixed order and then starts SaveMessage;
 * both background tasks write the reply into the shared resInfo map and read it back on the UI
 * thread.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.IDCardUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FamilyMemberInformationActivity extends BaseActivity {

	/**
	 * The family fields come only from the intent extras; familyArea, headedName and familyCode
	 * are used only to build the extras for the screen opened after a successful save.
	 */
	private String familyId;
	private String familyArea;
	private String headedName;
	private String familyCode;
	/**
	 * Holds the latest server reply. InitView and SaveMessage each overwrite it in doInBackground
	 * and read it in onPostExecute, so its contents belong to whichever task finished last.
	 */
	private Map<String,Object> resInfo = new HashMap<String,Object>();
	/**
	 * Replaced by a new adapter each time a picker dialog opens, so it always refers to the most
	 * recently shown list.
	 */
	private FPTypeListAdapter typeAdapter;
	
	//成员信息
	private String familyMemberId;
	/**
	 * The String fields in this block are filled by verifyMessage just before saving; for picker
	 * fields they hold the key taken from the view tag, not the label shown on screen.
	 */
	private String memberName;
	private EditText memberNameEdit;// 成员姓名
	private String memeberSex;
	private EditText memeberSexEdit;// 成员性别
	private String credentialsType;
	private EditText credentialsTypeEdit;// 证件类型
	private String numberId;
	private EditText numberIdEdit;// 证件号码
	private String relation;
	private EditText relationEdit;// 成员关系
	private String nation;
	private EditText nationEdit;// 民族
	private String isMarried;
	private EditText isMarriedEdit;// 婚姻状况
	private String education;
	private EditText educationEdit;// 文化程度
	private String isStudent;
	private EditText isStudentEdit;// 是否在校学生
	private String isHealth;
	private EditText isHealthEdit;// 健康状况：
	private String workAbility;
	private EditText workAbilityEdit;// 劳动能力
	private String laborSituation;
	private EditText laborSituationEdit;// 劳动状况
	private String laborTime;
	private EditText laborTimeEdit;// 劳动时间(月)
	private String isCms;
	private EditText isCmsEdit;// 是否参加新型农村 合作医疗 
	private String isPension;
	private EditText isPensionEdit;// 是否参加城镇居民基本 养老保险
	private String addReasion;
	private EditText addReasionEdit;// 新增原因
	private Button saveBotton;// 保存按钮
	/**
	 * Passed only to familyMemberInput when an existing member is loaded.
	 */
	private String mYear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_member_information_input);
		
		// Without extras every id stays null, which leaves the screen in new-member mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			familyMemberId = bundle.getString("memberId");// 修改户信息
			familyId = bundle.getString("familyId");// 修改户信息
			familyArea = bundle.getString("familyArea");
			headedName = bundle.getString("headedName");
			familyCode = bundle.getString("familyCode");
			mYear = bundle.getString("mYear");
		}
		// loadCache runs before the views are built whenever Cache.USER_ID is null.
		if (Cache.USER_ID == null) {
			loadCache();
		}
		initView();
		initTopPanel(R.id.topPanel,"家庭成员信息录入", 0, 2);
		 // isNotEmpty is false for both null and "", so either value means a new member and
		 // nothing is fetched.
		 if (StringUtils.isNotEmpty(familyMemberId)) {// 修改信息
			 new InitView().execute("");
		 }
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		memberNameEdit = (EditText) findViewById(R.id.member_name);
		memeberSexEdit = (EditText) findViewById(R.id.memeber_sex);
		credentialsTypeEdit = (EditText) findViewById(R.id.credentials_type);
		numberIdEdit = (EditText) findViewById(R.id.number_id);
		relationEdit = (EditText) findViewById(R.id.relation);
		nationEdit = (EditText) findViewById(R.id.nation);
		isMarriedEdit = (EditText) findViewById(R.id.is_married);
		educationEdit = (EditText) findViewById(R.id.education);
		isStudentEdit = (EditText) findViewById(R.id.is_student);
		isHealthEdit = (EditText) findViewById(R.id.is_health);
		workAbilityEdit = (EditText) findViewById(R.id.work_ability);
		laborSituationEdit = (EditText) findViewById(R.id.labor_situation);
		laborTimeEdit = (EditText) findViewById(R.id.labor_time);
		isCmsEdit = (EditText) findViewById(R.id.is_cms);
		isPensionEdit = (EditText) findViewById(R.id.is_pension);
		addReasionEdit = (EditText) findViewById(R.id.add_reasion);
		
		// Tapping one of these ten rows opens a picker. Name, ID number, credential type, marital
		// status, labour time and add reason have no picker and are typed directly.
		findViewById(R.id.memeber_sex_layout).setOnClickListener(new memeberSexListener());
		findViewById(R.id.relation_layout).setOnClickListener(new relationListener());
		findViewById(R.id.nation_layout).setOnClickListener(new nationListener());
		findViewById(R.id.education_layout).setOnClickListener(new educationListener());
		findViewById(R.id.is_student_layout).setOnClickListener(new isStudentListener());
		findViewById(R.id.is_health_layout).setOnClickListener(new isHealthListener());
		findViewById(R.id.work_ability_layout).setOnClickListener(new workAbilityListener());
		findViewById(R.id.labor_situation_layout).setOnClickListener(new laborSituationListener());
		findViewById(R.id.is_cms_layout).setOnClickListener(new isCmsListener());
		findViewById(R.id.is_pension_layout).setOnClickListener(new isPensionListener());
		saveBotton = (Button) findViewById(R.id.save_member_information);
		saveBotton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				verifyMessage();
			}
		});
		
	}
	
	/**
	 * 初始化输入框:设置输入类型并使文本可选,然后隐藏软键盘
	 * 
	 */
	@SuppressLint("NewApi")
	private void initEditText(EditText edit) {
		// Sets the multi-line flag as the raw input type and makes the text selectable, then hides
		// the keyboard so it does not cover the picker dialog about to open.
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextIsSelectable(true);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the view that currently has focus to close the soft keyboard.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private class memeberSexListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(memeberSexEdit);
			// Each picker reads its options from a fixed position and key in Cache.familyListInfo.
			// The list must hold maps with "key" and "text" entries, because the dialog reads both
			// of them.
			List list = (List) Cache.familyListInfo.get(1).get("2");
			memeberSexListDialAlert(memeberSexEdit, list);
		}
	}
	
	private class relationListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(relationEdit);
			List list = (List) Cache.familyListInfo.get(12).get("15");
			memeberSexListDialAlert(relationEdit, list);
		}
	}
	
	private class nationListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(nationEdit);
			List list = (List) Cache.familyListInfo.get(0).get("1");
			memeberSexListDialAlert(nationEdit, list);
		}
	}
	private class educationListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(educationEdit);
			List list = (List) Cache.familyListInfo.get(2).get("3");
			memeberSexListDialAlert(educationEdit, list);
		}
	}
	private class isStudentListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(isStudentEdit);
			List list = (List) Cache.familyListInfo.get(3).get("4");
			memeberSexListDialAlert(isStudentEdit, list);
		}
	}
	private class isHealthListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(isHealthEdit);
			List list = (List) Cache.familyListInfo.get(4).get("5");
			memeberSexListDialAlert(isHealthEdit, list);
		}
	}
	private class workAbilityListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(workAbilityEdit);
			List list = (List) Cache.familyListInfo.get(5).get("6");
			memeberSexListDialAlert(workAbilityEdit, list);
		}
	}
	private class laborSituationListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(laborSituationEdit);
			List list = (List) Cache.familyListInfo.get(6).get("7");
			memeberSexListDialAlert(laborSituationEdit, list);
		}
	}
	private class isCmsListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			initEditText(isCmsEdit);
			// Unlike the other pickers, this one and the pension picker use the built-in yes/no
			// list rather than a cached list.
			memeberSexListDialAlert(isCmsEdit);
		}
	}
	private class isPensionListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			memeberSexListDialAlert(isPensionEdit);
		}
	}
	 /**
	  * Shows a list dialog for the given options. Tapping a row puts its "text" into the EditText
	  * and its "key" into the tag, and verifyMessage later reads the tag.
	  */
	 private void memeberSexListDialAlert(final EditText edit, final List list) {
		    final AlertDialog dlg = new AlertDialog.Builder(this).create();
		    // show() comes before window.setContentView, so the custom layout replaces the
		    // dialog's default content instead of being overwritten when the dialog first builds
		    // its view.
		    dlg.show();
		    Window window = dlg.getWindow();
		    window.setContentView(R.layout.listview_dialog_view);
		    ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		    Button close = (Button) window.findViewById(R.id.closeBtn);
		    close.setOnClickListener(new OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        dlg.cancel();
		      }
		    });
		    typeAdapter = new FPTypeListAdapter(this, list);
		    cityListView.setAdapter(typeAdapter);
		    cityListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					Map map = (Map) list.get(position);
					edit.setText(map.get("text").toString());
					// Keys shorter than 10 characters are stored as they are, for example "1"
					// gives tag "1". Longer keys keep their first 10 characters plus "...", so a
					// 12-character key "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...".
					edit.setTag(map.get("key").toString().length()<10 ? map.get("key").toString():map.get("key").toString().substring(0, 10)+"...");
					dlg.cancel();
				}
		    	
		    });

	}
	 /**
	  * A yes/no variant of the dialog. Key and text are both "是" or "否", so the text and the tag
	  * end up equal, and verifyMessage reads these fields from the text.
	  */
	 private void memeberSexListDialAlert(final EditText edit) {
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		 dlg.show();
		 Window window = dlg.getWindow();
		 window.setContentView(R.layout.listview_dialog_view);
		 ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		 Button close = (Button) window.findViewById(R.id.closeBtn);
		 close.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dlg.cancel();
			 }
		 });
		 // Raw List and Map types are used so this list matches the shape FPTypeListAdapter takes
		 // in the other overload.
		 final List list = new ArrayList();
		 Map map = new HashMap();
		 map.put("key", "是");
		 map.put("text", "是");
		 list.add(map);
		 
		 Map map2 = new HashMap();
		 map2.put("key", "否");
		 map2.put("text", "否");
		 list.add(map2);
		 typeAdapter = new FPTypeListAdapter(this, list);
		 cityListView.setAdapter(typeAdapter);
		 cityListView.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				 Map map = (Map) list.get(position);
				 edit.setText(map.get("text").toString());
				 edit.setTag(map.get("key").toString().length()<10 ? map.get("key").toString():map.get("key").toString().substring(0, 10)+"...");
				 dlg.cancel();
			 }
			 
		 });
		 
	 }
	
	/**
	 * Copies every field into the member fields, checks the required ones in order, and starts
	 * SaveMessage only if all checks pass. The first failing check shows a toast and stops.
	 */
	protected void verifyMessage() {
		memberName = StringHelper.convertToString(memberNameEdit.getText());
		// Picker fields are read from getTag, which holds the selected key. Typed fields and the
		// yes/no fields are read from getText.
		memeberSex = StringHelper.convertToString(memeberSexEdit.getTag());
		credentialsType = StringHelper.convertToString(credentialsTypeEdit.getText());
		numberId = StringHelper.convertToString(numberIdEdit.getText());
		relation = StringHelper.convertToString(relationEdit.getTag());
		nation = StringHelper.convertToString(nationEdit.getTag());
		isMarried = StringHelper.convertToString(isMarriedEdit.getText());
		education = StringHelper.convertToString(educationEdit.getTag());
		isStudent = StringHelper.convertToString(isStudentEdit.getTag());
		isHealth = StringHelper.convertToString(isHealthEdit.getTag());
		workAbility = StringHelper.convertToString(workAbilityEdit.getTag());
		laborSituation = StringHelper.convertToString(laborSituationEdit.getTag());
		laborTime = StringHelper.convertToString(laborTimeEdit.getText());
		isCms = StringHelper.convertToString(isCmsEdit.getText());
		isPension = StringHelper.convertToString(isPensionEdit.getText());
		addReasion = StringHelper.convertToString(addReasionEdit.getText());
		
		// 验证页面信息
		if (StringUtils.isBlank(memberName)) {
			Toast.makeText(activity, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// The blank check short-circuits, so IDCardUtil.isIDCard is called only on a non-blank
		// value.
		if (StringUtils.isBlank(numberId)||!IDCardUtil.isIDCard(numberId)) {
			Toast.makeText(activity, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(memeberSex)) {
			Toast.makeText(activity, "请填写性别", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(relation)) {
			Toast.makeText(activity, "请填写与户主关系", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(nation)) {
			Toast.makeText(activity, "请填写民族", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(education)) {
			Toast.makeText(activity, "请填写文化程度", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(isStudent)) {
			Toast.makeText(activity, "请填写在校状况", Toast.LENGTH_SHORT).show();
			return;
		}
		// Labour time may be blank or exactly "0". Any other value that starts with a leading zero
		// is rejected: "05" fails, while "0" and "12" pass.
		if(StringUtils.isNotBlank(laborTime) && laborTime.equals("0")){
		}else if(StringUtils.isNotBlank(laborTime) && laborTime.substring(0, 1).equals("0")){
			Toast.makeText(activity, "请填写正确的劳动时间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		new SaveMessage().execute("");
	}

	/**
	 * Sends the validated fields to familyMemberSave. On success code "000" it opens the family
	 * detail screen and closes this one; otherwise it shows the server message or an error toast.
	 */
	private class SaveMessage extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays unclickable while the request runs, which blocks a second submit of
			// the same form.
			saveBotton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// familyMemberId is passed even when it is null or empty, which is the new-member
				// case.
				resInfo = familyClient.familyMemberSave(familyMemberId, familyId, memberName, memeberSex, credentialsType,
						numberId, relation, nation, isMarried, education, isStudent, isHealth, workAbility, laborSituation, laborTime, isCms, isPension, addReasion);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// An exception makes doInBackground return false, and this message is what
				// onPostExecute shows.
				msg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("成员信息信息==RESPONSE", resInfo.toString());
				if (!resInfo.isEmpty()) {
					// Only resCode "000" counts as success; any other code shows resMsg.
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						// Passes the family id and details on to FamilyMessageActivity, using the
						// extra names cunName and personName for area and head name, then finishes
						// this activity so Back does not return to the filled form.
						Intent intent = new Intent(FamilyMemberInformationActivity.this,FamilyMessageActivity.class);
						intent.putExtra("familyId", familyId);
						intent.putExtra("cunName", familyArea);
						intent.putExtra("personName", headedName);
						intent.putExtra("familyCode", familyCode);
						startActivity(intent);
						FamilyMemberInformationActivity.this.finish();
						showToast("保存成功");
					} else {
						// On a non-success code the reply must contain resMsg, because toString is
						// called on it.
						showToast(resInfo.get("resMsg").toString());
					}

				}else {
					// An empty reply map is treated as a failed request.
					saveBotton.setClickable(true);
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
			// Runs after every branch, so the button is clickable again whatever the outcome.
			saveBotton.setClickable(true);
		}
	}

	/**
	 * 取消输入内容
	 * @param v
	 */
	@SuppressLint("ResourceAsColor")
	public void clearEditText(View v) {
		// Chooses the field by the id of the view passed in and clears only its visible text; any
		// tag set by a picker stays unchanged.
		switch (v.getId()) {
			case R.id.number_id_delete:
				numberIdEdit.setText("");
				break;
			case R.id.member_name_delete:
				memberNameEdit.setText("");
				break;
			case R.id.memeber_sex_delete:
				memeberSexEdit.setText("");
				break;
			case R.id.credentials_type_delete:
				credentialsTypeEdit.setText("");
				break;
			case R.id.relation_delete:
				relationEdit.setText("");
				break;
			case R.id.nation_delete:
				nationEdit.setText("");
				break;
			case R.id.is_married_delete:
				isMarriedEdit.setText("");
				break;
			case R.id.education_delete:
				educationEdit.setText("");
				break;
			case R.id.is_student_delete:
				isStudentEdit.setText("");
				break;
			case R.id.is_health_delete:
				isHealthEdit.setText("");
				break;
			case R.id.work_ability_delete:
				workAbilityEdit.setText("");
				break;
			case R.id.labor_situation_delete:
				laborSituationEdit.setText("");
				break;
			case R.id.labor_time_delete:
				laborTimeEdit.setText("");
				break;
			case R.id.is_cms_delete:
				isCmsEdit.setText("");
				break;
			case R.id.is_pension_delete:
				isPensionEdit.setText("");
				break;
			case R.id.add_reasion_delete:
				addReasionEdit.setText("");
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 加载待修改的成员信息
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set from the exception message in doInBackground and shown when loading fails.
		 */
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// Fetches the stored member record for the given member id and year.
				resInfo = familyClient.familyMemberInput(familyMemberId, mYear);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("成员信息录入==RESPONSE", resInfo.toString());
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						// The record sits under data, then memberInfo, in the reply map.
						Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
						Map<String, Object> memberInfo = (Map<String, Object>) dataMap.get("memberInfo");
						memberNameEdit.setText(StringHelper.convertToString(memberInfo.get("name")));
						// Each coded field gets its label as text and its code as tag, the same
						// pairing the pickers write, so a loaded record can be saved without
						// reopening any picker.
						memeberSexEdit.setText(StringHelper.convertToString(memberInfo.get("sex_name")));
						memeberSexEdit.setTag(StringHelper.convertToString(memberInfo.get("sex")));
						numberIdEdit.setText(StringHelper.convertToString(memberInfo.get("card_id")));
						relationEdit.setText(StringHelper.convertToString(memberInfo.get("rel_name")));
						relationEdit.setTag(StringHelper.convertToString(memberInfo.get("rel")));
						nationEdit.setText(StringHelper.convertToString(memberInfo.get("family_type_name")));
						nationEdit.setTag(StringHelper.convertToString(memberInfo.get("family_type")));
						educationEdit.setText(StringHelper.convertToString(memberInfo.get("culture_name")));
						educationEdit.setTag(StringHelper.convertToString(memberInfo.get("culture")));
						isStudentEdit.setText(StringHelper.convertToString(memberInfo.get("school_type_name")));
						isStudentEdit.setTag(StringHelper.convertToString(memberInfo.get("school_type")));
						isHealthEdit.setText(StringHelper.convertToString(memberInfo.get("health_type_name")));
						isHealthEdit.setTag(StringHelper.convertToString(memberInfo.get("health_type")));
						laborSituationEdit.setText(StringHelper.convertToString(memberInfo.get("work_type_name")));
						laborSituationEdit.setTag(StringHelper.convertToString(memberInfo.get("work_type")));
						workAbilityEdit.setText(StringHelper.convertToString(memberInfo.get("labor_type_name")));
						workAbilityEdit.setTag(StringHelper.convertToString(memberInfo.get("labor_type")));
						// Labour time and the two yes/no fields are restored as plain text, which
						// is how verifyMessage reads them.
						laborTimeEdit.setText(StringHelper.convertToString(memberInfo.get("work_time")));
						isCmsEdit.setText(StringHelper.convertToString(memberInfo.get("is_village_health")));
						isPensionEdit.setText(StringHelper.convertToString(memberInfo.get("is_city_safe")));
						
					} else {
						showToast(resInfo.get("resMsg").toString());
					}
					
				}else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
			
		}
	}
}
