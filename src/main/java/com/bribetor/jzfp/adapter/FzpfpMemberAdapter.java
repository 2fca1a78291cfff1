/*
 * Binds member maps into fzpfpmember_item rows through BaseQuickAdapter, showing NAME, CARDNO and
 * GX_NAME, with missing values shown as empty text. Clicks on the delete image and on the whole
 * row are registered here as child clicks for the adapter's owner to handle.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FzpfpMemberAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
/**
 * Passed to setGone: true shows the delete image, false removes it from the layout.
 */
private boolean delete_type;
    public FzpfpMemberAdapter(@Nullable List<Map<String, Object>> data,boolean delete_type) {
        super(R.layout.fzpfpmember_item, data);

        this.delete_type=delete_type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A null value becomes empty text instead of the text "null".
        String QNAME= item.get("NAME")==null?"":item.get("NAME").toString();
        String CARDNO= item.get("CARDNO")==null?"":item.get("CARDNO").toString();
        String GX_NAME= item.get("GX_NAME")==null?"":item.get("GX_NAME").toString();



        helper.setText(R.id.name_text, QNAME)
                .setText(R.id.cardno_text,CARDNO)
                .setText(R.id.gx_text,GX_NAME)
                .setGone(R.id.delete_image,delete_type)
                .addOnClickListener(R.id.delete_image)
                .addOnClickListener(R.id.item_layout);



    }
}
