package com.bribetor.jzfp.chats.data;

import java.util.Collections;
import java.util.List;

/**
 * The data of a pie chart: slice labels (x values) and one data set.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }
}
