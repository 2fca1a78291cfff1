/*
 * Shows a village's basic information as a list of name/value rows loaded from VillageClient for
 * the villageId and year extras. initViews reloads cached user data when Cache.USER_ID is empty,
 * finds the views, then starts AsyGetData. The task shows a progress dialog and fetches the
 * response map off the main thread; onPostExecute either fills the content layout through updateUI
 * or shows the empty image instead of the scroll view. The dialog is dismissed in a finally block
 * whatever the outcome.
 */
package com.bribetor.jzfp.ui.village;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VillageBasicInfoActivity extends BaseActivity {
    /**
     * Set in onCreate and used as the context of the progress dialog.
     */
    private Activity activity;
    private String villageId;
    private String year;
    private ScrollView scrollView;  //用于显示数据的ScrollView
    private ImageView emptyIV;              //数据为空的时候，默认显示的图像
    private LinearLayout content;   //显示数据的layout

    /**
     * Written by doInBackground and read in onPostExecute; "resCode" and "data" are the keys used.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>(); //接收后台的数据

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Called before super.onCreate and setContentView so the title bar is removed before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_basic_info);
        initTopPanel(R.id.topPanel, "基本信息", 0, 2);
        activity = this;
        Intent intent = getIntent();
        villageId = intent.getStringExtra("villageId");
        year = intent.getStringExtra("year");
        initViews();
    }

    private void initViews(){
        //如果Cache中的值为空,则再次加载
        if(Cache.USER_ID == null || Cache.USER_ID.equals(""))
            loadCache();

        emptyIV = (ImageView) findViewById(R.id.empty_iv);
        scrollView = (ScrollView) findViewById(R.id.score);
        content = (LinearLayout) findViewById(R.id.content);

        // Started only after the views are found, since onPostExecute toggles and fills them.
        new AsyGetData().execute("");
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                VillageClient villageClient = new VillageClient();

                resInfo = villageClient.getVillageBasicInfo(villageId, year);
                // "000" and "001" are this task's own status strings: "000" means the call
                // returned, "001" that it threw.
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("000")) {
                    // When resCode is not "000", no toast is shown and the visibility of the views
                    // is left unchanged.
                    if (resInfo != null
                            && "000".equals(resInfo.get("resCode"))) {
                        // A null or empty-string "data" shows the empty image; a value that is not
                        // a Map fails the cast, and the catch below shows the empty image too.
                        if (resInfo.get("data") != null && !resInfo.get("data").equals("")) {
                            emptyIV.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
                            updateUI(dataMap);
                        }else{
                            emptyIV.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                    emptyIV.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                emptyIV.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                e.printStackTrace();

            } finally {
                // Dismisses the dialog on every path, including exceptions thrown while building
                // rows.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Adds one row per map entry in the map's own iteration order, with the key used directly as
     * the label. Rows are appended and never cleared, so each call adds to what is already shown.
     */
    private void updateUI(Map<String, Object> dataMap) {
        Iterator iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
            RelativeLayout linearLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.basic_info_item, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
            TextView value = (TextView) linearLayout.findViewById(R.id.row_info);

            key.setText(entry.getKey());
            // Values of any type are turned into text by StringHelper.convertToString before
            // display.
            value.setText(StringHelper.convertToString(entry.getValue()));

            content.addView(linearLayout);
        }
    }


}
