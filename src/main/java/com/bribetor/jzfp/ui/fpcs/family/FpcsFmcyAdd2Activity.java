/*
 * Second wizard step of the 富民产业 entry. It builds livestock, land and lead-entity rows on the
 * shared form. It requires a 带动方式 whenever a real 带动主体 is picked. It passes every collected value,
 * including those carried from step 1, on to FpcsFmcyAdd3Activity through startNext.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Step 2 of the 富民产业 form: livestock, the way new business entities take the household along,
 * and other industries. Gets "id", "projectId", "bussId", "operateType" and bundle "data_map"
 * from step 1 and hands all values on to FpcsFmcyAdd3Activity the same way.
 */
public class FpcsFmcyAdd2Activity extends FpcsFormActivity {

    /**
     * Last created instance of this step, assigned before super.onCreate so it is already set
     * while the form is being built.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    protected void buildForm() {
        addTitle("养殖业");
        addNumber("niuTS", "牛(头)", false);
        addNumber("yangZS", "羊(只)", false);
        addNumber("zhuTS", "猪(头)", false);
        addNumber("qinZS", "鸡等家禽(只)", false);
        addInput("qiTaYZ", "其他养殖(品种、数量)", false);
        addTitle("带动及其他");
        addNumber("liuZhuanTDMS", "流转土地(亩)", false);
        addChoice("daiDongZT", "带动主体", false, "龙头企业", "合作社", "种养大户", "无");
        addChoice("daiDongFS", "带动方式", false, "土地入股", "劳务报酬", "入股分红", "其他");
        addInput("qiTaFMCY", "其他富民产业", false);
    }

    @Override
    protected boolean check(Map<String, Object> values) {
        // A lead entity counts only when the choice is neither empty nor 无; e.g. picking 合作社 with
        // no 带动方式 shows the toast and returns false, so onSubmit never runs.
        boolean hasLead = !"".equals(valueOf("daiDongZT")) && !"无".equals(valueOf("daiDongZT"));
        if (hasLead && "".equals(valueOf("daiDongFS"))) {
            showToast("请选择带动方式");
            return false;
        }
        return true;
    }

    @Override
    protected void onSubmit(Map<String, Object> values) {
        startNext(FpcsFmcyAdd3Activity.class, values);
    }
}
