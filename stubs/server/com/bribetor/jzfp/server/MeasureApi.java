/*
 * Answers the household help-measure requests from an in-memory Store: register wires each route
 * to a closure over one MeasureApi, and get-data-list serves psiFlag 2 itself while passing other
 * flags to the handler already registered for that path. Readers go through records(), which
 * filters projectRecords by psiFlag 2, household, project and year. fields() joins the
 * hhProjectFields and hhMeasureDicts settings into the form definitions that listFields, missing,
 * subRow, projectList and detail build on. save() is the only writer of records here: it creates
 * one stamped with the current year and quarter, or merges form values into an existing one.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Help measures of households (帮扶措施, psiFlag 2): the project lists with their records, the form
 * dictionaries, saving and editing a record, a record's detail, one project's records, the photo
 * groups of a record, the measure overview of an area and the search for households by measure.
 * Records are rows of the table projectRecords (psiFlag "2", bussId = household, proId = project,
 * fields = the form's values); the projects are the level-2 rows of projects (dicts.json); their
 * fields, dictionaries and seed records are in hh_measures.json.
 */
class MeasureApi extends FamilyApi {

    /** Keys of a form's values that are bookkeeping of the list rows, not the record's fields. */
    private static final List<String> NOT_FIELDS = List.of("id", "dataYear", "dataNum", "complete", "fpxmPKey",
            "reportUser", "reportPhone", "reportTime", "objId");

    MeasureApi(Store db) {
        super(db);
    }

