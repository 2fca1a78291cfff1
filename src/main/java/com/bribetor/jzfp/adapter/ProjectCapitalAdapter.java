/*
 * Binds one row per area of a project capital summary: the area name plus the A4, A5, A7, A9, A12,
 * A13 and B9 values as text, each shown empty when missing. The IS_ZQ flag decides which extra
 * markers appear. next_layout is registered as a child-click target for moving to the next level.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ProjectCapitalAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * The caller supplies the row layout, so it must contain every view id set in convert.
     */
    public ProjectCapitalAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Each value is turned into text with toString, so numbers and strings are both accepted.
        String area_name = "";
        if (item.get("AREA_NAME") != null)
            area_name = item.get("AREA_NAME").toString();
        String A4 = "";
        if (item.get("A4") != null)
            A4 = item.get("A4").toString();
        String A5 = "";
        if (item.get("A5") != null)
            A5 = item.get("A5").toString();
        String A7 = "";
        if (item.get("A7") != null)
            A7 = item.get("A7").toString();
        String A9 = "";
        if (item.get("A9") != null)
            A9 = item.get("A9").toString();
        String A12 = "";
        if (item.get("A12") != null)
            A12 = item.get("A12").toString();
        String A13 = "";
        if (item.get("A13") != null)
            A13 = item.get("A13").toString();
        String B9 = "";
        if (item.get("B9") != null)
            B9 = item.get("B9").toString();
        String is_zq = "";//IS_ZQ=1是精准单位数据，可钻取到下一级单位；IS_ZQ=0是没有可钻取的单位。IS_ZQ=2是精准单位数据，显示调剂金额；
        if (item.get("IS_ZQ") != null)
            is_zq = item.get("IS_ZQ").toString();

        // setGone shows a view when its flag is true and hides it otherwise. With IS_ZQ "1" only
        // next_image shows; with "2" both next_image and bd_tj_text show; any other value,
        // including a missing one, hides both.
        helper.setText(R.id.project_total_count, A4)
                .setText(R.id.project_budget_count, A5)
                .setText(R.id.project_implementation_count, A7)
                .setText(R.id.finish_count, A9)
                .setText(R.id.family_total_count, A12)
                .setText(R.id.people_count, A13)
                .setText(R.id.baozhang_count, B9)
                .setText(R.id.area_name_tv, area_name)
                .setGone(R.id.next_image, "1".equals(is_zq) || "2".equals(is_zq))
                .setGone(R.id.bd_tj_text, "2".equals(is_zq))
                .addOnClickListener(R.id.next_layout);
    }
}
