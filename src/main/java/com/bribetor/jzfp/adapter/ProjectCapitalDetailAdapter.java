/*
 * Binds one description/value pair per row and colours both texts by the IS_GL flag. "1" gives the
 * highlight colour and any other value gives plain grey.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ProjectCapitalDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public ProjectCapitalDetailAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.projectcapital_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        String KEY_DESC = "";
        if (item.get("KEY_DESC") != null)
            KEY_DESC = (String) item.get("KEY_DESC");

        String KEY_VALUE = "";
        if (item.get("KEY_VALUE") != null)
            KEY_VALUE = (String) item.get("KEY_VALUE");

        // IS_GL defaults to "0" and is compared as text through String.valueOf, so both an Integer
        // 1 and the string "1" count as highlighted.
        String IS_GL = "0";
        if (item.get("IS_GL") != null)
            IS_GL = String.valueOf(item.get("IS_GL"));
        helper.setText(R.id.filed_text, KEY_DESC)
                .setText(R.id.value_text, KEY_VALUE);
        // Both branches set the colour, so a recycled row drops the highlight of its previous
        // item.
        if ("1".equals(IS_GL)) {
            ((TextView) helper.getView(R.id.filed_text)).setTextColor(Color.parseColor("#1797F6"));
            ((TextView) helper.getView(R.id.value_text)).setTextColor(Color.parseColor("#1797F6"));
        } else {
            ((TextView) helper.getView(R.id.filed_text)).setTextColor(Color.parseColor("#666666"));
            ((TextView) helper.getView(R.id.value_text)).setTextColor(Color.parseColor("#666666"));
        }
    }
}
