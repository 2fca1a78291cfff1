/* Stand-in for the Baidu Search SDK's ReverseGeoCodeResult (not served by Maven Central): the
 * address found for a point. The address parts are never null (empty when not found). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }

    private final LatLng location;
    private final AddressComponent address;

    ReverseGeoCodeResult(LatLng location, AddressComponent address) {
        this.location = location;
        this.address = address != null ? address : new AddressComponent();
        error = address != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return address;
    }
}
