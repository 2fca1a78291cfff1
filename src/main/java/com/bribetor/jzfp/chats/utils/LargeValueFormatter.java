package com.bribetor.jzfp.chats.utils;

import java.text.DecimalFormat;

/**
 * Shortens large values with a thousands suffix: 11861 -> "11.9k", 2500000 -> "2.5m".
 */
public class LargeValueFormatter implements ValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    private final DecimalFormat mFormat = new DecimalFormat("###,##0.#");

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        // Divides while the value, rounded as it will be shown, still has four or more digits.
        while (Math.abs(Math.round(v * 10) / 10.0) >= 1000 && i < SUFFIX.length - 1) {
            v /= 1000;
            i++;
        }
        return mFormat.format(v) + SUFFIX[i];
    }
}
