/*
 * A picker list whose row text is each dictionary map's name entry; all other row behaviour comes
 * from TextRowAdapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Measure search condition choices ({name, value} dictionary entries): rows show "name".
 */
public class SearchItemListAdapter extends TextRowAdapter<Map<String, Object>> {

    public SearchItemListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    String textOf(Map<String, Object> item) {
        return StringHelper.convertToString(item.get("name"));
    }
}
