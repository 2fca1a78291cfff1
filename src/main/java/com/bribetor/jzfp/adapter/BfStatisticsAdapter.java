/*
 * Binds one statistics row per map: five integer counts and an area name go into text views, and a
 * drill-down arrow shows only for rows after the first whose AREA_LEVEL is not "5". Taps on the
 * arrow layout and on each count view go to the library's child-click callback, so the hosting
 * screen decides what each tap does.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class BfStatisticsAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder> {
    public BfStatisticsAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        String AREA_NAME = item.get("AREA_NAME") == null ? "" : item.get("AREA_NAME").toString();
        // A missing AREA_LEVEL defaults to "5", which hides the drill-down arrow below.
        String AREA_LEVEL = item.get("AREA_LEVEL") ==null ? "5" : item.get("AREA_LEVEL").toString();
        // A missing count key reads as 0, but a present value is cast straight to int, so the map
        // must hold Integer objects for these keys.
        int DSH = item.get("DSH") ==null ? 0 : (int)item.get("DSH");
        int YSH = item.get("YSH") ==null ? 0 : (int)item.get("YSH");
        int YGS = item.get("YGS") ==null ? 0 : (int)item.get("YGS");
        int YTD = item.get("YTD") ==null ? 0 : (int)item.get("YTD");
        int ZH = item.get("ZH") ==null ? 0 : (int)item.get("ZH");

        // setGone shows a view when its flag is true; AREA_LEVEL "3" at position 2 gives true and
        // the arrow shows, while position 0 or level "5" gives false and hides it.
        helper.setText(R.id.first_count, DSH + "").
                setText(R.id.second_count, YSH + "").
                setText(R.id.third_count, YGS + "").
                setText(R.id.forth_count, YTD + "").
                setText(R.id.amount_count, ZH + "").
                setText(R.id.area_name_tv, AREA_NAME).
                setGone(R.id.next_image,"5".equals(AREA_LEVEL) || helper.getAdapterPosition() == 0 ? false : true).
                addOnClickListener(R.id.next_layout).
                addOnClickListener(R.id.first_count).
                addOnClickListener(R.id.second_count).
                addOnClickListener(R.id.third_count).
                addOnClickListener(R.id.forth_count).
                addOnClickListener(R.id.amount_count);
    }
}
