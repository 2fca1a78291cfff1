/*
 * Registers StubServer routes for county search, detail, population, topic pages, ten-work sums
 * and help units, and answers them from the Store's counties, villages, households, groups and
 * areas tables. county returns the record that matches the key for the year asked, or else the one
 * with the latest year. A blank key is replaced by "-", so it finds nothing unless a record holds
 * "-". Measure records in projectRecords are chosen by psiFlag (1 for villages, 4 for counties),
 * bussId and proId. The get-data-list route handles those two flags and hands any other flag to
 * the handler registered before it, so register must run after that handler exists. subRow and
 * detail lay out a record's values in the order of the project's field definitions from config, or
 * of the "_default" set when the project has none. The village search by measure keeps a village
 * once any one of its records matches every non-blank search value.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Counties (search, detail and the topic pages) and the measure records of villages (psiFlag 1) and
 * counties (psiFlag 4): their lists, details and the village search by measure.
 */
class CountyApi extends Api {

    static final String[] TEN_WORKS = {"村级道路畅通", "饮水安全", "农村电力保障", "危房改造", "特色产业增收", "乡村旅游", "教育",
            "卫生和计划生育", "文化建设", "脱贫村信息化"};

    CountyApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        CountyApi a = new CountyApi(s.store);
        s.route("county/search-condition", r -> {
            TreeSet<String> years = new TreeSet<>();
            for (Map<String, Object> c : a.db.t("counties")) {
                years.add(str(c.get("YEAR")));
            }
            Map<String, Object> nature = new LinkedHashMap<>();
            for (Map<String, Object> o : a.options("countyNature")) {
                nature.put(str(o.get("text")), o.get("key"));
            }
            return ok(m("year", new ArrayList<>(years.descendingSet()), "nature", nature));
        });
        s.route("county/search", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : a.db.where("counties", inArea("COUNTY_CODE", r.s("areaCode")),
                    eq("YEAR", r.s("year")), eq("nature", r.s("countyNature")))) {
                String code = str(c.get("COUNTY_CODE"));
                if (a.areaName(code).contains(r.s("countyName"))) {
                    rows.add(m("COUNTY_CODE", code, "COUNTY_NAME", a.areaName(code), "CITY_NAME", a.areaName(up(code, 2)),
                            "CITY_USER", c.get("countyUser"), "CITY_PHONE", c.get("countyPhone"), "YEAR", c.get("YEAR")));
                }
            }
            return ok(m("totalCount", rows.size(), "data", page(rows, r)));
        });
        s.route("county/detail", r -> {
            Map<String, Object> c = a.county("COUNTY_CODE", r.s("areaCode"), r.s("year"));
            if (c == null) {
                return fail("未找到该县信息");
            }
            String code = str(c.get("COUNTY_CODE"));
            String sig = sig(code);
            List<Map<String, Object>> villages = a.villages(code);
            int people = 0;
            for (Map<String, Object> v : villages) {
                people += (int) num(v.get("villageZrs"));
            }
            int[] poor = new VillageApi(a.db).counts(code);
            return ok(m("countyName", a.areaName(code), "countyCode", code, "countyXbm", c.get("countyXbm"),
                    "countyAttribute", a.label("countyNature", c.get("nature")), "countyUser", c.get("countyUser"),
                    "countyPhone", c.get("countyPhone"), "countyAdress", a.areaPath(code),
                    "countyXgs", String.valueOf(a.db.where("areas", eq("areaLevel", "4"), inArea("areaCode", sig)).size()),
                    "countyXzcs", String.valueOf(a.db.where("areas", eq("areaLevel", "5"), inArea("areaCode", sig)).size()),
                    "countyPkcs", String.valueOf(filter(villages, eq("state", "1")).size()),
                    "countyZrcs", String.valueOf(a.db.where("groups", inArea("villageCode", sig)).size()),
                    "villageZrs", String.valueOf(people), "countyPkfsl", pct(poor[1], people),
                    "countyZhdf", c.get("countyZhdf"), "countyDbfs", c.get("countyDbfs"),
                    "POSTIONADDRESS", c.get("POSTIONADDRESS"), "POSTIONX", c.get("POSTIONX"), "POSITIONY", c.get("POSITIONY")));
        });
        s.route("county/population", r -> {
            Map<String, Object> c = a.county("COUNTY_CODE", r.s("countyCode"), r.s("year"));
            if (c == null) {
                return fail("未找到该县信息");
            }
            String sig = sig(str(c.get("COUNTY_CODE")));
            List<Map<String, Object>> hh = a.db.where("households", inArea("areaCode", sig));
            int people = 0;
            int poorHh = 0;
            int poorPeople = 0;
            for (Map<String, Object> h : hh) {
                int n = a.members(str(h.get("PK_ID"))).size();
                people += n;
                if (poor(h)) {
                    poorHh++;
                    poorPeople += n;
                }
            }
            Map<String, Object> kv = new LinkedHashMap<>((Map<String, Object>) c.get("population"));
            kv.put("建档立卡户数(户)", String.valueOf(hh.size()));
            kv.put("建档立卡人数(人)", String.valueOf(people));
            kv.put("已脱贫户数(户)", String.valueOf(hh.size() - poorHh));
            kv.put("未脱贫户数(户)", String.valueOf(poorHh));
            kv.put("未脱贫人数(人)", String.valueOf(poorPeople));
            return ok(kv);
        });
        a.topic(s, "county/move-easily", "moveEasily");
        a.topic(s, "county/yulu-plan", "yuluPlan");
        a.topic(s, "county/small-loans", "smallLoans");
        a.topic(s, "county/land-resources", "land");
        a.topic(s, "county/production", "production");
        s.route("county/ten-work", r -> {
            Map<String, Object> c = a.county("countyXbm", r.s("countyXbm"), "");
            int no = r.i("workNo", 0);
            if (c == null || no < 1 || no > TEN_WORKS.length) {
                return fail("未找到该县的项目信息");
            }
            // the county's figures are the sums over its villages' projects of that work
            int projects = 0;
            double total = 0;
            double finance = 0;
            int families = 0;
            for (Map<String, Object> v : a.villages(str(c.get("COUNTY_CODE")))) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v.get("tenWork")).entrySet()) {
                    if (str(e.getKey()).startsWith(TEN_WORKS[no - 1])) {
                        for (Object o : (List<?>) e.getValue()) {
                            Map<?, ?> w = (Map<?, ?>) o;
                            projects++;
                            total += num(w.get("TOTLE_MONEY"));
                            finance += num(w.get("FINANCE_MONEY"));
                            families += (int) num(w.get("BENEFIT_FAMILY"));
                        }
                    }
                }
            }
            return ok(m("项目名称", TEN_WORKS[no - 1], "项目数(个)", String.valueOf(projects), "总投资(万元)", fmt(total),
                    "财政专项扶贫资金(万元)", fmt(finance), "受益户数(户)", String.valueOf(families)));
        });
        s.route("county/help-unit", r -> {
            Map<String, Object> c = a.county("COUNTY_CODE", r.s("areaCode"), "");
            if (c == null) {
                return fail("未找到该县信息");
            }
            List<?> units = (List<?>) c.get("helpUnits");
            int teams = 0;
            int cadres = 0;
            for (Map<String, Object> v : a.villages(str(c.get("COUNTY_CODE")))) {
                List<?> group = (List<?>) ((Map<?, ?>) v.get("workTeam")).get("helpGroupList");
                teams += group.isEmpty() ? 0 : 1;
                cadres += group.size();
            }
            return ok(m("list", units, "map", m("帮扶单位数(个)", String.valueOf(units.size()),
                    "驻村工作队(个)", String.valueOf(teams), "驻村干部(人)", String.valueOf(cadres))));
        });

        // measure records of villages and counties; other kinds go on to the handler already there
        StubServer.Handler other = s.handler("fpxm-project/get-data-list");
        s.route("fpxm-project/get-data-list", r -> {
            String flag = r.s("psiFlag");
            if (!"1".equals(flag) && !"4".equals(flag)) {
                return other != null ? other.handle(r) : fail("未知的措施类别：" + flag);
            }
            List<Map<String, Object>> result = new ArrayList<>();
            Map<String, Object> fieldsset = new LinkedHashMap<>();
            for (Map<String, Object> p : "1".equals(flag) ? a.db.where("projects", eq("level", "1")) : a.db.t("countyProjects")) {
                String proId = str(p.get("PK_PROJECT_ID"));
                List<Map<String, Object>> subList = new ArrayList<>();
                for (Map<String, Object> rec : a.records(flag, r.s("bussId"), proId)) {
                    subList.add(a.subRow(rec));
                }
                result.add(m("proId", proId, "proName", p.get("PROJECT_NAME"), "fpxmCnt", String.valueOf(subList.size()),
                        "state", subList.isEmpty() ? "9" : "0", "complete", "0", "title", p.get("PROJECT_NAME"),
                        "decp", new ArrayList<>(), "subList", subList));
                fieldsset.put(proId, a.fields(proId));
            }
            return ok(m("resultList", result, "fieldsset", fieldsset));
        });
        s.route("village/FpcsDetail/getFpcsDetail", r -> a.detail(r, "1"));
        s.route("county/FpcsDetail/getFpcsDetail", r -> a.detail(r, "4"));
        s.route("village/fpcs/list-single", r -> {
            Map<String, Object> p = a.db.find("projects", "PK_PROJECT_ID", r.s("projectId"));
            if (p == null || a.db.find("villages", "VILLAGE_ID", r.s("villageId")) == null) {
                return fail("未找到该村的措施信息");
            }
            List<Map<String, Object>> subList = new ArrayList<>();
            for (Map<String, Object> rec : a.records("1", r.s("villageId"), r.s("projectId"))) {
                subList.add(a.subRow(rec));
            }
            return ok(m("resultList", m("proId", r.s("projectId"), "proName", p.get("PROJECT_NAME"), "subList", subList),
                    "fieldsset", m(r.s("projectId"), a.fields(r.s("projectId")))));
        });
        s.route("village/villagelist/get-condition", r -> {
            String proId = r.s("projectId");
            List<Map<String, Object>> items = new ArrayList<>();
            TreeSet<String> years = new TreeSet<>();
            for (Map<String, Object> rec : a.db.where("projectRecords", eq("psiFlag", "1"), eq("proId", proId))) {
                years.add(str(rec.get("dataYear")));
            }
            List<Map<String, Object>> yearDicts = new ArrayList<>(List.of(m("name", "全部", "value", "")));
            for (String y : years.descendingSet()) {
                yearDicts.add(m("name", y, "value", y));
            }
            items.add(m("itemType", "2", "itemName", "年份", "itemKey", "reportDate", "dicts", yearDicts));
            for (Map<String, Object> f : a.fields(proId)) {
                if ("1".equals(f.get("fieldIsDiction"))) {
                    String[] codes = str(f.get("fieldDictionType")).split(",");
                    String[] texts = str(f.get("fleldDictionText")).split(",");
                    List<Map<String, Object>> dicts = new ArrayList<>(List.of(m("name", "全部", "value", "")));
                    for (int i = 0; i < codes.length && i < texts.length; i++) {
                        dicts.add(m("name", texts[i], "value", codes[i]));
                    }
                    items.add(m("itemType", "2", "itemName", f.get("fieldMean"), "itemKey", f.get("fieldName"), "dicts", dicts));
                }
            }
            return ok(items);
        });
        s.route("village/villagelist/list", r -> {
            Map<String, Object> where = r.s("whereJson").startsWith("{") ? StubServer.JSON.readValue(r.s("whereJson"), Map.class) : m();
            if (!r.s("reportDate").isEmpty()) {
                where.put("reportDate", r.s("reportDate"));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : VillageApi.asOf(a.db.where("villages", inArea("areaCode", r.s("areaCode"))), "")) {
                for (Map<String, Object> rec : a.records("1", str(v.get("VILLAGE_ID")), r.s("projectId"))) {
                    if (a.matches(rec, where)) {
                        rows.add(new VillageApi(a.db).row(v));
                        break;
                    }
                }
            }
            return ok(m("totalcount", rows.size(), "items", page(rows, r)));
        });
    }

    /** A KV page of the county (by countyXbm and year) from one block of its record. */
    void topic(StubServer s, String path, String block) {
        s.route(path, r -> {
            Map<String, Object> c = county("countyXbm", r.s("countyXbm"), r.s("year"));
            return c == null ? fail("未找到该县信息") : ok(c.get(block));
        });
    }

    /** The county record by a key, for the year asked (else its latest year). */
    Map<String, Object> county(String field, String value, String year) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : db.where("counties", eq(field, value.isEmpty() ? "-" : value))) {
            if (str(c.get("YEAR")).equals(year)) {
                return c;
            }
            best = best == null || str(c.get("YEAR")).compareTo(str(best.get("YEAR"))) > 0 ? c : best;
        }
        return best;
    }

    List<Map<String, Object>> villages(String countyCode) {
        return VillageApi.asOf(db.where("villages", inArea("areaCode", countyCode)), "");
    }

    List<Map<String, Object>> records(String flag, String bussId, String proId) {
        return db.where("projectRecords", eq("psiFlag", flag), eq("bussId", bussId.isEmpty() ? "-" : bussId), eq("proId", proId));
    }

    /** The field definitions of a project (the default set when it has none of its own). */
    List<Map<String, Object>> fields(String proId) {
        Map<String, List<Map<String, Object>>> all = db.conf("areaProjectFields");
        return all.containsKey(proId) ? all.get(proId) : all.get("_default");
    }

    /** A sub-list row: the record's named fields, their values in field order as List001…, and its keys. */
    Map<String, Object> subRow(Map<String, Object> rec) {
        String id = str(rec.get("id"));
        Map<String, Object> row = m("id", id, "dataYear", rec.get("dataYear"), "dataNum", rec.get("dataNum"),
                "complete", rec.get("complete"), "fpxmVillageKey", id, "fpxmVillageId", id, "fpxmCountyKey", id);
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        for (Map<String, Object> f : fields(str(rec.get("proId")))) {
            row.put(str(f.get("listName")), str(values.get(f.get("fieldName"))));
        }
        for (Map.Entry<?, ?> e : values.entrySet()) {
            row.put(str(e.getKey()), e.getValue());
        }
        return row;
    }

    /** The record as an ITEMS list: title, year and batch, one row per field (dictionary codes as text), photos. */
    Object detail(StubServer.Req r, String flag) {
        Map<String, Object> rec = db.find("projectRecords", "id", r.s("fpxmPKey"));
        if (rec == null || !flag.equals(rec.get("psiFlag"))) {
            return fail("未找到该措施记录");
        }
        Map<String, Object> p = db.find("1".equals(flag) ? "projects" : "countyProjects", "PK_PROJECT_ID", rec.get("proId"));
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(m("itemType", "1", "itemName", p == null ? "" : p.get("PROJECT_NAME"), "itemValue", ""));
        items.add(m("itemType", "2", "itemName", "年份", "itemValue", rec.get("dataYear")));
        items.add(m("itemType", "2", "itemName", "季度", "itemValue", rec.get("dataNum")));
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        for (Map<String, Object> f : fields(str(rec.get("proId")))) {
            String v = str(values.get(f.get("fieldName")));
            if ("1".equals(f.get("fieldIsDiction"))) {
                String[] codes = str(f.get("fieldDictionType")).split(",");
                String[] texts = str(f.get("fleldDictionText")).split(",");
                for (int i = 0; i < codes.length && i < texts.length; i++) {
                    v = codes[i].equals(v) ? texts[i] : v;
                }
            }
            items.add(m("itemType", "2", "itemName", f.get("fieldMean"), "itemValue", v));
        }
        List<String> urls = new ArrayList<>();
        for (Object ph : (List<?>) rec.get("photos")) {
            urls.add(r.base + "files/" + ph);
        }
        if (!urls.isEmpty()) {
            items.add(m("itemType", "4", "itemName", "", "itemValue", ""));
            items.add(m("itemType", "5", "itemName", "现场照片", "itemValue", urls));
        }
        return ok(items);
    }

    /** Whether the record has every value of the search (blank values and unknown keys match all). */
    boolean matches(Map<String, Object> rec, Map<?, ?> where) {
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        for (Map.Entry<?, ?> e : where.entrySet()) {
            String want = str(e.getValue());
            String key = str(e.getKey());
            Object have = "reportDate".equals(key) ? rec.get("dataYear") : values.get(key);
            if (!want.isEmpty() && have != null && !want.equals(str(have))) {
                return false;
            }
        }
        return true;
    }
}
