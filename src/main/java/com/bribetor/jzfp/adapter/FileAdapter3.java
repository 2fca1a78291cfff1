/*
 * Binds each attachment map to a row showing its FILE_NAME through the quick adapter's convert
 * callback. It registers the name as a child click target, so the adapter's child click listener
 * receives taps on the name.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FileAdapter3 extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public FileAdapter3(@Nullable List<Map<String, Object>> data) {
        super( R.layout.file3_item, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        String FILE_NAME;

        // A missing name shows as an empty string instead of null.
        if (item.get("FILE_NAME") == null) {
            FILE_NAME = "";
        } else {
            FILE_NAME = item.get("FILE_NAME").toString();
        }
        Log.e("附件名》》》》》》》》》》》》》》》》",FILE_NAME );


        helper.setText(R.id.name_text, FILE_NAME)
                .addOnClickListener(R.id.name_text);


    }
}
