/*
 * All fields are set once by the constructor and only read through getters afterwards. Any field
 * may be null, and HelpAdapter converts or skips such values when it binds them. Being
 * Serializable, it can be put into an Intent or Bundle as an extra.
 */
package com.bribetor.jzfp.bean;

import java.io.Serializable;

/**
 * One help principal (cadre) of a household: name, sex, political status, unit, period,
 * relation and mobile number.
 */
public class HelpBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialised instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String sex;
    private String zzmm;
    private String unitName;
    private String startTime;
    private String endTime;
    private String gx;
    private String mobile;

    public HelpBean(String name, String sex, String zzmm, String unitName, String startTime,
                    String endTime, String gx, String mobile) {
        this.name = name;
        this.sex = sex;
        this.zzmm = zzmm;
        this.unitName = unitName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.gx = gx;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getZzmm() {
        return zzmm;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGx() {
        return gx;
    }

    public String getMobile() {
        return mobile;
    }
}
