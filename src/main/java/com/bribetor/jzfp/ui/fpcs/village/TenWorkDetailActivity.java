/*
 * Shows the detail of one village work item for a given year. onCreate reads the village id, work
 * name and year from the launching intent, titles the top panel with the work name and calls
 * initView, which starts a GetVillage task. The task fetches a response map from VillageClient on
 * a background thread. onPostExecute then runs on the UI thread and appends one titled section per
 * entry of the response's data list to the measure_view container. The fields resInfo, dataList,
 * inflater and mStatusLL are shared between these steps, so initView must run before the task
 * delivers its result.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenWorkDetailActivity extends BaseActivity {
    /**
     * Replaced by the response map in doInBackground and read in onPostExecute, where resCode
     * decides success and data holds the list of entries.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private VillageClient client = new VillageClient();
    /**
     * These three are filled from intent extras. Each stays null when its extra is absent, and all
     * three are passed as they are to getVillageTenWork.
     */
    private String villageId;
    private String workName;
    private String year;
    /**
     * Every row of the screen is appended here. It is assigned in initView, so initUIItem depends
     * on initView having run first.
     */
    private LinearLayout mStatusLL;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_measure_view);
        if (null != this.getIntent()) {
            this.villageId = this.getIntent().getStringExtra("village_id");
            this.workName = this.getIntent().getStringExtra("work_name");
            this.year = this.getIntent().getStringExtra("year");
        }
        this.initTopPanel(R.id.topPanel, this.workName, 0, 2);
        initView();
    }

    public void initView() {
        mStatusLL = (LinearLayout) this.findViewById(R.id.measure_view);
        inflater = this.getLayoutInflater();
        // The empty string argument is ignored by doInBackground, which reads villageId, workName
        // and year straight from the activity fields.
        GetVillage something = new GetVillage();
        something.execute("");
    }

    class GetVillage extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds the exception message when the fetch fails, so that onPostExecute can show it to
         * the user.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier load is dismissed before a new one is shown, so only
            // one progress dialog stays on screen.
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This runs off the UI thread and only writes resInfo and msg, which onPostExecute
            // reads after this method returns.
            client = new VillageClient();

            try {
                resInfo = client.getVillageTenWork(villageId, workName,year);
            } catch (Exception e) {
                e.printStackTrace();
                // If this message is blank, onPostExecute shows a default failure text instead.
                msg = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // Success needs resCode to equal the string "000". A numeric value or any
                    // other code shows the no-data toast. A "000" response with an empty or null
                    // data list adds nothing and shows no toast.
                    if ("000".equals(resInfo.get("resCode"))) {
                        dataList = (List<Map<String, Object>>) resInfo
                                .get("data");
                        if (null != dataList && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                // 块儿
                                LinearLayout blockLL = (LinearLayout) inflater
                                        .inflate(
                                                R.layout.family_measure_view_block,
                                                null);
                                // Each entry becomes one section, appended to mStatusLL in list
                                // order. Each entry is expected to carry the keys that initUIItem
                                // reads.
                                Map map = dataList.get(i);
                                initUIItem(blockLL, map);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Appends one section to mStatusLL: a spacer, a centred title row from DICT_NAME with its
     * value view hidden, a divider, then eleven label/value rows. A null DICT_NAME throws on
     * toString, while every other field goes through StringHelper.convertToString.
     */
    public void initUIItem(LinearLayout blockLL, Map map) {
        customFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Reducto.ttf");

        LinearLayout Wline;
        Wline = (LinearLayout) inflater.inflate(
                R.layout.family_measure_view_height20_line, null);

        LinearLayout boxLL;
        boxLL = (LinearLayout) inflater.inflate(
                R.layout.family_messure_view_row_block, null);
        TextView key = (TextView) boxLL.findViewById(R.id.key);
        key.setTextColor(getResources().getColor(
                R.color.font_color_item_title_grag));
        key.setTextSize(18);
        key.setGravity(Gravity.CENTER);

        TextView value = (TextView) boxLL.findViewById(R.id.value);
        key.setText(map.get("DICT_NAME").toString());
        value.setVisibility(View.GONE);
        mStatusLL.addView(Wline);
        mStatusLL.addView(boxLL);
        View viewLine = new View(context);
        viewLine.setBackgroundColor(context.getResources().getColor(
                R.color.divider_color));
        // The height of 1 is in pixels, which gives a hairline divider across the full width.
        LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mStatusLL.addView(viewLine, params_line);
        // The index picks both the label and the map key, so the row order is fixed: DICT_UNIT,
        // MAIN_WORK_VALUE, TOTLE_MONEY, then the FINANCE, TRADE, SOCIETY, CREDIT, SELF and OTHER
        // money keys, then BENEFIT_FAMILY and OWNER. To add a row, the bound and the last-row
        // check at i != 10 must both change.
        for (int i = 0; i < 11; i++) {
            LinearLayout itemLL = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.common_two_tv_item, null);
            TextView item_left_tv = (TextView) itemLL
                    .findViewById(R.id.item_left_tv);
            TextView item_right_tv = (TextView) itemLL
                    .findViewById(R.id.item_right_tv);
            if (i == 0) {
                item_left_tv.setText("单位");
                item_right_tv
                        .setText(StringHelper.convertToString(map.get("DICT_UNIT")));
            } else if (i == 1) {
                item_left_tv.setText("数量");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("MAIN_WORK_VALUE")));
            } else if (i == 2) {
                item_left_tv.setText("总投资(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("TOTLE_MONEY")));
            } else if (i == 3) {
                item_left_tv.setText("财政专项扶贫资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("FINANCE_MONEY")));
            } else if (i == 4) {
                item_left_tv.setText("行业部门资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("TRADE_MONEY")));
            } else if (i == 5) {
                item_left_tv.setText("社会帮扶资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("SOCIETY_MONEY")));
            } else if (i == 6) {
                item_left_tv.setText("信贷资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("CREDIT_MONEY")));
            } else if (i == 7) {
                item_left_tv.setText("群众自筹资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("SELF_MONEY")));
            } else if (i == 8) {
                item_left_tv.setText("其他资金(万元)");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("OTHER_MONEY")));
            } else if (i == 9) {
                item_left_tv.setText("受益户数");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("BENEFIT_FAMILY")));
            } else if (i == 10) {
                item_left_tv.setText("项目业主单位");
                item_right_tv.setText(StringHelper.convertToString(map
                        .get("OWNER")));
            }
            mStatusLL.addView(itemLL);
            // No divider follows row 10, so a section does not end with a line. The next section
            // starts with its own spacer instead.
            if (i != 10) {
                View viewLine1 = new View(context);
                viewLine1.setBackgroundColor(context.getResources().getColor(
                        R.color.divider_color));
                LinearLayout.LayoutParams params_line1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                mStatusLL.addView(viewLine1, params_line1);
            }
        }
    }
}
