/*
 * Binds one row of per-area statistics: the area name, five category counts and a total, plus a
 * drill-down arrow whose visibility depends on the area level and the row position. The caller
 * supplies the layout resource. Clicks on the drill-down area and on several count cells are
 * registered as child clicks, so the host reacts through the adapter's child-click callback.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class NhStatisticsAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public NhStatisticsAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String AREA_NAME = item.get("AREA_NAME") == null ?"":item.get("AREA_NAME").toString();
        // A missing level defaults to "5", the level at which the drill-down arrow is hidden.
        String AREA_LEVEL = item.get("AREA_LEVEL") == null ?"5":item.get("AREA_LEVEL").toString();
        // Counts are cast straight to int, so present values must be Integer boxes; a Long or
        // Double here throws ClassCastException.
        int A000 = item.get("A000") == null ?0:(int)item.get("A000");
        int A002 = item.get("A002") == null ?0:(int)item.get("A002");
        int A003 = item.get("A003") == null ?0:(int)item.get("A003");
        int A004 = item.get("A004") == null ?0:(int)item.get("A004");
        int A999 = item.get("A999") == null ?0:(int)item.get("A999");
        int AMOUNT = item.get("AMOUNT") == null ?0:(int)item.get("AMOUNT");

        // The arrow shows only when the level is not "5" and the row is not the first: level "3"
        // at position 2 shows it, while level "3" at position 0 or level "5" anywhere hides it.
        helper.setText(R.id.first_count,""+A000)
                .setText(R.id.second_count,""+A002)
                .setText(R.id.third_count,""+A003)
                .setText(R.id.forth_count,""+A004)
                .setText(R.id.fifth_count,""+A999)
                .setText(R.id.amount_count,""+AMOUNT)
                .setText(R.id.area_name_tv,AREA_NAME)
                .setGone(R.id.next_image,!"5".equals(AREA_LEVEL)&&(helper.getAdapterPosition()!=0))
                .addOnClickListener(R.id.next_layout)
                .addOnClickListener(R.id.first_count)
                .addOnClickListener(R.id.second_count)
                .addOnClickListener(R.id.third_count)
                .addOnClickListener(R.id.fifth_count)
                .addOnClickListener(R.id.amount_count);

    }

}
