/*
 * Shows one village's poverty-exit acceptance indicators for a given year: a header with the
 * composite score, rank, village count and ranking date, then one row per indicator marked as met
 * or not met. onCreate reads the village id, name and year from the intent and calls getZB. getZB
 * fetches the data on a worker thread and posts a message to getCXHandler. On the main thread,
 * getCXHandler copies the response into the activity's fields and calls initView. initView binds
 * the header and then calls initZBList to rebuild the rows. onRestart runs the same fetch again,
 * so the screen refreshes whenever the user returns to it.
 */
package com.bribetor.jzfp.ui.fpcx.village;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxVillageYszbActivity extends BaseActivity {
    private LinearLayout zbListLL; // 指标列表
    private TextView addressTV; // 村名称
    private TextView zhdfTV; // 综合得分
    private TextView cpm_numTV;// 村排名
    private TextView c_numTV;// 总村数
    private TextView bmrqTV; // 排名日期
    private ImageView zbgzIV; // 指标规则
    private ImageView dbIV; // 达标
    private String villageId;
    private String villageName;
    private String year;

    private ImageView leftIv;
    private TextView rightTv;
    private TextView titleIV;// 标题名称

    private VillageClient villageClient = new VillageClient();
    /**
     * Holds the "data" object of the last successful response. Each successful fetch replaces it
     * as a whole.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * One map per indicator, read by initZBList through keys such as fpcxName, fpcxWeight,
     * fpcxScole, fpcxActual and fpcxCode. It stays empty until a response succeeds.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Kept as the text received from the server and parsed with Float.parseFloat in initView to
     * compare against zf.
     */
    private String zhdf = "0";// 综合得分
    private String cpmNum = "";// 村排名
    private String cNum = "";// 总村数
    private String bmrq = "";// 排名日期
    private String db = "";
    private String ruleDesc = ""; // 规则描述
    /**
     * The threshold the composite score must reach. It is read by casting SCORE to Integer, so any
     * other type throws inside getCXHandler, whose catch leaves the screen unbound.
     */
    private int zf = 0;  // 总分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ys_village_main_activity);
        activity = this;
        // A missing extra gives null, which is passed on unchanged to getVillageZB and setText.
        if (getIntent() != null) {
            villageId = getIntent().getStringExtra("villageId");
            villageName = getIntent().getStringExtra("villageName");
            year = getIntent().getStringExtra("year");
        }
        leftIv = (ImageView) findViewById(R.id.left_iv);
        leftIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        rightTv = (TextView) findViewById(R.id.right_tv);
        // The right-hand title button is hidden, so back is the only title-bar action.
        rightTv.setVisibility(View.GONE);
        titleIV = (TextView) findViewById(R.id.tvTitle);
        titleIV.setText("脱贫村减贫验收指标");

        // Content views are not bound here; initView runs only after getCXHandler receives a
        // successful response.
        getZB();
    }

    /**
     * Looks up the views again on every call. Repeated fetches can call it again because
     * initZBList clears the old rows first.
     */
    public void initView() {
        zbListLL = (LinearLayout) findViewById(R.id.list);
        addressTV = (TextView) findViewById(R.id.address);
        zhdfTV = (TextView) findViewById(R.id.score);
        cpm_numTV = (TextView) findViewById(R.id.cpm_num);
        c_numTV = (TextView) findViewById(R.id.c_num);
        bmrqTV = (TextView) findViewById(R.id.bmrq);
        zbgzIV = (ImageView) findViewById(R.id.zbgz);
        zbgzIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAppActivity.class);
                intent.putExtra("title", "指标规则");
                // The rule text goes in "content" with an empty "url". ruleDesc was already
                // URL-decoded in getCXHandler.
                intent.putExtra("url", "");
                intent.putExtra("content", ruleDesc);
                startActivity(intent);
            }
        });
        dbIV = (ImageView) findViewById(R.id.db);

        addressTV.setText(villageName);
        zhdfTV.setText(zhdf + "");
        zhdfTV.setTypeface(customFont);
        cpm_numTV.setText(cpmNum + "");
        c_numTV.setText(cNum + "");
        // An empty date is replaced by a run of spaces, so the label shows blank space after its
        // prefix instead of ending right there.
        if (bmrq.equals("")) bmrq = "                    ";
        bmrqTV.setText("排名日期：" + bmrq);

        // Example: zhdf "86.5" with zf 80 gives 86.5 >= 80, so the met image and green score are
        // shown; "79" gives the not-met image and an orange score. A null score makes parseFloat
        // throw, and getCXHandler's catch absorbs it.
        if (Float.parseFloat(zhdf) >= zf) {
            dbIV.setImageDrawable(getResources().getDrawable(R.drawable.db));
            zhdfTV.setTextColor(Color.parseColor("#4ac345"));
        } else {
            dbIV.setImageDrawable(getResources().getDrawable(R.drawable.wdb));
            zhdfTV.setTextColor(Color.parseColor("#e89d19"));
        }
        // Rows are built after the header, so a failure inside a row still leaves the header
        // filled in.
        initZBList();
    }

    /**
     * 单行显示指标列表
     */
    public void initZBList() {
        // Cleared first so a refetch from onRestart replaces the rows instead of appending
        // duplicates.
        zbListLL.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> map = dataList.get(i);
            View view = inflater.inflate(R.layout.fmaily_cx_item, null);
            // A separator view is inflated for each row and added just before it, so the list
            // starts with a separator.
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
            TextView db = (TextView) view.findViewById(R.id.db);
            LinearLayout dbbg = (LinearLayout) view.findViewById(R.id.db_bg);
            TextView f_title = (TextView) view.findViewById(R.id.title);
            f_title.setText(map.get("fpcxName") + "");
            TextView f_sub1Value = (TextView) view.findViewById(R.id.sub1value);
            f_sub1Value.setText(map.get("fpcxWeight") + "");
            TextView f_sub2Value = (TextView) view.findViewById(R.id.sub2value);
            // Example: weight "10" and score "10" compare equal, so the score is green; a score of
            // "6" is red. Non-numeric text throws NumberFormatException, which stops the loop and
            // is caught in getCXHandler.
            float qz = Float.parseFloat(map.get("fpcxWeight") + "");
            float df = Float.parseFloat(map.get("fpcxScole") + "");
            //如果权值和得分相等则设置为绿色字体,否则设置为红色字体
            if (qz == df) {
                f_sub2Value.setTextColor(Color.parseColor("#4ac345"));
            } else {
                f_sub2Value.setTextColor(Color.parseColor("#f34e42"));
            }
            f_sub2Value.setText(map.get("fpcxScole") + "");
            TextView s_sub1Title = (TextView) view.findViewById(R.id.s_sub1title);
            TextView s_sub2Title = (TextView) view.findViewById(R.id.s_sub2title);
            TextView s_sub1Value = (TextView) view.findViewById(R.id.s_sub1value);
            TextView s_sub2Value = (TextView) view.findViewById(R.id.s_sub2value);
            s_sub2Value.setText(map.get("fpcxTargetName") + "");
            ImageView s_tishi = (ImageView) view.findViewById(R.id.tishi);
            // A final copy captured by the hint click listener. Concatenating a missing value
            // yields the text "null".
            final String description = map.get("fpcxDescription") + "";
            s_tishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showDialog(description);
                }
            });
            // Codes 21 and 23 hold percentages and are compared numerically. Every other code is
            // judged by its actual-value text.
            if (map.get("fpcxCode").equals("21") || map.get("fpcxCode").equals("23")) {
                s_sub1Title.setText("实际完成指标");
                s_sub2Title.setText("脱贫目标值");
                s_sub2Value.setText(StringHelper.convertToString(map.get("fpcxTargetName")));
                // "000" marks an indicator with no actual value: it shows grey dashes and counts
                // as not met.
                if (map.get("fpcxActual").equals("000")) {
                    s_sub1Value.setText("---");
                    s_sub1Value.setTextColor(Color.parseColor("#888888"));
                    dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                    db.setTextColor(Color.parseColor("#f34e42"));
                    db.setText("未达标");
                    view.setBackgroundResource(R.drawable.user_reg_input);
                } else {
                    String bzStr = StringHelper.convertToString(map.get("fpcxTargetName"));
                    String sjStr = StringHelper.convertToString(map.get("fpcxActual"));
                    // An empty target, an empty actual or "--" cannot be compared, so the row
                    // counts as not met.
                    if (bzStr.equals("") || sjStr.equals("") || sjStr.equals("--")) {
                        s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
                        s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
                        dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                        db.setTextColor(Color.parseColor("#f34e42"));
                        db.setText("未达标");
                        view.setBackgroundResource(R.drawable.user_reg_input);
                    } else {
                        // Takes the numeric part before the first "%", so "5%" becomes 5.0. A
                        // value with no "%" makes indexOf return -1, substring throws, and
                        // getCXHandler catches it.
                        Double bz = Double.parseDouble(bzStr.substring(0, bzStr.indexOf("%")));
                        Double sj = Double.parseDouble(sjStr.substring(0, sjStr.indexOf("%")));
                        // 指标21低于目标值为达标，其余指标达到目标值为达标
                        if (map.get("fpcxCode").equals("21")) {
                            // Example: target "5%" and actual "3.2%" give 3.2 < 5, which is met
                            // for code 21. For code 23 the test below is sj >= bz, so the same
                            // numbers are not met. Equal values are not met for 21 but are met for
                            // 23.
                            if (sj < bz) {
                                s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
                                s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
                                dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
                                db.setTextColor(Color.parseColor("#4ac345"));
                                db.setText("达标");
                                view.setBackgroundResource(R.drawable.user_reg_input);
                            } else {
                                s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
                                s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
                                dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                                db.setTextColor(Color.parseColor("#f34e42"));
                                db.setText("未达标");
                                view.setBackgroundResource(R.drawable.user_reg_input);
                            }
                        } else {
                            if (sj >= bz) {
                                s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
                                s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
                                dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
                                db.setTextColor(Color.parseColor("#4ac345"));
                                db.setText("达标");
                                view.setBackgroundResource(R.drawable.user_reg_input);
                            } else {
                                s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
                                s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
                                dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                                db.setTextColor(Color.parseColor("#f34e42"));
                                db.setText("未达标");
                                view.setBackgroundResource(R.drawable.user_reg_input);
                            }
                        }
                    }
                }
            } else {
                String s = map.get("fpcxTargetName") + "";// 目标值
                String sj = map.get("fpcxActual") + "";// 实际完成指标值
                s_sub1Title.setText("实际完成指标");
                s_sub2Title.setText("脱贫目标值");

                if (map.get("fpcxActual").equals("000")) {
                    s_sub1Value.setText("---");
                    s_sub1Value.setTextColor(Color.parseColor("#888888"));
                    dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                    db.setTextColor(Color.parseColor("#f34e42"));
                    db.setText("未达标");
                    view.setBackgroundResource(R.drawable.user_reg_input);
                } else if (sj.equals("已达标")) {
                    s_sub1Value.setText(map.get("fpcxActual") + "");
                    s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
                    dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
                    db.setTextColor(Color.parseColor("#4ac345"));
                    db.setText("达标");
                    view.setBackgroundResource(R.drawable.user_reg_input);
                } else {
                    s_sub1Value.setText(map.get("fpcxActual") + "");
                    s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
                    dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
                    db.setTextColor(Color.parseColor("#f34e42"));
                    db.setText("未达标");
                    view.setBackgroundResource(R.drawable.user_reg_input);
                }
            }
            // Separator first, then the row.
            zbListLL.addView(line);
            zbListLL.addView(view);
        }
    }

    /**
     * 获取村验收指标数据
     */
    private void getZB() {
        // The dialog is shown on the main thread before the worker starts. Each handler path,
        // including the exception path, dismisses it.
        progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
        new Thread() {
            public void run() {
                Message msg = getCXHandler.obtainMessage();
                try {
                    // resMap is written on the worker thread and read in handleMessage only after
                    // this message arrives.
                    resMap = villageClient.getVillageZB(villageId, year);
                    // 0 only means the call returned without throwing; the handler still checks
                    // resCode before using the data.
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getCXHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, which is the main thread. That lets handleMessage touch views.
     */
    Handler getCXHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Views are bound only when resCode is "000" and data is present.
                        // Otherwise the dialog closes and the screen keeps whatever it showed
                        // before.
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000") && resMap.get("data") != null) {
                            dataMap = (Map<String, Object>) resMap.get("data");
                            zhdf = (String) dataMap.get("TOTALSCORE");// 综合得分
                            zf = (Integer) dataMap.get("SCORE"); // 总分
                            cNum = (String) dataMap.get("TOTALNUM");// 总村数
                            cpmNum = (String) dataMap.get("RANK"); // 排名
                            bmrq = (String) dataMap.get("TIME"); // 排名日期
                            // The rule text arrives URL-encoded and is decoded once here for the
                            // rules page.
                            ruleDesc = EncodeUtils.urlDecode((String) dataMap.get("ruleDec"));
                            dataList = (List<Map<String, Object>>) dataMap.get("ZHIBI");
                            initView();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Builds a new modal dialog on each hint click. Back and outside touches cannot close it; only
     * btn_cannel does.
     */
    public void showDialog(String descript) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.descript_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        verDesc.setText(descript);
        // setTextSize(float) interprets 16 as scaled pixels.
        verDesc.setTextSize(16);

        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置字符串指定位置的 字体大小 和颜色
     *
     * @param context      上下文
     * @param str          字符串
     * @param start        位置开始
     * @param end          位置结束
     * @param relativeSize 相对字符大小，大于1放大，小于1缩小
     * @param hexColor     16进制颜色 例如#AABBCC格式
     * @return
     */
    public SpannableString getSpan(Context context, String str,
                                    int start, int end, float relativeSize, String hexColor) {
        // Example: str "12/30" with start 0, end 2, size 1.5 and "#f34e42" draws "12" at 1.5 times
        // size in that color and leaves "/30" unchanged.
        SpannableString span = new SpannableString(str);
        //字体大小
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(relativeSize);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of [start, end) outside the
        // span.
        span.setSpan(relativeSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(hexColor));
        span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again on every return to this screen, for example after the rules page closes.
        // Each call shows a new dialog and starts a new thread.
        getZB();
    }

}
