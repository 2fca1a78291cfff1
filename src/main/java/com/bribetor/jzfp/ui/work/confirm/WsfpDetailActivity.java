/*
 * Shows one item's fields as label rows, with editable boxes where allowed, and saves them with a
 * pass or fail status. The buttons start disabled. AsyGetDetail builds the rows, records each
 * editable box in editFields and then enables the buttons. AsySave reads editFields on the UI
 * thread before sending, disables the buttons while the request runs, and on success closes the
 * screen.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 卫生扶贫确认详情 of one health-aid item (extra "fpxmKey"), from
 * mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail: data.items are
 * {itemKey, itemName, itemValue, canEdit}; the items with canEdit "1" can be corrected. "通过" /
 * "不通过" save them (contextJson = {itemKey: value}) with confirmStatus "1" / "2" through
 * save-data; the result is then RESULT_OK so the family's list reloads.
 */
public class WsfpDetailActivity extends BaseActivity {

    private String fpxmKey;
    private LinearLayout itemsLayout;
    private TextView stateTV;
    private Button passBtn;
    private Button failBtn;
    /** itemKey → the field of an item that can be edited. */
    private Map<String, EditText> editFields = new LinkedHashMap<String, EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_wsfp_detail);
        activity = this;
        initTopPanel(R.id.topPanel, "卫生扶贫详情", 0, 2);
        // The extra goes through convertToString before it is stored, so fpxmKey is not kept as
        // null when the extra is absent.
        fpxmKey = StringHelper.convertToString(getIntent().getStringExtra("fpxmKey"));
        itemsLayout = (LinearLayout) findViewById(R.id.wsfp_items);
        stateTV = (TextView) findViewById(R.id.wsfp_state);
        passBtn = (Button) findViewById(R.id.wsfp_pass);
        failBtn = (Button) findViewById(R.id.wsfp_fail);
        passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsySave("1").execute("");
            }
        });
        failBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsySave("2").execute("");
            }
        });
        // Disabled until the detail arrives, so a save cannot go out before editFields is filled.
        setButtonsEnabled(false);
        new AsyGetDetail().execute("");
    }

    private void setButtonsEnabled(boolean enabled) {
        passBtn.setEnabled(enabled);
        failBtn.setEnabled(enabled);
    }

    private void showItems(List<Map<String, Object>> items) {
        itemsLayout.removeAllViews();
        // Cleared together with the views, so keys from an earlier render are never sent.
        editFields.clear();
        // 10dp in pixels: at density 2 this gives 20 px of side padding and 10 px above and below.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (Map<String, Object> item : items) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView label = new TextView(this);
            label.setText(StringHelper.convertToString(item.get("itemName")) + "：");
            label.setTextColor(0xFF666666);
            label.setTextSize(15);
            // Weights 2 and 3 split the row width between label and value in a 40/60 ratio.
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            String value = StringHelper.convertToString(item.get("itemValue"));
            String key = StringHelper.convertToString(item.get("itemKey"));
            // Only rows with canEdit "1" and a non-empty key get a box. All others are shown as
            // plain text and are not sent on save.
            if ("1".equals(StringHelper.convertToString(item.get("canEdit"))) && key.length() > 0) {
                EditText edit = new EditText(this);
                edit.setText(value);
                edit.setTextSize(15);
                row.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                // If an itemKey repeats, the later box replaces the earlier one in the map, so
                // only the last box's text is saved.
                editFields.put(key, edit);
            } else {
                TextView text = new TextView(this);
                text.setText(value);
                text.setTextColor(0xFF333333);
                text.setTextSize(15);
                row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
            }
            itemsLayout.addView(row);
        }
    }

    private class AsyGetDetail extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = new FamilyClient().getWsfpConfirmDetail(fpxmKey);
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
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            if (!"000".equals(resInfo.get("resCode")) || !(resInfo.get("data") instanceof Map)) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
            // Without an items list the rows stay as they were, but the state line and the buttons
            // are still updated.
            if (data.get("items") instanceof List) {
                showItems((List<Map<String, Object>>) data.get("items"));
            }
            String state = StringHelper.convertToString(data.get("CONFIRM_STATE"));
            // "1" reads as passed, "2" as not passed, and anything else, including a missing
            // state, as not confirmed.
            stateTV.setText("1".equals(state) ? "确认结果：通过" : "2".equals(state) ? "确认结果：未通过" : "确认结果：未确认");
            setButtonsEnabled(true);
        }
    }

    private class AsySave extends AsyncTask<String, Integer, String> {
        private final String confirmStatus;
        private String contextJson;
        private Map<String, Object> resInfo;

        AsySave(String confirmStatus) {
            this.confirmStatus = confirmStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LinkedHashMap keeps the keys in row order in the JSON.
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, EditText> e : editFields.entrySet()) {
                values.put(e.getKey(), StringHelper.convertToString(e.getValue().getText()).trim());
            }
            contextJson = JSONUtil.writeMapJSON(values);
            // Disabled so a second tap cannot start a parallel save.
            setButtonsEnabled(false);
            progressDialog = CustomProgressDialog.show(activity, "", "正在提交,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = new FamilyClient().saveWsfpConfirm(fpxmKey, contextJson, confirmStatus);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The buttons are enabled again before the result check, so after a failure the user
            // can retry. On success the screen finishes anyway.
            setButtonsEnabled(true);
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            if ("000".equals(resInfo.get("resCode"))) {
                showToast("确认成功");
                // The result is set before finish, so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else {
                showToast("确认失败：" + StringHelper.convertToString(resInfo.get("resMsg")));
            }
        }
    }
}
