/* Stand-in for the Baidu Map SDK's InfoWindow (not served by Maven Central): a caller's view that the
 * map view shows above a point, yOffset pixels off it (negative is up). */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public View getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }
}
