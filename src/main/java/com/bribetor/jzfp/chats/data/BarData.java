package com.bribetor.jzfp.chats.data;

import java.util.ArrayList;

/**
 * Data object that encapsulates all data associated with a BarChart.
 *
 */
public class BarData extends BarLineScatterCandleData<BarDataSet> {

    /**
     * the space between groups of bars, as a fraction (0.8 -> 80%)
     */
    private float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    /**
     * Constructor taking x-axis labels and a list of DataSets
     */
    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(String[] xVals, ArrayList<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /**
     * Constructor taking x-axis labels and a single DataSet
     */
    public BarData(ArrayList<String> xVals, BarDataSet dataSet) {
        super(xVals, toArrayList(dataSet));
    }

    public BarData(String[] xVals, BarDataSet dataSet) {
        super(xVals, toArrayList(dataSet));
    }

    /**
     * Wraps the single-set constructors' argument so they share the list-based parent constructor.
     */
    private static ArrayList<BarDataSet> toArrayList(BarDataSet dataSet) {
        ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
        sets.add(dataSet);
        return sets;
    }

    /**
     * Constructor
     */
    public BarData(ArrayList<String> xVals) {
        super(xVals);
    }

    /**
     * Constructor
     */
    public BarData(String[] xVals) {
        super(xVals);
    }

    /**
     * returns the space that is left out on the left and right side of each
     * BarEntry, default 0.8 -> 80%; 0 if there is only one DataSet
     */
    public float getGroupSpace() {

        // A single set, or none, has no groups, so no space is reserved between them and the bars
        // use the full slot.
        if (mDataSets.size() <= 1)
            return 0.0f;
        else
            return mGroupSpace;
    }

    /**
     * sets the space that is left out on the left and right side of each
     * BarEntry in percent, default 0.8 -> 80%
     *
     * @param percent 80 == 80%
     */
    public void setGroupSpace(float percent) {
        // The argument is a percentage and the field a fraction: passing 80 stores 0.8, matching
        // the default.
        mGroupSpace = percent / 100f;
    }

    /**
     * returns true if this data holds more than one DataSet
     */
    public boolean isGrouped() {
        // Grouping is decided only by the set count; two or more sets are drawn side by side per x
        // index.
        return mDataSets.size() > 1;
    }
}
