/*
 * Registers two routes on the server. The first counts the user's sign records per calendar month
 * over twelve months, matching the "yyyy-MM" prefix of CREATE_TIME. The second ranks level 4 and 5
 * areas within 30 km of a position and returns up to 20 of them as JSON text.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Sign-in chart (a user's sign-ins per month) and the places near a position (location picker). */
class SignApi extends Api {

    SignApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        SignApi a = new SignApi(s.store);
        // the user's sign-ins in each of the last twelve months, oldest first
        s.route("helpLog/getSignLineChart", r -> {
            List<Map<String, Object>> signs = a.db.where("signs", eq("userId", r.s("userId")));
            List<Object> names = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -11);
            for (int i = 0; i < 12; i++, c.add(Calendar.MONTH, 1)) {
                String ym = String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                names.add((c.get(Calendar.MONTH) + 1) + "月");
                values.add(filter(signs, x -> str(x.get("CREATE_TIME")).startsWith(ym)).size());
            }
            return ok(m("name", names, "value", values));
        });
        // towns and villages within 30 km of "lng,lat", nearest first (AMap place-search style text)
        s.route("location/codeJsonList", r -> {
            String[] ll = r.s("location").split(",");
            if (ll.length != 2) {
                return fail("位置格式应为 经度,纬度");
            }
            double lng = num(ll[0]), lat = num(ll[1]);
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> ar : a.db.t("areas")) {
                String code = str(ar.get("areaCode"));
                double km = HouseholdApi.km(lat, lng, num(ar.get("AREA_LATITUDE")), num(ar.get("AREA_LONGITUDE")));
                if (level(code) >= 4 && km <= 30) {
                    near.add(m("code", code, "km", km, "location", ar.get("AREA_LONGITUDE") + "," + ar.get("AREA_LATITUDE")));
                }
            }
            near.sort((x, y) -> Double.compare((Double) x.get("km"), (Double) y.get("km")));
            List<Map<String, Object>> pois = new ArrayList<>();
            for (Map<String, Object> n : near.subList(0, Math.min(20, near.size()))) {
                String code = str(n.get("code"));
                String town = a.areaName(up(code, 4));
                pois.add(m("name", level(code) == 5 ? town + a.areaName(code) : town, "pname", a.areaName(up(code, 1)),
                        "cityname", a.areaName(up(code, 2)), "adname", a.areaName(up(code, 3)), "location", n.get("location"),
                        "distance", String.valueOf(Math.round((Double) n.get("km") * 1000))));
            }
            return ok(StubServer.JSON.writeValueAsString(m("status", "1", "count", String.valueOf(pois.size()), "pois", pois)));
        });
    }
}
