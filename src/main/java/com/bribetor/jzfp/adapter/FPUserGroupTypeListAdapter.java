/*
 * Shows village groups by GROUP_NAME and tells TextRowAdapter which row is the current choice
 * through isChosen, by comparing each GROUP_ID with the id fixed at construction.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Village group picker list: rows show GROUP_NAME; the group whose GROUP_ID equals the id given
 * at construction (if not blank) is marked as the current choice.
 */
public class FPUserGroupTypeListAdapter extends TextRowAdapter<Map<String, Object>> {

    private final String selectedGroupId;

    public FPUserGroupTypeListAdapter(Context context, List<Map<String, Object>> list, String selectedGroupId) {
        super(context, list);
        this.selectedGroupId = selectedGroupId;
    }

    @Override
    String textOf(Map<String, Object> item) {
        return StringHelper.convertToString(item.get("GROUP_NAME"));
    }

    @Override
    boolean isChosen(Map<String, Object> item) {
        // A blank id marks no row. Otherwise the id must equal GROUP_ID's text from
        // convertToString exactly, and every row with that id is marked.
        return StringHelper.isNotBlank(selectedGroupId)
                && selectedGroupId.equals(StringHelper.convertToString(item.get("GROUP_ID")));
    }
}
