/*
 * Binds dictionary maps into gx_list_item rows, showing DICT_NAME as the row text and registering
 * clicks on item_layout as child clicks for the adapter's owner.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class GxChooseAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public GxChooseAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.gx_list_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A missing DICT_NAME shows as empty text.
        String QNAME= item.get("DICT_NAME")==null?"":item.get("DICT_NAME").toString();
        String QVALUE= item.get("QVALUE")==null?"":item.get("QVALUE").toString();



        helper.setText(R.id.iv_text, QNAME)
             .addOnClickListener(R.id.item_layout);



    }
}
