/*
 * Collects answers to three security questions and, when all are filled, runs a background
 * request. onCreate inflates the layout, binds the views, sets the inherited activity field, and
 * then lets initView label the three prompts and attach the submit listener. dataCommit reads the
 * three fields and refuses to continue while any of them is empty. AsySubmit then shows a progress
 * dialog using activity, calls SysClient on a worker thread into resMap, and shows resMsg when the
 * call finishes.
 */
package com.bribetor.jzfp.ui.sys.findpasswd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

public class SetPassQuesActivity extends BaseActivity {
	@BindView(R.id.topPanel)
	TopPanel topPanel;
	@BindView(R.id.step_first)
	EditText stepFirst;
	@BindView(R.id.step_first_tv)
	TextView stepFirstTv;
	@BindView(R.id.step_second)
	EditText stepSecond;
	@BindView(R.id.step_second_tv)
	TextView stepSecondTv;
	@BindView(R.id.step_thrid)
	EditText stepThrid;
	@BindView(R.id.step_thrid_tv)
	TextView stepThridTv;
	@BindView(R.id.btn_submit)
	Button btnSubmit;
	private String stepFirstVal;
	private String stepSecondVal;
	private String stepThridVal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_ques_activity);
		ButterKnife.bind(this);
		// activity must be set before any submit, because onPreExecute passes it to
		// CustomProgressDialog.show as the dialog's context.
		activity = this;
		initView();
	}
	
	private void initView(){
		initTopPanel(R.id.topPanel, "设置密保",
				0, 2);
		stepFirstTv.setText("你最熟悉的学校宿舍舍友的名字是谁");
		stepSecondTv.setText("你最熟悉的学校宿舍舍友的名字是谁");
		stepThridTv.setText("你最熟悉的学校宿舍舍友的名字是谁");
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataCommit();
			}
		});
	}
	
	private void dataCommit(){
		stepFirstVal = StringHelper.convertToString(stepFirst.getText());
		stepSecondVal = StringHelper.convertToString(stepSecond.getText());
		stepThridVal = StringHelper.convertToString(stepThrid.getText());
		// One empty answer is enough to block the submit; a value is refused only when the
		// converted text equals the empty string.
		if("".equals(stepFirstVal) || "".equals(stepSecondVal) || "".equals(stepThridVal)){
			showToast("请设置所有的密保问题!");
			return;
		}
		new AsySubmit().execute();
	}
	
	class AsySubmit extends AsyncTask<String, Integer, String> {
		private SysClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The client is created on the UI thread just before the request and is used only by
			// doInBackground.
			client = new SysClient();
			progressDialog = CustomProgressDialog.show(activity, "",
					"同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An exception here is printed and swallowed, and onPostExecute still runs with
				// the resMap value left from before.
				resMap = client.getChartData("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Either branch shows resMsg; the literal-first equals tolerates an absent resCode.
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
