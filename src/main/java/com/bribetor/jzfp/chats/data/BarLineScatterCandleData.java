package com.bribetor.jzfp.chats.data;

import java.util.List;

/**
 * Base of the data of charts drawn on x/y axes (BarData).
 */
public abstract class BarLineScatterCandleData<T extends DataSet<? extends Entry>> extends ChartData<T> {

    public BarLineScatterCandleData() {
        super();
    }

    public BarLineScatterCandleData(List<String> xVals) {
        super(xVals);
    }

    public BarLineScatterCandleData(String[] xVals) {
        super(xVals);
    }

    public BarLineScatterCandleData(List<String> xVals, List<T> dataSets) {
        super(xVals, dataSets);
    }

    public BarLineScatterCandleData(String[] xVals, List<T> dataSets) {
        super(xVals, dataSets);
    }
}
