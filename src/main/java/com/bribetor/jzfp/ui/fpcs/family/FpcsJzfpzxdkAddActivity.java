/*
 * Runs a single-screen form that creates or edits one household's targeted poverty-relief loan
 * record and submits it as JSON through FamilyClient.saveFamilyFpcs. onCreate reads the intent
 * extras and fills the views from the household or the stored record. It then starts NameGetInfo,
 * which loads the borrower, lender and purpose option lists and only then wires the rows that open
 * the pickers and date dialogs. The save buttons run verifyMessage, which copies every view into
 * the string fields, checks them in a fixed order and hands the JSON to AsySaveInfo.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class FpcsJzfpzxdkAddActivity  extends  BaseActivity{
	
	private Activity activity;
	private FPTypeListAdapter typeAdapter;
	/**
	 * Shared client used by AsySaveInfo for the save call; NameGetInfo builds its own instance.
	 */
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Picker rows built by NameGetInfo, each with "key" and "text" entries (member rows also carry
	 * "cardId" and "huzhuGX"); they start empty and are only appended to.
	 */
	private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> jrjgList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> ytList = new ArrayList<Map<String, Object>>();
	/**
	 * Record id taken from the "subMap" extra when editing; it stays "" when that extra is absent,
	 * and AsySaveInfo sends it as is.
	 */
	private  String  id="";
	/**
	 * Household primary key copied from HouseHoldInfo.PK_ID; it is sent with both the option
	 * lookup and the save.
	 */
	private  String  bussId ="";
	private String projectId = "";
	
	private HouseHoldInfo houseHoleInfo;
	/**
	 * Written by AsySaveInfo.doInBackground off the main thread and read in onPostExecute;
	 * "resCode" "000" marks a successful save.
	 */
	private Map<String, Object> saveResult;
	/**
	 * Stored record from the "subMap" extra; editView and NameGetInfo read it in edit mode, so it
	 * must be set whenever operateType is "edit".
	 */
	private Map<String, Object> dataMap ;
	/**
	 * Read from the extras only after initViews has run; "edit" loads dataMap into the form.
	 */
	private String operateType;
	private  String reportUser="";
	private  String reportPhone="";
	private  String  dataInfo="";
	
	//@formatter:off
	private  String  daiKuanJRJG ;//贷款金融机构
	/**
	 * These strings are copied from the views by verifyMessage just before a save, or from the
	 * stored record by editView; daiKuanJRJG and daiKuanYT hold option codes, not the labels
	 * shown.
	 */
	private  String  daiKuanRXM ;//贷款人姓名
	private  String  daiKuanRSFZH ;//贷款人身份证号
	private  String  yingHangZH ;//银行账号
	private  String  daiKuanJE ;//贷款金额
	private  String  jiZhunLL ;//基准利率
	private  String  nianLiX ;//年利息
	private  String  huanKuanQX ;//还款期限
	private  String  tieXiJE ;//贴息金额
	private  String  nianZengJSR ;//年增加收入
	private  String  zhengCeXXSJ ;//政策享受时间
	private  String  daiKuanYT ;//贷款用途
	private  String  daiKuanRQ ;//贷款日期
	//@formatter:on
	
	private EditText yingHangZHEdit;
	private EditText daiKuanJEEdit ;
	private EditText jiZhunLLEdit ;
	/**
	 * Computed interest is shown in a TextView, filled by nianLiXListener and editView rather than
	 * typed.
	 */
	private TextView nianLiXEdit ;
	private EditText huanKuanQXEdit ;
	
	private EditText tieXiJEEdit ;
	private EditText nianZengJSREdit ;
	private EditText reportUserEdit;
	private EditText reportPhoneEdit;
	private TextView daiKuanRXMEdit;
	private TextView daiKuanRSFZHEdit;
	private TextView daiKuanJRJGEdit ;
	private TextView zhengCeXXSJEdit ;
	private TextView daiKuanYTEdit ;
	private TextView daiKuanRQEdit ;
	
	
	private Button  saveBtn;
	private Button  saveBuiltBtn;
	
	/**
	 * Option payload from getDictVals; it is written on the background thread and parsed in
	 * NameGetInfo.onPostExecute.
	 */
	private  Map<String, Object>  xialaResult;
	
	/**
	 * The order matters: dataMap and houseHoleInfo must be read before initViews, which reads
	 * houseHoleInfo's name and card ID. editView must run before NameGetInfo finishes, because
	 * that task overwrites the stored lender and purpose codes with their labels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_jzfpzxdk_add);
		activity = this;
		this.initTopPanel(R.id.topPanel, "精准扶贫专项贷款信息录入", 0, 2);
		// Only the edit flow passes "subMap"; without it, dataMap stays null and id stays "".
		if (this.getIntent().getSerializableExtra("subMap") != null) {
			dataMap = (Map<String, Object>) ((SerializableMap) this
					.getIntent().getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		
		// Any extras bundle is assumed to carry a HouseHoldInfo, because PK_ID is read from it
		// without a check.
		if (getIntent().getExtras() != null) {
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
		}
		initViews();
		
		// In edit mode the stored values fill the form, including the reporter; otherwise the
		// reporter defaults to the cached user name.
		if (getIntent().getExtras() != null) {
			operateType = getIntent().getExtras().getString("operateType");
			if (null != operateType && operateType.equals("edit")) {
				editView(dataMap);
			}else{
				reportUserEdit.setText(Cache.USER_NAME);
			}
		}
		
		// With a blank projectId no options are fetched, so the picker and date rows never get
		// click listeners.
		if (StringUtils.isNotEmpty(projectId)){
			new  NameGetInfo(projectId,bussId).execute("");
		}	
		
		// Gives the borrower row the initial focus instead of the first editable field.
		findViewById(R.id.daiKuanRXM_layout).requestFocus();
	}

	
	/**
	 * Binds every view, pre-fills the borrower name and ID card from the household, and attaches
	 * the save handlers.
	 */
	private void initViews(){
		daiKuanJRJGEdit = (TextView) this.findViewById(R.id.daiKuanJRJG);
		daiKuanYTEdit = (TextView) this.findViewById(R.id.daiKuanYT);
		daiKuanRQEdit = (TextView) this.findViewById(R.id.daiKuanRQ);
		zhengCeXXSJEdit = (TextView) this.findViewById(R.id.zhengCeXXSJ);
		reportUserEdit = (EditText) this.findViewById(R.id.reportUser);
		reportPhoneEdit = (EditText) this.findViewById(R.id.reportPhone);
		daiKuanRXMEdit = (TextView) this.findViewById(R.id.daiKuanRXM);
		daiKuanRXMEdit.setText(houseHoleInfo.PERSON_NAME);
		daiKuanRSFZHEdit = (TextView) this.findViewById(R.id.daiKuanRSFZH);
		daiKuanRSFZHEdit.setText(houseHoleInfo.CARD_ID);
		yingHangZHEdit = (EditText) this.findViewById(R.id.yingHangZH);
		daiKuanJEEdit = (EditText) this.findViewById(R.id.daiKuanJE);
		jiZhunLLEdit = (EditText) this.findViewById(R.id.jiZhunLL);
		nianLiXEdit = (TextView) this.findViewById(R.id.nianLiX);
		// The interest is recomputed only on edits to the rate field; changing the amount alone
		// leaves the shown interest unchanged until the rate is touched again.
		jiZhunLLEdit.addTextChangedListener(new nianLiXListener());
		huanKuanQXEdit = (EditText) this.findViewById(R.id.huanKuanQX);
		tieXiJEEdit = (EditText) this.findViewById(R.id.tieXiJE);
		nianZengJSREdit = (EditText) this.findViewById(R.id.nianZengJSR);
		
		if (StringUtils.isNotBlank(operateType) && operateType.equals("create")) {
			daiKuanRXMEdit.setText(houseHoleInfo.PERSON_NAME);
			daiKuanRSFZHEdit.setText(houseHoleInfo.CARD_ID);
			reportUserEdit.setText(Cache.USER_NAME);
		}
		
		// Reloads the cached login data when no user id is held, so Cache.USER_NAME is available
		// for the reporter default.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			this.loadCache();
		}
		
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBuiltBtn = (Button) findViewById(R.id.save_built_btn);
		
		// Type "2" is save-and-new: after a successful save, AsySaveInfo reopens this screen in
		// create mode; type "1" just closes it.
		saveBuiltBtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   verifyMessage("2");
			}
		});
		saveBtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyMessage("1");
			}
		});
	}
	
	/**
	 * Shows the purpose list in a dialog; the dialog is shown before the emptiness check, so with
	 * no options it opens holding only its close button.
	 */
	private void showYtListDialAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button close = (Button) window.findViewById(R.id.closeBtn);
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				dlg.cancel();
			}
		});
		
		ListView listView = (ListView)window.findViewById(R.id.city_list);
		if(ytList == null || ytList.size() == 0){ return;}
		typeAdapter = new FPTypeListAdapter(this, ytList);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Map<String, Object> map = ytList.get(position);
				((TextView)daiKuanYTEdit.findViewById(R.id.daiKuanYT)).setText(map.get("text").toString());
				// This picker stores the chosen code in the field, not in the view's tag;
				// verifyMessage reads the tag.
				daiKuanYT = map.get("key").toString();
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Same as showYtListDialAlert, but for the lending institution list and daiKuanJRJG.
	 */
	private void showJrjgListDialAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button close = (Button) window.findViewById(R.id.closeBtn);
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				dlg.cancel();
			}
		});
		
		ListView listView = (ListView)window.findViewById(R.id.city_list);
		if(jrjgList == null || jrjgList.size() == 0){ return;}
		typeAdapter = new FPTypeListAdapter(this, jrjgList);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Map<String, Object> map = jrjgList.get(position);
				((TextView)daiKuanJRJGEdit.findViewById(R.id.daiKuanJRJG)).setText(map.get("text").toString());
				daiKuanJRJG = map.get("key").toString();
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Shows text without the multi-line raw input type, makes it selectable, and hides the soft
	 * keyboard for the currently focused window.
	 */
	@SuppressLint("NewApi")
	private void initEditText(EditText edit){
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextIsSelectable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//通用alertDial
	private void memeberSexListDialAlert(final TextView text,final List list){
		// Generic picker: it lists any "key"/"text" rows and writes the chosen label into the
		// given view's text and the code into its tag. getViewTag later reads that tag back as the
		// value to submit.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView)window.findViewById(R.id.city_list);
		Button close = (Button) window.findViewById(R.id.closeBtn);
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				dlg.cancel();
			}
		});
		typeAdapter = new FPTypeListAdapter(this, list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Map<String, Object> map = null;
				map = (Map<String, Object>) list.get(position);
				text.setText(map.get("text").toString());
				// The tag, not the visible label, is what verifyMessage submits for the lender and
				// purpose fields.
				text.setTag(map.get("key").toString());
				dlg.cancel();
			}
		});
	}
	
	
	
	/**
	 * Lets the user pick another household member as borrower; choosing one also replaces the ID
	 * card field with that member's card number.
	 */
	private void showMembersDialAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button close = (Button) window.findViewById(R.id.closeBtn);
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				dlg.cancel();
			}
		});
		
		ListView listView = (ListView)window.findViewById(R.id.city_list);
		if(memberList == null || memberList.size() == 0){ return;}
		typeAdapter = new FPTypeListAdapter(this, memberList);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Map<String, Object> map = memberList.get(position);
				((TextView)daiKuanRXMEdit.findViewById(R.id.daiKuanRXM)).setText(map.get("text").toString());
				daiKuanRXM = map.get("key").toString();
				
				// The ID card comes from the member row's "cardId", so borrower name and ID card
				// stay paired.
				daiKuanRSFZHEdit.setText(StringHelper.convertToString(map.get("cardId")));
				daiKuanRSFZH = StringHelper.convertToString(map.get("cardId")); 
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Fetches the picker options for this project and household, fills the three lists, and only
	 * after a successful load attaches the row click listeners.
	 */
	private class  NameGetInfo extends AsyncTask<String, Integer, String>{
		private String projectId;
		private String bussId;
		
		public NameGetInfo(String projectId,String bussId){
			this.projectId = projectId;
			this.bussId = bussId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String code = "000";
			try{
				FamilyClient familyClient = new FamilyClient();
				// Any exception is turned into code "001", so onPostExecute skips the whole block
				// and no pickers are wired.
				xialaResult =familyClient.getDictVals(this.projectId, this.bussId);
			}catch(Exception e) {
				code ="001";
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
			// Both the task code and the server "resCode" must be "000". Any cast or missing key
			// below throws, and the catch then leaves the remaining lists and listeners unset.
			if(result.equals("000") ){
				if (xialaResult != null && "000".equals(xialaResult.get("resCode"))) {
				
					Map<String, Object> xialaMap = (Map<String, Object>)xialaResult.get("data");
					
					List<Map<String,Object>> tempMapList = (List<Map<String,Object>>)xialaMap.get("familyMembers");
					Map<String,Object>  jrjgMap = (Map<String,Object>) xialaMap.get("daiKuanJRJG"); 
					Map<String,Object>  ytMap = (Map<String,Object>) xialaMap.get("daiKuanYT"); 
					
						// Member rows use the same value (AAD001) as key and text, so the chosen
						// name itself becomes daiKuanRXM.
						for (Map<String,Object> map : tempMapList) {
							Map<String,Object> tempMap = new HashMap<String,Object>();
							tempMap.put("key",map.get("AAD001"));
							tempMap.put("text",map.get("AAD001"));
							tempMap.put("cardId",map.get("AAD003"));
							tempMap.put("huzhuGX",map.get("AAD004"));
							memberList.add(tempMap);
						}
						// The server returns institutions as a code-to-label map; each entry
						// becomes one picker row. The row order follows that map's iteration
						// order.
						for(Map.Entry<String, Object> entry : jrjgMap.entrySet()){
							 Map<String, Object> map = new HashMap<String, Object>();
							 map.put("key", entry.getKey());
							 map.put("text",entry.getValue());
							 jrjgList.add(map);
					       }
						   // editView put the raw stored code into the view text; here the text
						   // becomes the label and the tag gets the code that verifyMessage
						   // submits. If operateType is null, this call throws and the catch skips
						   // everything after it.
						   if(operateType.equals("edit")){
							   daiKuanJRJG = StringHelper.convertToString( dataMap.get("daiKuanJRJG"));
								daiKuanJRJGEdit.setText(StringHelper.convertToString(jrjgMap.get(daiKuanJRJG)));
								daiKuanJRJGEdit.setTag(daiKuanJRJG);
						   }
					  
						for(Map.Entry<String, Object> entry : ytMap.entrySet()){
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("key", entry.getKey());
							map.put("text",entry.getValue());
							ytList.add(map);
						  }
						if(operateType.equals("edit")){
							daiKuanYT = StringHelper.convertToString( dataMap.get("daiKuanYT"));
							daiKuanYTEdit.setText(StringHelper.convertToString(ytMap.get(daiKuanYT)));
							daiKuanYTEdit.setTag(daiKuanYT);
					   }
						  
						// The listeners are attached only here, so the pickers never open before
						// their lists are filled.
						findViewById(R.id.daiKuanRXM_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMembersDialAlert();
							}
						});
						findViewById(R.id.daiKuanJRJG_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								memeberSexListDialAlert(daiKuanJRJGEdit, jrjgList);
							}
						});
						findViewById(R.id.daiKuanYT_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								memeberSexListDialAlert(daiKuanYTEdit, ytList);
							}
						});
						// The policy-period row opens a month picker; the loan-date row opens a
						// day picker.
						findViewById(R.id.zhengceXSSJ_layout).setOnClickListener(new zhengceXSSJListener());
						findViewById(R.id.daiKuanRQ_layout).setOnClickListener(new daiKuanRQListener());
				} 
			}
			}catch(Exception ex){
			   ex.printStackTrace();
		}
		}
	}
	
	/**
	 * Recomputes the displayed annual interest from the amount and rate fields each time the rate
	 * text changes.
	 */
	private class nianLiXListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// This reading of the interest view is not used in the result below.
			String nianLiX   = StringHelper.convertToString(nianLiXEdit.getText());
			String daiKuanJE  = StringHelper.convertToString(daiKuanJEEdit.getText());
			String jiZhunLL  = StringHelper.convertToString(jiZhunLLEdit.getText());
			
			// Keeps at most two decimals in the amount by dropping one trailing character per
			// event. For example, "12.345" becomes "12.34". The amount field has no watcher, so
			// setText here does not re-enter this method.
			if(daiKuanJE.contains(".")){
				int  index =daiKuanJE.lastIndexOf(".");
				String  temp = daiKuanJE.substring(index+1, daiKuanJE.length());
				if(temp.length()>2){
					 showToast("小数点后最多两位哦！");
					 daiKuanJE  = daiKuanJE.substring(0, daiKuanJE.length()-1);
					 daiKuanJEEdit.setText(daiKuanJE);
				}
			}
		
			if(StringUtils.isBlank(nianLiX)){
			}
			// Blank inputs and a lone "." count as 0, so the interest shows "0.00" instead of
			// failing to parse.
			if(StringUtils.isBlank(daiKuanJE)||daiKuanJE.equals(".")){
				daiKuanJE = "0";
			}
		
			if(StringUtils.isBlank(jiZhunLL)||jiZhunLL.equals(".")){
				jiZhunLL = "0";
			}
			DecimalFormat df = new DecimalFormat("0.00");
			
			// Interest = amount × rate / 100 × 30 / 365 × 12. For example, amount 50000 and rate
			// 4.35 give 2175 × 30 / 365 × 12 ≈ 2145.2055, shown as "2145.21". Text such as "1.2.3"
			// makes parseDouble throw.
			String nianLixStr = df.format(Double.parseDouble(daiKuanJE) * Double.parseDouble(jiZhunLL)/100 * 30 /365 *12);
				nianLiXEdit.setText(nianLixStr);
		}
	}
	
	private class daiKuanJRJGListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showJrjgListDialAlert();
		}
	}

	private class daiKuanYTListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showYtListDialAlert();
		}
	}
	
	/**
	 * Opens DateTimePickerDialog in mode 4, preset to the current month, and writes the result as
	 * "yyyy-MM"; for example, month 3 is padded to "03".
	 */
	private class zhengceXSSJListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DateTimePickerDialog picker = new DateTimePickerDialog(activity,
					4, new DateTimePickerDialog.OnDateTimeSetListener() {
						@Override
						public void onDateSet(String datetime, int year, int month,
								int date, int hour, int minu) {
							zhengCeXXSJEdit.setText(
									new StringBuilder().append(year).append("-")
											.append(month < 10 ? "0" + month : month).toString());
						}
					});
			// The preset is built in the "yyyy年MM月" pattern, so it differs from the "yyyy-MM" text
			// written back.
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
			picker.setDefaultValue(df.format(new Date()));
			picker.show();
		}
	}
	
	/**
	 * Opens the picker in mode 1 and writes the chosen day as "yyyy-MM-dd"; months and days below
	 * 10 get a leading zero.
	 */
	private class daiKuanRQListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DateTimePickerDialog picker = new DateTimePickerDialog(activity,
					1, new DateTimePickerDialog.OnDateTimeSetListener() {
						@Override
						public void onDateSet(String datetime, int year, int month,
								int date, int hour, int minu) {
							daiKuanRQEdit.setText(
									new StringBuilder().append(year).append("-")
											.append(month < 10 ? "0" + month : month).append(
											"-").append(date<10?"0"+date:date).toString());
						}
					});
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			picker.setDefaultValue(df.format(new Date()));
			picker.show();
		}
	}
	
	/**
	 * map排序
	 */
	public Map<String, Object> sortMapByKey(Map<String, Object> map) {
		// Null and empty maps both give null, not an empty map.
		if (map == null || map.isEmpty()) {
			return null;
		}

		// The TreeMap orders keys by String.compareTo, so "10" sorts before "9", and a null key
		// would throw.
		Map<String, Object> sortMap = new TreeMap<String, Object>(
				new MapKeyComparator());
		sortMap.putAll(map);

		return sortMap;
	}

	public class MapKeyComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
	
	
	
	/**
	 * Snapshots every view into the fields, then stops at the first missing required value with a
	 * toast. The order is: policy period, borrower, institution, account, purpose, amount, rate,
	 * loan date, term, subsidy, added income and reporter. Only if all pass does it build the JSON
	 * and start the save.
	 */
	private void verifyMessage(String type){
	
		// The institution and purpose come from view tags, which stay blank until a picker or the
		// edit load sets them.
		daiKuanJRJG = getViewTag(daiKuanJRJGEdit);
		daiKuanRXM = getTextViewText(daiKuanRXMEdit); 
		// A blank borrower name falls back to the household head's name.
		if (daiKuanRXM == null || daiKuanRXM.equals("")) {
			daiKuanRXM = houseHoleInfo.PERSON_NAME;
		}
		daiKuanRSFZH = getTextViewText(daiKuanRSFZHEdit);
		yingHangZH = getViewText(yingHangZHEdit); 
		daiKuanJE = getViewText(daiKuanJEEdit);
		jiZhunLL = getViewText(jiZhunLLEdit);
		nianLiX = getTextViewText(nianLiXEdit);
		huanKuanQX = getViewText(huanKuanQXEdit);
		tieXiJE = getViewText(tieXiJEEdit);
		nianZengJSR = getViewText(nianZengJSREdit);
		zhengCeXXSJ = getTextViewText(zhengCeXXSJEdit);
		daiKuanYT = getViewTag(daiKuanYTEdit);
		daiKuanRQ = getTextViewText(daiKuanRQEdit);
		reportUser = getViewText(reportUserEdit);
		reportPhone = getViewText(reportPhoneEdit);
		
		
		if(StringUtils.isBlank(zhengCeXXSJ)){
			Toast.makeText(activity,"请选择政策享受时间",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(daiKuanRXM)){
			Toast.makeText(activity,"请选择贷款人姓名",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(daiKuanJRJG)){
			Toast.makeText(activity,"请选择贷款金融机构",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(yingHangZH)){
			Toast.makeText(activity,"请填写银行帐号",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(daiKuanYT)){
			Toast.makeText(activity,"请选择贷款用途",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(daiKuanJE)){
			Toast.makeText(activity,"请填写贷款金额",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(jiZhunLL)){
			Toast.makeText(activity,"请填写基准利率",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(daiKuanRQ)){
			Toast.makeText(activity,"请选择贷款日期",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(huanKuanQX)){
			Toast.makeText(activity,"请填写还款期限",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(tieXiJE)){
			Toast.makeText(activity,"请填写贴息金额",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(nianZengJSR)){
			Toast.makeText(activity,"请填写年增加收入",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(StringUtils.isBlank(reportUser)) {
			Toast.makeText(activity,"请填写填表责任人",Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone is optional; it is checked with StringHelper.checkPhone only when present.
		if(StringUtils.isNotBlank(reportPhone) && !StringHelper.checkPhone(reportPhone)){
			Toast.makeText(activity,"请填写正确的填表人联系电话",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Fourteen values go into the JSON; the ID card is sent unvalidated, and the computed
		// interest is not included.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("daiKuanJRJG",daiKuanJRJG);
		map.put("daiKuanRXM",daiKuanRXM);
		map.put("daiKuanRSFZH",daiKuanRSFZH);
		map.put("yingHangZH",yingHangZH);
		map.put("daiKuanJE",daiKuanJE);
		map.put("jiZhunLL",jiZhunLL);
		map.put("huanKuanQX",huanKuanQX);
		map.put("tieXiJE",tieXiJE);
		map.put("nianZengJSR",nianZengJSR);
		map.put("zhengCeXXSJ",zhengCeXXSJ);
		map.put("daiKuanYT",daiKuanYT);
		map.put("daiKuanRQ",daiKuanRQ);
		map.put("reportUser",reportUser);
		map.put("reportPhone",reportPhone);

		dataInfo = JSONUtil.writeMapJSON(map);
		// The reporter and phone are sent both as separate arguments and inside dataInfo.
		AsySaveInfo asy = new AsySaveInfo(type,id,bussId,projectId,reportUser,reportPhone,dataInfo);
		asy.execute("");
	}
	
	
	/**
	 * Submits the record. A saved record closes this screen; type "2" also opens a fresh create
	 * screen. A save that threw or was refused keeps the screen.
	 */
	private class  AsySaveInfo extends AsyncTask<String, Integer, String>{
		/**
		 * Snapshot of the values taken when the save was started, so later edits don't change what
		 * is sent.
		 */
		private  String type,id,bussId,projectId,reportUser,reportPhone,dataInfo;
		
		
		
		public  AsySaveInfo(String  type,String id,String bussId,String projectId,String reportUser,String reportPhone,String dataInfo){
			this.type = type;
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}
		@Override
		protected void onPreExecute() {
			// Shows a blocking progress dialog, which is dismissed in onPostExecute.
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String code = "000";
			try{
				// A thrown call leaves saveResult at its previous value and returns "001".
				saveResult = familyClient.saveFamilyFpcs(id, bussId, projectId, reportUser, reportPhone, dataInfo);				
			}catch(Exception e) {
				code ="001";
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// A thrown call ("001") shows a failure toast; the screen and its input stay below.
				if(result.equals("000") ){
					ToastUtil toast = new ToastUtil(activity);
					if (saveResult != null && "000".equals(saveResult.get("resCode"))) {
						toast.setText("保存成功");
					}else if(saveResult != null){
						// A refused save shows the server's "resMsg"; if that key is missing,
						// toString throws and the catch below swallows it.
						toast.setText(saveResult.get("resMsg").toString());
					}else{
						toast.setText("保存失败");
					}
					toast.showToast(4000L);
				}else{
					FpcsJzfpzxdkAddActivity.this.showToast("保存失败");
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			// The dialog is dismissed after the try block, so it closes even if the toast code
			// throws.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// A save that threw or was refused keeps the screen, so the entered data can be sent again.
			if(!"000".equals(result) || saveResult == null || !"000".equals(saveResult.get("resCode"))){
				return;
			}
			// Save-and-new passes only the household, create mode and projectId; without "subMap"
			// the new screen has an empty id.
			if(null!= type && type.equals("2")){
				finish();
				Intent intent = new Intent(activity,FpcsJzfpzxdkAddActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("HouseHoldInfo", houseHoleInfo);
				intent.putExtras(extras); 
				intent.putExtra("operateType", "create");
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}else{
				finish();
			}	
		}
	}
	
	
	/**
	 * Loads a stored record into the fields and views. It recomputes the interest with the same
	 * formula as nianLiXListener, and shows money fields with two decimals.
	 */
	private  void  editView(Map<String,Object> map){
		daiKuanJRJG = StringHelper.convertToString(map.get("daiKuanJRJG"));
		daiKuanRXM = StringHelper.convertToString(map.get("daiKuanRXM"));
		daiKuanRSFZH = StringHelper.convertToString(map.get("daiKuanRSFZH"));
		yingHangZH = StringHelper.convertToString(map.get("yingHangZH"));
		daiKuanJE = StringHelper.convertToString(map.get("daiKuanJE"));
		jiZhunLL = StringHelper.convertToString(map.get("jiZhunLL"));
		
		DecimalFormat df = new DecimalFormat("0.00");
		// The stored amount and rate must both be numeric text; an empty or non-numeric value
		// makes parseDouble throw here.
		String nianLixStr = df.format(Double.parseDouble(StringHelper.convertToString(map.get("daiKuanJE"))) * Double.parseDouble(StringHelper.convertToString(map.get("jiZhunLL")))/100 * 30 /365 *12);
		nianLiX = nianLixStr;
		huanKuanQX = StringHelper.convertToString(map.get("huanKuanQX"));
		tieXiJE = StringHelper.convertToString(map.get("tieXiJE"));
		nianZengJSR = StringHelper.convertToString(map.get("nianZengJSR"));
		huanKuanQX = StringHelper.convertToString(map.get("huanKuanQX"));
		zhengCeXXSJ= StringHelper.convertToString(map.get("zhengCeXXSJ"));
		daiKuanYT = StringHelper.convertToString(map.get("daiKuanYT"));
		daiKuanRQ = StringHelper.convertToString(map.get("daiKuanRQ"));
		reportUser = StringHelper.convertToString(map.get("reportUser"));
		reportPhone = StringHelper.convertToString(map.get("reportPhone"));
		
		// The lender and purpose views first show their stored codes; NameGetInfo later replaces
		// them with labels and sets the tags.
		daiKuanJRJGEdit.setText(daiKuanJRJG);
		daiKuanRXMEdit.setText(daiKuanRXM);
		daiKuanRSFZHEdit.setText(daiKuanRSFZH);
		yingHangZHEdit.setText(yingHangZH);
		jiZhunLLEdit.setText(jiZhunLL);
		nianLiXEdit.setText(nianLiX);
		huanKuanQXEdit.setText(huanKuanQX);
		
		zhengCeXXSJEdit.setText(zhengCeXXSJ);
		daiKuanYTEdit.setText(daiKuanYT);
		daiKuanRQEdit.setText(daiKuanRQ);
		// The amount, subsidy and added-income fields are shown with two decimals ("0.00") when
		// set, and as stored when blank.
		if(!StringHelper.isBlank(this.daiKuanJE)){
			double daikuanje = Double.parseDouble(this.daiKuanJE);
			DecimalFormat  df2= new DecimalFormat("0.00");
			String daiKuanJE = df2.format(daikuanje);
			daiKuanJEEdit.setText(daiKuanJE);
		}else{
		daiKuanJEEdit.setText(this.daiKuanJE);
		}
		
		if(!StringHelper.isBlank(this.tieXiJE)){
			double tiexi = Double.parseDouble(this.tieXiJE);
			DecimalFormat df7= new DecimalFormat("0.00");
			String tieXiJE = df7.format(tiexi);
			tieXiJEEdit.setText(tieXiJE);
		}else{
			tieXiJEEdit.setText(this.tieXiJE);
		}
		if(!StringHelper.isBlank(this.nianZengJSR)){
			double nianzeng = Double.parseDouble(this.nianZengJSR);
			DecimalFormat df8 = new DecimalFormat("0.00");
			String nianZengJSR = df8.format(nianzeng);
			nianZengJSREdit.setText(nianZengJSR);
		}else{
			nianZengJSREdit.setText(this.nianZengJSR);
		}
		
		reportUserEdit.setText(reportUser);
		reportPhoneEdit.setText(reportPhone);
	}

	
	/**
	 * Both text helpers return the view's current text through StringHelper.convertToString.
	 */
	private  String  getTextViewText(TextView text){
		return  StringHelper.convertToString(text.getText());
	}
	
	private  String  getViewText(EditText edit){
			return  StringHelper.convertToString(edit.getText());
	}
	
	/**
	 * Returns the code stored in a view's tag, which only the generic picker and NameGetInfo set.
	 */
	private  String getViewTag(TextView text){
		return  StringHelper.convertToString(text.getTag());
	}
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	
	
}
