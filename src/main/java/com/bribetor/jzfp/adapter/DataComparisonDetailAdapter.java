/*
 * Binds one data-comparison record onto a row of the layout the caller supplies, through
 * BaseQuickAdapter's convert callback. The record is a map from column keys to values.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class DataComparisonDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public DataComparisonDetailAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String , Object> item) {
        // A missing key becomes an empty string and any other value is shown through toString(). A
        // numeric NUMS of 12 shows as "12", and a null LAST_DATE clears current_date.
        String aname = item.get("AREA_NAME")==null ? "":item.get("AREA_NAME").toString(),
                rname = item.get("RES_NAME")==null ? "":item.get("RES_NAME").toString(),
                rownum = item.get("NUMS")==null ? "":item.get("NUMS").toString(),
                rncownum = item.get("NUMS_NEW")==null ? "":item.get("NUMS_NEW").toString(),
                ldate = item.get("LAST_DATE")==null ? "":item.get("LAST_DATE").toString(),
                tspnum = item.get("TOTALS")==null ? "":item.get("TOTALS").toString(),
                wzgnum = item.get("WZG")==null ? "":item.get("WZG").toString(),
                yzgnum = item.get("YZG")==null ? "":item.get("YZG").toString();

        // Every bound view is overwritten on each call, so a recycled row never keeps the previous
        // record's text.
        helper.setText(R.id.all_count, rownum)
                .setText(R.id.current_count, rncownum)
                .setText(R.id.current_date, ldate)
                .setText(R.id.problem_total_count, tspnum)
                .setText(R.id.weizhenggai_count, wzgnum)
                .setText(R.id.zhenggai_count, yzgnum)
                .setText(R.id.area_name_tv, aname)
                .setText(R.id.bidui_content, rname);
    }
}
