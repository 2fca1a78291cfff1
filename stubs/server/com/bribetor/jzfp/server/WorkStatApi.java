/*
 * Answers the work-statistics routes by counting Store rows for each child area of a code that
 * full widens to 12 digits, with cadre and team lists taken from a LogApi over the same Store. It
 * also answers the health-aid confirmation routes, where confirmSave checks each edited field
 * against WSFP_FIELDS before it merges the values into the stored item.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Work-statistics tab: help-card statistics (tasklog/showHelpLdCount), sign-in statistics
 * (tasklog/showSignDysj), data-collection progress (analysis/cjjd/*) and the health-aid
 * confirmation (mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/*). Everything is counted from the
 * users, villages, households, sign-ins and the seed tables of work_stats.json (wsfpItems, collects).
 */
class WorkStatApi extends Api {

    /** Editable fields of a health-aid item: key, label, editable, numeric. */
    static final String[][] WSFP_FIELDS = {
        {"HZXM", "患者姓名", "0", "0"}, {"JBMC", "疾病名称", "1", "0"}, {"YYMC", "就诊医院", "1", "0"},
        {"ZYTS", "住院天数", "1", "1"}, {"ZFY", "医疗总费用(元)", "1", "1"}, {"NHTGHJE", "报销金额(元)", "1", "1"},
        {"DATA_YEAR", "年份", "0", "0"}, {"DATA_NUM", "季度", "0", "0"}};

    private final LogApi logs;

    WorkStatApi(Store db) {
        super(db);
        logs = new LogApi(db);
    }

    static void register(StubServer s) {
        WorkStatApi a = new WorkStatApi(s.store);
        s.route("tasklog/showHelpLdCount", a::helpCards);
        s.route("tasklog/showSignDysj", a::signs);
        s.route("analysis/cjjd/get-base", a::collectBase);
        s.route("analysis/cjjd/get-hcs-child", r -> a.collectChildren(r, "HCS"));
        s.route("analysis/cjjd/get-wcwk-child", r -> a.collectChildren(r, "WCWK"));
        String c = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/";
        s.route(c + "get-family-list", a::confirmFamilies);
        s.route(c + "get-data-list", a::confirmItems);
        s.route(c + "get-data-detail", a::confirmDetail);
        s.route(c + "save-data", a::confirmSave);
    }

    /** A 12-digit area code from the full or the stripped form the app sends ("369901" = a county). */
    static String full(String code) {
        return code.isEmpty() || code.length() >= 12 ? code : (code + "000000000000").substring(0, 12);
    }

    /** The direct child areas, or with all=true every area of the given level inside the area. */
    List<Map<String, Object>> areasBelow(String area, boolean all, int lvl) {
        return all ? db.where("areas", a -> level(str(a.get("areaCode"))) == lvl, inArea("areaCode", area)) : childAreas(area);
    }

