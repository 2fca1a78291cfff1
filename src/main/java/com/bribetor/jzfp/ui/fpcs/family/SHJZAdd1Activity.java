/*
 * Builds the social-assistance form in titled groups for subsistence, five-guarantee, medical and
 * temporary aid, followed by read-only total rows. At save time check caps the month counts at 12,
 * computes the four yearly sums and their total, and refuses a record where all of them are zero.
 * The sums go into both the values being saved and the shown rows.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import java.util.Map;

/**
 * 社会救助 (social assistance) record of a household (project ff8080814e2fe540014e3043c18b0017).
 * The yearly sums follow the filling rules: 低保金 = monthly level × months × persons, likewise
 * 五保供养金; the total adds medical and temporary aid. Same extras as FpcsWsfpActivity.
 */
public class SHJZAdd1Activity extends FpcsFormActivity {

    @Override
    protected String getFormTitle() {
        return "社会救助信息录入";
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addTitle("低保");
        addChoice("baoZhangLB", "保障类别", false, "一类", "二类", "三类", "四类");
        addNumber("diBaoYS", "当年享受低保月数", false);
        addNumber("diBaoYRJBZ", "月人均补助水平(元/人.月)", false);
        addNumber("diBaoRS", "享受低保人数", false);
        addTitle("五保供养");
        addNumber("wuBaoYS", "当年享受五保供养月数", false);
        addNumber("wuBaoYRJGYJ", "月人均领取供养金(元/人.月)", false);
        addNumber("wuBaoRS", "享受五保供养人数", false);
        addTitle("医疗救助");
        addNumber("zhuYuanZFY", "住院总费用(元)", false);
        addNumber("yiLiaoJZJE", "医疗救助金额(元)", false);
        addTitle("临时救助");
        addNumber("linShiJZJE", "临时救助金额(元)", false);
        addInput("jiuZhuYY", "救助原因", false);
        addTitle("合计");
        addShown("jiaTingNDBJ", "家庭年低保金(元)");
        addShown("jiaTingNWBGYJ", "家庭年五保供养金(元)");
        addShown("jiaTingNYLJZJ", "家庭年医疗救助金(元)");
        addShown("jiaTingNLSJZJ", "家庭年临时救助金(元)");
        addShown("nianGeLJZJZJ", "年各类救助金总计(元)");
        addReporterRows();
    }

    @Override
    protected boolean check(Map<String, Object> values) {
        // A count above 12 cannot fit in one year. Twelve months exactly is allowed.
        if (numberOf("diBaoYS") > 12 || numberOf("wuBaoYS") > 12) {
            showToast("享受月数不能大于12");
            return false;
        }
        // Example: 300 per person per month for 12 months and 2 persons gives 7200. Rounding
        // happens after multiplying, so fractional amounts round once.
        long dbj = Math.round(numberOf("diBaoYRJBZ") * numberOf("diBaoYS") * numberOf("diBaoRS"));
        long wbj = Math.round(numberOf("wuBaoYRJGYJ") * numberOf("wuBaoYS") * numberOf("wuBaoRS"));
        long ylj = Math.round(numberOf("yiLiaoJZJE"));
        long lsj = Math.round(numberOf("linShiJZJE"));
        // The test uses the rounded sums, so aid that rounds to zero, such as 0.4 of temporary aid
        // alone, is refused as "no aid entered".
        if (dbj + wbj + ylj + lsj == 0) {
            showToast("请至少填写一项救助");
            return false;
        }
        put(values, "jiaTingNDBJ", dbj);
        put(values, "jiaTingNWBGYJ", wbj);
        put(values, "jiaTingNYLJZJ", ylj);
        put(values, "jiaTingNLSJZJ", lsj);
        // The total reuses the rounded parts, so it always equals the four shown sums added
        // together.
        put(values, "nianGeLJZJZJ", dbj + wbj + ylj + lsj);
        return true;
    }

    /**
     * Writes the number as a decimal string both into the saved values and into the shown row, so
     * the user sees the computed totals after pressing save.
     */
    private void put(Map<String, Object> values, String key, long v) {
        values.put(key, String.valueOf(v));
        fields.get(key).setText(String.valueOf(v));
    }
}
