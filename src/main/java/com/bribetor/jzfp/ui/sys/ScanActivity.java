/*
 * Takes the text of a household code, splits it into a household id and an optional year, and
 * opens the household detail with them. scanInvoke receives the same id and year before the detail
 * screen starts, and this screen then closes.
 */
package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

/**
 * 扫一扫: reads a household's code and opens that household's detail (FSeachDetailActivity, after
 * its scanInvoke). A code holds the household id and, after a comma, the data year; without a year
 * the detail takes its default one. The camera is a device this host does not have: its stand-in
 * is the code field, where the text the camera would decode is entered.
 */
public class ScanActivity extends BaseActivity {

    private EditText codeEdit;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_scan);
        activity = this;
        initTopPanel(R.id.topPanel, "扫一扫", 0, 2);
        codeEdit = (EditText) findViewById(R.id.scan_code_edit);
        resultText = (TextView) findViewById(R.id.scan_result_tv);
        findViewById(R.id.scan_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole code is trimmed before splitting, so spaces around it are dropped.
                onScanned(StringHelper.convertToString(codeEdit.getText()).trim());
            }
        });
    }

    private void onScanned(String code) {
        // For example, "4301,2019" gives id "4301" and year "2019". Both "4301" and "4301," give
        // no year, because split drops trailing empty parts.
        String[] parts = code.split(",");
        String id = parts[0].trim();
        if (StringHelper.isBlank(id)) {
            resultText.setText("未识别到二维码");
            return;
        }
        // A blank second part counts as no year, and QYEAR is then left out of the intent.
        String year = parts.length > 1 && StringHelper.isNotBlank(parts[1]) ? parts[1].trim() : null;
        FSeachDetailActivity.scanInvoke(activity, id, year, "1");
        Intent intent = new Intent(activity, FSeachDetailActivity.class);
        intent.putExtra("QAAA001", id);
        if (year != null) {
            intent.putExtra("QYEAR", year);
        }
        startActivity(intent);
        // Closing here keeps Back from returning to the code field from the detail screen.
        finish();
    }
}
