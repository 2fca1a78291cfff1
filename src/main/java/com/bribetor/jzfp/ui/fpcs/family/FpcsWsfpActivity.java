/*
 * Lays out the health-relief form rows in order: policy date, a patient picked from the household
 * with their ID number, admission date, disease, the hospital cost and two reimbursements, then
 * the reporter rows. Before saving, it refuses a record whose two reimbursements together exceed
 * the hospital cost.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import java.util.Map;

/**
 * 卫生扶贫 (health relief) record of a household, one hospital stay per record (project
 * ff8080814e2fdbbb014e3048d507000a). Started by PoolMeasuresSubListActivity /
 * SpecificFpcsListActivity with "HouseHoldInfo", "operateType" and "projectId".
 */
public class FpcsWsfpActivity extends FpcsFormActivity {

    @Override
    protected String getFormTitle() {
        return "卫生扶贫信息录入";
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addMember("huanZheXM", "患者姓名", "huanZheSFZH", "患者身份证号");
        addDate("zhuYuanSJ", "住院时间", true, 1);
        addChoice("jiBingMC", "疾病名称", true, "高血压", "糖尿病", "冠心病", "脑梗塞", "慢性阻塞性肺疾病",
                "肺结核", "类风湿性关节炎", "恶性肿瘤", "尿毒症", "白内障", "其他");
        addNumber("zhuYuanFY", "住院费(元)", true);
        addNumber("xinNongHBXJE", "新农合报销金额(元)", false);
        addNumber("daBingBXBXJE", "大病保险报销金额(元)", false);
        addReporterRows();
    }

    @Override
    protected boolean check(Map<String, Object> values) {
        // Example: a cost of 10000 with reimbursements of 6000 and 5000 sums to 11000 and is
        // refused. Sums exactly equal to the cost pass, because the comparison is strict.
        if (numberOf("xinNongHBXJE") + numberOf("daBingBXBXJE") > numberOf("zhuYuanFY")) {
            showToast("报销金额不能大于住院费");
            return false;
        }
        return true;
    }
}
