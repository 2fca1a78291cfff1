/*
 * Runs a form for adding a new family member or editing an existing one: name, ID card number and
 * relationship to the head of household. The relationship is picked in TypeChosseAcitiviy and
 * returned through onActivityResult into GX_NAME and GX_VALUE. The upload button runs local checks
 * and a case-insensitive duplicate check against the member list passed in the intent, then starts
 * AsyGetData to check the card number on the server. When the server returns QCODE "1" or "2", the
 * entered values and YJ_LIST go back to the caller with RESULT_OK and the activity finishes;
 * otherwise QMESSAGE is shown.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberAddActivity extends BaseActivity {
	private EditText name_edit;
	private EditText cardno_edit;
	private TextView gx_text;
	private Button upload_btn;
	// 与户主关系列表
	private List<Map<String, Object>> GX_LIST;
	private List<Map<String, Object>> yj_list;
	// 与户主关系
	private String GX_NAME;
	private String GX_VALUE;
	private String NAME;
	private String CARDNO;
	// 申请人身份证号码
	private String SQ_CARDNO;
	// 申请人姓名
	private String SQ_NAME;
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Index in list of the member being edited, or -1 for a new member because -1 is the default
	 * passed to getIntExtra.
	 */
	private int pos;
	private String QID;
	private String QTYPE;
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberadd);
		initTopPanel(R.id.topPanel, "添加家庭成员信息", 0, 2);
		name_edit = (EditText) findViewById(R.id.name_edit);
		cardno_edit = (EditText) findViewById(R.id.cardno_edit);
		gx_text = (TextView) findViewById(R.id.gx_text);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		upload_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and the first one that fails shows its toast and stops
				// the click.
				if("".equals(name_edit.getText().toString().trim())){
					showToast("请填写姓名！");
					return;
				}else if("".equals(cardno_edit.getText().toString().trim())){
					showToast("请填写身份证号码！");
					return;
				}else if(GX_NAME == null || "".equals(GX_NAME)){
					showToast("请选择与户主关系！");
					return;
				}else if(SQ_CARDNO.equals(cardno_edit.getText().toString().trim())
						&& !"".equals(SQ_NAME) && !SQ_NAME.equals(name_edit.getText().toString().trim())){
					// Reached only when the typed number equals SQ_CARDNO, SQ_NAME is non-empty
					// and the typed name differs; the same number with the same name passes.
					showToast("添加的人员身份证号码和申请人身份证号码相同，但姓名不同请核实后再添加！");
					return;
				}
				int count = 0;
				// With no existing members there is nothing to compare against, so the server
				// check starts at once.
				if(list == null || list.size() <= 0){
					CARDNO = cardno_edit.getText().toString().trim();
					new AsyGetData().execute("");
					return;
				}
				if(pos == -1){
					for (int j = 0; j < list.size(); j++) {
						String TEMP_CARDNO = list.get(j).get("CARDNO") == null ? "" : (String)list.get(j).get("CARDNO");
						// The comparison ignores case, so a stored number ending in "x" matches
						// one typed with "X"; a missing stored number becomes "" and cannot match,
						// because the input was already checked to be non-empty.
						if(TEMP_CARDNO.toUpperCase().equals(cardno_edit.getText().toString().trim().toUpperCase())){
							count++;
						}
					}
					if(count == 0){
						// CARDNO must be set before execute because doInBackground reads this
						// field; the "" argument is not used.
						CARDNO = cardno_edit.getText().toString().trim();
						new AsyGetData().execute("");
						return;
					}else{
						showToast("填写的身份证号有重复！");
					}
				}else{
					// 修改时跳过正在编辑的成员本身
					for (int j = 0; j < list.size(); j++) {
						String TEMP_CARDNO = "";
						if(j != pos){
							TEMP_CARDNO = list.get(j).get("CARDNO") == null ? "" : (String)list.get(j).get("CARDNO");
							if(TEMP_CARDNO.toUpperCase().equals(cardno_edit.getText().toString().trim().toUpperCase())){
								count++;
							}
						}
					}
					// Example: while editing member 2 with an unchanged number, entry 2 is
					// skipped, count stays 0 and the server check runs.
					if(count == 0){
						CARDNO = cardno_edit.getText().toString().trim();
						new AsyGetData().execute("");
						return;
					}else{
						showToast("填写的身份证号有重复！");
					}
				}
			}
		});
		QID = getIntent().getStringExtra("QID");
		QTYPE = getIntent().getStringExtra("QTYPE");
		// Both lists arrive as serializable extras; list must hold index pos whenever POS was
		// passed.
		list = (List<Map<String, Object>>)getIntent().getSerializableExtra("LIST");
		GX_LIST = (List<Map<String, Object>>)getIntent().getSerializableExtra("GX_LIST");
		SQ_NAME = getIntent().getStringExtra("SQ_NAME");
		SQ_CARDNO = getIntent().getStringExtra("SQ_CARDNO");
		pos = getIntent().getIntExtra("POS", -1);
		if(pos != -1){
			// 从成员列表点击，修改成员信息
			NAME = list.get(pos).get("NAME") == null ? "" : (String)list.get(pos).get("NAME");
			CARDNO = list.get(pos).get("CARDNO") == null ? "" :  (String)list.get(pos).get("CARDNO");
			GX_NAME = list.get(pos).get("GX_NAME") == null ? "" : (String)list.get(pos).get("GX_NAME");
			GX_VALUE = list.get(pos).get("GX_VALUE") == null ? "" : (String)list.get(pos).get("GX_VALUE");
			name_edit.setText(NAME);
			cardno_edit.setText(CARDNO);
			gx_text.setText(GX_NAME);
		}
		gx_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开与户主关系列表
				Intent intent = new Intent();
				intent.setClass(MemberAddActivity.this, TypeChosseAcitiviy.class);
				intent.putExtra("GX_LIST", (Serializable)GX_LIST);
				// Request code 1 is the value onActivityResult checks.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 and data updates the choice, so a cancelled picker
		// keeps the previous one; missing extras become "", which then fails the relationship
		// check.
		switch (resultCode) {
    		case RESULT_OK:
    			if(requestCode == 1 && data != null){
					GX_NAME = data.getStringExtra("GX_NAME") == null ? "" : data.getStringExtra("GX_NAME");
					GX_VALUE = data.getStringExtra("GX_VALUE") == null ? "" : data.getStringExtra("GX_VALUE");
					gx_text.setText(GX_NAME);
    			}
    		break;
    		default:
		}	
	}

	private class AsyGetData extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(MemberAddActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The number is sent as QZJH together with QID and QTYPE; on any exception resMap is
			// set to null, so onPostExecute shows the failure toast.
			try {
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				reqMap2.put("QZJH", CARDNO);
				reqMap2.put("QID", QID);
				reqMap2.put("QTYPE", QTYPE);
				reqMap2.put("sqlKey", "TBL_FZFP_WJ_PKS.CHECK_MEMBERCARDNO");
				resMap = familyClient.getDataList(reqMap2);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				resMap = null;
			}
			return "001";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (resMap != null && resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					if (dataMap != null) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
						yj_list = (List<Map<String, Object>>) dataMap.get("YJ_LIST");
						String QCODE = dataMap.get("QCODE") == null ? "" : (String)dataMap.get("QCODE");
						String QMESSAGE = dataMap.get("QMESSAGE") == null ? "" : (String)dataMap.get("QMESSAGE");
						String QNAME = dataMap.get("QNAME") == null ? "" : (String)dataMap.get("QNAME");
						if("1".equals(QCODE) || "2".equals(QCODE)){
							// The result is built from the current text fields, and YJ_LIST is
							// passed back as received, null included.
							Intent intent = new Intent();
							intent.putExtra("NAME", name_edit.getText().toString().trim());
							intent.putExtra("CARDNO", cardno_edit.getText().toString().trim());
							intent.putExtra("GX_NAME", GX_NAME);
							intent.putExtra("GX_VALUE", GX_VALUE);
							intent.putExtra("YJ_LIST", (Serializable)yj_list);
							setResult(RESULT_OK, intent);
							finish();
						}else{
							showToast(QMESSAGE);
						}
					}
				} else {
					showToast("获取数据失败，失败原因：" + (resMap == null ? "" : resMap.get("resMsg")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog is dismissed after the try/catch, so it closes even if reading the
			// response throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
