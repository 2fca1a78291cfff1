/*
 * Serves the village routes from the in-memory Store: register binds each path to a lambda that
 * mostly looks the village up by villageId and either fails with a message or returns a map built
 * from its fields. Some values are derived: the poverty rate divides the members of poor
 * households in the area by villageZrs, and the score adds up the fpcxScole that indicators gives
 * each indicator row.
 */
package com.bribetor.jzfp.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Villages: search, detail pages, groups, work teams, doctors, ten works and the acceptance indicators. */
class VillageApi extends Api {

    VillageApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        VillageApi a = new VillageApi(s.store);
        s.route("village/search-condition", r -> ok(m("nature", a.codeLabel("villageState"), "villageNature", a.codeLabel("villageNature"))));
        s.route("village/search", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : filter(asOf(a.db.where("villages", inArea("areaCode", r.s("areaCode"))), r.s("year")),
                    eq("state", r.s("villageType")), eq("nature", r.s("villageNature")), eq("isZctj", r.s("isZctj")))) {
                if (a.areaName(str(v.get("areaCode"))).contains(r.s("villageName"))) {
                    rows.add(a.row(v));
                }
            }
            return ok(m("totalCount", rows.size(), "data", page(rows, r)));
        });
        s.route("jdbf/info/bfzrr-pkcList", r -> {
            Map<String, Object> u = a.user(r.s("bfzrrPhone"));
            if (u == null) {
                return fail("帮扶责任人不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : a.db.t("villages")) {
                if (helps(v, str(u.get("userId")))) {
                    rows.add(a.row(v));
                }
            }
            return ok(rows);
        });
        s.route("village/detail", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            String id = str(v.get("VILLAGE_ID"));
            Map<String, Object> d = m("villageId", id, "villageName", a.areaName(str(v.get("areaCode"))),
                    "villageNature", a.label("villageNature", v.get("nature")), "villagePeople", v.get("VILLAGE_PEOPLE"),
                    "villagePhone", v.get("VILLAGE_PHONE"), "villageAdvance", str(v.get("villageAdvance")).isEmpty() ? "否" : "是",
                    "villageZhs", v.get("villageZhs"), "villageZrs", v.get("villageZrs"), "villageAdress", v.get("villageAdress"),
                    "tpYear", v.get("tpYear"), "vilageFlag", a.label("villageState", v.get("state")),
                    "isSdVillage", "1".equals(v.get("isSdVillage")) ? "是" : "否", "POSTIONADDRESS", v.get("POSTIONADDRESS"),
                    "POSTIONX", v.get("POSTIONX"), "POSITIONY", v.get("POSITIONY"), "villageYear", r.s("year", str(v.get("YEAR"))),
                    "villagePkfsl", a.pkfsl(v), "villagePkfslBz", ((Map<?, ?>) a.db.conf("villageTpzbStan")).get("pkrate"),
                    "villageZhdf", String.valueOf(a.score(v)), "villageDbdf", v.get("villageDbdf"));
            for (String code : new String[] {"101", "102", "103", "104"}) {
                d.put("pic" + code, String.valueOf(a.db.where("files", eq("BIZ_ID", id), eq("bizCode", code)).size()));
            }
            return ok(d);
        });
        s.route("village/basic", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            String area = str(v.get("areaCode"));
            int[] c = a.counts(area);
            Map<String, Object> kv = m("行政村名称", a.areaName(area), "所属乡镇", a.areaName(up(area, 4)),
                    "村负责人", v.get("VILLAGE_PEOPLE"), "联系电话", v.get("VILLAGE_PHONE"), "总户数(户)", str(v.get("villageZhs")),
                    "总人口(人)", str(v.get("villageZrs")), "贫困户数(户)", String.valueOf(c[0]), "贫困人口(人)", String.valueOf(c[1]));
            kv.putAll((Map<String, Object>) v.get("basic"));
            return ok(kv);
        });
        s.route("village/content", r -> {
            Map<String, Object> v = a.db.find("villages", "areaCode", r.s("areaCode"));
            if (v == null) {
                return fail("未找到该村信息");
            }
            int[] c = a.counts(r.s("areaCode"));
            List<Object> rows = new ArrayList<>(List.of(
                    m("DictValue", "B2a", "DictName", "贫困户数", "DictUnit", "户", "basicValue", String.valueOf(c[0])),
                    m("DictValue", "B2b", "DictName", "贫困人口", "DictUnit", "人", "basicValue", String.valueOf(c[1])),
                    m("DictValue", "B2c", "DictName", "贫困发生率", "DictUnit", "%", "basicValue", a.pkfsl(v))));
            rows.addAll((List<?>) v.get("stats"));
            return ok(m("village", rows));
        });
        s.route("village/current", r -> {
            Map<String, Object> v = a.village(r);
            return v == null ? fail("未找到该村信息") : ok(a.items(a.areaName(str(v.get("areaCode"))) + "发展现状", (Map<String, Object>) v.get("current")));
        });
        s.route("village/group-list", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : a.db.where("groups", eq("villageCode", str(v.get("areaCode"))))) {
                out.add(m("GROUP_ID", g.get("GROUP_ID"), "GROUP_NAME", g.get("GROUP_NAME"),
                        "GROUP_NUM", String.valueOf(a.db.where("households", eq("groupId", str(g.get("GROUP_ID")))).size()),
                        "VILLAGE_NAME", a.areaName(str(v.get("areaCode"))), "CHARGE", g.get("CHARGE"), "CHARGE_TEL", g.get("CHARGE_TEL")));
            }
            return ok(out);
        });
        s.route("village/group-detail", r -> {
            Map<String, Object> g = a.db.find("groups", "GROUP_ID", r.s("groupId"));
            if (g == null) {
                return fail("未找到该村民小组");
            }
            List<Map<String, Object>> hh = a.db.where("households", eq("groupId", r.s("groupId")));
            return ok(a.items(str(g.get("GROUP_NAME")), m("所属村", a.areaName(str(g.get("villageCode"))), "组长", g.get("CHARGE"),
                    "联系电话", g.get("CHARGE_TEL"), "建档立卡户数(户)", String.valueOf(hh.size()),
                    "贫困户数(户)", String.valueOf(filter(hh, Api::poor).size()))));
        });
        s.route("village/doctor-list", r -> {
            Map<String, Object> v = a.village(r);
            return v == null ? fail("未找到该村信息") : ok(v.get("doctors"));
        });
        s.route("village/work-team-new", r -> {
            Map<String, Object> v = a.village(r);
            return v == null ? fail("未找到该村信息") : ok(v.get("workTeam"));
        });
        s.route("village/work-team", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            List<Map<String, Object>> units = new ArrayList<>();
            List<Map<String, Object>> people = new ArrayList<>();
            Map<?, ?> team = (Map<?, ?>) v.get("workTeam");
            for (Object o : (List<?>) team.get("helpUnitList")) {
                Map<?, ?> u = (Map<?, ?>) o;
                units.add(m("UNIT_NAME", u.get("AAP001"), "HELP_CONTACT", u.get("AAR011"), "BELONG_TO", u.get("AAP004"),
                        "HELP_PHONE", u.get("AAP005"), "HELP_TIME_START", "", "HELP_TIME_END", ""));
            }
            for (Object o : (List<?>) team.get("helpGroupList")) {
                Map<?, ?> p = (Map<?, ?>) o;
                people.add(m("HELP_CONTACT", p.get("AAB002"), "POLICITAL_FACE", p.get("AAK033"), "CARD_ID", "",
                        "UNIT_NAME", p.get("AAP001"), "BELONG_TO", p.get("AAP004"), "BELONG_TO_ZC", p.get("AAK031"),
                        "UNIT_JOB", p.get("AAF031"), "HELP_PHONE", p.get("AAR012"), "HELP_TIME_START", p.get("AAR020"),
                        "HELP_TIME_END", p.get("AAR021"), "IS_SJ", "第一书记".equals(p.get("AAK031")) ? "是" : "否"));
            }
            return ok(m("helpUnitList", units, "helpGroupList", people));
        });
        s.route("village/ten-work", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            Object rows = ((Map<?, ?>) v.get("tenWork")).get(r.s("workName"));
            return ok(rows == null ? new ArrayList<>() : rows);
        });
        s.route("village/acceptance-index", r -> {
            Map<String, Object> v = a.village(r);
            if (v == null) {
                return fail("未找到该村信息");
            }
            String county = up(str(v.get("areaCode")), 3);
            List<Map<String, Object>> peers = a.db.where("villages", inArea("areaCode", county));
            int mine = a.score(v);
            int rank = 1;
            for (Map<String, Object> p : peers) {
                rank += a.score(p) > mine ? 1 : 0;
            }
            // TOTALSCORE is shown as the village's overall score and met when it reaches SCORE, the pass mark
            return ok(m("TOTALSCORE", String.valueOf(mine), "SCORE", (int) num(v.get("villageDbdf")), "TOTALNUM", String.valueOf(peers.size()),
                    "RANK", String.valueOf(rank), "TIME", now().substring(0, 10),
                    "ruleDec", URLEncoder.encode(str(v.get("ruleDec")), StandardCharsets.UTF_8), "ZHIBI", a.indicators(v)));
        });
    }

    /** The records as of a year: per areaCode the latest one whose YEAR is not after it (all years when blank). */
    static List<Map<String, Object>> asOf(List<Map<String, Object>> rows, String year) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> v : rows) {
            String y = str(v.get("YEAR"));
            Map<String, Object> had = latest.get(str(v.get("areaCode")));
            if ((year.isEmpty() || y.compareTo(year) <= 0) && (had == null || y.compareTo(str(had.get("YEAR"))) > 0)) {
                latest.put(str(v.get("areaCode")), v);
            }
        }
        return new ArrayList<>(latest.values());
    }

    /** The village by villageId (and year when sent and matching). */
    Map<String, Object> village(StubServer.Req r) {
        return db.find("villages", "VILLAGE_ID", r.s("villageId"));
    }

    Map<String, Object> row(Map<String, Object> v) {
        return m("VILLAGE_ID", v.get("VILLAGE_ID"), "VILLAGE_NAME", areaName(str(v.get("areaCode"))),
                "VILLAGE_PEOPLE", v.get("VILLAGE_PEOPLE"), "VILLAGE_PHONE", v.get("VILLAGE_PHONE"), "ADDRESS", v.get("villageAdress"),
                "VILLAGE_NATURE", label("villageNature", v.get("nature")), "YEAR", v.get("YEAR"), "areaCode", v.get("areaCode"));
    }

    Map<String, Object> codeLabel(String dict) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> o : options(dict)) {
            out.put(str(o.get("key")), o.get("text"));
        }
        return out;
    }

    /** {poor households, poor people} in an area. */
    int[] counts(String area) {
        int[] c = new int[2];
        for (Map<String, Object> h : db.where("households", inArea("areaCode", area))) {
            if (poor(h)) {
                c[0]++;
                c[1] += members(str(h.get("PK_ID"))).size();
            }
        }
        return c;
    }

    /** Poverty rate in percent: poor people / registered population. */
    String pkfsl(Map<String, Object> v) {
        return pct(counts(str(v.get("areaCode")))[1], num(v.get("villageZrs")));
    }

    /**
     * The indicator rows with the actual values and the score each earns: the poverty rate (code 21, met when
     * below the target) is computed, a row naming an fpcxSource takes that entry of the village's current state,
     * others keep their seeded value. Percent targets get percent values; a met plain row reads "已达标".
     */
    List<Map<String, Object>> indicators(Map<String, Object> v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) v.get("indicators")) {
            Map<String, Object> ind = new LinkedHashMap<>((Map<String, Object>) o);
            boolean rate = "21".equals(ind.get("fpcxCode"));
            String actual = rate ? pkfsl(v) : ind.containsKey("fpcxSource")
                    ? str(((Map<?, ?>) v.get("current")).get(ind.get("fpcxSource"))) : str(ind.get("fpcxActual"));
            double target = num(ind.get("fpcxTargetValue"));
            boolean met = !actual.isEmpty() && (rate ? num(actual) < target : num(actual) >= target);
            boolean percent = str(ind.get("fpcxTargetName")).endsWith("%");
            ind.put("fpcxActual", actual.isEmpty() ? "000" : percent ? actual + "%" : met ? "已达标" : actual);
            ind.put("fpcxScole", met ? str(ind.get("fpcxWeight")) : "0");
            ind.remove("fpcxSource");
            out.add(ind);
        }
        return out;
    }

    int score(Map<String, Object> v) {
        int s = 0;
        for (Map<String, Object> ind : indicators(v)) {
            s += (int) num(ind.get("fpcxScole"));
        }
        return s;
    }

    /** An ITEMS list: a highlighted title row, then one label/value row per entry. */
    List<Map<String, Object>> items(String title, Map<String, Object> kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(m("itemType", "1", "itemName", title, "itemValue", ""));
        for (Map.Entry<String, Object> e : kv.entrySet()) {
            out.add(m("itemType", "2", "itemName", e.getKey(), "itemValue", str(e.getValue())));
        }
        return out;
    }
}
