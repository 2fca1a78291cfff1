package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

/**
 * 扫一扫: the title bar's scan button opens it. The camera is a device this host does not have, so
 * the code is typed (or handed in by a test) into the field; a web address opens in the browser,
 * any other code is shown as scanned.
 */
public class ScanActivity extends BaseActivity {

    private EditText codeEdit;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_scan);
        initTopPanel(R.id.topPanel, "扫一扫", 0, 2);
        codeEdit = (EditText) findViewById(R.id.scan_code_edit);
        resultText = (TextView) findViewById(R.id.scan_result_tv);
        ((Button) findViewById(R.id.scan_ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(codeEdit.getText().toString().trim());
            }
        });
    }

    private void onScanned(String code) {
        if (StringHelper.isBlank(code)) {
            resultText.setText("未识别到二维码");
            return;
        }
        if (code.startsWith("http://") || code.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(code)));
            return;
        }
        resultText.setText("扫描结果：" + code);
    }
}
