package com.bribetor.jzfp.chats.data;

/**
 * One bar: its value and the x index it stands at.
 */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
