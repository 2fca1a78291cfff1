/*
 * Shows a poor county's basic information as rows of name and value pairs. onCreate reads the
 * county code and year from the launching Intent, and initViews then starts AsyGetData. That task
 * fetches the data through CountyClient on a background thread into the shared resInfo field. Back
 * on the UI thread it passes the "data" map to updateUI or shows a toast, and the progress dialog
 * is dismissed whatever the outcome.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：贫困县基本信息
 *
 */
public class PoorCountyPeopleInfoActivity extends BaseActivity {
    private Activity activity;
    private ImageView mEmptyIV;//空视图

    private Map<String, Object> resInfo = new HashMap<String, Object>();//返回数据
    private String countyCode;
    private String year;
    private LinearLayout content;//内容主视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.county_basic_info);
        initTopPanel(R.id.topPanel, "基本信息", 0, 2);
        activity = this;
        Intent intent = this.getIntent();
        countyCode = intent.getStringExtra("countryXbm");
        year = intent.getStringExtra("year");
        // countyCode and year must already be set here, because the background task started by
        // initViews reads them.
        initViews();
    }

    /**
     * 方法说明：初始化视图
    */
    private void initViews(){
        //如果用户ID为空,读取缓存中的数据
        if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
            loadCache();
        }
        mEmptyIV = ((ImageView) findViewById(R.id.empty_iv));
        
        content = (LinearLayout)this.findViewById(R.id.content);
        
        // The String argument is ignored by doInBackground.
        new AsyGetData().execute("");
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        /**
         * Keeps the exception message from doInBackground so onPostExecute can show it on the UI
         * thread.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog left open so only one is shown at a time.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                CountyClient client = new CountyClient();
                resInfo = client.getCountyPeopleInfo(countyCode, year);
                // "000" and "001" only tell onPostExecute whether the call threw; the server's own
                // status is checked separately through resInfo's "resCode".
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // Rows are added only when resInfo is non-null, its "resCode" equals "000",
                    // and "data" is neither null nor an empty string.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        if (resInfo.get("data") != null && !resInfo.get("data").equals("")) {
                            // The cast assumes "data" is a Map; a ClassCastException is caught
                            // below and only printed.
                            Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
                            updateUI(dataMap);
                        } else {
                            showToast("数据获取失败！");
                        }
                    }
                } else {
                    // Falls back to a generic message when the exception carried none.
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    private void updateUI(Map<String, Object> dataMap){
        // Adds one row per entry, in the map's iteration order; for example, an entry ("k", 12)
        // gives a row named "k" whose value text comes from convertToString(12).
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            LinearLayout child = (LinearLayout)getLayoutInflater().inflate(R.layout.country_basic_info_item, null);
            TextView name = (TextView) child.findViewById(R.id.row_name);
            TextView value = (TextView) child.findViewById(R.id.row_info);
            
            name.setText(entry.getKey());
            value.setText(StringHelper.convertToString(entry.getValue()));
            
            // Rows are appended to whatever content already holds.
            content.addView(child);
        }
    }
}
