package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics of the home grid (doExec keys): data quality (proc_data_check_dttj_v2, the rule lists
 * proc_data_check_sxph_detail / _sf_detail, proc_dtcj_sjzltj), data comparison
 * (proc_data_check_infos_v2 / _hy_v2 / _details_v2), project quality (proc_data_check_dttj_xm_v2)
 * and project funds (proc_xmzj_infos_v2, proc_xmzj_details). The checks run over the household,
 * member and monitoring records and the seed tables dataRules, fundProjects and compareIssues
 * (work_stats.json), per child area of the area asked for.
 */
class QualityApi extends Api {

    static final String[] W = {"7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2"};

    QualityApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        QualityApi a = new QualityApi(s.store);
        s.sqlKey("proc_data_check_dttj_v2", a::householdRanking);
        s.sqlKey("proc_data_check_sxph_detail", r -> a.ruleList(r, 4));
        s.sqlKey("proc_data_check_sxph_sf_detail", r -> a.ruleList(r, 3));
        s.sqlKey("proc_dtcj_sjzltj", a::qualityStats);
        s.sqlKey("proc_data_check_dttj_xm_v2", a::projectRanking);
        s.sqlKey("proc_data_check_infos_v2", r -> a.comparison(r, false));
        s.sqlKey("proc_data_check_hy_v2", r -> a.comparison(r, true));
        s.sqlKey("proc_data_check_details_v2", a::comparisonDetails);
        s.sqlKey("proc_xmzj_infos_v2", a::fundRanking);
        s.sqlKey("proc_xmzj_details", a::fundDetails);
    }

    /** The area asked for (AREACODE, full or stripped), or the user's own area. */
    String area(StubServer.Req r) {
        String area = WorkStatApi.full(r.s("AREACODE"));
        Map<String, Object> u = user(r.s("USERID"));
        return area.isEmpty() && u != null ? str(u.get("areaCode")) : area;
    }

    /** Child areas to rank: the direct children, or (FLAG "0") every county of the area. */
    List<Map<String, Object>> rankAreas(String area, StubServer.Req r) {
        return new WorkStatApi(db).areasBelow(area, "0".equals(r.s("FLAG")) && level(area) < 3, 3);
    }

    static String isZq(Map<String, Object> c) {
        return level(str(c.get("areaCode"))) < 5 ? "1" : "0";
    }

    // ---- household data checks -------------------------------------------------------------

    /** Whether the household breaks the rule. */
    boolean breaks(Map<String, Object> h, Map<String, Object> rule) {
        String id = str(h.get("PK_ID"));
        switch (str(rule.get("CHECK"))) {
            case "idCard":
                String c = str(h.get("CARD_ID"));
                if (!c.matches("\\d{17}[\\dX]")) {
                    return true;
                }
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (c.charAt(i) - '0') * Integer.parseInt(W[i]);
                }
                return "10X98765432".charAt(sum % 11) != c.charAt(17);
            case "noHelper":
                return !(h.get("helperIds") instanceof List) || ((List<?>) h.get("helperIds")).isEmpty();
            case "lowIncome":
                return !poor(h) && num(h.get("income")) < 4000;
            case "singleMember":
                return members(id).size() <= 1;
            case "noPosition":
                return str(h.get("POSTIONX")).isEmpty();
            default:
                return false;
        }
    }

    List<Map<String, Object>> rules(String type, int maxLevel) {
        return db.where("dataRules", eq("TYPE", type), x -> num(x.get("RULE_LEVEL")) <= maxLevel);
    }

    String year(StubServer.Req r, String key) {
        return r.s(key, curYear());
    }

    /** Counts of one group of households as "households/persons" pairs under the given key prefix. */
    void pair(Map<String, Object> row, String hKey, String pKey, List<Map<String, Object>> hh) {
        row.put(hKey, String.valueOf(hh.size()));
        row.put(pKey, String.valueOf(people(hh)));
    }

    /** The households newly identified in the year: risk marked in that year. */
    boolean newlyMarked(Map<String, Object> h, String year) {
        return !db.where("monitoring", eq("familyId", str(h.get("PK_ID"))), x -> str(x.get("riskMarked")).startsWith(year)).isEmpty();
    }

    Object householdRanking(StubServer.Req r) {
        String area = area(r);
        String year = year(r, "QDATA_YEAR");
        List<Map<String, Object>> all = rules("01", 4);
        WorkStatApi work = new WorkStatApi(db);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : rankAreas(area, r)) {
            List<Map<String, Object>> hh = households(str(c.get("areaCode")), year);
            if (hh.isEmpty()) {
                continue;
            }
            int first = 0;
            int total = 0;
            int clean = 0;
            for (Map<String, Object> h : hh) {
                int own = 0;
                for (Map<String, Object> rule : all) {
                    if (breaks(h, rule)) {
                        own++;
                        first += "1".equals(rule.get("RULE_LEVEL")) ? 1 : 0;
                    }
                }
                total += own;
                clean += own == 0 ? 1 : 0;
            }
            Map<String, Object> row = m("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"), "IS_ZQ", isZq(c), "IS_XS", "1",
                    "PF_0", pct(clean, hh.size()), "SFHJ", String.valueOf(first), "WTHJ", String.valueOf(total),
                    "JD", pct(work.collected(hh, work.currentCollect(), "HCS"), hh.size()) + "%");
            pair(row, "ZHS", "ZRS", hh);
            pair(row, "WTPHS", "WTPRS", filter(hh, Api::poor));
            pair(row, "YTPHS", "YTPRS", filter(hh, h -> !poor(h)));
            pair(row, "NEWSBHS", "NEWSBRS", filter(hh, h -> newlyMarked(h, year)));
            pair(row, "BYHS", "BYRS", filter(hh, eq("HU_TYPE", "2")));
            pair(row, "TPJCHS", "TPJCRS", filter(hh, eq("HU_TYPE", "1")));
            rows.add(row);
        }
        LogApi.rank(rows, "PF_0", "PM_0", "1");
        return ok(m("DATA_LIST", rows, "QAREA_LEVEL", "统计范围：" + areaPath(area) + "（" + year + "年）", "RYEAR", year));
    }

    /** The rules of a type (QRULE_TYPE "01" households, "00" projects) up to a level, with the problems found in the area. */
    Object ruleList(StubServer.Req r, int maxLevel) {
        String area = area(r);
        String year = year(r, "QDATA_YEAR");
        String type = r.s("QRULE_TYPE", "01");
        if (!"01".equals(type) && !"00".equals(type)) {
            return fail("规则类型有误");
        }
        List<Map<String, Object>> recs = "01".equals(type) ? households(area, year) : projects(area, year);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> rule : rules(type, maxLevel)) {
            int n = 0;
            for (Map<String, Object> x : recs) {
                n += ("01".equals(type) ? breaks(x, rule) : projectBreaks(x, rule)) ? 1 : 0;
            }
            rows.add(m("RULE_CONTENT", rule.get("RULE_CONTENT"), "RULE_LEVEL", rule.get("RULE_LEVEL") + "级", "WTS", String.valueOf(n)));
        }
        return ok(m("DETAIL_LIST", rows));
    }

    /** Data-quality statistics: households with problems and the count per household rule. */
    Object qualityStats(StubServer.Req r) {
        String area = area(r);
        String year = year(r, "QDATA_YEAR");
        List<Map<String, Object>> all = rules("01", 4);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(area)) {
            List<Map<String, Object>> hh = households(str(c.get("areaCode")), year);
            if (hh.isEmpty()) {
                continue;
            }
            Map<String, Object> row = m("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"), "IS_ZQ", isZq(c));
            int bad = 0;
            for (Map<String, Object> h : hh) {
                boolean any = false;
                for (Map<String, Object> rule : all) {
                    any |= breaks(h, rule);
                }
                bad += any ? 1 : 0;
            }
            for (int i = 0; i < all.size() && i < 5; i++) {
                final Map<String, Object> rule = all.get(i);
                row.put("RULE_" + (i + 1), String.valueOf(filter(hh, h -> breaks(h, rule)).size()));
            }
            pair(row, "NEWSB_HS", "NEWSB_RS", filter(hh, h -> newlyMarked(h, year)));
            pair(row, "BY_HS", "BY_RS", filter(hh, eq("HU_TYPE", "2")));
            row.put("YHS_HS", String.valueOf(bad));
            row.put("ZHS", String.valueOf(hh.size()));
            row.put("YHSZB", pct(bad, hh.size()) + "%");
            rows.add(row);
        }
        return ok(m("ZLTJ_LIST", rows, "RYEAR", year));
    }

    // ---- projects --------------------------------------------------------------------------

    List<Map<String, Object>> projects(String area, String year) {
        return db.where("fundProjects", inArea("areaCode", area), eq("YEAR", year));
    }

    boolean projectBreaks(Map<String, Object> p, Map<String, Object> rule) {
        int state = (int) num(p.get("STATE"));
        switch (str(rule.get("CHECK"))) {
            case "noBenefit":
                return num(p.get("BENEFIT_HS")) <= 0;
            case "noFinishDate":
                return state == 3 && str(p.get("FINISH_DATE")).isEmpty();
            case "notPaid":
                return state >= 2 && num(p.get("PAID")) <= 0;
            case "noPhoto":
                return num(p.get("PHOTOS")) <= 0;
            case "noContent":
                return str(p.get("CONTENT")).isEmpty();
            default:
                return false;
        }
    }

    Object projectRanking(StubServer.Req r) {
        String area = area(r);
        String year = year(r, "QDATA_YEAR");
        List<Map<String, Object>> all = rules("00", 4);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : rankAreas(area, r)) {
            List<Map<String, Object>> ps = projects(str(c.get("areaCode")), year);
            if (ps.isEmpty()) {
                continue;
            }
            int first = 0;
            int total = 0;
            int clean = 0;
            for (Map<String, Object> p : ps) {
                int own = 0;
                for (Map<String, Object> rule : all) {
                    if (projectBreaks(p, rule)) {
                        own++;
                        first += "1".equals(rule.get("RULE_LEVEL")) ? 1 : 0;
                    }
                }
                total += own;
                clean += own == 0 ? 1 : 0;
            }
            int planned = filter(ps, eq("STATE", "0")).size();
            rows.add(m("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"), "IS_ZQ", isZq(c),
                    "PRO_WLX", String.valueOf(planned), "PRO_YLX", String.valueOf(ps.size() - planned),
                    "PF_0", pct(clean, ps.size()), "XM_SFHJ", String.valueOf(first), "XM_WTHJ", String.valueOf(total)));
        }
        LogApi.rank(rows, "PF_0", "PM_0", "1");
        return ok(m("DATA_LIST", rows, "QAREA_LEVEL", "统计范围：" + areaPath(area) + "（" + year + "年）", "RYEAR", year));
    }

    static double sum(List<Map<String, Object>> ps, String field) {
        double s = 0;
        for (Map<String, Object> p : ps) {
            s += num(p.get(field));
        }
        return s;
    }

    Object fundRanking(StubServer.Req r) {
        String area = area(r);
        String year = year(r, "QYEAR");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(area)) {
            List<Map<String, Object>> ps = projects(str(c.get("areaCode")), year);
            if (ps.isEmpty()) {
                continue;
            }
            // towns and above drill down; a village ("2") opens its fund breakdown
            rows.add(m("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"), "IS_ZQ", "1".equals(isZq(c)) ? "1" : "2",
                    "A4", String.valueOf(ps.size()), "A5", fmt(sum(ps, "BUDGET")),
                    "A7", String.valueOf(filter(ps, p -> num(p.get("STATE")) >= 2).size()),
                    "A9", String.valueOf(filter(ps, eq("STATE", "3")).size()),
                    "A12", fmt(sum(ps, "BENEFIT_HS")), "A13", fmt(sum(ps, "BENEFIT_RS")), "B9", fmt(sum(ps, "PAID"))));
        }
        rows.sort((x, y) -> Double.compare(num(y.get("A5")), num(x.get("A5"))));
        return ok(m("BD_LIST", rows, "RYEAR", year));
    }

    /** Fund breakdown of an area: totals (highlighted) and the projects and funds per project type. */
    Object fundDetails(StubServer.Req r) {
        String area = area(r);
        String year = year(r, "QYEAR");
        List<Map<String, Object>> ps = projects(area, year);
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(m("KEY_DESC", "项目总数(个)", "KEY_VALUE", String.valueOf(ps.size()), "IS_GL", "1"));
        rows.add(m("KEY_DESC", "计划投入资金(万元)", "KEY_VALUE", fmt(sum(ps, "BUDGET")), "IS_GL", "1"));
        rows.add(m("KEY_DESC", "已拨付资金(万元)", "KEY_VALUE", fmt(sum(ps, "PAID")), "IS_GL", "1"));
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        for (Map<String, Object> p : ps) {
            byType.computeIfAbsent(str(p.get("XM_TYPE")), k -> new ArrayList<>()).add(p);
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : byType.entrySet()) {
            rows.add(m("KEY_DESC", e.getKey() + "项目(个)", "KEY_VALUE", String.valueOf(e.getValue().size()), "IS_GL", "0"));
            rows.add(m("KEY_DESC", e.getKey() + "资金(万元)", "KEY_VALUE", fmt(sum(e.getValue(), "BUDGET")), "IS_GL", "0"));
        }
        return ok(m("BD_LIST", rows));
    }

    // ---- data comparison -------------------------------------------------------------------

    /** Comparison findings about households of the area, of the year. */
    List<Map<String, Object>> findings(String area, String year) {
        return db.where("compareIssues", x -> {
            Map<String, Object> h = db.find("households", "PK_ID", x.get("familyId"));
            return h != null && inArea("areaCode", area).test(h);
        }, x -> str(x.get("BATCH_DATE")).startsWith(year));
    }

    /** Compared persons, findings of the latest batch, its date, all findings, open and settled ones. */
    Map<String, Object> comparisonRow(List<Map<String, Object>> found, int compared) {
        String last = "";
        for (Map<String, Object> x : found) {
            last = str(x.get("BATCH_DATE")).compareTo(last) > 0 ? str(x.get("BATCH_DATE")) : last;
        }
        final String latest = last;
        int fixed = filter(found, eq("FIXED", "1")).size();
        return m("NUMS", String.valueOf(compared), "NUMS_NEW", String.valueOf(filter(found, eq("BATCH_DATE", latest)).size()),
                "LAST_DATE", latest, "TOTALS", String.valueOf(found.size()), "WZG", String.valueOf(found.size() - fixed),
                "YZG", String.valueOf(fixed));
    }

    int comparedPersons(String area) {
        return people(db.where("households", inArea("areaCode", area)));
    }

    /** Per child area (towns and above drill down; "2" opens the per-department view), or per department (byDept). */
    Object comparison(StubServer.Req r, boolean byDept) {
        String area = area(r);
        String year = year(r, "QYEAR");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (byDept) {
            List<Map<String, Object>> found = findings(area, year);
            List<String> depts = new ArrayList<>();
            for (Map<String, Object> x : db.t("compareIssues")) {
                if (!depts.contains(str(x.get("DEPT")))) {
                    depts.add(str(x.get("DEPT")));
                }
            }
            for (String d : depts) {
                Map<String, Object> row = comparisonRow(filter(found, eq("DEPT", d)), comparedPersons(area));
                row.putAll(m("AREA_CODE", area, "AREA_NAME", d, "IS_HY", "1", "IS_ZQ", "0"));
                rows.add(row);
            }
        } else {
            for (Map<String, Object> c : childAreas(area)) {
                String code = str(c.get("areaCode"));
                Map<String, Object> row = comparisonRow(findings(code, year), comparedPersons(code));
                row.putAll(m("AREA_CODE", code, "AREA_NAME", c.get("areaName"), "IS_HY", "0", "IS_ZQ", level(code) < 4 ? "1" : "2"));
                rows.add(row);
            }
        }
        return ok(m("BD_LIST", rows, "RYEAR", year));
    }

    /** The findings of an area (and department, ROLENAME) grouped by what was compared. */
    Object comparisonDetails(StubServer.Req r) {
        String area = area(r);
        List<Map<String, Object>> found = filter(findings(area, year(r, "QYEAR")), eq("DEPT", r.s("ROLENAME")));
        Map<String, List<Map<String, Object>>> byItem = new LinkedHashMap<>();
        for (Map<String, Object> x : found) {
            byItem.computeIfAbsent(str(x.get("ITEM")), k -> new ArrayList<>()).add(x);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byItem.entrySet()) {
            Map<String, Object> row = comparisonRow(e.getValue(), comparedPersons(area));
            row.put("AREA_NAME", areaName(area));
            row.put("RES_NAME", e.getKey());
            rows.add(row);
        }
        return ok(m("BD_LIST", rows));
    }
}
