/*
 * Binds each warning detail entry's C_LEVEL and AAD001 values to two text views in a
 * BaseQuickAdapter row.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class YjDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private   List<Map<String, Object>> data;
    public YjDetailAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.yjdetail_item, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Missing values become empty strings rather than the text "null"; present values use
        // toString().
        String C_LEVEL=item.get("C_LEVEL")==null?"":item.get("C_LEVEL").toString();
        String AAD001=item.get("AAD001")==null?"":item.get("AAD001").toString();
        helper.setText(R.id.level_text, C_LEVEL)
                .setText(R.id.name_text,AAD001);

        helper.getView(R.id.line);
    }
}
