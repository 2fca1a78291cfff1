/*
 * Collects the last part of a multi-screen family measure entry (total income, the responsible
 * filler and their phone) and saves the whole record. onCreate reads ids and the accumulated
 * "data_map" from the intent, builds the rows in initView, then fills them from the map in edit
 * mode. The save button runs saveVerify, which copies the fields back, adds the income to the map,
 * serializes it to JSON and starts saveAsync. The task calls FamilyClient off the main thread and,
 * on confirmed success, finishes this screen and the two earlier entry screens through their
 * static instance fields.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FpcsFmcyAdd3Activity extends BaseActivity {
	
	/**
	 * Set in onCreate so that the save task, here or on another screen, can finish this screen
	 * when the whole entry flow closes.
	 */
	public static Activity instance;
	private LinearLayout row_fuMinCYZSR;//富民产业总收入
	private LinearLayout row_tianbiaoren;//填表人
	private LinearLayout row_tianbiaoren_phone;//填表人电话
	private LinearLayout row_tianbiaosj;//填表时间
	private EditText row_fuMinCYZSR_et;//富民产业总收入
	private EditText row_tianbiaoren_et;//填表人
	private EditText row_tianbiaoren_phone_et;//填表人电话
	private TextView row_tianbiaosj_tv;//填表时间
	private Button nextBtn;//保存按钮
	
	private String id;
	private String bussId;
	private String projectId; //项目ID
	private String fuMinCYZSR;//富民产业总收入
	private String tianbiaoren;//填表人
	private String tianbiaoren_phone;//填表人电话
	private String tianbiaosj;//填表时间
	private String operateType; //编辑标志
	private String dataInfo;
	
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
	
	/**
	 * Replaced in onCreate by the map passed from the earlier entry screens; saveVerify adds
	 * "fuMinCYZSR" to it and sends the whole map as JSON.
	 */
	private Map<String,Object> dataMap = new HashMap<String,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_fmcy_add3);

        activity = this;
        instance = this;

        intent = this.getIntent();
		if(intent != null){
			id = intent.getStringExtra("id");
			projectId = intent.getStringExtra("projectId");
			bussId = intent.getStringExtra("bussId");
			operateType = intent.getStringExtra("operateType");
		}
		// getSerializable returns null when "data_map" is absent, which overwrites the default
		// empty map and is caught by the check below.
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			dataMap = (Map<String, Object>) bundle.getSerializable("data_map");
		}

    	if(dataMap == null){
			showToast("参数传递错误");
			finish();
		}
    	initTopPanel(R.id.topPanel, "富民产业信息录入", 0, 2);

        //初始化View
        initView();
        // Runs after initView, so in edit mode the stored reporter values overwrite the cached
        // user name that initView put in the reporter field.
        if(operateType != null && operateType.equals("edit")){
        	editView(dataMap);
        }
    }

    //初始化页面组件
    private void initView() {
    	
    	//富民产业总收入（元/户）
    	row_fuMinCYZSR = (LinearLayout)findViewById(R.id.row_fuMinCYZSR);
    	((TextView)row_fuMinCYZSR.findViewById(R.id.row_name)).setText("富民产业总收入(元/户)");
    	row_fuMinCYZSR_et = (EditText)row_fuMinCYZSR.findViewById(R.id.row_info);
    	row_fuMinCYZSR_et.setHint("请填写");
    	// Numeric keyboard with a decimal point allowed, so an entry such as "1250.5" can be
    	// typed.
    	row_fuMinCYZSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	
    	//填表人
    	row_tianbiaoren = (LinearLayout)findViewById(R.id.row_tianbiaoren);
    	((TextView)row_tianbiaoren.findViewById(R.id.row_name)).setText("填表责任人");
    	((TextView)row_tianbiaoren.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
    	row_tianbiaoren_et = (EditText)row_tianbiaoren.findViewById(R.id.row_info);
    	row_tianbiaoren_et.setHint("请填写");
    	// New records default the reporter to the logged-in user's name from Cache.
    	row_tianbiaoren_et.setText(StringHelper.convertToString(Cache.USER_NAME));
    	
    	
    	//填表人电话
    	row_tianbiaoren_phone = (LinearLayout)findViewById(R.id.row_tianbiaoren_phone);
    	((TextView)row_tianbiaoren_phone.findViewById(R.id.row_name)).setText("填表人联系电话");
    	((TextView)row_tianbiaoren_phone.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
    	row_tianbiaoren_phone_et = (EditText)row_tianbiaoren_phone.findViewById(R.id.row_info);
    	row_tianbiaoren_phone_et.setHint("请填写");
    	row_tianbiaoren_phone_et.setInputType(InputType.TYPE_CLASS_PHONE);
    	//限制填写数字12位
		row_tianbiaoren_phone_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		row_tianbiaoren_phone_et.setKeyListener(new NumberKeyListener(){
			@Override
			protected char[] getAcceptedChars() {
				return new char[]{'1','2','3','4','5','6','7','8','9','0'};
			}
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
			
		});
    	
    	//填表时间
    	row_tianbiaosj = (LinearLayout)findViewById(R.id.row_tianbiaosj);
    	((TextView)row_tianbiaosj.findViewById(R.id.row_name)).setText("填表时间");
    	((TextView)row_tianbiaosj.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
    	row_tianbiaosj_tv = (TextView)row_tianbiaosj.findViewById(R.id.row_info);
    	// The fill time is read-only and shown only in edit mode, where editView fills it from
    	// "reportTime".
    	row_tianbiaosj_tv.setHint("");
    	//将可编辑的TextView设置为不可编辑
    	row_tianbiaosj_tv.setEnabled(false);
    	if(operateType !=  null && operateType.equals("edit")){
			row_tianbiaosj.setVisibility(View.VISIBLE);
		}else{
			row_tianbiaosj.setVisibility(View.GONE);
		}
        
        //保存按钮
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveVerify();
			}
		});
    }

    /**
     * 编辑数据
     * @param data  数据集
     */
    private void editView(Map<String,Object> data){
    	if(data != null){
    		// Each value maps a missing or null key to "" and otherwise to its trimmed toString();
    		// for example, a stored 3000.0 shows as "3000.0".
    		fuMinCYZSR = data.get("fuMinCYZSR") == null ? "" : data.get("fuMinCYZSR").toString().trim();
    		row_fuMinCYZSR_et.setText(fuMinCYZSR);
    		
    		tianbiaoren = data.get("reportUser") == null ? "" : data.get("reportUser").toString().trim();
    		row_tianbiaoren_et.setText(tianbiaoren);
    		
    		tianbiaoren_phone = data.get("reportPhone") == null ? "" : data.get("reportPhone").toString().trim();
    		row_tianbiaoren_phone_et.setText(tianbiaoren_phone);
    		
    		tianbiaosj = data.get("reportTime") == null ? "" : data.get("reportTime").toString().trim();
    		row_tianbiaosj_tv.setText(tianbiaosj);
    	}
    }
    
    /**
     * 数据校验
     */
    private void saveVerify(){
    	// These fields are also what saveAsync sends, so they must be refreshed from the views
    	// before the task starts.
    	fuMinCYZSR = row_fuMinCYZSR_et.getText().toString().trim();
    	tianbiaoren = row_tianbiaoren_et.getText().toString().trim();
    	tianbiaoren_phone = row_tianbiaoren_phone_et.getText().toString().trim();
    	tianbiaosj = row_tianbiaosj_tv.getText().toString().trim();

    	// The reporter name is the only required field; income and phone may be left empty.
    	if(StringHelper.isBlank(tianbiaoren)){
			showToast("填表责任人不能为空！");
			return;
		}

    	// Only the income goes into the map; the reporter and phone are passed to saveFamilyFpcs
    	// as separate arguments.
    	dataMap.put("fuMinCYZSR", fuMinCYZSR);
		dataInfo = JSONUtil.writeMapJSON(dataMap);//数据转化成JSON
    	
    	//保存数据
		new saveAsync().execute("");
    }
    
	/**
	 * 设置选择的日期和时间
	 * 只针对TextView控件有效
	 * @param textView
	 * @param sf
	 */
	private void setDate(TextView textView, SimpleDateFormat sf) {
		// A final copy is needed for the listener. View.findViewById also matches the view itself,
		// so either a row container or its row_info child works here.
		final TextView textview = textView;
		DateTimePickerDialog dtpd = new DateTimePickerDialog(activity, 1, new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void onDateSet(String datetime, int y, int m, int d, int h, int i) {
				((TextView) (textview.findViewById(R.id.row_info))).setText(datetime);
			}
		});
		//设置日期默认显示
		dtpd.setDefaultValue(sf.format(new Date()));
		dtpd.show();
	}
      
  	/**
  	 * 数据保存
  	 */
  	private class saveAsync extends AsyncTask<String,Integer,String>{
  		String msg = "";
  		@Override
  		protected void onPreExecute() {
  			super.onPreExecute();
  			// The dialog is kept in the inherited progressDialog field, so onPostExecute can
  			// dismiss it.
  			progressDialog = CustomProgressDialog.show(activity, "", "数据保存中,请稍候...", true);
  		}
  		@Override
  		protected String doInBackground(String... params) {
  			try{
  				FamilyClient client = new FamilyClient();
  				// resMap is the inherited field that onPostExecute reads. Any exception here turns
  				// into "001" with a failure message.
  				resMap = client.saveFamilyFpcs(id,bussId,projectId,tianbiaoren,tianbiaoren_phone,dataInfo );
  				return "000";
  			}catch(Exception e){
  				e.printStackTrace();
  				msg = "数据保存失败 ！";
  				return "001";
  			}
  		}
  		
  		@Override
  		protected void onPostExecute(String result) {
  			super.onPostExecute(result);
  			try{
  				// A request that did not throw but whose resCode is not "000" shows a failure toast
  				// and keeps the entry screens open.
  				if(result.equals("000")){//请求成功
  					// "000" from doInBackground only means the call did not throw; the server's
  					// resCode decides which toast is shown.
  					if(resMap != null && "000".equals(resMap.get("resCode"))){
						showToast("数据保存成功 ！");
					}else{
						showToast("数据保存失败 ！");
					}
  				}else{
  					// On an exception path, a non-blank resMsg in resMap is shown in place of the
  					// generic failure text.
  					if(resMap != null && StringHelper.isNotBlank(resMap.get("resMsg").toString())){
  						msg = resMap.get("resMsg").toString();
  						showToast(msg);
  					}else{
  						showToast("数据保存失败 ！");
  					}
  				}
  			}catch(Exception e){
  				e.printStackTrace();
  			} finally {
				// Dismissed in finally, so the dialog closes even if showing a toast throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
  				//关闭全部录入页面
  				if(result.equals("000") && resMap != null && "000".equals(resMap.get("resCode"))){
  					FpcsFmcyAdd1Activity.instance.finish();
  					FpcsFmcyAdd2Activity.instance.finish();
  					FpcsFmcyAdd3Activity.instance.finish();
  				}
  			}
  		}
  	}
  	
}
