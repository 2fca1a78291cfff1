/*
 * Binds one row of an area statistics list from a map of server fields to the item layout. Each
 * field is read by key, and missing keys become empty strings. Paired counts are joined with a
 * slash, and the texts are then pushed into the row views through the chained view holder setters.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class StatisticsAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public StatisticsAdapter(int layoutResId, @Nullable List<Map<String,Object>> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        // AREA_NAME is cast rather than converted, so it must hold a String when present; the
        // other fields go through toString and accept numbers too.
        String AREA_NAME = item.get("AREA_NAME") == null ? "":(String)item.get("AREA_NAME");
        String  NEWSB_HS  = item.get("NEWSB_HS") == null ? "":String.valueOf(item.get("NEWSB_HS").toString());
        String  NEWSB_RS  = item.get("NEWSB_RS") == null ? "":String.valueOf(item.get("NEWSB_RS").toString());
        String  BY_HS  = item.get("BY_HS") == null ? "":String.valueOf(item.get("BY_HS").toString());
        String  BY_RS  = item.get("BY_RS") == null ? "":String.valueOf(item.get("BY_RS").toString());
        String  YHS_HS  = item.get("YHS_HS") == null ? "":String.valueOf(item.get("YHS_HS").toString());
        String  ZHS  = item.get("ZHS") == null ? "":String.valueOf(item.get("ZHS").toString());
        String YHSZB  = item.get("YHSZB") == null ? "":String.valueOf(item.get("YHSZB").toString());
        String RULE_1  = item.get("RULE_1") == null ? "":String.valueOf(item.get("RULE_1").toString());
        String RULE_2  = item.get("RULE_2") == null ? "":String.valueOf(item.get("RULE_2").toString());
        String RULE_3  = item.get("RULE_3") == null ? "":String.valueOf(item.get("RULE_3").toString());
        String RULE_4  = item.get("RULE_4") == null ? "":String.valueOf(item.get("RULE_4").toString());
        String RULE_5  = item.get("RULE_5") == null ? "":String.valueOf(item.get("RULE_5").toString());
        String IS_ZQ = item.get("IS_ZQ") == null ? "": item.get("IS_ZQ").toString();

        // Paired values read as first/second: NEWSB_HS 3 and NEWSB_RS 7 show "3/7", and a missing
        // half leaves only one side of the slash, such as "3/". The visibility of next_image flips
        // on whether IS_ZQ is exactly "1", so any other or absent value gives the other state.
        // Clicks on next_layout go to the adapter's child click listener.
        helper.setText(R.id.new_total_text,NEWSB_HS+"/"+NEWSB_RS)
                .setText(R.id.edge_total_text,BY_HS+"/"+BY_RS)
                .setText(R.id.total_text,YHS_HS+"/"+ZHS)
                .setText(R.id.rate_text,YHSZB)
                .setText(R.id.first_count,RULE_1)
                .setText(R.id.second_count,RULE_2)
                .setText(R.id.third_count,RULE_3)
                .setText(R.id.forth_count,RULE_4)
                .setText(R.id.fifth_count,RULE_5)
                .setGone(R.id.next_image,"1".equals(IS_ZQ) ? true:false)
                .setText(R.id.area_name_tv,AREA_NAME)
                .addOnClickListener(R.id.next_layout);
    }
}
