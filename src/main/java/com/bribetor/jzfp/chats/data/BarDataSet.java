package com.bribetor.jzfp.chats.data;

import java.util.List;

/**
 * A series of bars; with several sets, each x index shows one bar per set side by side.
 */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