    /** Work-team members of the villages in an area. */
    List<Map<String, Object>> team(String area) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : db.where("villages", inArea("areaCode", area))) {
            out.addAll(logs.teamOf(str(v.get("areaCode"))));
        }
        return out;
    }

    /** Helper cadres, paired cadres, first secretaries and work-team members per child area (flag "1": per county). */
    Object helpCards(StubServer.Req r) {
        String area = full(r.s("areaCode"));
        if (level(area) == 0) {
            return fail("区划编码有误");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : areasBelow(area, "1".equals(r.s("flag")), 3)) {
            final String code = str(c.get("areaCode"));
            List<Map<String, Object>> cadres = logs.cadres(code);
            List<Map<String, Object>> team = team(code);
            int paired = filter(cadres, u -> !db.where("households", inArea("areaCode", code), h -> helps(h, str(u.get("userId")))).isEmpty()).size();
            rows.add(m("AREA_CODE", code, "COUNTY", c.get("areaName"), "YEAR", curYear(), "BFGB", String.valueOf(cadres.size()),
                    "JDBF", String.valueOf(paired), "ZCGZD", String.valueOf(team.size()),
                    "DYSJ", String.valueOf(filter(team, p -> "第一书记".equals(str(p.get("AAK031")))).size()),
                    "FPZG", String.valueOf(filter(team, p -> str(p.get("AAK031")).contains("专干")).size())));
        }
        return ok(rows);
    }

    /** Cadres per child area who signed in (达标) or not (未达标) in a quarter (type "0") or a month (type "1"). */
    Object signs(StubServer.Req r) {
        String area = full(r.s("areaCode"));
        final String type = r.s("type", "0");
        final String year = r.s("year", curYear());
        final int period = (int) num(r.s("month"));
        if (level(area) == 0) {
            return fail("区划编码有误");
        }
        if (period < 1 || period > ("1".equals(type) ? 12 : 4)) {
            return fail("1".equals(type) ? "请选择月份" : "请选择季度");
        }
        Predicate<Map<String, Object>> inPeriod = x -> {
            String t = str(x.get("CREATE_TIME"));
            if (!t.startsWith(year + "-")) {
                return false;
            }
            int mo = Integer.parseInt(t.substring(5, 7));
            return "1".equals(type) ? mo == period : (mo - 1) / 3 + 1 == period;
        };
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(area)) {
            List<Map<String, Object>> people = logs.cadres(str(c.get("areaCode")));
            int good = filter(people, u -> !filter(db.t("signs"), eq("userId", str(u.get("userId"))), inPeriod).isEmpty()).size();
            rows.add(m("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"), "DABIAO", String.valueOf(good),
                    "WDB", String.valueOf(people.size() - good), "RATE", pct(good, people.size())));
        }
        rows.sort((x, y) -> Double.compare(num(y.get("RATE")), num(x.get("RATE"))));
        return ok(rows);
    }

    /** The collection under way: the collectQuarters entry with state "1" (else the first). */
    Map<String, Object> currentCollect() {
        List<Map<String, Object>> l = db.where("collectQuarters", eq("state", "1"));
        return l.isEmpty() ? db.t("collectQuarters").get(0) : l.get(0);
    }

    /** Households of an area with a record of the collection year. */
    List<Map<String, Object>> collectHouseholds(String area, Map<String, Object> q) {
        return db.where("households", inArea("areaCode", area), eq("YEAR", str(q.get("collectYear"))));
    }

    /** How many of the households have the given part ("HCS" measures, "WCWK" five-household check) collected. */
    int collected(List<Map<String, Object>> hh, Map<String, Object> q, String part) {
        int n = 0;
        for (Map<String, Object> h : hh) {
            n += db.where("collects", eq("familyId", str(h.get("PK_ID"))), eq("YEAR", str(q.get("collectYear"))),
                    eq("NUM", str(q.get("collectNum"))), eq(part, "1")).isEmpty() ? 0 : 1;
        }
        return n;
    }

    Object collectBase(StubServer.Req r) {
        String area = full(r.s("areaCode"));
        if (level(area) == 0) {
            return fail("区划编码有误");
        }
        Map<String, Object> q = currentCollect();
        List<Map<String, Object>> hh = collectHouseholds(area, q);
        int hcs = collected(hh, q, "HCS");
        int wcwk = collected(hh, q, "WCWK");
        return ok(m("data", q.get("collectYear") + "年第" + q.get("collectNum") + "次采集", "TOLPOOR", String.valueOf(hh.size()),
                "COLLPOOR", String.valueOf(hcs), "PCENTPOOR", pct(hcs, hh.size()),
                "FIVECHECKNUM", String.valueOf(wcwk), "FIVECHECKPCENT", pct(wcwk, hh.size())));
    }

    /** Planned and collected households per child area in the asked year and collection (else the current one), ranked by progress. */
    Object collectChildren(StubServer.Req r, String part) {
        String area = full(r.s("areaCode"));
        if (level(area) == 0) {
            return fail("区划编码有误");
        }
        Map<String, Object> q = r.s("year").isEmpty() || r.s("quarter").isEmpty() ? currentCollect()
                : m("collectYear", r.s("year"), "collectNum", r.s("quarter"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(area)) {
            List<Map<String, Object>> hh = collectHouseholds(str(c.get("areaCode")), q);
            int done = collected(hh, q, part);
            rows.add(m("CCODE", c.get("areaCode"), "CNAME", c.get("areaName"), "PLAN_COLLECTION", String.valueOf(hh.size()),
                    "ACTUAL_COLLENCTION", String.valueOf(done), "SCHEDULE", pct(done, hh.size())));
        }
        LogApi.rank(rows, "SCHEDULE", "RANK", "1");
        return ok(rows);
    }

    // ---- health-aid confirmation -----------------------------------------------------------

    static boolean confirmed(Map<String, Object> item) {
        return "1".equals(item.get("CONFIRM_STATE")) || "2".equals(item.get("CONFIRM_STATE"));
    }

    /** Households of the area with items to confirm (confirmState "0") or with confirmed items ("1"). */
    Object confirmFamilies(StubServer.Req r) {
        String area = full(r.s("areaCode"));
        final String state = r.s("confirmState", "0");
        if (!"0".equals(state) && !"1".equals(state)) {
            return fail("确认状态有误");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : db.where("households", inArea("areaCode", area), like("PERSON_NAME", r.s("houseHolder")))) {
            List<Map<String, Object>> items = db.where("wsfpItems", eq("familyId", str(h.get("PK_ID"))));
            List<Map<String, Object>> match = filter(items, i -> "1".equals(state) == confirmed(i));
            if (!match.isEmpty()) {
                Map<String, Object> row = householdRow(h);
                row.put("ITEM_COUNT", String.valueOf(match.size()));
                rows.add(row);
            }
        }
        return ok(m("items", page(rows, r), "total", rows.size()));
    }

    Map<String, Object> itemRow(Map<String, Object> i) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[] {"FPXM_KEY", "HZXM", "JBMC", "NHTGHJE", "DATA_YEAR", "DATA_NUM", "CONFIRM_STATE"}) {
            row.put(k, str(i.get(k)));
        }
        return row;
    }

    /** One household's items: confirmed (qdList) and still to confirm (wqdList). */
    Object confirmItems(StubServer.Req r) {
        String id = r.s("familyId");
        if (db.find("households", "PK_ID", id) == null) {
            return fail("户不存在");
        }
        List<Object> qd = new ArrayList<>();
        List<Object> wqd = new ArrayList<>();
        for (Map<String, Object> i : db.where("wsfpItems", eq("familyId", id))) {
            (confirmed(i) ? qd : wqd).add(itemRow(i));
        }
        return ok(m("qdList", qd, "wqdList", wqd));
    }

    Object confirmDetail(StubServer.Req r) {
        Map<String, Object> item = db.find("wsfpItems", "FPXM_KEY", r.s("fpxmKey"));
        if (item == null) {
            return fail("记录不存在");
        }
        List<Object> items = new ArrayList<>();
        for (String[] f : WSFP_FIELDS) {
            items.add(m("itemKey", f[0], "itemName", f[1], "itemValue", str(item.get(f[0])), "canEdit", f[2]));
        }
        return ok(m("FPXM_KEY", item.get("FPXM_KEY"), "CONFIRM_STATE", str(item.get("CONFIRM_STATE")), "items", items));
    }

    /** Saves the corrected values of an item and the confirmation result ("1" passed, "2" not passed). */
    Object confirmSave(StubServer.Req r) throws Exception {
        Map<String, Object> item = db.find("wsfpItems", "FPXM_KEY", r.s("fpxmKey"));
        if (item == null) {
            return fail("记录不存在");
        }
        if (user(r.s("userId")) == null) {
            return fail("用户不存在");
        }
        String status = r.s("confirmStatus");
        if (!"1".equals(status) && !"2".equals(status)) {
            return fail("确认结果有误");
        }
        Map<?, ?> values = r.s("contextJson").isEmpty() ? new LinkedHashMap<>() : StubServer.JSON.readValue(r.s("contextJson"), Map.class);
        Map<String, Object> next = new LinkedHashMap<>(item);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String[] f = null;
            for (String[] x : WSFP_FIELDS) {
                f = x[0].equals(e.getKey()) ? x : f;
            }
            if (f == null || !"1".equals(f[2])) {
                return fail("该项不可修改：" + e.getKey());
            }
            String v = str(e.getValue()).trim();
            if (v.isEmpty()) {
                return fail(f[1] + "不能为空");
            }
            if ("1".equals(f[3]) && !v.matches("\\d+(\\.\\d+)?")) {
                return fail(f[1] + "须为数字");
            }
            next.put(f[0], v);
        }
        if (num(next.get("NHTGHJE")) > num(next.get("ZFY"))) {
            return fail("报销金额不能大于医疗总费用");
        }
        next.put("CONFIRM_STATE", status);
        next.put("CONFIRM_USER", r.s("userId"));
        next.put("CONFIRM_TIME", now());
        item.putAll(next);
        return ok(m("FPXM_KEY", item.get("FPXM_KEY"), "CONFIRM_STATE", status));
    }
}
