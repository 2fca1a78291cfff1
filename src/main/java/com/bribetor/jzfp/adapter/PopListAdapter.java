/*
 * Binds each map to a pop-up list row showing its DATAS text and NUMS count. It registers
 * item_layout as a child-click target, so taps reach the adapter's item-child click listener.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class PopListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    private Context context;

    public PopListAdapter(Context context,@Nullable List<Map<String, Object>> data) {
        super(R.layout.pop_list_item,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String type="";
        if(item.get("TYPE")!=null){
            type=(String)item.get("TYPE");
        }

        String name="";
        if(item.get("DATAS")!=null){
            // When present, DATAS must be a String because it is cast directly.
            name=(String)item.get("DATAS");
        }

        int count=0;
        if(item.get("NUMS")!=null){
            // When present, NUMS must be an Integer; a missing value is shown as 0.
            count=(Integer) item.get("NUMS");
        }
        helper.setText(R.id.name_text,name)
                .setText(R.id.count_text,count+"")
                .addOnClickListener(R.id.item_layout);
    }
}
