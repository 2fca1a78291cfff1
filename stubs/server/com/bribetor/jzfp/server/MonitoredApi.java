package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Monitored households (HU_TYPE 1 unstable, 2 at risk, 3 sudden hardship): the doExec queries of
 * TBL_BYH_WJ_PKS (list, BYH/KNH household, members, production and living) and the people of one
 * new-style measure (fpxm-project/get-newCs-detail). Seed data: monitored.json (households,
 * members, monitoring, incomeDetails, productLiving, helpRelations, newMeasures, newMeasureColumns).
 */
class MonitoredApi extends FamilyApi {

    MonitoredApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        MonitoredApi a = new MonitoredApi(s.store);
        s.sqlKey("TBL_BYH_WJ_PKS.QUERY_BTH_LIST", r -> {
            String type = r.s("QTYPE");
            List<Map<String, Object>> rows = a.db.where("households", row -> str(row.get("areaCode")).startsWith(r.s("QAREA_CODE")),
                    eq("groupId", r.s("QGROUP_ID")), like("PERSON_NAME", r.s("QNAME")), eq("YEAR", r.s("QYEAR")),
                    eq("HU_TYPE", "0".equals(type) ? "" : type), row -> !str(row.get("HU_TYPE")).isEmpty());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> h : page(rows, r)) {
                list.add(m("PK_ID", h.get("PK_ID"), "PERSON_NAME", h.get("PERSON_NAME"), "ADDRESS", h.get("ADDRESS"), "HU_TYPE", h.get("HU_TYPE")));
            }
            return ok(m("LIST", list, "QTOTALCOUNT", String.valueOf(rows.size())));
        });
        for (String t : new String[] {"TPH", "BYH", "KNH"}) {
            s.sqlKey("TBL_BYH_WJ_PKS.QUERY_" + t + "_MEMBER_INFO", r -> {
                Map<String, Object> mb = a.db.find("members", "PK_ID", r.s("QAHH002"));
                return mb == null ? fail("未找到该成员信息") : ok(m("LIST", List.of(a.memberInfo(mb))));
            });
        }
        for (String t : new String[] {"BYH", "KNH"}) {
            s.sqlKey("TBL_BYH_WJ_PKS.QUERY_" + t + "_INFO", a::info);
            s.sqlKey("TBL_BYH_WJ_PKS.QUERY_" + t + "_MEMBER_LIST", r -> {
                if (a.household(r.s("QAAA001")) == null) {
                    return fail("未找到该户信息");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> mb : a.members(r.s("QAAA001"))) {
                    list.add(m("PK_ID", mb.get("PK_ID"), "NAME", mb.get("NAME"), "REL", a.label("15", mb.get("rel")),
                            "SEX", a.label("2", mb.get("sex")), "AGE", String.valueOf(age(mb)), "ZJ_FLAG", mb.get("ZJ_FLAG")));
                }
                return ok(m("LIST", list));
            });
        }
        for (String k : new String[] {"", "2", "3"}) {
            s.sqlKey("TBL_BYH_WJ_PKS.QUERY_PRODUCTLIVING_INFO" + k, r -> {
                String id = r.s("QAAA001", r.s("familyId"));
                String year = r.s("QYEAR", r.s("year"));
                if (a.household(id) == null) {
                    return fail("未找到该户信息");
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map<String, Object> p : a.db.where("productLiving", eq("familyId", id), eq("year", year))) {
                    row.putAll(p);
                }
                row.putAll(a.income(id, year));
                row.put("memberNum", a.members(id).size());
                return ok(m("LIST", List.of(row)));
            });
        }
        // people of a household (or one member, ahh002) enjoying one new-style measure type (newMeasures of HouseholdApi)
        s.route("fpxm-project/get-newCs-detail", r -> {
            Map<String, Object> h = a.household(r.s("aaa001"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            String member = "-1".equals(r.s("ahh002")) ? "" : r.s("ahh002");
            List<?> extra = a.db.<Map<String, List<?>>>conf("newMeasureColumns").getOrDefault(r.s("type"), List.of());
            List<String> labels = new ArrayList<>(List.of("姓名", "措施名称", "时间"));
            List<List<String>> people = new ArrayList<>();
            String name = "";
            for (Map<String, Object> x : a.db.where("newMeasures", eq("familyId", r.s("aaa001")), eq("memberId", member),
                    eq("year", r.s("year")), eq("TYPE", r.s("type")))) {
                Map<String, Object> mb = a.db.find("members", "PK_ID", x.get("memberId"));
                List<String> row = new ArrayList<>(List.of(str((mb == null ? h : mb).get(mb == null ? "PERSON_NAME" : "NAME")),
                        str(x.get("NAME")), str(x.get("TIME"))));
                for (Object c : extra) {
                    row.add(str(x.get(str(((List<?>) c).get(1)))));
                }
                people.add(row);
                name = str(x.get("TYPE_NAME"));
            }
            for (Object c : extra) {
                labels.add(str(((List<?>) c).get(0)));
            }
            return ok(people.isEmpty() ? List.of() : List.of(m("CS_TYPE_NAME", name, "CS_TYPE_COUNT", String.valueOf(people.size()),
                    "tmpList", labels, "peopleList", people)));
        });
    }

    /** QUERY_BYH/KNH_INFO: the household row with its monitoring and income fields, its years and its helpers. */
    Map<String, Object> info(StubServer.Req r) {
        Map<String, Object> h = household(r.s("QAAA001"));
        if (h == null) {
            return fail("未找到该户信息");
        }
        String id = str(h.get("PK_ID"));
        String year = r.s("QYEAR", str(h.get("YEAR")));
        Map<String, Object> row = householdRow(h);
        row.remove("helperIds");
        TreeSet<String> years = new TreeSet<>(List.of(str(h.get("YEAR"))));
        for (Map<String, Object> mon : db.where("monitoring", eq("familyId", id))) {
            years.add(str(mon.get("YEAR")));
            if (year.equals(mon.get("YEAR"))) {
                row.putAll(mon);
                String marked = str(mon.get("riskMarked"));
                String removed = str(mon.get("riskRemoved"));
                row.put("AAR120_2", marked);
                row.put("AAR120_22", marked.isEmpty() ? null : Integer.valueOf(marked));
                row.put("AAR121_2", removed.isEmpty() ? null : Integer.valueOf(removed));
                row.put("AAR112", removed.isEmpty() ? "0" : "1");
            }
        }
        row.putAll(income(id, year));
        List<Map<String, Object>> yearList = new ArrayList<>();
        for (String y : years.descendingSet()) {
            yearList.add(m("QYEAR", y));
        }
        List<Map<String, Object>> helpers = new ArrayList<>();
        for (Object uid : (List<?>) h.get("helperIds")) {
            Map<String, Object> u = user(str(uid));
            Map<?, ?> b = u == null ? null : (Map<?, ?>) u.get("bfzrr");
            if (b == null) {
                continue;
            }
            Map<String, Object> rel = null;
            for (Map<String, Object> x : db.where("helpRelations", eq("familyId", id), eq("userId", str(uid)))) {
                rel = x;
            }
            helpers.add(m("AAB002", b.get("aab002"), "AAB003", label("2", b.get("aab003")), "AAK033", b.get("aak033"),
                    "AAP001", b.get("aap001"), "AAR020", rel == null ? "" : rel.get("AAR020"), "AAR021", rel == null ? "" : rel.get("AAR021"),
                    "AAP004", rel == null ? "" : rel.get("AAP004"), "AAR012", b.get("aar012")));
        }
        return ok(m("LIST", List.of(row), "YEAR_LIST", yearList, "BFZRR_LIST", helpers, "TP_YEAR", row.get("TP_YEAR")));
    }

    /** The year's income of a household: the recorded parts and the totals computed from them. */
    Map<String, Object> income(String familyId, String year) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> in : db.where("incomeDetails", eq("familyId", familyId), eq("year", year))) {
            out.putAll(in);
            out.remove("familyId");
            out.remove("year");
            double transfer = sum(in, "AAE023", "AAE024", "FIVE_PREMIUM", "AAE025", "AAE028", "AAE022", "DLBHBT", "QTZYXSR");
            double property = sum(in, "ZCSYFPFHSR", "QTCCXSR", "ZLSR");
            double gross = sum(in, "AAE020", "AAE021", "SROTHER") + transfer + property;
            double net = gross - num(in.get("AAE965"));
            int n = members(familyId).size();
            out.put("ZYXSR", fmt(transfer));
            out.put("AAE964", fmt(property));
            out.put("AAE963", fmt(gross));
            out.put("AAE962", fmt(net));
            out.put("AAE019", fmt(n == 0 ? net : Math.round(net * 100 / n) / 100.0));
        }
        return out;
    }

    static double sum(Map<String, Object> rec, String... keys) {
        double t = 0;
        for (String k : keys) {
            t += num(rec.get(k));
        }
        return t;
    }

    /** A member as the monitored-household member screens read it: the detail fields plus the insurance and post fields. */
    Map<String, Object> memberInfo(Map<String, Object> mb) {
        Map<String, Object> d = memberDetail(mb);
        for (String k : new String[] {"AAB031", "AAB021", "JBYLBX", "YLJZ", "TKGY", "QTJKFP", "AAB071", "GYGWLX", "PYYS",
            "XYJR", "DBYLBX", "HELP_TYPE", "XSDBZC"}) {
            d.put(k, str(mb.get(k)));
        }
        return d;
    }
}