    /** Registered before the county group, which answers psiFlag 1 and 4 and hands the rest on to this. */
    static void register(StubServer s) {
        MeasureApi a = new MeasureApi(s.store);
        StubServer.Handler other = s.handler("fpxm-project/get-data-list");
        s.route("fpxm-project/get-data-list", r -> {
            if (!"2".equals(r.s("psiFlag"))) {
                return other != null ? other.handle(r) : fail("未知的措施类别：" + r.s("psiFlag"));
            }
            return a.household(r.s("bussId")) == null ? fail("未找到该户信息") : ok(a.projectList(r.s("bussId"), r.s("year")));
        });
        s.route("fpxm-project/get-dict-vals", r -> {
            Map<String, Object> h = a.household(r.s("bussId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            Map<String, Object> data = new LinkedHashMap<>(a.db.<Map<String, Object>>conf("hhMeasureDicts"));
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> mb : a.members(str(h.get("PK_ID")))) {
                members.add(m("AAD001", mb.get("NAME"), "AAD003", mb.get("CARD_ID"), "AAD004", a.label("15", mb.get("rel"))));
            }
            data.put("familyMembers", members);
            String area = "";
            for (Map<String, Object> p : a.db.where("productLiving", eq("familyId", str(h.get("PK_ID"))))) {
                area = str(p.get("AAE013")); // housing area of the household's production and living record
            }
            data.put("aae013", area);
            return ok(data);
        });
        s.route("fpxm-project/save-fpxm-project", r -> a.save(r));
        s.route("family/FpcsDetail/getFpcsDetail", r -> {
            Map<String, Object> rec = a.db.find("projectRecords", "id", r.s("fpxmPKey"));
            return rec == null || !"2".equals(rec.get("psiFlag")) ? fail("未找到该措施记录") : ok(a.detail(rec, r.base));
        });
        s.route("family/info/listByProjectId", r -> {
            Map<String, Object> p = a.project(r.s("projectId"));
            if (p == null || a.household(r.s("bussId")) == null) {
                return fail("未找到该户的措施信息");
            }
            List<Map<String, Object>> subList = new ArrayList<>();
            for (Map<String, Object> rec : a.records(r.s("bussId"), r.s("projectId"), "")) {
                subList.add(a.subRow(rec));
            }
            return ok(m("resultList", m("proId", r.s("projectId"), "proName", p.get("PROJECT_NAME"), "subList", subList),
                    "fieldsset", m(r.s("projectId"), a.listFields(r.s("projectId")))));
        });
        s.route("fpxm-project/get-files-show", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : a.db.where("files", eq("BIZ_ID", r.s("bizId").isEmpty() ? "-" : r.s("bizId")))) {
                out.add(a.fileRow(f, r.base));
            }
            return ok(out);
        });
        s.route("fpxm-project/delete-file", r -> {
            Map<String, Object> f = a.db.find("files", "RELATION_ID", r.s("relationId"));
            if (f == null) {
                return fail("文件不存在");
            }
            a.db.t("files").remove(f);
            return ok(null);
        });
        // the page of a year whose measures the older web system shows (see route())
        s.route("fpxm-project/measure-page", r -> {
            Map<String, Object> h = a.household(r.s("bussId"));
            if (h == null) {
                return null;
            }
            StringBuilder b = new StringBuilder("<html><body><h3>" + h.get("PERSON_NAME") + " " + r.s("year") + "年帮扶措施</h3><ul>");
            for (Map<String, Object> rec : a.records(r.s("bussId"), "", r.s("year"))) {
                b.append("<li>").append(str(a.project(str(rec.get("proId"))).get("PROJECT_NAME"))).append("</li>");
            }
            return b.append("</ul></body></html>").toString();
        });
        s.route("family/fpcs-profile/get-home", r -> {
            List<Map<String, Object>> hh = a.db.where("households", inArea("areaCode", r.s("areaCode")));
            int with = 0;
            int poor = 0;
            int early = 0;
            for (Map<String, Object> h : hh) {
                boolean has = !a.records(str(h.get("PK_ID")), "", a.curYear()).isEmpty();
                with += has ? 1 : 0;
                poor += poor(h) ? 1 : 0;
                early += poor(h) && !has ? 1 : 0; // a poor household without any measure this year is warned about
            }
            return ok(m("familyMeasurreNum", String.valueOf(with), "earlyNum", String.valueOf(early), "earlyZb", pct(early, poor)));
        });
        s.route("family/fpcs-profile/get-self", r -> {
            List<Map<String, Object>> hh = a.db.where("households", inArea("areaCode", r.s("areaCode")), a.pkzt(r.s("type")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : a.projects()) {
                items.add(m("itemCode", p.get("PK_PROJECT_ID"), "itemName", p.get("PROJECT_NAME"),
                        "childItems", a.figures(hh, str(p.get("PK_PROJECT_ID")), true)));
            }
            return ok(m("items", items));
        });
        s.route("family/fpcs-profile/get-child", r -> {
            if (a.project(r.s("projectId")) == null) {
                return fail("未知的措施：" + r.s("projectId"));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> ar : a.childAreas(r.s("areaCode"))) {
                String code = str(ar.get("areaCode"));
                List<Map<String, Object>> hh = a.db.where("households", inArea("areaCode", code), a.pkzt(r.s("pkzt")));
                items.add(m("areaCode", code, "areaName", ar.get("areaName"), "childItems", a.figures(hh, r.s("projectId"), false)));
            }
            return ok(m("items", items));
        });
        s.route("family/FamilyList/getWhere", r -> {
            if (a.project(r.s("projectId")) == null) {
                return fail("未知的措施：" + r.s("projectId"));
            }
            TreeSet<String> years = new TreeSet<>();
            for (Map<String, Object> rec : a.db.where("projectRecords", eq("psiFlag", "2"), eq("proId", r.s("projectId")))) {
                years.add(str(rec.get("dataYear")));
            }
            List<Map<String, Object>> yearDicts = new ArrayList<>(List.of(m("name", "全部", "value", "")));
            for (String y : years.descendingSet()) {
                yearDicts.add(m("name", y, "value", y));
            }
            List<Map<String, Object>> items = new ArrayList<>(List.of(m("itemType", "2", "itemName", "年份", "itemKey", "reportDate", "dicts", yearDicts)));
            for (Map<String, Object> f : a.listFields(r.s("projectId"))) {
                if ("1".equals(f.get("fieldIsDiction"))) {
                    List<Map<String, Object>> dicts = new ArrayList<>(List.of(m("name", "全部", "value", "")));
                    String[] codes = str(f.get("fieldDictionType")).split(",");
                    String[] texts = str(f.get("fleldDictionText")).split(",");
                    for (int i = 0; i < codes.length && i < texts.length; i++) {
                        dicts.add(m("name", texts[i], "value", codes[i]));
                    }
                    items.add(m("itemType", "2", "itemName", f.get("fieldMean"), "itemKey", f.get("fieldName"), "dicts", dicts));
                }
            }
            return ok(items);
        });
        s.route("family/FamilyList/getList", r -> {
            Map<?, ?> where = r.s("whereJson").startsWith("{") ? StubServer.JSON.readValue(r.s("whereJson"), Map.class) : m();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : a.db.where("households", inArea("areaCode", r.s("areaCode")), a.pkzt(r.s("pkzt")))) {
                for (Map<String, Object> rec : a.records(str(h.get("PK_ID")), r.s("projectId"), r.s("reportDate"))) {
                    if (a.matches(rec, where)) {
                        rows.add(a.householdRow(h));
                        break;
                    }
                }
            }
            return ok(m("totalcount", rows.size(), "items", page(rows, r)));
        });
    }

    /** The hub's routing of a household's measures: years kept in the older web system open its page. */
    static Map<String, Object> route(Store db, StubServer.Req r) {
        List<?> web = db.conf("measureWebYears");
        if (web != null && web.contains(r.s("QAAR040"))) {
            return ok(m("RCODE", "1", "RURL", r.base + "fpxm-project/measure-page?bussId=" + r.s("QAAA001") + "&year=" + r.s("QAAR040")));
        }
        return ok(m("RCODE", "0", "RURL", ""));
    }

    /** The household projects in use (level 2, status 1). */
    List<Map<String, Object>> projects() {
        return db.where("projects", eq("level", "2"), eq("STATUS", "1"));
    }

    Map<String, Object> project(String proId) {
        for (Map<String, Object> p : db.where("projects", eq("level", "2"))) {
            if (str(p.get("PK_PROJECT_ID")).equals(proId)) {
                return p;
            }
        }
        return null;
    }

    /** P: poor (state 1), Y: about to leave poverty (state 2), else all. */
    Predicate<Map<String, Object>> pkzt(String type) {
        return h -> "P".equals(type) ? "1".equals(h.get("poorState")) : !"Y".equals(type) || "2".equals(h.get("poorState"));
    }

    /** A household's records, of one project and year when given, oldest first. */
    List<Map<String, Object>> records(String bussId, String proId, String year) {
        return db.where("projectRecords", eq("psiFlag", "2"), eq("bussId", bussId.isEmpty() ? "-" : bussId),
                eq("proId", proId), eq("dataYear", year));
    }

    /** The field definitions of a project as the app reads them (dictionary codes and labels filled in). */
    List<Map<String, Object>> fields(String proId) {
        Map<String, List<Map<String, Object>>> all = db.conf("hhProjectFields");
        Map<String, Map<String, Object>> dicts = db.conf("hhMeasureDicts");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : all.getOrDefault(proId, List.of())) {
            String codes = str(f.get("codes"));
            String texts = str(f.get("texts"));
            if (f.get("dict") != null) {
                Map<String, Object> d = dicts.get(str(f.get("dict")));
                codes = String.join(",", d.keySet());
                List<String> t = new ArrayList<>();
                for (Object v : d.values()) {
                    t.add(str(v));
                }
                texts = String.join(",", t);
            }
            Map<String, Object> def = m("fieldName", f.get("f"), "fieldMean", f.get("n"), "fieldIsDiction", codes.isEmpty() ? "0" : "1",
                    "fieldDictionType", codes, "fleldDictionText", texts);
            def.put("list", f.get("list"));
            def.put("req", f.get("req"));
            def.put("photo", f.get("photo"));
            out.add(def);
        }
        return out;
    }

    /** The fields shown in the record lists, named List001, List002… in order. */
    List<Map<String, Object>> listFields(String proId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : fields(proId)) {
            if (f.get("list") != null) {
                Map<String, Object> def = m("listName", String.format("List%03d", out.size() + 1));
                for (String k : new String[] {"fieldName", "fieldMean", "fieldIsDiction", "fieldDictionType", "fleldDictionText"}) {
                    def.put(k, f.get(k));
                }
                out.add(def);
            }
        }
        return out;
    }

    /** The required fields a record lacks. */
    List<String> missing(Map<String, Object> rec) {
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        List<String> out = new ArrayList<>();
        for (Map<String, Object> f : fields(str(rec.get("proId")))) {
            if (f.get("req") != null && str(values.get(f.get("fieldName"))).isEmpty()) {
                out.add(str(f.get("fieldMean")));
            }
        }
        return out;
    }

    /**
     * The FPXM reply for a household and year: every project in use with its records and state
     * (9 none recorded, 7 a record lacks required values; when complete, the funding state its latest
     * record holds: 1 not calculated, 3 issued to the unit, 4 not issued; else 0), the list fields, and
     * the warning figures (share of complete projects, projects per state).
     */
    Map<String, Object> projectList(String bussId, String year) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> fieldsset = new LinkedHashMap<>();
        Map<String, Object> countMap = new LinkedHashMap<>();
        for (String st : new String[] {"0", "1", "3", "4", "7", "9"}) {
            countMap.put("YJZT" + st, 0);
        }
        for (Map<String, Object> p : projects()) {
            String proId = str(p.get("PK_PROJECT_ID"));
            List<Map<String, Object>> subList = new ArrayList<>();
            List<String> decp = new ArrayList<>();
            List<Map<String, Object>> recs = records(bussId, proId, year);
            for (Map<String, Object> rec : recs) {
                subList.add(subRow(rec));
                List<String> lack = missing(rec);
                if (!lack.isEmpty()) {
                    decp.add(rec.get("dataYear") + "年第" + rec.get("dataNum") + "批记录缺少：" + String.join("、", lack));
                }
            }
            String funding = recs.isEmpty() ? "" : str(recs.get(recs.size() - 1).get("state"));
            String state = recs.isEmpty() ? "9" : !decp.isEmpty() ? "7" : List.of("1", "3", "4").contains(funding) ? funding : "0";
            countMap.put("YJZT" + state, (Integer) countMap.get("YJZT" + state) + 1);
            result.add(m("proId", proId, "proName", p.get("PROJECT_NAME"), "fpxmCnt", String.valueOf(subList.size()), "state", state,
                    "complete", decp.isEmpty() ? "0" : "1", "title", decp.isEmpty() ? "" : "信息不完整", "decp", decp, "subList", subList));
            fieldsset.put(proId, listFields(proId));
        }
        int complete = result.size() - (Integer) countMap.get("YJZT7") - (Integer) countMap.get("YJZT9");
        String score = fmt(result.isEmpty() ? 0 : Math.round(complete * 10000.0 / result.size()) / 100.0);
        return m("resultList", result, "fieldsset", fieldsset,
                "yjxx", m("dfMap", m("jzzsdf", score.contains(".") ? score : score + ".00"), "countMap", countMap));
    }

    /** A list row: its keys, the list fields as List001…, and the record's named fields (the edit forms read them). */
    Map<String, Object> subRow(Map<String, Object> rec) {
        String id = str(rec.get("id"));
        Map<String, Object> row = m("id", id, "fpxmPKey", id, "dataYear", rec.get("dataYear"), "dataNum", rec.get("dataNum"),
                "complete", missing(rec).isEmpty() ? "0" : "1", "reportUser", rec.get("reportUser"),
                "reportPhone", rec.get("reportPhone"), "reportTime", rec.get("reportTime"));
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        for (Map<String, Object> f : listFields(str(rec.get("proId")))) {
            row.put(str(f.get("listName")), str(values.get(f.get("fieldName"))));
        }
        for (Map.Entry<?, ?> e : values.entrySet()) {
            row.put(str(e.getKey()), e.getValue());
        }
        return row;
    }

    /** Creates (blank id) or updates a record of a household from the form's values (dataInfo, JSON). */
    @SuppressWarnings("unchecked")
    Object save(StubServer.Req r) throws Exception {
        if (household(r.s("bussId")) == null) {
            return fail("未找到该户信息");
        }
        if (project(r.s("projectId")) == null) {
            return fail("未知的措施：" + r.s("projectId"));
        }
        if (!r.s("dataInfo").startsWith("{")) {
            return fail("措施数据格式不正确");
        }
        if (r.s("reportUser").isEmpty()) {
            return fail("填表责任人不能为空");
        }
        Map<String, Object> values = StubServer.JSON.readValue(r.s("dataInfo"), LinkedHashMap.class);
        Map<String, Object> rec;
        if (r.s("id").isEmpty()) {
            Map<String, Object> yq = db.conf("yearQuarter");
            rec = m("id", db.newId("FX"), "psiFlag", "2", "bussId", r.s("bussId"), "proId", r.s("projectId"),
                    "dataYear", curYear(), "dataNum", str(yq.get("JD")), "fields", new LinkedHashMap<String, Object>());
            db.t("projectRecords").add(rec);
        } else {
            rec = db.find("projectRecords", "id", r.s("id"));
            if (rec == null || !"2".equals(rec.get("psiFlag")) || !r.s("bussId").equals(rec.get("bussId"))) {
                return fail("未找到该措施记录");
            }
        }
        Map<String, Object> fields = (Map<String, Object>) rec.get("fields");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!NOT_FIELDS.contains(e.getKey()) && !e.getKey().matches("List\\d+")) {
                fields.put(e.getKey(), e.getValue() == null ? "" : str(e.getValue()));
            }
        }
        rec.put("reportUser", r.s("reportUser"));
        rec.put("reportPhone", r.s("reportPhone"));
        rec.put("reportTime", now());
        rec.put("userId", r.s("userId"));
        rec.put("areaCode", r.s("areaCode"));
        return ok(m("id", rec.get("id")));
    }

    /** A record as ITEMS: project, year and batch, every field (codes as labels), the reporter, then its photos. */
    List<Map<String, Object>> detail(Map<String, Object> rec, String base) {
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(m("itemType", "1", "itemName", project(str(rec.get("proId"))).get("PROJECT_NAME"), "itemValue", ""));
        items.add(m("itemType", "2", "itemName", "年份", "itemValue", rec.get("dataYear")));
        items.add(m("itemType", "2", "itemName", "上报批次", "itemValue", rec.get("dataNum")));
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> f : fields(str(rec.get("proId")))) {
            String v = str(values.get(f.get("fieldName")));
            if (f.get("photo") != null) {
                if (!v.isEmpty()) {
                    List<Object> urls = new ArrayList<>();
                    for (Map<String, Object> file : db.where("files", eq("BIZ_ID", v))) {
                        urls.add(fileRow(file, base).get("FILE_URL"));
                    }
                    photos.add(m("itemType", "5", "itemName", f.get("fieldMean"), "itemValue", urls));
                }
                continue;
            }
            String[] codes = str(f.get("fieldDictionType")).split(",");
            String[] texts = str(f.get("fleldDictionText")).split(",");
            for (int i = 0; i < codes.length && i < texts.length; i++) {
                v = codes[i].equals(v) ? texts[i] : v;
            }
            items.add(m("itemType", "2", "itemName", f.get("fieldMean"), "itemValue", v));
        }
        items.add(m("itemType", "2", "itemName", "填表责任人", "itemValue", rec.get("reportUser")));
        items.add(m("itemType", "2", "itemName", "填表人联系电话", "itemValue", rec.get("reportPhone")));
        items.add(m("itemType", "2", "itemName", "填表时间", "itemValue", rec.get("reportTime")));
        if (!photos.isEmpty()) {
            items.add(m("itemType", "4", "itemName", "", "itemValue", ""));
            items.addAll(photos);
        }
        return items;
    }

    /** A stored file with its address (seed files name only their stored file). */
    Map<String, Object> fileRow(Map<String, Object> f, String base) {
        Map<String, Object> row = new LinkedHashMap<>(f);
        if (str(row.get("FILE_URL")).isEmpty()) {
            row.put("FILE_URL", base + "files/?name=" + f.get("storedName"));
        }
        return row;
    }

    /** Households having the project, their share, and the records: the figures of the measure overview. */
    List<Map<String, Object>> figures(List<Map<String, Object>> hh, String proId, boolean withTitle) {
        int with = 0;
        int recs = 0;
        for (Map<String, Object> h : hh) {
            int n = records(str(h.get("PK_ID")), proId, "").size();
            with += n > 0 ? 1 : 0;
            recs += n;
        }
        return List.of(withTitle ? m("itemName", "户", "itemValues", List.of(String.valueOf(with), "享受户数"))
                        : m("itemName", "享受户数", "itemValues", List.of(String.valueOf(with), "户")),
                m("itemName", "覆盖率", "itemValues", List.of(pct(with, hh.size()), "%")),
                m("itemName", "记录", "itemValues", List.of(String.valueOf(recs), "条")));
    }

    /** Whether the record has every value of the search (blank values match all). */
    boolean matches(Map<String, Object> rec, Map<?, ?> where) {
        Map<?, ?> values = (Map<?, ?>) rec.get("fields");
        for (Map.Entry<?, ?> e : where.entrySet()) {
            String want = str(e.getValue());
            Object have = "reportDate".equals(str(e.getKey())) ? rec.get("dataYear") : values.get(e.getKey());
            if (!want.isEmpty() && !want.equals(str(have))) {
                return false;
            }
        }
        return true;
    }
}
