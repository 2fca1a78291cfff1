/*
 * Shows one household's income breakdown for a given year in sixteen text views. onCreate reads
 * flag, year and household from the intent, binds the views, then starts getConditionData.
 * getConditionData picks a query key from flag, calls the server on a background thread and
 * reports the outcome to getConditionHandler on the UI thread. The handler fills every view from
 * the first row of data.LIST and formats each value through intAndDouble2Str.
 */
package com.bribetor.jzfp.ui.byh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入信息
 */
public class IncomeInfoActivity extends BaseActivity {
    /**
     * Each view shows one value from the response row; the key for each view is set in
     * handleMessage.
     */
    private TextView tvGzxsrNum, tvScjyxsrNum, tvZyxsrNum, tvJhsyjNum, tvDbjNum, tvTkgyjNum, tvYlbxjNum, tvStbcjNum,
            tvQtzyxsrNum, tvCcxsrNum, tvZcsyfpfhsrNum, tvQtccxsrNum, tvJtnsrNum, tvScjyxzcNum, tvJtncsrNum, tvJtrjcsrNum;
    private FamilyClient familyClient = new FamilyClient();
    private HouseHoldInfo houseHoldInfo;
    private String mYear;
    /**
     * Selects which query key is sent; it defaults to 0 when the intent has no flag extra.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_income_info);
        activity = this;

        if (getIntent() != null) {
            // flag must be 1, 2 or 3 for the request to carry a query key.
            flag = getIntent().getIntExtra("flag", 0);
            mYear = getIntent().getStringExtra("mYear");
            Serializable serializable = getIntent().getSerializableExtra("houseHoldInfo");
            if (serializable != null) {
                houseHoldInfo = (HouseHoldInfo) serializable;
            }
        }

        initTopPanel(R.id.topPanel, "收入信息", 0, 2);
        initView();
        getConditionData();
    }

    private void initView() {
        tvGzxsrNum = (TextView) findViewById(R.id.tv_gzsr_num);
        tvScjyxsrNum = (TextView) findViewById(R.id.tv_scjysr_num);
        tvZyxsrNum = (TextView) findViewById(R.id.tv_zyxsr_num);
        tvJhsyjNum = (TextView) findViewById(R.id.tv_jhsyj_num);
        tvDbjNum = (TextView) findViewById(R.id.tv_dbj_num);
        tvTkgyjNum = (TextView) findViewById(R.id.tv_tkgyj_num);
        tvYlbxjNum = (TextView) findViewById(R.id.tv_ylbxj_num);
        tvStbcjNum = (TextView) findViewById(R.id.tv_stbcj_num);
        tvQtzyxsrNum = (TextView) findViewById(R.id.tv_qtzyxsr_num);
        tvCcxsrNum = (TextView) findViewById(R.id.tv_ccxsr_num);
        tvZcsyfpfhsrNum = (TextView) findViewById(R.id.tv_zcsyfpfhsr_num);
        tvQtccxsrNum = (TextView) findViewById(R.id.tv_qtccxsr_num);
        tvJtnsrNum = (TextView) findViewById(R.id.tv_jtnsr_num);
        tvScjyxzcNum = (TextView) findViewById(R.id.tv_scjyxzc_num);
        tvJtncsrNum = (TextView) findViewById(R.id.tv_jtncsr_num);
        tvJtrjcsrNum = (TextView) findViewById(R.id.tv_jtrjcsr_num);
    }

    private void getConditionData() {
        new Thread() {
            @Override
            public void run() {
                Message msg = getConditionHandler.obtainMessage();
                try {
                    Map<String, Object> reqMap = new HashMap<String, Object>();
                    // If no household was passed, this line throws, and the catch reports that as
                    // what = 1.
                    reqMap.put("QAAA001", houseHoldInfo.PK_ID);
                    reqMap.put("QYEAR", mYear);
                    // Flags 1, 2 and 3 map to three different sqlKey values; any other flag,
                    // including the default 0, sends the request with no sqlKey at all.
                    switch (flag) {
                        case 1:
                            reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_TPH_INFO");
                            break;
                        case 2:
                            reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");
                            break;
                        case 3:
                            reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_INFO");
                            break;
                    }

                    // The response is stored in the inherited resMap field, which the handler
                    // reads after this thread posts its message.
                    resMap = familyClient.getDataList(reqMap);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                // The message is sent after either branch, so the handler receives exactly one
                // message per request.
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built on the UI thread as a field initializer, so messages are handled on the main looper,
     * where setText is allowed.
     */
    Handler getConditionHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Only resCode "000" updates the views; any other code leaves them empty
                        // and shows no message.
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                List<Map<String, Object>> info = (List<Map<String, Object>>) ((Map) resMap.get("data")).get("LIST");
                                if (info != null && info.size() > 0) {
                                    // Only the first row is used; any further rows are ignored.
                                    Map<String, Object> maps = info.get(0);
                                    // A missing key yields null, which intAndDouble2Str renders as
                                    // an empty string rather than the text "null".
                                    tvGzxsrNum.setText(intAndDouble2Str(maps.get("AAE020")));
                                    tvScjyxsrNum.setText(intAndDouble2Str(maps.get("AAE021")));
                                    tvZyxsrNum.setText(intAndDouble2Str(maps.get("ZYXSR")));
                                    tvJhsyjNum.setText(intAndDouble2Str(maps.get("AAE023")));
                                    tvDbjNum.setText(intAndDouble2Str(maps.get("AAE024")));
                                    tvTkgyjNum.setText(intAndDouble2Str(maps.get("FIVE_PREMIUM")));
                                    tvYlbxjNum.setText(intAndDouble2Str(maps.get("AAE025")));
                                    tvStbcjNum.setText(intAndDouble2Str(maps.get("AAE028")));
                                    tvQtzyxsrNum.setText(intAndDouble2Str(maps.get("QTZYXSR")));
                                    tvCcxsrNum.setText(intAndDouble2Str(maps.get("AAE964")));
                                    tvZcsyfpfhsrNum.setText(intAndDouble2Str(maps.get("ZCSYFPFHSR")));
                                    tvQtccxsrNum.setText(intAndDouble2Str(maps.get("QTCCXSR")));
                                    tvJtnsrNum.setText(intAndDouble2Str(maps.get("AAE963")));
                                    tvScjyxzcNum.setText(intAndDouble2Str(maps.get("AAE965")));
                                    tvJtncsrNum.setText(intAndDouble2Str(maps.get("AAE962")));
                                    tvJtrjcsrNum.setText(intAndDouble2Str(maps.get("AAE019")));
                                } else {
                                    showToast("未找到收入信息！");
                                }
                            } else {
                                showToast("未找到收入信息！");
                            }
                        }
                        break;
                    case 1:
                        showToast("请求异常！");
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                // An exception here, such as a data value that is not a Map, is only logged, so
                // views set before it keep their new text.
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns an empty string for null and String.valueOf for anything else, so the result does
     * not depend on the type: Integer 300 gives "300", Double 1200.5 gives "1200.5", and Double
     * 1200.0 gives "1200.0" with its decimal kept.
     */
    private String intAndDouble2Str(Object object) {
        String str = "";
        if (object != null) {
            if (object instanceof Integer) {
                str = String.valueOf(object);
            } else if (object instanceof Double) {
                str = String.valueOf(object);
            } else {
                str = String.valueOf(object);
            }
        } else {
            str = "";
        }

        return str;
    }
}
