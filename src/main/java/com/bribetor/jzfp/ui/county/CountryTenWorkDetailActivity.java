/*
 * Loads the details of one county work item and lists them as name and value rows. onCreate reads
 * the county code, item name and item number from the Intent, shows the name as the title, and
 * initView starts the GetVillage task. GetVillage fills resInfo from CountyClient off the main
 * thread. Its onPostExecute then either adds one row per entry of the returned data map to
 * mStatusLL, or hides that area and shows the empty image. The progress dialog is closed in a
 * finally block.
 */
package com.bribetor.jzfp.ui.county;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困县的十项工作 ，详情展示
 */
public class CountryTenWorkDetailActivity extends BaseActivity {
    private String countryXbm;
    private String workName;
    /**
     * Kept as the string extra "work_No"; the list screen sends values from "1" to "10".
     */
    private String work_No;
    private LinearLayout mStatusLL;// 展示主内容的区域
    private ImageView emptyIv;// 展示空数据的区域
    /**
     * Written on the background thread in doInBackground and read in onPostExecute, which
     * AsyncTask runs afterwards on the main thread.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private CountyClient client = new CountyClient();
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_measure_view);

        if (getIntent() != null) {
            countryXbm = getIntent().getStringExtra("countryXbm");
            workName = getIntent().getStringExtra("work_name");
            work_No = getIntent().getStringExtra("work_No");
        }
        initTopPanel(R.id.topPanel, workName, 0, 2);
        initView();
    }

    public void initView() {
        mStatusLL = (LinearLayout) findViewById(R.id.measure_view);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
        inflater = getLayoutInflater();
        new GetVillage().execute("");
    }

    /**
     * Adds one inflated row per entry, with the key as the label and the value as text, in the
     * map's own iteration order; rows are only appended, never cleared. A null map throws inside
     * onPostExecute's try block, where the exception is only printed.
     */
    private void updateUI(Map<String, Object> dataMap) {
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.country_basic_info_item, null);

            TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
            TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
            key.setText(entry.getKey());
            value.setText(StringHelper.convertToString(entry.getValue()));
            mStatusLL.addView(linearLayout);
        }

    }

    class GetVillage extends AsyncTask<String, Integer, Boolean> {
        /**
         * Exception message from doInBackground; it stays empty on success and is replaced by a
         * fixed text when it is blank.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 自定义的Dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
                    true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            client = new CountyClient();
            try {
                resInfo = client.getCountyTenWork(countryXbm, work_No);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // Only a resCode equal to "000" shows data; any other code, including a
                    // missing one, shows a short toast and swaps the content area for the empty
                    // image.
                    if ("000".equals(resInfo.get("resCode"))) {
                        // The cast is unchecked; if data is not a map, the ClassCastException is
                        // caught below and only printed, so no rows are added.
                        Map<String, Object> map = (Map<String, Object>) resInfo.get("data");
                        updateUI(map);
                    } else {
                        Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
                        mStatusLL.setVisibility(View.GONE);
                        emptyIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failure with a blank message shows a fixed failure text; otherwise the
                    // exception's own message is shown.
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
}
