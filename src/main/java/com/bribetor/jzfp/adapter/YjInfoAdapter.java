/*
 * Binds each warning info entry's F_LEVEL text to a BaseQuickAdapter row. It registers the
 * more_image child for item-child clicks and hides the divider on the last row.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class YjInfoAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * The same list handed to the superclass; convert compares against its size to spot the last
     * row.
     */
    private  List<Map<String, Object>> data;
    public YjInfoAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.yjinfo_item, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String QNAME=item.get("F_LEVEL")==null?"":item.get("F_LEVEL").toString();
        // addOnClickListener routes taps on more_image to the adapter's item-child click listener
        // instead of handling them here.
        helper.setText(R.id.name_text, QNAME)
                .addOnClickListener(R.id.more_image);

       View  lineView = helper.getView(R.id.line);
       // Hides the divider on the last row only. With five items, position 4 gives 4 + 1 == 5, so
       // it is GONE; other rows set VISIBLE again, because recycled rows may have hidden it.
       if(helper.getAdapterPosition()+1==data.size()){
           lineView.setVisibility(View.GONE);
       }else{
           lineView.setVisibility(View.VISIBLE);
       }
    }
}
