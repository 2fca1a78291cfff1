/*
 * A picker list whose rows show each map's value entry, which holds the label, while key holds the
 * code; everything else comes from TextRowAdapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Option list built from a code-to-label map ({key, value} entries): rows show the label "value".
 */
public class SelectListAdapter extends TextRowAdapter<Map<String, Object>> {

    public SelectListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    String textOf(Map<String, Object> item) {
        return StringHelper.convertToString(item.get("value"));
    }
}
