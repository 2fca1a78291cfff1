/*
 * Serializable code-and-name pair for one area. toString returns only the name, so an adapter that
 * draws items with toString shows the name and not the code.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;

/**
 * One administrative area (code and name) as listed by the area pickers.
 */
public class AreaCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaCode;
    private String areaName;

    public AreaCode() {
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Returns null when setAreaName was never called.
        return areaName;
    }
}
