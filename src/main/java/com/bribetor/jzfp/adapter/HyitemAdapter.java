/*
 * BaseQuickAdapter calls convert for each visible item, passing a recycled holder that this
 * adapter fills from one dictionary map.
 */
package com.bribetor.jzfp.adapter;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Industry department choices ({DICT_NAME, DICT_VALUE}) in a RecyclerView: the row layout given
 * by the caller holds a tv_city text, which shows DICT_NAME and reports the tap through the
 * item-child click listener.
 */
public class HyitemAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public HyitemAdapter(int layoutResId, List<Map<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Registering tv_city as a child click view sends its taps to the adapter's item-child
        // click listener, not to the plain item click.
        helper.setText(R.id.tv_city, StringHelper.convertToString(item.get("DICT_NAME")))
                .addOnClickListener(R.id.tv_city);
    }
}
