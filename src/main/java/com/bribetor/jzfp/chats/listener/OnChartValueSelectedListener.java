package com.bribetor.jzfp.chats.listener;

import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.utils.Highlight;

/**
 * Told when a touch on a chart selects a bar or slice, or selects nothing.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
