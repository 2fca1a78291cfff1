/*
 * Shows question and value pairs. Each row's QNAME and QVALUE go into two text views, and a
 * missing key shows as empty text.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class InfoReportPoorAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {


    public InfoReportPoorAdapter(@Nullable List<Map<String,Object>> data) {
        super(R.layout.inforeportpoor_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        String QNAME, QVALUE;

        QNAME = item.get("QNAME")==null? "" : item.get("QNAME").toString();
        // Because toString accepts any value type, numbers display in their string form.
        QVALUE = item.get("QVALUE")==null? "" : item.get("QVALUE").toString();

        helper.setText(R.id.name_text,QNAME)
                .setText(R.id.value_text,QVALUE)
        ;

    }
}
