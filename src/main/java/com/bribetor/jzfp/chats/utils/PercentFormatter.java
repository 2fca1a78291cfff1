package com.bribetor.jzfp.chats.utils;

import java.text.DecimalFormat;

/**
 * Shows a value that already is a percentage with one decimal and a "%" sign: 12.34 -> "12.3 %".
 */
public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
