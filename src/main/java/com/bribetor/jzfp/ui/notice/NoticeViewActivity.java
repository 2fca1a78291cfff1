/*
 * Loads one content item by its key in the background and fills in the title, the info line and
 * the HTML body. doInBackground only stores the response in resInfo and reports "000" or "001".
 * onPostExecute then checks the transport first and the server's resCode and data second, and sets
 * the result only after everything is shown.
 */
package com.bribetor.jzfp.ui.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.Map;

/**
 * 详情 of a notice, policy or news item (extra "contentKey"), from
 * portal/PortalController/getContentDetail, which also marks it read for the user. The result is
 * RESULT_OK once it is shown, so the notice list reloads its read counts.
 */
public class NoticeViewActivity extends BaseActivity {

    private TextView titleTV;
    private TextView infoTV;
    private TextView contentTV;
    private String contentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_notice_view);
        activity = this;
        initTopPanel(R.id.topPanel, "详情", 0, 2);
        titleTV = (TextView) findViewById(R.id.notice_title);
        infoTV = (TextView) findViewById(R.id.notice_info);
        contentTV = (TextView) findViewById(R.id.notice_content);
        // Makes links in the HTML body tappable.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentKey = StringHelper.convertToString(getIntent().getStringExtra("contentKey"));
        new AsyGetDetail().execute("");
    }

    private class AsyGetDetail extends AsyncTask<String, Integer, String> {
        /**
         * Written on the background thread and read in onPostExecute, after doInBackground has
         * finished.
         */
        private Map<String, Object> resInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = new FamilyClient().getNoticeView(contentKey);
                // "000" here only means the call returned without an exception. The server's own
                // resCode is checked in onPostExecute.
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An exception or a null response shows a fixed message.
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            // A refused request shows the server's resMsg. A success code whose "data" is not a
            // Map is handled the same way.
            if (!"000".equals(resInfo.get("resCode")) || !(resInfo.get("data") instanceof Map)) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
            titleTV.setText(StringHelper.convertToString(data.get("ccontentTitle")));
            StringBuilder info = new StringBuilder();
            // Non-empty values are joined with four spaces, in this fixed order. Example: category
            // "A", empty area, time "B" gives "A    B", with no stray separator for the empty
            // area.
            for (String key : new String[] {"categoryName", "areaName", "createTime"}) {
                String v = StringHelper.convertToString(data.get(key));
                if (v.length() > 0) {
                    info.append(info.length() > 0 ? "    " : "").append(v);
                }
            }
            infoTV.setText(info.toString());
            contentTV.setText(Html.fromHtml(StringHelper.convertToString(data.get("content"))));
            // Every failure path returns before this line, so the result is only RESULT_OK after a
            // successful display.
            setResult(RESULT_OK);
        }
    }
}
