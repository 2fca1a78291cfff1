/*
 * Lets the user enter a phone number twice, checks it on the UI thread, then requests a benefit
 * result off the main thread and shows an outcome image over a background frame. A click on the OK
 * button runs submit, which runs GetData only once every check passes. GetData's background step
 * stores the server reply in the shared resInfo field and passes a status code to onPostExecute,
 * which reads that reply on the UI thread. Tapping the image or the frame hides both again.
 */
package com.bribetor.jzfp.ui.sys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的福利
 */
public class GPRSActivity extends BaseActivity{

	private FrameLayout mFrame;  //放背景的
	
	//确定按钮控件
    private Button mBtnOk;
	//手机号码编辑框
	private EditText mAccount;
	private EditText mConfirmAccount;
	private ImageView mResultIV;
	private String  mobile,mConfrimobile;
	
	//精准扶贫系统接口客户端
	private SysClient client;
	/**
	 * Read once in onCreate and sent with every benefit request.
	 */
	private String mAreaCode;
	//返回成功信息
	private Map<String,Object> resInfo = new HashMap<String,Object>();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mybenefits);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		// The client and area code are set before initView wires the button, so submit never runs
		// without them.
		client = new SysClient();
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		initView();
	}
	
	private void initView(){
		initTopPanel(R.id.topPanel, "我的福利", 0, 2);
		mBtnOk = (Button) findViewById(R.id.bt_ok);
		mBtnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		mAccount =  (EditText)findViewById(R.id.account_tv);
		mConfirmAccount =  (EditText) findViewById(R.id.account_confrim_tv);
		//用于显示结果，点击后隐藏
		mResultIV=(ImageView)findViewById(R.id.result_iv);
		// The image and the frame each hide both views, so a tap anywhere on the overlay closes
		// it.
		mResultIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				mResultIV.setVisibility(View.GONE);
		    	mFrame.setVisibility(View.GONE);
			}
		});
		//用于放背景
		mFrame=(FrameLayout) findViewById(R.id.framelayout);
		mFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				mResultIV.setVisibility(View.GONE);
		    	mFrame.setVisibility(View.GONE);
			}
		});
	}
	
	//验证号码的合法性
	private void submit(){
		
		mobile = StringHelper.convertToString(mAccount.getText()); //从输入框输入的手机号码
		mConfrimobile = StringHelper.convertToString(mConfirmAccount.getText()); //从输入框输入的确认手机号码
		//1.验证输入手机号的非空问题
		if (mobile.equals("")) {
			showToast("手机号不能为空");
			return;
		}
		//2.格式合法性
		if (!RegexlUtils.isMobile(mobile)) {
			showToast("请输入正确的手机号码！");
			return;
		}
		//3.判断是否是电信号码
		if (!RegexlUtils.isCDMAMobile(mobile)) {
			showToast("该号码必须为电信号码！");
			return;
		}
		//4.判断两个输入框输入的手机号码是否一致
		//4.1.验证输入确认手机号的非空问题
		if(mConfrimobile.equals("")){
				showToast("确认手机号不能为空");
				return;
			}
		//4.2.确认手机号码格式合法性
		if(!RegexlUtils.isMobile(mConfrimobile)) {
			showToast("请输入正确的确认手机号码！");
			return;
		}
		//4.3判断两次输入手机是否一致
		if (!mobile.equals(mConfrimobile)) {
			showToast("两次输入的手机号码不一致");
			return;
		}
		// The task reads the mobile field set above, not its execute arguments, so no parameters
		// are passed.
		new GetData().execute();
    }
	
	class GetData extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(GPRSActivity.this, "",
					"正在领取,请稍候...", true);
		}
		/**
		 * 返回信息
		 */
		@Override
		protected String doInBackground(String... params) {
			// "000" means the request returned without throwing and "001" means it threw;
			// onPostExecute branches on this code.
			String info = "000";
			try {
				// Replaces the shared reply map, which onPostExecute then reads for resCode and
				// data.
				resInfo = client.getMyBenefits(mAreaCode, Cache.USER_ID,Cache.USER_ACCOUNT, mobile);
			} catch (Exception e) {
				e.printStackTrace();
				info = "001";
				return info;
			}
			return info;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){
					// When resCode is not "000", nothing is shown, but the finally block still
					// closes the dialog.
					if(resInfo != null && "000".equals(resInfo.get("resCode"))){
						Map<String, Object> resMap = (Map<String, Object>) resInfo.get("data");
						// Status "1" shows the success image, "0" the failure image and any other
						// value the try-again image; each case also toasts the server's message.
						if(resMap.get("status").equals("1")){
							String msg = StringHelper.convertToString(resMap.get("message"));
							mResultIV.setBackgroundResource(R.drawable.my_benefit_success);
							mResultIV.setVisibility(View.VISIBLE);
					    	mFrame.setVisibility(View.VISIBLE);
							showToast(msg);
						}else if(resMap.get("status").equals("0")){
							String msg = StringHelper.convertToString(resMap.get("message"));
							mResultIV.setBackgroundResource(R.drawable.my_benefit_failure);
							mResultIV.setVisibility(View.VISIBLE);
					    	mFrame.setVisibility(View.VISIBLE);
							showToast(msg);
						}else{
							String msg = StringHelper.convertToString(resMap.get("message"));
							mResultIV.setBackgroundResource(R.drawable.my_benefit_again);
							mResultIV.setVisibility(View.VISIBLE);
					    	mFrame.setVisibility(View.VISIBLE);
							showToast(msg);
						}
					}
				}else{
					// On the "001" path the request threw, so there is no reply to read: the
					// failure image shows with a request-failed message.
					String msg = "服务器请求失败,请稍候重试!";
					mResultIV.setBackgroundResource(R.drawable.my_benefit_failure);
					mResultIV.setVisibility(View.VISIBLE);
			    	mFrame.setVisibility(View.VISIBLE);
					showToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs in finally, so the dialog closes even when reading the reply throws.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
		
	}
	
}
