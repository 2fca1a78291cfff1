/*
 * Checks a mobile number entered for password recovery and, if it passes, runs a background
 * request. The button listener set in initView calls dataCommit, which reads the field into
 * phoneVal and only starts an AsySubmit when RegexlUtils.isMobile accepts it. The task shows a
 * progress dialog, calls SysClient on a worker thread into the inherited resMap, then toasts
 * resMsg and dismisses the dialog on the UI thread.
 */
package com.bribetor.jzfp.ui.sys.findpasswd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

public class EnterAccountActivity extends BaseActivity{
	@BindView(R.id.topPanel)
	TopPanel topPanel;
	@BindView(R.id.phone)
	EditText phone;
	@BindView(R.id.btn_submit)
	Button btnSubmit;
	private String phoneVal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ButterKnife.bind must follow setContentView because it finds the @BindView ids in the
		// inflated layout, and initView must follow bind because it uses btnSubmit.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_account_activity);
		ButterKnife.bind(this);
		initView();
	}
	private void initView(){
		initTopPanel(R.id.topPanel, "输入账号",
				0, 2);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataCommit();
			}
		});
	}
	private void dataCommit(){
		phoneVal = StringHelper.convertToString(phone.getText());
		// A rejected number returns here with a toast, so no task or dialog is started.
		if(!RegexlUtils.isMobile(phoneVal)){
			showToast("请输入正确的帮扶责任人手机号");
			return;
		}
		
		new AsySubmit().execute();
	}
	class AsySubmit extends AsyncTask<String, Integer, String> {
		private SysClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new SysClient();
			progressDialog = CustomProgressDialog.show(activity, "",
					"同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the UI thread; an exception is only printed, so resMap keeps whatever
				// it held before.
				resMap = client.getChartData("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Putting the literal first makes a missing resCode compare false instead of throwing;
			// both branches show resMsg.
			if ("000".equals(resMap.get("resCode"))) {
				showToast(StringHelper.convertToString(resMap.get("resMsg")));
			}else {
				showToast(StringHelper.convertToString(resMap.get("resMsg")));
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
	}
}
