/* Stand-in for the Baidu Map SDK's Projection (not served by Maven Central): a linear lat/lng <->
 * pixel mapping around the map centre; at zoom z one pixel is 2^(18-z) metres, as in the SDK. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final LatLng centre;
    private final double cx;
    private final double cy;
    private final double pxPerDegLat;
    private final double pxPerDegLon;

    Projection(MapStatus status, int width, int height) {
        centre = status.target;
        cx = width / 2.0;
        cy = height / 2.0;
        double metresPerPixel = metresPerPixel(status.zoom);
        pxPerDegLat = METRES_PER_DEGREE / metresPerPixel;
        pxPerDegLon = pxPerDegLat * Math.max(0.01, Math.cos(Math.toRadians(centre.latitude)));
    }

    static double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(cx + (latLng.longitude - centre.longitude) * pxPerDegLon),
                (int) Math.round(cy - (latLng.latitude - centre.latitude) * pxPerDegLat));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(centre.latitude - (point.y - cy) / pxPerDegLat,
                centre.longitude + (point.x - cx) / pxPerDegLon);
    }
}
