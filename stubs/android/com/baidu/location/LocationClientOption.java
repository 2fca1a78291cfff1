/* Stand-in for the Baidu Location SDK's LocationClientOption (not served by Maven Central): holds
 * the request settings the stand-in LocationClient obeys (scan span, GPS, address wanted). */
package com.baidu.location;

public class LocationClientOption {
    /** Baidu's spelling ("Hight") is kept because callers name it. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms one fix is reported per start(); from 1000 ms on, one every span. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** As in the SDK, the mode also decides whether GPS is used. */
    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
        openGps = mode != LocationMode.Battery_Saving;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
