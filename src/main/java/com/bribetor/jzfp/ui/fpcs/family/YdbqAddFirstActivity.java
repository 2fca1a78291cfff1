/*
 * Shows and checks the first step of a relocation-support form, collecting fund amounts, housing
 * area and loan dates before passing them to YdbqAddSecondActivity. onCreate reads an optional
 * HouseHoldInfo, a previously saved field map and a project id from the intent, finds the views,
 * wires their listeners, starts a background dictionary fetch and then refills the form from the
 * saved map. Text watchers keep two derived values up to date: the per-person housing area (area
 * divided by the household member count from the fetch) and the total investment (the sum of four
 * fund fields). The submit button checks the required fields and forwards everything in a Bundle.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog.OnDateTimeSetListener;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data enters through the intent extras "HouseHoldInfo", "subMap" and "projectId", and leaves
 * through an intent that adds a "saveMap" built from the current field values.
 */
public class YdbqAddFirstActivity extends BaseActivity{

	// 实例化当前Activity
	public static Activity activity;
	//政策享受时间
	private TextView zcxssjValTV;
	//原有住房面积
	private EditText yyzfmzNumET;
	//人均原有住房面积（自动计算）
	private TextView yjyyzfmzValTV;
	//总投资
	private TextView ztzNumTV;
	//国家和省级补助资金金额
	private EditText gjhsjbzjjNumET;
	//其他补助资金金额
	private EditText qtbzzjNumET;
	//群众自筹资金金额
	private EditText qzzczjNumET;
	//贴息贷款资金金额
	private EditText txdkzjNumET;
	//贷款类型  起始时间
	private TextView dkStarttimeTV;
	//贷款类型  结束时间
	private TextView dkEndtimeTV;
	//贷款类型  提供贷款银行
	private TextView dkyhNameTV;
	//贷款类型  贷款利率
	private EditText dkllNumET;
	//贴息金额
	private EditText txjeNumTv;
	//下一步
	private Button submentBTn;
	/**
	 * Number of household members, taken from the size of the familyMembers list in the dictionary
	 * response; it stays 0 until that response arrives.
	 */
	private int familyMembers;
	/**
	 * Saved housing area from the incoming map; the dictionary handler divides it by
	 * familyMembers.
	 */
	private String yuanYouZFMJStr;
	private FamilyClient familyClient;
	/**
	 * Formats today's date as the default value of each date picker.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private String projectId;
	private HouseHoldInfo houseHoldInfo;
	/**
	 * Field values from an earlier save, keyed the same way as the saveMap built on submit, so a
	 * map passed back in refills every field.
	 */
	private Map<String, Object> dataMap = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_f_ydbq_add_first);
		// The date pickers use this static reference as their context.
		this.activity = this;
		if (getIntent() != null)
		{
			Serializable houseHoldSer = getIntent().getSerializableExtra(
					"HouseHoldInfo");
			SerializableMap dataSerMap = (SerializableMap) getIntent()
					.getSerializableExtra("subMap");
			if(houseHoldSer!=null){
				houseHoldInfo = (HouseHoldInfo) houseHoldSer;
			}
			if(dataSerMap !=null ){
				dataMap = dataSerMap.getMap();
			}
			projectId = getIntent().getStringExtra("projectId");
			
		}
		// init must run first because setData writes into the views that init looks up; the
		// setText calls in setData also fire the watchers, so the total investment is recomputed
		// from the restored amounts.
		init();
		if(dataMap!=null){
			setData();
		}
		
	}

	private void  init(){
		// getDictVals is called at the end of init, but its handler can only run on the main
		// thread after onCreate returns, so setData has already set yuanYouZFMJStr by then.
		initTopPanel(R.id.topPanel, "易地搬迁", 0, 2);
		submentBTn = (Button) findViewById(R.id.next_submit_btn);
		
		zcxssjValTV = (TextView) findViewById(R.id.zcxssj_val_tv);
		
		yyzfmzNumET = (EditText) findViewById(R.id.yyzfmz_num_et);
		
		yjyyzfmzValTV = (TextView) findViewById(R.id.yjyyzfmz_val_tv);
		
		ztzNumTV = (TextView) findViewById(R.id.ztz_num_tv);
		
		gjhsjbzjjNumET = (EditText) findViewById(R.id.gjhsjbzjj_num_et);
		
		qtbzzjNumET = (EditText) findViewById(R.id.qtbzzj_num_et);
		
		qzzczjNumET = (EditText) findViewById(R.id.qzzczj_num_et);
		
		txdkzjNumET = (EditText) findViewById(R.id.txdkzj_num_et);
		
		dkStarttimeTV = (TextView) findViewById(R.id.dk_starttime_tv);
		
		dkEndtimeTV = (TextView) findViewById(R.id.dk_endtime_tv);
		
		dkyhNameTV = (TextView) findViewById(R.id.dkyh_name_tv);
		
		dkllNumET = (EditText) findViewById(R.id.dkll_num_et);
		
		txjeNumTv = (EditText) findViewById(R.id.txje_num_tv);
		
		
		// One watcher class serves all four fund fields; each instance rereads all four fields, so
		// a change in any one of them recomputes the full total.
		gjhsjbzjjNumET.addTextChangedListener(new EditChangedListener());
		qtbzzjNumET.addTextChangedListener(new EditChangedListener());
		qzzczjNumET.addTextChangedListener(new EditChangedListener());
		txdkzjNumET.addTextChangedListener(new EditChangedListener());
		
		yyzfmzNumET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: with 85.5 entered and 4 members, 85.5/4 = 21.375, times 100 is 2137.5,
				// Math.round gives 2138 and dividing by 100.00 shows 21.38.
				String tempVal = yyzfmzNumET.getText().toString();
				//验证输入的小数点后只有两位
				if(tempVal.contains(".")){
					// Everything after the last dot is counted; "12.345" yields "345", which is
					// longer than two, so only the last character is dropped, giving "12.34".
					String lastTempVal = tempVal.substring(tempVal.lastIndexOf(".")+1, tempVal.length());
					if(lastTempVal.length()>2){
						showToast("小数点后最多两位哦！");
						tempVal = tempVal.substring(0, tempVal.length()-1);
						// setText fires this watcher again with the shortened text, which now
						// passes the check; the current call goes on with the same shortened
						// value.
						yyzfmzNumET.setText(tempVal);
					}
				}
				
				// An empty field is treated as 0 so parseDouble does not throw while the user
				// clears the field.
				if(tempVal.equals("")){
					tempVal = "0";
				}
				double totleNum = Double.parseDouble(tempVal);
				long ttt = (Math.round((totleNum/familyMembers)*100));
				double ret = (ttt)/(100.00);
				yjyyzfmzValTV.setText(ret+"");
			}
		});
		
		// The per-person area is only derived, so a tap just explains that it needs no input.
		yjyyzfmzValTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("该值自动计算生成，无需填写！");
			}
		});
		
		// Only shows a toast on tap; the listener does not change the field's text.
		yyzfmzNumET.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("该值不能被更改！");
			}
		});
		
		if((Cache.USER_ID == null)||(Cache.USER_ID.equals(""))	){
			loadCache();
		} 
		
		dkStarttimeTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickerDialog startTicker = new DateTimePickerDialog(YdbqAddFirstActivity.activity,
						1, new OnDateTimeSetListener() {

							@Override 
							public void onDateSet(String datetime, int year,
									int month, int day, int hour, int min) {
								// The start and end loan dates are stored as year, month and day
								// in Chinese date text, and this text is what gets saved on
								// submit.
								dkStarttimeTV.setText(year + "年" + month + "月" + day
										+ "日");
							}

						});
				startTicker.setDefaultValue(df.format(new Date()));
				startTicker.show();
				
			}
		});
		
		zcxssjValTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the loan dates, the policy time keeps only the year and month.
				DateTimePickerDialog endPicker = new DateTimePickerDialog(YdbqAddFirstActivity.activity,
						4, new OnDateTimeSetListener() {

							@Override 
							public void onDateSet(String datetime, int year,
									int month, int day, int hour, int min) {
								// Picking a value replaces the "点击选择" placeholder, which is what
								// lets the policy-time check on submit pass.
								zcxssjValTV.setText(year + "年" + month + "月" );
							}

						});
				endPicker.setDefaultValue(df.format(new Date()));
				endPicker.show();
				
			}
		});
		
		
		dkEndtimeTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickerDialog endPicker = new DateTimePickerDialog(YdbqAddFirstActivity.activity,
						1, new OnDateTimeSetListener() {

							@Override 
							public void onDateSet(String datetime, int year,
									int month, int day, int hour, int min) {
								dkEndtimeTV.setText(year + "年" + month + "月" + day
										+ "日");
							}

						});
				endPicker.setDefaultValue(df.format(new Date()));
				endPicker.show();
				
			}
		});
		
		submentBTn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String zcxssjVal = zcxssjValTV.getText().toString();
				String yyzfmzNumVal = yyzfmzNumET.getText().toString();
				yjyyzfmzValTV.getText().toString();
				String ztzNumVal = ztzNumTV.getText().toString();
				String gjhsjbzjjNumVal = gjhsjbzjjNumET.getText().toString();
				String qtbzzjNumVal = qtbzzjNumET.getText().toString();
				String qzzczjNumVal = qzzczjNumET.getText().toString();
				String txdkzjNumVal = txdkzjNumET.getText().toString();
				String dkStarttimeVal = dkStarttimeTV.getText().toString();
				String dkEndtimeVal = dkEndtimeTV.getText().toString();
				String dkyhNameVal = dkyhNameTV.getText().toString();
				String dkllNumVal = dkllNumET.getText().toString();
				String txjeNumVal = txjeNumTv.getText().toString();
				
				// The policy time is the only required date; an unchanged placeholder counts as
				// empty.
				if(zcxssjVal.equals("")||zcxssjVal.equals("点击选择")){
					showToast("政策享受时间不能为空");
					return;
				}
				
				//验证输入的小数点后只有两位，末尾单独的小数点会被去掉
				if(gjhsjbzjjNumVal.equals("")){
					showToast("国家和省级补助资金不能为空");
					gjhsjbzjjNumET.requestFocus();
					return;
				}else if(gjhsjbzjjNumVal.contains(".")){
					String lastTempVal = gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf(".")+1, gjhsjbzjjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("国家和省级补助资金，小数点后最多两位哦！");
						gjhsjbzjjNumET.requestFocus();
						gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
						return;
					}else if(gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf("."),gjhsjbzjjNumVal.length()).trim().equals(".")){
						gjhsjbzjjNumVal = gjhsjbzjjNumVal.substring(0, gjhsjbzjjNumVal.length()-1);
						gjhsjbzjjNumET.setText(gjhsjbzjjNumVal);
						gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
						return;
					}
				}
				
				if(qtbzzjNumVal.equals("")){
					showToast("其他补助资金不能为空");
					qtbzzjNumET.requestFocus();
					return;
				}else if(qtbzzjNumVal.contains(".")){
					String lastTempVal = qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf(".")+1, qtbzzjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("其他补助资金，小数点后最多两位哦！");
						qtbzzjNumET.setSelection(qtbzzjNumVal.length());
						qtbzzjNumET.requestFocus();
						return;
					}else if(qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf("."),qtbzzjNumVal.length()).trim().equals(".")){
							qtbzzjNumVal = qtbzzjNumVal.substring(0, qtbzzjNumVal.length()-1);
							qtbzzjNumET.setText(qtbzzjNumVal);
							qtbzzjNumET.setSelection(qtbzzjNumVal.length());
							return;
					}
				}
				
				if(qzzczjNumVal.equals("")){
					showToast("群众自筹资金不能为空");
					qzzczjNumET.requestFocus();
					return;
				}else if(qzzczjNumVal.contains(".")){
					String lastTempVal = qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf(".")+1, qzzczjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("群众自筹资金，小数点后最多两位哦！");
						qzzczjNumET.setSelection(qzzczjNumVal.length());
						qzzczjNumET.requestFocus();
						return;
					}else if(qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf("."),qzzczjNumVal.length()).trim().equals(".")){
							qzzczjNumVal = qzzczjNumVal.substring(0, qzzczjNumVal.length()-1);
							qzzczjNumET.setText(qzzczjNumVal);
							qzzczjNumET.setSelection(qzzczjNumVal.length());
							return;
					}
				}
				
				
				// The optional loan dates are saved as empty strings when the placeholder was
				// never replaced.
				if(dkStarttimeVal.equals("点击选择"))
					dkStarttimeVal = "";
				
				if(dkEndtimeVal.equals("点击选择"))
					dkEndtimeVal = "";
				
				// These keys match the ones read in setData, so the second step can hand this map
				// back as subMap and the first step will refill itself.
				Map<String, Object> saveMap = new HashMap<String, Object>();
				saveMap.put("zhengCeXXSJ", zcxssjVal);
				saveMap.put("yuanYouZFMJ", yyzfmzNumVal);
				saveMap.put("zongTouZ",ztzNumVal);
				saveMap.put("guoJiaHSJBZZJ", gjhsjbzjjNumVal);
				saveMap.put("qiTaBZZJ", qtbzzjNumVal);
				saveMap.put("qunZhongZCZJ", qzzczjNumVal);
				saveMap.put("tieXiDKZJ", txdkzjNumVal);
				saveMap.put("daiKuanKSSJ", dkStarttimeVal);
				saveMap.put("daiKuanJSSJ", dkEndtimeVal);
				saveMap.put("daiKuanyhYH", dkyhNameVal);
				saveMap.put("daiKuanLL", dkllNumVal);
				saveMap.put("tieXiJE", txjeNumVal);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				// The earlier saved map is forwarded unchanged alongside the new values when one
				// was received.
				if(dataMap!=null){
					SerializableMap tmpMap = new SerializableMap();
					tmpMap.setMap(dataMap);
					bundle.putSerializable("subMap", tmpMap);
				} 
				SerializableMap saveTempMap = new SerializableMap();
				saveTempMap.setMap(saveMap);
				bundle.putSerializable("saveMap", saveTempMap);
				intent.putExtras(bundle);
				intent.putExtra("projectId", projectId);
				intent.setClass(context, YdbqAddSecondActivity.class);
				
				startActivity(intent);
			}
		});
		getDictVals();
	}
	
	private void setData(){
		// StringHelper.convertToString turns each map value into text for display; empty dates are
		// replaced by the "点击选择" placeholder so the pickers' prompt shows.
		String zhengCeXXSJ = StringHelper.convertToString(dataMap.get("zhengCeXXSJ"));//政策享受时间
		StringHelper.convertToString(dataMap.get("dataYear"));
		yuanYouZFMJStr = StringHelper.convertToString(dataMap.get("yuanYouZFMJ"));//原有住房面积
		String zongTouZ = StringHelper.convertToString(dataMap.get("zongTouZ"));//总投资
		String guoJiaHSJBZZJ = StringHelper.convertToString(dataMap.get("guoJiaHSJBZZJ"));//国家和省级补助资金（元）
		String qiTaBZZJ = StringHelper.convertToString(dataMap.get("qiTaBZZJ"));//其他补助资金（元）
		String qunZhongZCZJ = StringHelper.convertToString(dataMap.get("qunZhongZCZJ"));//群众自筹资金（元）
		String tieXiDKZJ = StringHelper.convertToString(dataMap.get("tieXiDKZJ"));//贴息贷款资金（元）
		String daiKuanKSSJ = StringHelper.convertToString(dataMap.get("daiKuanKSSJ"));//贷款类型 起始时间
		String daiKuanJSSJ = StringHelper.convertToString(dataMap.get("daiKuanJSSJ"));//贷款类型 结束时间
		String daiKuanyhYH = StringHelper.convertToString(dataMap.get("daiKuanyhYH"));//贷款类型 提供贷款银行
		String daiKuanLL = StringHelper.convertToString(dataMap.get("daiKuanLL"));//贷款类型 贷款利率
		String tieXiJE = StringHelper.convertToString(dataMap.get("tieXiJE"));//贴息金额
		
		if(zhengCeXXSJ ==null||zhengCeXXSJ.equals("")){
			zcxssjValTV.setText("点击选择");//政策享受时间
		}else{
			zcxssjValTV.setText(zhengCeXXSJ);//政策享受时间
		}
		// Setting the area text fires the area watcher, which recomputes the per-person value with
		// the member count known at that moment.
		yyzfmzNumET.setText(yuanYouZFMJStr);//原有住房面积
		ztzNumTV.setText(zongTouZ);//总投资
		gjhsjbzjjNumET.setText(guoJiaHSJBZZJ);//国家和省级补助资金（元）
		qtbzzjNumET.setText(qiTaBZZJ);//其他补助资金（元）
		qzzczjNumET.setText(qunZhongZCZJ);//群众自筹资金（元）
		txdkzjNumET.setText(tieXiDKZJ);//贴息贷款资金（元）
		if(daiKuanKSSJ ==null||daiKuanKSSJ.equals("")){
			dkStarttimeTV.setText("点击选择");//贷款类型 起始时间
		}else{
			dkStarttimeTV.setText(daiKuanKSSJ);//贷款类型 起始时间
		}
		if(daiKuanKSSJ ==null||daiKuanKSSJ.equals("")){
			dkEndtimeTV.setText("点击选择");//贷款类型 结束时间
		}else{
			dkEndtimeTV.setText(daiKuanJSSJ);//贷款类型 结束时间
		}
		
		dkyhNameTV.setText(daiKuanyhYH);//贷款类型 提供贷款银行
		dkllNumET.setText(daiKuanLL);//贷款类型 贷款利率
		txjeNumTv.setText(tieXiJE);//贴息金额
		
	}

	private void getDictVals() {
		// The progress dialog stays up until the handler's finally block dismisses it, whatever
		// the outcome.
		progressDialog = CustomProgressDialog.show(YdbqAddFirstActivity.this,
				"", "正在加载菜单数据,请稍候...", true);
		// 后台获取字典数据
		new Thread() {
			public void run() {
				// The message is taken from the handler so the result is delivered on the main
				// thread, where the views may be touched.
				Message msg = getBannerHandler.obtainMessage();
				try {
					familyClient = new FamilyClient();
					// 返回值
					resMap = familyClient.getDictVals(projectId, houseHoldInfo.PK_ID);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception thrown here, including from the request, sets what to 1; the
					// handler then only dismisses the dialog without a toast.
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 字典数据返回处理
	 */
	Handler getBannerHandler = new Handler()
	{
		// Created as a field while the activity is constructed on the main thread, so this Handler
		// runs its messages on the main looper.
		public void handleMessage(Message msg)
		{
			try
			{
				// A what of 1 skips the body and only reaches the finally block.
				if (msg.what == 0)
				{
					// 成功
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000"))
					{
						List<Map<String,Object>> tempList = (List<Map<String, Object>>) ((Map<String, Object>)resMap.get("data")).get("familyMembers");
						// The count is set before the area text below, so the watcher fired by
						// that setText divides by the new member count.
						familyMembers = tempList.size();
						
						yyzfmzNumET.setText(StringHelper.convertToString(((Map<String, Object>)resMap.get("data")).get("aae013")));
						// This overwrites the watcher's rounded value with a truncated one: the
						// int cast drops the fraction, so 100 divided by 3 members gives 3333.33
						// after multiplying by 100, truncates to 3333 and shows 33.33.
						yjyyzfmzValTV.setText(String.valueOf((int)(Float.parseFloat(yuanYouZFMJStr)/familyMembers*100)/100.0)+"");
					}else{
						showToast("数据获取失败，失败原因：" + resMap.get("resMsg"));
					}
				}
				// Exceptions in parsing the response are caught below, and the dialog is dismissed
				// in every case.
				super.handleMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * Recomputes the total investment whenever one of the four fund fields changes and trims any
	 * third decimal digit.
	 */
	class EditChangedListener implements TextWatcher {

		   @Override
		   public void beforeTextChanged(CharSequence s, int start, int count,
		     int after) {
		   }
		 
		   @Override
		   public void onTextChanged(CharSequence s, int start, int before, int count) {
		   
		   }
		   @Override
		   public void afterTextChanged(Editable s) {
			   String gjhsjbzjjNumVal = gjhsjbzjjNumET.getText().toString();
			   String qtbzzjNumVal = qtbzzjNumET.getText().toString();
			   String qzzczjNumVal = qzzczjNumET.getText().toString();
			   String txdkzjNumVal = txdkzjNumET.getText().toString();
			   
			 //验证输入的小数点后只有两位
			 if(gjhsjbzjjNumVal.contains(".")){
				String lastTempVal = gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf(".")+1, gjhsjbzjjNumVal.length());
				if(lastTempVal.length()>2){
					showToast("小数点后最多两位哦！");
					gjhsjbzjjNumVal = gjhsjbzjjNumVal.substring(0, gjhsjbzjjNumVal.length()-1);
					gjhsjbzjjNumET.setText(gjhsjbzjjNumVal);
					gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
				}
			}
			 if(qtbzzjNumVal.contains(".")){
					String lastTempVal = qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf(".")+1, qtbzzjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("小数点后最多两位哦！");
						qtbzzjNumVal = qtbzzjNumVal.substring(0, qtbzzjNumVal.length()-1);
						qtbzzjNumET.setText(qtbzzjNumVal);
						qtbzzjNumET.setSelection(qtbzzjNumVal.length());
					}
				}
			    if(qzzczjNumVal.contains(".")){
					String lastTempVal = qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf(".")+1, qzzczjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("小数点后最多两位哦！");
						qzzczjNumVal = qzzczjNumVal.substring(0, qzzczjNumVal.length()-1);
						qzzczjNumET.setText(qzzczjNumVal);
						qzzczjNumET.setSelection(qzzczjNumVal.length());
					}
				}
			    if(txdkzjNumVal.contains(".")){
					String lastTempVal = txdkzjNumVal.substring(txdkzjNumVal.lastIndexOf(".")+1, txdkzjNumVal.length());
					if(lastTempVal.length()>2){
						showToast("小数点后最多两位哦！");
						txdkzjNumVal = txdkzjNumVal.substring(0, txdkzjNumVal.length()-1);
						txdkzjNumET.setText(txdkzjNumVal);
						txdkzjNumET.setSelection(txdkzjNumVal.length());
					}
				}
			    
			  
				// Empty fields count as 0 so the sum can still be shown while the user is typing.
				// Example: 1000, 200.5, empty and 0 sum to 1200.5.
				if(gjhsjbzjjNumVal.equals("")||gjhsjbzjjNumVal.equals(".")){
					gjhsjbzjjNumVal = "0";
				}
				if(qtbzzjNumVal.equals("")||qtbzzjNumVal.equals(".")){
					qtbzzjNumVal = "0";
				}
				if(qzzczjNumVal.equals("")||qzzczjNumVal.equals(".")){
					qzzczjNumVal = "0";
				}
				if(txdkzjNumVal.equals("")||txdkzjNumVal.equals(".")){
					txdkzjNumVal = "0";
				}
				
				// Total investment is the sum of the four fund fields, with empty ones counted as
				// 0. Float keeps about seven significant digits, so large amounts may show
				// rounding in the total. A lone "." is also counted as 0.
				float num = Float.parseFloat(gjhsjbzjjNumVal)
						+Float.parseFloat(qtbzzjNumVal)
						+Float.parseFloat(qzzczjNumVal)
						+Float.parseFloat(txdkzjNumVal);
			 
			// The total is display-only and is read back from this view when the form is
			// submitted.
			ztzNumTV.setText(String.valueOf(num));
					   
		   }
	}
}
