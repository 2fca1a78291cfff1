/*
 * Binds one rule row of a data-quality detail list onto the fixed dataquality_detail_item layout.
 * It shows the rule content, its level and its WTS value.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class DataQualityDetailAdapter extends BaseQuickAdapter <Map<String, Object>, BaseViewHolder> {

    private Context context;
    private List<Map<String, Object>> mapList;
    public DataQualityDetailAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.dataquality_detail_item, data);
        this.mapList = data;
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String , Object> item) {
        // RULE_CONTENT and RULE_LEVEL are cast to String, so a non-String value there throws
        // ClassCastException. WTS goes through String.valueOf and accepts any type. A missing WTS
        // shows "0" rather than an empty string.
        String fieldNames = item.get("RULE_CONTENT")==null ? "":(String)item.get("RULE_CONTENT"),
                oldValue = item.get("RULE_LEVEL")==null ? "" : (String) item.get("RULE_LEVEL"),
                newValue = item.get("WTS")==null ? "0" : String.valueOf(item.get("WTS"));
        helper.setText(R.id.filed_text, fieldNames)
                .setText(R.id.old_text, oldValue)
                .setText(R.id.new_text, newValue);
    }
}
