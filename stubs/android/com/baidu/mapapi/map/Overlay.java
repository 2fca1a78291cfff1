/* Stand-in for the Baidu Map SDK's Overlay (not served by Maven Central): something drawn on the map,
 * carrying the caller's extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Unlike the SDK's Overlay, this one has no remove(), so BaiduMap.clear() is the only way to take
 * an overlay off the map.
 */
public abstract class Overlay {
    private Bundle extraInfo;

    Overlay() {
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
