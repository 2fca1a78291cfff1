/*
 * Binds each row map to a selectable list item, showing its DICT_NAME text and drawing it selected
 * or unselected from its CHOOSE_FLAG value.
 */
package com.bribetor.jzfp.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ZpReasonAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ZpReasonAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_more_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A missing DICT_NAME shows as empty text instead of failing on toString.
        String TYPE_NAME = item.get("DICT_NAME") == null ? "" : item.get("DICT_NAME").toString();
        // A missing CHOOSE_FLAG counts as "0", so the row draws unselected; any other value, such
        // as "1", draws it selected.
        String CHOOSE_FLAG = item.get("CHOOSE_FLAG") == null ? "0" : item.get("CHOOSE_FLAG").toString();

        int position = helper.getAdapterPosition();
        int size = getData().size();

        // The divider is hidden on every row but the last: with 3 rows, positions 0 and 1 hide it
        // and position 2 shows it. Taps on item_layout go to the adapter's item-child click
        // listener.
        helper.setText(R.id.tvMoreTChooseText, TYPE_NAME)
                .setGone(R.id.line, (position != size - 1))
                .addOnClickListener(R.id.item_layout);

        if("0".equals(CHOOSE_FLAG)){
            helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_unselect);
            helper.setTextColor(R.id.tvMoreTChooseText, Color.parseColor("#999999"));
        }else {
            helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_select);
            helper.setTextColor(R.id.tvMoreTChooseText, Color.parseColor("#000000"));
        }
    }
}
