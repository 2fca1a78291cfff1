/* Stand-in for the Baidu Search SDK's ReverseGeoCodeOption (not served by Maven Central): a point to
 * turn into an address. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
