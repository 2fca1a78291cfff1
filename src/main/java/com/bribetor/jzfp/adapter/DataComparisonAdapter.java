/*
 * Binds one comparison row per map as text: NUMS, NUMS_NEW, LAST_DATE, TOTALS, WZG and YZG, plus
 * the area name. An IS_ZQ of "1" or "2" shows the next arrow, "2" also shows bd_tj_text, and any
 * other value hides both. Taps on next_layout and content_unfold go to the library's child-click
 * callback.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class DataComparisonAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder> {

    public DataComparisonAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        /*
        ALL为合计, NUMS_NEW为最新上报, LAST_DATE为更新日期, TOTALS为素质比对, WZG为未整改, YZG为已整改
         */

        String AREA_NAME = item.get("AREA_NAME") == null ? "" : item.get("AREA_NAME").toString() ;
        // The total is read from the NUMS key into ALL; every missing key shows as empty text
        // rather than zero.
        String ALL = item.get("NUMS") == null ? "" : item.get("NUMS").toString();
        String NUMS_NEW = item.get("NUMS_NEW") ==null ? "" : item.get("NUMS_NEW").toString();
        String LAST_DATE = item.get("LAST_DATE") ==null ? "" : item.get("LAST_DATE").toString();
        String TOTALS = item.get("TOTALS") ==null ? "" : item.get("TOTALS").toString();
        String WZG = item.get("WZG") ==null ? "" : item.get("WZG").toString();
        String YZG = item.get("YZG") ==null ? "" : item.get("YZG").toString();
        String IS_ZQ = item.get("IS_ZQ") ==null ? "" : item.get("IS_ZQ").toString();

        // setGone shows a view when its flag is true: IS_ZQ "2" shows both the arrow and
        // bd_tj_text, "1" shows only the arrow, and an empty IS_ZQ from a missing key hides both.
        helper.setText(R.id.all_count, ALL).
                setText(R.id.current_count, NUMS_NEW).
                setText(R.id.current_date, LAST_DATE).
                setText(R.id.problem_total_count, TOTALS).
                setText(R.id.weizhenggai_count, WZG).
                setText(R.id.zhenggai_count, YZG).
                setText(R.id.area_name_tv, AREA_NAME).
                setGone(R.id.next_image,"1".equals(IS_ZQ) || "2".equals(IS_ZQ)).
                setGone(R.id.bd_tj_text, "2".equals(IS_ZQ) ? true : false).
                addOnClickListener(R.id.next_layout).
                addOnClickListener(R.id.content_unfold);

    }




}
