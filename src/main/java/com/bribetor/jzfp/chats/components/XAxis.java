package com.bribetor.jzfp.chats.components;

/**
 * How a bar chart draws its x labels.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mAdjustXLabels = true;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public boolean isAdjustXLabels() {
        return mAdjustXLabels;
    }

    /**
     * true: labels that would overlap their neighbours are skipped (every n-th one is drawn).
     */
    public void setAdjustXLabels(boolean adjust) {
        mAdjustXLabels = adjust;
    }
}
