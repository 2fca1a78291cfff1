/* Stand-in for the Baidu Search SDK's GeoCoder (not served by Maven Central): a plain stand-in for
 * the geocoding service. Results come from a settable Resolver and are delivered asynchronously on
 * the main looper, to the listener set by then. The default resolver knows one place, the position
 * setting of the location stand-in (asset location.properties or LocationClient.setTestLocation):
 * a point resolves to that setting's address, split into province/city/district/street/number;
 * an address resolves to the setting's point when one text contains the other. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {
    /** Answers the lookups; return null for "not found". */
    public interface Resolver {
        LatLng geocode(String city, String address);

        ReverseGeoCodeResult.AddressComponent reverseGeoCode(LatLng location);
    }

    private static final Pattern ADDRESS = Pattern.compile(
            "^(.*?(?:省|自治区))?(.*?(?:市|自治州|地区|盟))?(.*?(?:县|区|市|旗))?(.*?(?:街道|镇|乡|大道|路|街|巷))?(.*)$");

    public static final Resolver SETTING_RESOLVER = new Resolver() {
        @Override
        public LatLng geocode(String city, String address) {
            BDLocation here = LocationClient.getSettingLocation(SDKInitializer.getContext());
            // The city argument is ignored here, while the Baidu geocoding service uses it to
            // narrow the search for the address.
            String text = address.trim();
            if (here == null || here.getAddrStr() == null || text.length() == 0) {
                return null;
            }
            String known = here.getAddrStr();
            if (known.contains(text) || text.contains(known)) {
                return new LatLng(here.getLatitude(), here.getLongitude());
            }
            return null;
        }

        @Override
        public ReverseGeoCodeResult.AddressComponent reverseGeoCode(LatLng location) {
            BDLocation here = LocationClient.getSettingLocation(SDKInitializer.getContext());
            if (here == null || here.getAddrStr() == null) {
                return null;
            }
            Matcher m = ADDRESS.matcher(here.getAddrStr());
            m.matches();
            ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
            a.province = part(m, 1);
            a.city = part(m, 2);
            a.district = part(m, 3);
            a.street = part(m, 4);
            a.streetNumber = part(m, 5);
            return a;
        }

        private String part(Matcher m, int group) {
            return m.group(group) != null ? m.group(group) : "";
        }
    };

    private static volatile Resolver resolver = SETTING_RESOLVER;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** Test hook: the resolver all GeoCoders use; null restores SETTING_RESOLVER. */
    public static void setResolver(Resolver r) {
        resolver = r != null ? r : SETTING_RESOLVER;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (option == null || option.address == null || option.city == null) {
            throw new IllegalArgumentException("option or address or city can not be null");
        }
        return post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult(resolver.geocode(option.city, option.address));
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        return post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
                        resolver.reverseGeoCode(option.location));
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean post(Runnable r) {
        return !destroyed && handler.post(r);
    }
}
