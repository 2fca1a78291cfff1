/* Stand-in for the Baidu Map SDK's OverlayOptions (not served by Maven Central): builds an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
