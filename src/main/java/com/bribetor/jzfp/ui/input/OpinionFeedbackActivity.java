/*
 * Collects free-text feedback of up to 200 characters and submits it for the cached user ID on a
 * background task. The click handler enforces the length, rejects empty input and disables the
 * button while the request runs. AsyOpinionFeedback stores the server map in resInfo and uses
 * "000" or "001" to report whether the call threw. onPostExecute closes the screen only when the
 * server's resCode is also "000"; otherwise it re-enables the button for a retry.
 */
package com.bribetor.jzfp.ui.input;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.MaxLengthWatcher;
import com.bribetor.jzfp_jx.R;

import java.util.Map;

public class OpinionFeedbackActivity extends BaseActivity{
	private Button bt_ok;
	private EditText editvalue;
	private TextView inputmsg;
	private Map<String, Object> resInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinionfeedback);
		activity=OpinionFeedbackActivity.this;
		initView();
	}
	//初始化控件
	private void initView() {
		initTopPanel(R.id.topPanel, "意见反馈", 0, 2);
		editvalue = (EditText) findViewById(R.id.inputview);
		inputmsg = (TextView) findViewById(R.id.inputmsg);
		editvalue.addTextChangedListener(new MaxLengthWatcher(200, editvalue, inputmsg));// 设置长度
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					StringHelper.lengthFilter(activity, editvalue, 200, "输入内容超长");
					if(!editvalue.getText().toString().equals("")){
						// Disabling the button blocks duplicate submissions while the task runs;
						// every failure branch in onPostExecute turns it back on.
						bt_ok.setEnabled(false);
						new AsyOpinionFeedback().execute("");
					}else{
						showToast("意见内容不能为空,请输入您的意见！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	private class AsyOpinionFeedback extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();
				// The text is read again from the EditText here, so it is whatever the field holds
				// when the background thread runs.
				resInfo = sysClient.OpinionFeedback(Cache.USER_ID, editvalue.getText().toString());
				// "000" only means the request did not throw; the server's own verdict is checked
				// separately through resInfo in onPostExecute.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){
					// Success needs both a non-null response and resCode "000"; a missing map or
					// any other code is reported as failure.
					if(resInfo != null && "000".equals(resInfo.get("resCode"))){
						showToast("您的意见已提交!");
						activity.finish();
					}else{
						showToast("您的意见提交失败,请稍后重试!");
						bt_ok.setEnabled(true);
					}
				}else{
					showToast("您的意见提交失败,请稍后重试!");
					bt_ok.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
