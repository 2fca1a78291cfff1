/*
 * Binds one area-statistics row. It reads an area name, a level and five counters from the row's
 * map and writes the counters into five text views. It shows a drill-down arrow only on some rows.
 * It registers child clicks on the next layout and on each counter, so the list's item-child click
 * listener learns which cell was tapped.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class HyStatisticsAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {


    public HyStatisticsAdapter(int layoutResId, @Nullable List<Map<String,Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {

        String AREA_NAME;
        String AREA_LEVEL;
        int DRH,DSH,YSH,YTD,ZH;

        AREA_NAME = item.get("AREA_NAME")==null? "" : item.get("AREA_NAME").toString();
        // A missing level falls back to "5", which keeps the arrow hidden below.
        AREA_LEVEL = item.get("AREA_LEVEL")==null?"5":item.get("AREA_LEVEL").toString();
        // Each counter must be stored as an Integer because the cast unboxes it, while a missing
        // key shows as "0".
        DRH = item.get("DRH")==null?0:(int) item.get("DRH");
        DSH = item.get("DSH")==null?0:(int) item.get("DSH");
        YSH = item.get("YSH")==null?0:(int) item.get("YSH");
        YTD = item.get("YTD")==null?0:(int) item.get("YTD");
        ZH = item.get("ZH")==null?0:(int) item.get("ZH");

        // The arrow is shown only when the level is not "5" and the row is not at adapter position
        // 0. For example, level "3" at position 2 shows it, but the same row at position 0, or
        // with level "5", hides it.
        helper.setText(R.id.amount_count,ZH+"")
                 .setText(R.id.first_count,DRH+"")
                 .setText(R.id.second_count,DSH+"")
                 .setText(R.id.third_count,YSH+"")
                 .setText(R.id.fifth_count,YTD+"")
                 .setText(R.id.area_name_tv,AREA_NAME)
                 .setGone(R.id.next_image,!"5".equals(AREA_LEVEL) && helper.getAdapterPosition()!=0)
                 .addOnClickListener(R.id.next_layout)
                .addOnClickListener(R.id.amount_count)
                .addOnClickListener(R.id.first_count)
                .addOnClickListener(R.id.second_count)
                .addOnClickListener(R.id.third_count)
                .addOnClickListener(R.id.fifth_count)

        ;

    }
}
