package com.bribetor.jzfp.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The household hub's detail query and counters, the exit indicators (减贫验收指标) and reverse
 * geocoding for the map screen. Per-year household facts come from the table hhDetails, new-style
 * measures from newMeasures (data/hh_households.json).
 */
class HouseholdApi extends FamilyApi {

    HouseholdApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        HouseholdApi a = new HouseholdApi(s.store);
        // the hub's detail query: data.LIST holds one row; the year's policy facts sit beside it
        s.sqlKey("TBL_BYH_WJ_PKS.QUERY_TPH_INFO", r -> {
            Map<String, Object> h = a.household(r.s("QAAA001"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            Map<String, Object> d = a.detail(str(h.get("PK_ID")), r.s("QYEAR"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (d != null) {
                // the income and monitoring screens (flag 1) read the year's income and monitoring fields of the same row
                String id = str(h.get("PK_ID"));
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map<String, Object> mon : a.db.where("monitoring", eq("familyId", id), eq("YEAR", r.s("QYEAR")))) {
                    row.putAll(mon);
                }
                row.putAll(new MonitoredApi(a.db).income(id, r.s("QYEAR")));
                row.putAll(a.tphRow(h, d));
                list.add(row);
            }
            Map<String, Object> data = m("LIST", list, "TP_YEAR", d == null ? "" : d.get("TP_YEAR"));
            for (String k : new String[] {"AAY001", "IS_THREE_PLAN", "AAY002", "AAY003", "AAY004", "AAY005", "AAY006"}) {
                data.put(k, d == null ? "" : d.get(k));
            }
            return ok(data);
        });
        // measure routing: shown natively (RCODE 0), or as a page for the years MeasureApi keeps on the web
        s.sqlKey("BFCS_CLIENT.DYNAMIC_URL", r -> a.household(r.s("QAAA001")) == null ? fail("未找到该户信息")
                : MeasureApi.route(a.db, r));
        // new-style measures of a household and year, counted by type
        s.route("fpxm-project/get-data-list-new", r -> {
            Map<String, Map<String, Object>> byType = new LinkedHashMap<>();
            for (Map<String, Object> x : a.db.where("newMeasures", eq("familyId", r.s("bussId")), eq("year", r.s("year")))) {
                Map<String, Object> g = byType.computeIfAbsent(str(x.get("TYPE")),
                        k -> m("TYPE", k, "TYPE_NAME", x.get("TYPE_NAME"), "TYPE_COUNT", 0));
                g.put("TYPE_COUNT", (Integer) g.get("TYPE_COUNT") + 1);
            }
            return ok(new ArrayList<>(byType.values()));
        });
        s.route("family/fpcx/get-family-fpcx", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            return h == null ? fail("未找到该户信息") : ok(a.fpcx(h));
        });
        // reverse geocoding ("lng,lat"): the smallest known area whose centre is near enough
        s.route("location/codeJson", r -> {
            String[] ll = r.s("location").split(",");
            if (ll.length != 2) {
                return fail("位置格式应为 经度,纬度");
            }
            double lng = num(ll[0]), lat = num(ll[1]);
            double[] reach = {0, 500, 80, 30, 10, 3};
            String best = "";
            double bestKm = 0;
            for (Map<String, Object> ar : a.db.t("areas")) {
                String code = str(ar.get("areaCode"));
                double km = km(lat, lng, num(ar.get("AREA_LATITUDE")), num(ar.get("AREA_LONGITUDE")));
                if (km <= reach[level(code)] && (best.isEmpty() || level(code) > level(best) || level(code) == level(best) && km < bestKm)) {
                    best = code;
                    bestKm = km;
                }
            }
            Map<String, Object> geo = m("status", "1", "regeocode", m("formatted_address", a.areaPath(best),
                    "addressComponent", m("province", a.areaName(up(best, 1)), "city", a.areaName(up(best, 2)),
                            "district", a.areaName(up(best, 3)), "township", a.areaName(up(best, 4)))));
            return ok(StubServer.JSON.writeValueAsString(geo));
        });
    }

    Map<String, Object> detail(String familyId, String year) {
        List<Map<String, Object>> l = db.where("hhDetails", eq("familyId", familyId), eq("year", year));
        return l.isEmpty() ? null : l.get(0);
    }

    /** One QUERY_TPH_INFO row: risk marks, identification and cause fields, as the hub reads them. */
    Map<String, Object> tphRow(Map<String, Object> h, Map<String, Object> d) {
        Map<String, Object> row = m("AAA001", h.get("PK_ID"), "AAR040", d.get("year"));
        row.put("AAR120_2", str(d.get("riskTime")).isEmpty() ? null : Integer.valueOf(str(d.get("riskTime"))));
        row.put("AAR112", d.get("riskCleared"));
        row.put("AAR121_2", str(d.get("clearTime")).isEmpty() ? null : Integer.valueOf(str(d.get("clearTime"))));
        String state = str(h.get("poorState"));
        row.put("AAH009_2", "0".equals(state) || "3".equals(state) ? "1" : "0");
        row.put("AAR041", str(h.get("AAR041")).length() >= 4 ? str(h.get("AAR041")).substring(0, 4) : "");
        row.put("AAH009_STATE", label("poorState", state));
        row.put("AAD105", label("12", h.get("standard")));
        row.put("AAE960", label("14", h.get("mainReason")));
        row.put("AAD108", h.get("OTHER_REASON"));
        row.put("AAC427_2", str(d.get("riskTime")).isEmpty() ? "" : label("14", h.get("mainReason")));
        List<?> other = d.get("otherRisks") instanceof List ? (List<?>) d.get("otherRisks") : new ArrayList<>();
        String[] keys = {"AAC428_2", "AAC429_2", "AAC481_2", "AAC482_2"};
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], i < other.size() ? str(other.get(i)) : "");
        }
        row.put("AAC037_2", d.get("AAC037_2"));
        return row;
    }

    /** The exit indicators of a household, scored against the standard, and its rank in its village. */
    Map<String, Object> fpcx(Map<String, Object> h) throws Exception {
        List<Map<String, Object>> zb = indicators(h);
        int total = 0;
        for (Map<String, Object> z : zb) {
            total += (Integer) z.get("fpcxScole");
        }
        String year = str(h.get("YEAR"));
        List<Map<String, Object>> peers = db.where("households", eq("areaCode", str(h.get("areaCode"))), eq("YEAR", year));
        int rank = 1;
        for (Map<String, Object> p : peers) {
            int t = 0;
            for (Map<String, Object> z : indicators(p)) {
                t += (Integer) z.get("fpcxScole");
            }
            rank += t > total ? 1 : 0;
        }
        List<Map<String, Object>> photos = db.where("files", eq("BIZ_ID", str(h.get("PK_ID"))), eq("bizCode", "07"));
        Map<String, Object> photo = photos.isEmpty() ? null : photos.get(photos.size() - 1);
        return m("TOTALSCORE", total, "SCORE", (int) num(((Map<?, ?>) db.conf("tpzbStan")).get("score")),
                "rank", String.valueOf(rank), "totalNum", String.valueOf(peers.size()), "time", now().substring(0, 10),
                "photoUrl", photo == null ? null : m("FILE_URL", photo.get("FILE_URL"), "RELATION_ID", photo.get("RELATION_ID")),
                "ruleDec", URLEncoder.encode(str(db.conf("fpcxRule")), StandardCharsets.UTF_8.name()), "zhib", zb);
    }

    List<Map<String, Object>> indicators(Map<String, Object> h) {
        List<Map<String, Object>> ms = members(str(h.get("PK_ID")));
        Map<?, ?> stan = db.conf("tpzbStan");
        List<Map<String, Object>> out = new ArrayList<>();
        String income = str(h.get("income"));
        boolean incomeOk = !income.isEmpty() && num(income) >= num(stan.get("income"));
        out.add(indicator("01", "人均纯收入", 40, incomeOk, income.isEmpty() ? "000" : income, "", str(stan.get("income")),
                "家庭人均可支配收入不低于当年国家扶贫标准"));
        String house = str(h.get("wdzf"));
        out.add(indicator("02", "安全住房", 20, "有".equals(house), house.isEmpty() ? "000" : house, "有", "",
                "有安全稳定住房"));
        boolean school = filter(ms, x -> age(x) >= 7 && age(x) <= 15 && "0".equals(x.get("student"))).isEmpty();
        out.add(indicator("03", "义务教育", 20, school, ms.isEmpty() ? "000" : school ? "有保障" : "有失学辍学", "有保障", "",
                "义务教育阶段适龄儿童无失学辍学"));
        boolean medical = filter(ms, x -> !"是".equals(x.get("IS_VILLAGE_HEALTH"))).isEmpty();
        out.add(indicator("04", "基本医疗", 20, medical, ms.isEmpty() ? "000" : medical ? "已参加" : "未全员参加", "已参加", "",
                "家庭成员全部参加城乡居民基本医疗保险"));
        return out;
    }

    static Map<String, Object> indicator(String code, String name, int weight, boolean met, String actual, String target,
            String targetValue, String description) {
        return m("fpcxCode", code, "fpcxName", name, "fpcxWeight", weight, "fpcxScole", met ? weight : 0,
                "fpcxActual", actual, "fpcxTargetName", target, "fpcxTargetValue", targetValue, "fpcxDescription", description);
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((lat2 - lat1) * p) / 2 + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lng2 - lng1) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
