/*
 * Binds one map of measure fields per list row into the item_measures_info layout: a year caption
 * plus fourteen optional rows. Each field is read as text, and its row is shown only when the
 * value is present and is not "否". A counter that starts at 14 loses one for every hidden row, and
 * the surrounding block is hidden when the counter reaches zero. The year, each row's text and
 * each row's visibility are set again on every call, so a reused holder shows only the current
 * item.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class MeasuresInfoAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public MeasuresInfoAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_measures_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // A missing key or a null value becomes ""; any other value goes through String.valueOf,
        // so an Integer 3 becomes "3".
        String AAR040 = item.get("AAR040")==null?"":String.valueOf(item.get("AAR040"));
        String AAC121 = item.get("AAC121")==null?"":String.valueOf(item.get("AAC121"));
        String AAC122 = item.get("AAC122")==null?"":String.valueOf(item.get("AAC122"));
        String AAC123 = item.get("AAC123")==null?"":String.valueOf(item.get("AAC123"));
        String AAC124 = item.get("AAC124")==null?"":String.valueOf(item.get("AAC124"));
        String AAC125 = item.get("AAC125")==null?"":String.valueOf(item.get("AAC125"));
        String AAC126 = item.get("AAC126")==null?"":String.valueOf(item.get("AAC126"));
        String AAC128 = item.get("AAC128")==null?"":String.valueOf(item.get("AAC128"));
        String AAC129 = item.get("AAC129")==null?"":String.valueOf(item.get("AAC129"));
        String AAC130 = item.get("AAC130")==null?"":String.valueOf(item.get("AAC130"));
        String AAC131 = item.get("AAC131")==null?"":String.valueOf(item.get("AAC131"));
        String AAC132 = item.get("AAC132")==null?"":String.valueOf(item.get("AAC132"));
        String AAC133 = item.get("AAC133")==null?"":String.valueOf(item.get("AAC133"));
        String AAC134 = item.get("AAC134")==null?"":String.valueOf(item.get("AAC134"));
        String AAC137 = item.get("AAC137")==null?"":String.valueOf(item.get("AAC137"));

        // Matches the fourteen optional rows below (layout01 to layout14); each hidden row
        // subtracts one, so the count reaches 0 only when all fourteen are hidden.
        int size = 14;

        // A literal "null" string counts as empty, so the caption never reads "null年"; "2019"
        // becomes "2019年" and a missing year leaves the caption blank.
        if("null".equals(AAR040)){
            AAR040 = "";
        }
        if(AAR040!=null &&!"".equals(AAR040)){
            AAR040+="年";
        }
        helper.setText(R.id.year_text,AAR040);

        // Every row follows the same rule: an empty, "null" or "否" value sets the row GONE and
        // lowers size, and any other value fills the text and sets the row VISIBLE. Both branches
        // set visibility because row holders are reused and could otherwise keep the previous
        // item's state.
        if(AAC121==null ||"".equals(AAC121) || "null".equals(AAC121)){
            helper.setGone(R.id.layout01,false);
            size--;
        }else {
            if ("否".equals(AAC121)){
                helper.setGone(R.id.layout01,false);
                size--;
            }else {
                helper.setText(R.id.AAC121,AAC121);
                helper.setGone(R.id.layout01,true);
            }
        }

        if(AAC122==null ||"".equals(AAC122) || "null".equals(AAC122) || "否".equals(AAC122)){
            helper.setGone(R.id.layout02,false);
            size--;
        }else {
            helper.setText(R.id.AAC122,AAC122);
            helper.setGone(R.id.layout02,true);
        }

        if(AAC123==null ||"".equals(AAC123) || "null".equals(AAC123) || "否".equals(AAC123)){
            helper.setGone(R.id.layout03,false);
            size--;
        }else {
            helper.setText(R.id.AAC123,AAC123);
            helper.setGone(R.id.layout03,true);
        }

        if(AAC124==null ||"".equals(AAC124) || "null".equals(AAC124) || "否".equals(AAC124)){
            helper.setGone(R.id.layout04,false);
            size--;
        }else {
            helper.setText(R.id.AAC124,AAC124);
            helper.setGone(R.id.layout04,true);
        }

        if(AAC125==null ||"".equals(AAC125) || "null".equals(AAC125) || "否".equals(AAC125)){
            helper.setGone(R.id.layout05,false);
            size--;
        }else {
            helper.setText(R.id.AAC125,AAC125);
            helper.setGone(R.id.layout05,true);
        }

        if(AAC126==null ||"".equals(AAC126) || "null".equals(AAC126) || "否".equals(AAC126)){
            helper.setGone(R.id.layout06,false);
            size--;
        }else {
            helper.setText(R.id.AAC126,AAC126);
            helper.setGone(R.id.layout06,true);
        }

        if(AAC128==null ||"".equals(AAC128) || "null".equals(AAC128) || "否".equals(AAC128)){
            helper.setGone(R.id.layout07,false);
            size--;
        }else {
            helper.setText(R.id.AAC128,AAC128);
            helper.setGone(R.id.layout07,true);
        }

        if(AAC129==null ||"".equals(AAC129) || "null".equals(AAC129) || "否".equals(AAC129)){
            helper.setGone(R.id.layout08,false);
            size--;
        }else {
            helper.setText(R.id.AAC129,AAC129);
            helper.setGone(R.id.layout08,true);
        }
        if(AAC130==null ||"".equals(AAC130) || "null".equals(AAC130) || "否".equals(AAC130)){
            helper.setGone(R.id.layout09,false);
            size--;
        }else {
            helper.setText(R.id.AAC130,AAC130);
            helper.setGone(R.id.layout09,true);
        }

        if(AAC131==null ||"".equals(AAC131) || "null".equals(AAC131) || "否".equals(AAC131)){
            helper.setGone(R.id.layout10,false);
            size--;
        }else {
            helper.setText(R.id.AAC131,AAC131);
            helper.setGone(R.id.layout10,true);
        }

        if(AAC132==null ||"".equals(AAC132) || "null".equals(AAC132) || "否".equals(AAC132)){
            helper.setGone(R.id.layout11,false);
            size--;
        }else {
            helper.setText(R.id.AAC132,AAC132);
            helper.setGone(R.id.layout11,true);
        }

        // The same rule as the other rows, only written as nested checks.
        if(AAC133==null ){
            helper.setGone(R.id.layout12,false);
            size--;
        }else {
            if("".equals(AAC133)||"null".equals(AAC133)||"否".equals(AAC133)){
                helper.setGone(R.id.layout12,false);
                size--;
            }else {
                helper.setText(R.id.AAC133,AAC133);
                helper.setGone(R.id.layout12,true);
            }
        }

        if(AAC134==null ||"".equals(AAC134) || "null".equals(AAC134) || "否".equals(AAC134)){
            helper.setGone(R.id.layout13,false);
            size--;
        }else {
            helper.setText(R.id.AAC134,AAC134);
            helper.setGone(R.id.layout13,true);
        }
        if(AAC137==null ||"".equals(AAC137) || "null".equals(AAC137) || "否".equals(AAC137)){
            helper.setGone(R.id.layout14,false);
            size--;
        }else {
            helper.setText(R.id.AAC137,AAC137);
            helper.setGone(R.id.layout14,true);
        }
        // If only AAC122 has a value, size ends at 1 and the block stays visible; if all fourteen
        // rows are hidden, size is 0 and the whole layout is hidden as well.
        if(size ==0){
            helper.setGone(R.id.layout,false);
        }else {
            helper.setGone(R.id.layout,true);
        }
    }


}
