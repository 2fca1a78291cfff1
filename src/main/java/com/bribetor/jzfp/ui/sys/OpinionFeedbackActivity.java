/*
 * Collects a feedback text of up to 200 characters and sends it with the cached user id through
 * SysClient on a background task. The submit button is disabled while a request runs and is
 * re-enabled on any failure, so only one submission is in flight at a time. Success closes the
 * screen. The background step fills the shared resInfo field and the main-thread step reads it.
 */
package com.bribetor.jzfp.ui.sys;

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

/**
 * @Title: OpinionFeedbackActivity
 * @description:意见反馈
 */
public class OpinionFeedbackActivity extends BaseActivity{

    private EditText editvalue;
    private TextView inputmsg;
    private Button bt_ok;
    /**
     * Server reply from the last submission; it stays null if the call throws, and onPostExecute
     * treats that as failure.
     */
    private Map<String, Object> resInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinionfeedback);
        activity = this;
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "意见反馈", 0, 2);
        editvalue = (EditText) findViewById(R.id.inputview);
        inputmsg = (TextView) findViewById(R.id.inputmsg);
        // Limits typed input to 200 characters and reports on it in the inputmsg view as the user
        // types.
        editvalue.addTextChangedListener(new MaxLengthWatcher(200, editvalue, inputmsg));
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                try {
                	StringHelper.lengthFilter(activity, editvalue,200,"输入内容超长");
                    // Only non-empty text starts a request; disabling the button first stops a
                    // second tap from queuing a duplicate submission.
                    if (!(editvalue.getText().toString()).equals("")) {
                    	bt_ok.setEnabled(false);
                        new AsyOpinionFeedback().execute("");
                    } else {
                        showToast("意见内容不能为空,请输入您的意见！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class AsyOpinionFeedback extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                resInfo = sysClient.OpinionFeedback(Cache.USER_ID, editvalue.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                // "001" only tells onPostExecute that the call threw; "000" means the call
                // returned, not that the server accepted the feedback.
                return "001";
            }
            return "000";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if ("000".equals(result)) {
                    // Both checks must pass: the call returned ("000") and the server's resCode is
                    // "000". Otherwise the button is re-enabled so the user can retry.
                    if(resInfo!=null&&"000".equals(resInfo.get("resCode"))) {
                        showToast("您的意见已提交!");
                        activity.finish();
                    }else{
                        showToast("您的意见提交失败,请稍后重试!");
                        bt_ok.setEnabled(true);
                    }
                } else {
                    showToast("您的意见提交失败,请稍后重试!");
                    bt_ok.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
