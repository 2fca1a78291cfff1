/*
 * Binds one row per area statistics map into a layout chosen by the caller. Each row shows four
 * counts, the area name and a drill-down arrow. Taps on the drill-down layout and on each count
 * are reported through the quick adapter's child click listener.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FlStatisticsAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public FlStatisticsAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        String AREA_NAME;
        String AREA_LEVEL;
        int NHSB;
        int ZRRSB;
        int RS;
        int HYJH;

        if (item.get("AREA_NAME") == null) {
            AREA_NAME = "";
        } else {
            AREA_NAME = item.get("AREA_NAME").toString();
        }

        // A missing level defaults to "5", which hides the arrow further down.
        if (item.get("AREA_LEVEL") == null) {
            AREA_LEVEL = "5";
        } else {
            AREA_LEVEL = item.get("AREA_LEVEL").toString();
        }


        // Counts must be Integer objects when present. A missing count shows as 0, while any other
        // numeric type, such as Double, fails the cast.
        if (item.get("NHSB") == null) {
            NHSB = 0;
        } else {
            NHSB = (Integer) item.get("NHSB");
        }
        if (item.get("ZRRSB") == null) {
            ZRRSB = 0;
        } else {
            ZRRSB = (Integer) item.get("ZRRSB");
        }
        if (item.get("RS") == null) {
            RS = 0;
        } else {
            RS = (Integer) item.get("RS");
        }
        if (item.get("HYJH") == null) {
            HYJH = 0;
        } else {
            HYJH = (Integer) item.get("HYJH");
        }



        // Each count is turned into text by appending an empty string, so for example 12 becomes
        // "12".
        helper.setText(R.id.first_count, NHSB + "")
                .setText(R.id.second_count, ZRRSB + "")
                .setText(R.id.third_count, HYJH + "")
                .setText(R.id.amount_count, RS + "")
                .setText(R.id.area_name_tv, AREA_NAME)
                .setGone(R.id.next_image, !"5".equals(AREA_LEVEL)&&helper.getAdapterPosition()!=0)
                .addOnClickListener(R.id.next_layout)
                .addOnClickListener(R.id.first_count)
                .addOnClickListener(R.id.second_count)
                .addOnClickListener(R.id.third_count)
                .addOnClickListener(R.id.amount_count);


    }
}
