/*
 * Lets TextRowAdapter show each AreaCode by its area name, passed through
 * StringHelper.convertToString; one class serves every administrative level because only the name
 * is read.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;

/**
 * Area picker list (city, county, town or village level): one row per AreaCode, showing its name.
 */
public class CityListAdapter extends TextRowAdapter<AreaCode> {

    public CityListAdapter(Context context, List<AreaCode> list) {
        super(context, list);
    }

    @Override
    String textOf(AreaCode item) {
        // item must not be null, since getAreaName is called on it directly.
        return StringHelper.convertToString(item.getAreaName());
    }
}
