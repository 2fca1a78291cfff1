package com.bribetor.jzfp.chats.utils;

/**
 * Turns a chart value (bar/slice value or axis label) into the text drawn for it.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
