/*
 * Loads the user's sign-in counts per period once, on create, and draws them as bars with a total
 * above. AsyGetChart shows the inherited progressDialog and calls signinChartList in the
 * background. Back on the UI thread it pairs the name and value lists by index into x labels and
 * bar entries. Any failure ends in a toast, and the chart keeps its no-data text.
 */
package com.bribetor.jzfp.ui.work;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.jzfp.chats.charts.BarChart;
import com.bribetor.jzfp.chats.components.XAxis;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到统计: the user's sign-ins per period from helpLog/getSignLineChart
 * (data.name = period labels, data.value = counts), drawn as bars.
 */
public class SignInChartActivity extends BaseActivity {

    private BarChart mChart;
    private TextView totalTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_sign_chart);
        activity = this;
        initTopPanel(R.id.topPanel, "签到统计", 0, 2);
        totalTV = (TextView) findViewById(R.id.sign_total);
        mChart = (BarChart) findViewById(R.id.sign_chart);
        mChart.setDescription("");
        mChart.setNoDataText("暂无签到数据");
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        // Labels sit below the bars, the value axis starts at zero, and only the left axis is
        // drawn.
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getAxisLeft().setStartAtZero(true);
        mChart.getAxisRight().setEnabled(false);
        new AsyGetChart().execute("");
    }

    private class AsyGetChart extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = new SysClient().signinChartList(Cache.USER_ID);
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
            // The null check covers a dialog that was never shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            // A reply without a data map is treated as an error and shows its resMsg.
            if (!"000".equals(resInfo.get("resCode")) || !(resInfo.get("data") instanceof Map)) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
            // A missing or non-list name or value entry becomes an empty list, which gives no bars
            // rather than an exception.
            List<Object> names = data.get("name") instanceof List ? (List<Object>) data.get("name") : new ArrayList<Object>();
            List<Object> values = data.get("value") instanceof List ? (List<Object>) data.get("value") : new ArrayList<Object>();
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
            int total = 0;
            // Pairing stops at the shorter list: 5 names and 4 values give 4 bars, and the extra
            // name is dropped.
            for (int i = 0; i < names.size() && i < values.size(); i++) {
                xVals.add(StringHelper.convertToString(names.get(i)));
                float v;
                try {
                    // Each value goes through its text form, so numbers and numeric strings both
                    // parse. Anything unparsable becomes a zero bar instead of aborting the chart.
                    v = Float.parseFloat(StringHelper.convertToString(values.get(i)));
                } catch (NumberFormatException e) {
                    v = 0f;
                }
                // Each value is rounded before adding, so 2.4 and 3.6 give a total of 2 + 4 = 6.
                total += Math.round(v);
                // The second argument is the x index, which ties the bar to the label at the same
                // position in xVals.
                yVals.add(new BarEntry(v, i));
            }
            totalTV.setText("共签到" + total + "次");
            // With no pairs the chart is cleared so its no-data text shows, and the total still
            // reads 0.
            if (yVals.isEmpty()) {
                mChart.setData(null);
                return;
            }
            BarDataSet set = new BarDataSet(yVals, "签到次数");
            set.setColor(Color.rgb(0, 127, 235));
            mChart.setData(new BarData(xVals, set));
            mChart.invalidate();
        }
    }
}
