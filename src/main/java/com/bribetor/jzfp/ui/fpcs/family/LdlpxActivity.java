/*
 * Lists the rows of the labour-training form: policy date, one household member with ID number,
 * training need, type, institution and department, trade, yearly work time and income, then the
 * reporter rows. Only the policy date, training type and institution are marked required, and the
 * form adds no cross-field check of its own.
 */
package com.bribetor.jzfp.ui.fpcs.family;

/**
 * 劳动力培训 (labour training) record of one working-age member (project
 * ff8080814e2fdbbb014e304497960006). Same extras as FpcsWsfpActivity.
 */
public class LdlpxActivity extends FpcsFormActivity {

    @Override
    protected String getFormTitle() {
        return "劳动力培训信息录入";
    }

    @Override
    protected void buildForm() {
        addDate("zhengCeXXSJ", "政策享受时间", true, 4);
        addMember("peiXunRXM", "培训对象", "peiXunRSFZH", "身份证号");
        addInput("peiXunXQ", "培训需求", false);
        addChoice("peiXunLX", "培训类型", true, "农业实用技术培训", "就业技能培训", "两后生培训", "劳务品牌培训",
                "新型职业农民培育工程", "农村创业和技能带头人省级示范培训", "岗位技能提升培训", "创业培训", "其他");
        addInput("peiXunJG", "培训机构", true);
        addChoice("zeRenBM", "责任部门", false, "人社", "扶贫", "农牧", "教育", "妇联", "其他");
        addInput("peiXunZY", "培训职业(工种)", false);
        addChoice("nianWuGSJ", "年务工时间", false, "3个月以内", "3-6个月", "6个月以上");
        addNumber("shouRuQK", "年收入(元)", false);
        addReporterRows();
    }
}
