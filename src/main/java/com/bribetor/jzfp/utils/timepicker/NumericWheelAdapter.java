/*
 * Supplies the row texts of a picker wheel as a run of integers. The constructors fix the range,
 * the step and the format once. The wheel asks only for the row count and for the text of a row by
 * index, so a row's value is always computed as minValue + index * step and never stored.
 */
package com.bribetor.jzfp.utils.timepicker;

/**
 * Rows of a {@link WheelView} holding the whole numbers from a minimum to a maximum, each shown
 * with an optional String.format pattern (for example "%02d").
 */
public class NumericWheelAdapter {

    /** Value of the fourth constructor argument for the five-minute wheel. */
    private static final int TYPE_FIVE_MINUTES = 1;

    private final int minValue;
    private final int maxValue;
    private final String format;
    /**
     * Gap between neighbouring rows: 1, or 5 on the five-minute wheel.
     */
    private final int step;

    /** Rows minValue..maxValue, both included. */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = 1;
    }

    /**
     * With type 1 the rows go up in fives from minValue and stop below maxValue: (0, 60, "%02d", 1)
     * gives 00, 05, ... 55, so row n is minute n * 5. Any other type gives the plain rows.
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format, int type) {
        this.minValue = minValue;
        this.format = format;
        if (type == TYPE_FIVE_MINUTES) {
            this.step = 5;
            this.maxValue = maxValue - 1;
        } else {
            this.step = 1;
            this.maxValue = maxValue;
        }
    }

    public int getItemsCount() {
        // An empty range gives no rows. Otherwise integer division drops a partial last step:
        // 0..59 with step 5 gives 59 / 5 + 1 = 12 rows.
        return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
    }

    /** Text of a row, or null for a row outside the range. */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index * step;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
