/*
 * A picker list whose row text is each map's dictName, converted by StringHelper; row inflation,
 * recycling and the null-list count come from TextRowAdapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Help-mode picker list ({dictName, dictValue} entries): rows show "dictName".
 */
public class HelpMdeAdapter extends TextRowAdapter<Map<String, Object>> {

    public HelpMdeAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    String textOf(Map<String, Object> item) {
        return StringHelper.convertToString(item.get("dictName"));
    }
}
