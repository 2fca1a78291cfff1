/*
 * Education relief entry on the shared save flow. It builds a year-month policy date and a
 * required child picked from household members, whose card row fills automatically. It adds fixed
 * stage and aid choices, enrolment and payment dates, an amount, a destination and the reporter
 * rows.
 */
package com.bribetor.jzfp.ui.fpcs.family;

/**
 * 教育扶贫 (education relief) record: one child and one kind of aid per record (project
 * ff8080814e2fd41b014e30457de54a2a). Same extras as FpcsWsfpActivity.
 */
public class FpcsJYActivity extends FpcsFormActivity {

    @Override
    protected String getFormTitle() {
        return "教育扶贫信息录入";
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addMember("ziNvXM", "子女姓名", "ziNvSFZH", "子女身份证号");
        addChoice("jiaoYuJD", "教育阶段", true, "学前教育", "义务教育", "普通高中", "中等职业教育",
                "高等职业教育", "普通本科", "研究生");
        addChoice("ziZhuXM", "资助项目", true, "免除保教费", "营养改善计划", "寄宿生生活补助", "中职助学金",
                "免除学费和书本费", "高考招生扶贫政策", "生源地信用助学贷款", "其他");
        addDate("ruXueSJ", "入学(注册)时间", true, 1);
        addDate("faFangSJ", "资助发放时间", false, 1);
        addNumber("ziZhuJE", "资助金额(元)", false);
        addInput("jiuYeQX", "就业去向(工作单位)", false);
        addReporterRows();
    }
}
