/*
 * Builds the drinking-water form and ties three rows (tap water to the house, fee method, price)
 * to the chosen supply method. Choosing a method in NO_TAP disables and clears those rows, and
 * fillValues reapplies the same rule once saved values are loaded. check then requires those rows
 * only while they are enabled, and requires the price only when a fee is charged.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.widget.TextView;

import java.util.Map;

/**
 * 饮水安全 (drinking-water safety) record of a household (project
 * ff8080814e2fdbbb014e3045da910007). For cistern or small-well supply the tap-water, fee and price
 * rows do not apply and are cleared. Same extras as FpcsWsfpActivity.
 */
public class FpcyYsanqActivity extends FpcsFormActivity {

    /**
     * These are compared with the supply row's displayed text, not a stored code, so they must
     * match the choice labels in buildForm exactly.
     */
    private static final String[] NO_TAP = {"场窖供水", "小电井供水"};

    @Override
    protected String getFormTitle() {
        return "饮水安全信息录入";
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addChoice("gongShuiFS", "供水方式", true, "水厂集中供水", "单村集中供水", "场窖供水", "小电井供水");
        addChoice("shiFouZLSRH", "是否自来水入户", false, "是", "否");
        addChoice("shuiFeiSQFS", "水费收取方式", false, "按表收费", "按人口收费", "按户收费", "不收费");
        addNumber("shuiJia", "水价(元/吨、元/人·年或元/户·年)", false);
        addChoice("shiFouWDJJ", "是否稳定解决饮水安全问题", true, "是", "否");
        addReporterRows();
    }

    @Override
    protected void fillValues() {
        super.fillValues();
        // Reapplying the rule after loading means an edited record with cistern or small-well
        // supply opens with the three rows already disabled.
        onChoice("gongShuiFS", valueOf("gongShuiFS"));
    }

    @Override
    protected void onChoice(String key, String code) {
        if (!"gongShuiFS".equals(key)) {
            return;
        }
        // Reads the row's visible text rather than the code argument. An empty row is not in
        // NO_TAP, so the dependent rows stay enabled until a cistern or well is chosen.
        boolean tap = !isNoTap(fields.get("gongShuiFS").getText().toString());
        for (String k : new String[]{"shiFouZLSRH", "shuiFeiSQFS", "shuiJia"}) {
            TextView tv = fields.get(k);
            tv.setEnabled(tap);
            if (!tap) {
                // Text and tag are both cleared, so no earlier selection survives on a disabled
                // row.
                tv.setText("");
                tv.setTag(null);
            }
        }
    }

    private boolean isNoTap(String supply) {
        for (String s : NO_TAP) {
            if (s.equals(supply)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean check(Map<String, Object> values) {
        // onChoice always toggles the three rows together, so the first row's enabled state stands
        // for all of them.
        if (fields.get("shiFouZLSRH").isEnabled()) {
            if ("".equals(valueOf("shiFouZLSRH"))) {
                showToast("是否自来水入户不能为空");
                return false;
            }
            if ("".equals(valueOf("shuiFeiSQFS"))) {
                showToast("水费收取方式不能为空");
                return false;
            }
            // The price may be left empty only when the fee method is 不收费 (no charge); every other
            // method, or an empty method, requires it.
            if (!"不收费".equals(fields.get("shuiFeiSQFS").getText().toString()) && "".equals(valueOf("shuiJia"))) {
                showToast("水价不能为空");
                return false;
            }
        }
        return true;
    }
}
