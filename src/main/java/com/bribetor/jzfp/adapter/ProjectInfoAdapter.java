/*
 * Binds a project's name, remark, total amount, planned start and end times and the ACR296 and
 * ACR297 values into an item_project_info row. Each value is turned into text with String.valueOf
 * and left empty when its key is missing. No click targets are registered, so the rows only
 * display data.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ProjectInfoAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    public ProjectInfoAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_project_info,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The null checks come first because String.valueOf of a null Object gives "null", which
        // would otherwise be displayed.
        String projectName="";
        if(item.get("PROJ_NAME")!=null){
            projectName=String.valueOf(item.get("PROJ_NAME"));
        }
        String projectKind="";
        if(item.get("REMARK")!=null){
            projectKind=String.valueOf(item.get("REMARK"));
        }
        String money="";
        if(item.get("ZONGE")!=null){
            money=String.valueOf(item.get("ZONGE"));
        }
        String planStartDate="";
        if(item.get("START_TIME")!=null){
            planStartDate=String.valueOf(item.get("START_TIME"));
        }
        String planFinishDate="";
        if(item.get("END_TIME")!=null){
            planFinishDate=String.valueOf(item.get("END_TIME"));
        }
        String startDate="";
        if(item.get("ACR296")!=null){
            startDate=String.valueOf(item.get("ACR296"));
        }
        String finishDate="";
        if(item.get("ACR297")!=null){
            finishDate=String.valueOf(item.get("ACR297"));
        }
        // Values are shown exactly as received, with no date or number formatting.
        helper.setText(R.id.tvProjectName,projectName)
                .setText(R.id.tvProjectKind,projectKind)
                .setText(R.id.tvMoney,money)
                .setText(R.id.tvPlanStartDate,planStartDate)
                .setText(R.id.tvPlanFinishDate,planFinishDate)
                .setText(R.id.tvStartTime,startDate)
                .setText(R.id.tvFinishDate,finishDate);
    }
}
