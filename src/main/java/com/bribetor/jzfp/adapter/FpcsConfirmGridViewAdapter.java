/*
 * Inherits all tile binding from FpcsGridViewAdapter unchanged, so any change to the tile layout,
 * name colour or icon handling there applies here too.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Measure-confirmation tiles: the same tile grid as FpcsGridViewAdapter (the caller already puts
 * the grey icon into ICON_ID for a tile without the right).
 */
public class FpcsConfirmGridViewAdapter extends FpcsGridViewAdapter {

    public FpcsConfirmGridViewAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }
}
