/*
 * Gives the FpcsFormActivity base the title, button text and field list for the first page of a
 * multi-step form. On submit it hands the collected values to the second step through startNext. A
 * static reference to itself lets a later step finish it.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Step 1 of the 富民产业 (prosperity industry) form (project ff8080814e2fdbbb014e3041c6400005):
 * policy time and planting. Step 2 (FpcsFmcyAdd2Activity) takes livestock and other industry,
 * step 3 (FpcsFmcyAdd3Activity) the total income and saves, then finishes all three through
 * their instance fields.
 */
public class FpcsFmcyAdd1Activity extends FpcsFormActivity {

    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the reference exists while the base class builds the form.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFormTitle() {
        return "富民产业信息录入";
    }

    @Override
    protected String getSubmitText() {
        return "下一步";
    }

    @Override
    protected boolean needsDictVals() {
        return false;
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addTitle("种植业");
        addNumber("quanMoYM", "全膜玉米(亩)", false);
        addNumber("tuoDuMLS", "脱毒马铃薯(亩)", false);
        addNumber("shuCaiMS", "蔬菜(亩)", false);
        addNumber("riGuangWS", "日光温室(座)", false);
        addNumber("daPengS", "大棚(座)", false);
        addNumber("linGuoMS", "林果(亩)", false);
        addNumber("zhiZhongMS", "制种(亩)", false);
        addInput("qiTaZZ", "其他种植(品种、面积)", false);
    }

    @Override
    protected void onSubmit(Map<String, Object> values) {
        // The values from this page go on to step 2 instead of being saved here.
        startNext(FpcsFmcyAdd2Activity.class, values);
    }
}
