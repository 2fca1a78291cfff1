/*
 * Hands TextRowAdapter each map's "text" value through StringHelper.convertToString; the "key"
 * entry is never read here, so looking up the key stays with the caller's own list.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Dictionary picker list: each row shows the entry's "text"; callers keep its "key".
 */
public class FPTypeListAdapter extends TextRowAdapter<Map<String, Object>> {

    public FPTypeListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    String textOf(Map<String, Object> item) {
        return StringHelper.convertToString(item.get("text"));
    }
}
