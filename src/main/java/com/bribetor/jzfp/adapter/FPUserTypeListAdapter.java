/*
 * Chooses once per adapter the order in which the display keys are tried; textOf then returns the
 * first key whose value is present.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Option picker list whose entries come in three shapes, told apart by the type given at
 * construction: "" for {key, text} entries (years, states, types), "00A" for {name, value}
 * entries (cached dictionaries), and any other type (a measure search type such as "160105") for
 * the household measure list {PROJECT_NAME, PROJECT_TYPE, PK_PROJECT_ID}. When the preferred key
 * is missing the other display keys are tried, since some "00A" lists are built with "text".
 */
public class FPUserTypeListAdapter extends TextRowAdapter<Map<String, Object>> {

    private final String[] keys;

    public FPUserTypeListAdapter(Context context, List<Map<String, Object>> list, String type) {
        super(context, list);
        // Only the exact string "00A" selects this order; every other non-blank type shares the
        // PROJECT_NAME-first order below.
        if ("00A".equals(type)) {
            keys = new String[]{"name", "text", "PROJECT_NAME"};
        } else if (StringHelper.isNotBlank(type)) {
            keys = new String[]{"PROJECT_NAME", "name", "text"};
        } else {
            keys = new String[]{"text", "name", "PROJECT_NAME"};
        }
    }

    @Override
    String textOf(Map<String, Object> item) {
        // Keys are tried in the chosen order, and a key mapped to null counts as missing. For type
        // "160105", an entry {name: "A"} shows "A", and an entry with none of the three keys shows
        // an empty row.
        for (String key : keys) {
            if (item.get(key) != null) {
                return StringHelper.convertToString(item.get(key));
            }
        }
        return "";
    }
}
