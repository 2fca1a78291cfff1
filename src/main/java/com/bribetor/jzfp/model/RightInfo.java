/*
 * Mutable two-field result holder. hasRight starts false, so a RightInfo whose setter was never
 * called denies access and carries a null message.
 */
package com.bribetor.jzfp.model;

/**
 * Result of a right check: whether the user may open a function, and the message to show if not.
 */
public class RightInfo {

    private boolean hasRight;
    private String msg;

    public RightInfo() {
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setIsHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
