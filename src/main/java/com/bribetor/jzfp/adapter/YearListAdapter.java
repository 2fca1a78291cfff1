/*
 * Each item is already its own display string, so it is shown as is; a null item is shown empty by
 * TextRowAdapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Plain string picker list (years, months, affiliation levels).
 */
public class YearListAdapter extends TextRowAdapter<String> {

    public YearListAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    String textOf(String item) {
        return item;
    }
}
