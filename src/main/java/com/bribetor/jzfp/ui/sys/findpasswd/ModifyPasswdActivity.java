/*
 * Checks a new password and its confirmation and, if they pass, runs a background request. The
 * submit button calls dataCommit, which reads both fields and stops at the first failed check with
 * a toast. A password must pass RegexlUtils.checkInput, the confirmation must pass it too, and the
 * two must be equal. Only then does it start AsySubmit, which follows the same dialog,
 * worker-thread call and toast steps as the other screens in this package.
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

public class ModifyPasswdActivity extends BaseActivity{
	@BindView(R.id.topPanel)
	TopPanel topPanel;
	@BindView(R.id.new_passwd)
	EditText newPasswd;
	@BindView(R.id.sure_passwd)
	EditText surePasswd;
	@BindView(R.id.btn_submit)
	Button btnSubmit;
	private String newPasswdVal;
	private String surePasswdVal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_passwd_activity);
		ButterKnife.bind(this);
		initView();
	}
	private void initView(){
		initTopPanel(R.id.topPanel, "设置新密码",
				0, 2);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataCommit();
			}
		});
	}
	private void dataCommit(){
		newPasswdVal = StringHelper.convertToString(newPasswd.getText());
		surePasswdVal = StringHelper.convertToString(surePasswd.getText());
		// Each field is checked on its own so the toast names the field that failed, and the first
		// failure returns.
		if(!RegexlUtils.checkInput(newPasswdVal)){
			showToast("新密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类");
			return;
		}
		if(!RegexlUtils.checkInput(surePasswdVal)){
			showToast("确认密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类");
			return;
		}
		// Equality is tested only after both values pass the format check, so a mismatch message
		// never hides a format error.
		if(!newPasswdVal.equals(surePasswdVal)){
			showToast("两次输入的密码不一致");
			return;
		}
		
		// A new task is created on every click because an AsyncTask instance can be executed only
		// once.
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
				resMap = client.getChartData("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("000".equals(resMap.get("resCode"))) {
				showToast(StringHelper.convertToString(resMap.get("resMsg")));
			}else {
				showToast(StringHelper.convertToString(resMap.get("resMsg")));
			}
			// The null check guards against a dialog that was never created; the dialog is
			// dismissed after the toast.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
	}
}
