package com.bribetor.jzfp.server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * The precision-index screens (精准指数): household and village exit indicators by area (pass rates,
 * rankings, my area against its peers, the household list), the index ranking, and the supervision
 * quality index and progress (动态监管, problems found per household in dxjgProblems, data/fpzs.json).
 * A household's composite score is its "score", passed at tpzbStan.score; "P" = poor (poorState 1),
 * "Y" = pre-exit (2). A village counts when it is a poor village, passed at villageTpzbStan. A blank
 * year is the current data year.
 */
class FpcxApi extends Api {

    private final VillageApi villages;
    private final AnalysisApi analysis;

    FpcxApi(Store db) {
        super(db);
        villages = new VillageApi(db);
        analysis = new AnalysisApi(db);
    }

    static void register(StubServer s) {
        FpcxApi a = new FpcxApi(s.store);
        s.route("family/tpzb/dbl", a::passRates);
        s.route("family/fpcx/get-area-fpcx", a::familyArea);
        s.route("family/fpcx/get-area-list", a::familyChildren);
        s.route("family/fpcx/get-family-list", a::familyList);
        s.route("family/fpcx/get-area-detail", a::familyDetail);
        s.route("village/tpzb/get-area-fpcx", a::villageArea);
        s.route("village/tpzb/tpzb-child", a::villageChildren);
        s.route("village/tpzb/get-area-detail", a::villageDetail);
        s.route("analysis/ZsfxInfo/getZsfxList", a::indexRanks);
        s.route("family/dxjg-profile/get-top-child", a::qualityRanks);
        s.route("family/dxjg-profile/get-schedule-child", a::progressRanks);
    }

    // ---- households ------------------------------------------------------------------------

    /** family/tpzb/dbl: pass rates (%) of the poor and pre-exit households and of the poor villages. */
    Object passRates(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r);
        List<Map<String, Object>> hs = db.where("households", inArea("areaCode", area), eq("YEAR", year), Api::poor);
        List<Map<String, Object>> vs = poorVillages(area, year);
        return ok(m("hdbl", pct(filter(hs, this::passes).size(), hs.size()),
                "cdbl", pct(filter(vs, this::villagePasses).size(), vs.size())));
    }

    /** family/fpcx/get-area-fpcx: my area's pass rates, score and rank among its siblings, for "P" and "Y". */
    Object familyArea(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String type : new String[] {"P", "Y"}) {
            Map<String, Object> st = familyStats(families(area, type, year));
            String rank = rank(siblings(area), area, c -> num(familyStats(families(c, type, year)).get("ZHZBDF")));
            data.put("P".equals(type) ? "mapData" : "premapData", m("dbl", st.get("DBL"), "wdbl", st.get("WDBL"),
                    "rank", rank, "zhzbdf", st.get("ZHZBDF")));
        }
        data.put("ruleDecMap", m("ruleDec", encode(familyRule())));
        return ok(data);
    }

    /** family/fpcx/get-area-list: the child areas ranked by composite score, with pass counts. */
    Object familyChildren(StubServer.Req r) {
        String type = r.s("poorType"), year = year(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(r.s("areaCode"))) {
            String code = str(c.get("areaCode"));
            Map<String, Object> row = m("CCODE", code, "CNAME", c.get("areaName"));
            row.putAll(familyStats(families(code, type, year)));
            rows.add(row);
        }
        return ok(m("dbfs", fmt(passScore()), "fpcxList", ranked(rows, "ZHZBDF")));
    }

    /** family/fpcx/get-family-list: the households of an area with their score and indicator points, paged. */
    Object familyList(StubServer.Req r) {
        String isDb = r.s("isDaBiao");
        List<Map<String, Object>> hs = filter(families(r.s("areaCode"), r.s("poorStatus"), year(r)),
                like("PERSON_NAME", r.s("houseHolder")), h -> isDb.isEmpty() || isDb.equals(passes(h) ? "1" : "0"));
        double income = num(((Map<?, ?>) db.conf("tpzbStan")).get("income"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> h : page(hs, r)) {
            String code = str(h.get("areaCode"));
            Map<String, Object> row = m("CCODE", h.get("PK_ID"), "CNAME", h.get("PERSON_NAME"), "COUNTY_NAME", areaName(up(code, 3)),
                    "TOWN_NAME", areaName(up(code, 4)), "FNAME", areaName(code), "ZHZBDF", fmt(num(h.get("score"))),
                    "IS_DB", passes(h) ? "1" : "0", "DATA_YEAR", h.get("YEAR"));
            row.putAll(analysis.familyPoints(h, income));
            items.add(row);
        }
        return ok(m("items", items, "totalCount", hs.size()));
    }

    /** family/fpcx/get-area-detail: my area's score against its peers in the scope, and its mean indicator points. */
    Object familyDetail(StubServer.Req r) {
        String area = r.s("areaCode"), type = r.s("pkzt"), year = year(r);
        ToDoubleFunction<String> score = c -> num(familyStats(families(c, type, year)).get("ZHZBDF"));
        List<Map<String, Object>> hs = families(area, type, year);
        double income = num(((Map<?, ?>) db.conf("tpzbStan")).get("income"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : db.t("analysisTpzbItems")) {
            double sum = 0;
            for (Map<String, Object> h : hs) {
                sum += num(analysis.familyPoints(h, income).get(str(item.get("FIELD_NAME"))));
            }
            items.add(detailItem(item.get("NAME"), hs.isEmpty() ? 0 : sum / hs.size(), num(item.get("WEIGHT"))));
        }
        return ok(m("zffxList", comparison(peers(area, r.s("type")), area, score, "ZHZBDF", false),
                "myDetail", m("resValue", items)));
    }

    /** analysis/ZsfxInfo/getZsfxList: the child areas ranked by the composite score of their poor households. */
    Object indexRanks(StubServer.Req r) {
        String year = year(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(r.s("areaCode"))) {
            String code = str(c.get("areaCode"));
            rows.add(m("CCODE", code, "CNAME", c.get("areaName"), "ZS", familyStats(families(code, "P", year)).get("ZHZBDF")));
        }
        return ok(ranked(rows, "ZS"));
    }

    List<Map<String, Object>> families(String area, String type, String year) {
        return db.where("households", inArea("areaCode", area), eq("YEAR", year), eq("poorState", "Y".equals(type) ? "2" : "1"));
    }

    boolean passes(Map<String, Object> h) {
        return num(h.get("score")) >= passScore();
    }

    double passScore() {
        return num(((Map<?, ?>) db.conf("tpzbStan")).get("score"));
    }

    /** Mean score, passed and failed households and people, pass and fail rates (%) of a set of households. */
    Map<String, Object> familyStats(List<Map<String, Object>> hs) {
        double sum = 0;
        int ok = 0, people = 0, okPeople = 0;
        for (Map<String, Object> h : hs) {
            int n = members(str(h.get("PK_ID"))).size();
            sum += num(h.get("score"));
            people += n;
            if (passes(h)) {
                ok++;
                okPeople += n;
            }
        }
        int n = hs.size();
        return m("ZHZBDF", n == 0 ? "0" : fmt(Math.round(sum * 100 / n) / 100.0), "DBHS", String.valueOf(ok),
                "WDBHS", String.valueOf(n - ok), "DBRS", String.valueOf(okPeople), "WDBRS", String.valueOf(people - okPeople),
                "DBL", pct(ok, n), "WDBL", pct(n - ok, n));
    }

    /** The rule text of the household indicators, from the indicator items and the pass score. */
    String familyRule() {
        StringBuilder b = new StringBuilder("户脱贫综合指标得分由以下各项构成：");
        for (Map<String, Object> item : db.t("analysisTpzbItems")) {
            b.append(item.get("NAME")).append("（").append(item.get("WEIGHT")).append("分）；");
        }
        return b.append("综合指标得分达到").append(fmt(passScore())).append("分为达标。").toString();
    }

    // ---- villages --------------------------------------------------------------------------

    /** village/tpzb/get-area-fpcx: my area's village pass rates, mean score, rank, rule and (for a village) its id. */
    Object villageArea(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r);
        Map<String, Object> st = villageStats(poorVillages(area, year));
        List<Map<String, Object>> own = VillageApi.asOf(db.where("villages", eq("areaCode", area)), year);
        List<Map<String, Object>> any = VillageApi.asOf(db.where("villages", inArea("areaCode", area)), year);
        return ok(m("dbl", st.get("DBL"), "wdbl", st.get("WDBL"), "zhzbdf", st.get("POPULATION"),
                "rank", rank(siblings(area), area, c -> num(villageStats(poorVillages(c, year)).get("POPULATION"))),
                "zbgz", encode(any.isEmpty() ? "" : str(any.get(0).get("ruleDec"))),
                "village_id", own.isEmpty() ? "" : str(own.get(0).get("VILLAGE_ID"))));
    }

    /**
     * village/tpzb/tpzb-child: for a county or above, the child areas ranked by the mean score of their poor
     * villages; for a town or village, its poor villages with score, poverty rate and indicator points, paged.
     */
    Object villageChildren(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r);
        if (level(area) <= 3) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : childAreas(area)) {
                String code = str(c.get("areaCode"));
                Map<String, Object> row = m("CCODE", code, "CNAME", c.get("areaName"));
                row.putAll(villageStats(poorVillages(code, year)));
                rows.add(row);
            }
            return ok(m("data", ranked(rows, "POPULATION")));
        }
        List<Map<String, Object>> vs = poorVillages(area, year);
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> items = new LinkedHashMap<>();
        for (Map<String, Object> v : page(vs, r)) {
            String code = str(v.get("areaCode"));
            String rate = villages.pkfsl(v);
            Map<String, Object> row = m("VILLAGE_ID", v.get("VILLAGE_ID"), "CCODE", code, "CNAME", areaName(code),
                    "DATA_YEAR", v.get("YEAR"), "CITY_REGION_NAME", areaName(up(code, 2)), "COUNTY_REGION_NAME", areaName(up(code, 3)),
                    "FNAME", areaName(up(code, 4)), "TOTAL_SCORE", String.valueOf(villages.score(v)),
                    "IS_DB", villagePasses(v) ? "1" : "0", "PKCFSLDF", new BigDecimal(rate.isEmpty() ? "0" : rate).movePointLeft(2).toPlainString());
            for (Map<String, Object> ind : villages.indicators(v)) {
                String field = "ZB" + ind.get("fpcxCode");
                row.put(field, str(ind.get("fpcxScole")));
                items.putIfAbsent(field, m("FIELD_NAME", field, "NAME", ind.get("fpcxName"), "WEIGHT", ind.get("fpcxWeight")));
            }
            rows.add(row);
        }
        return ok(m("data", m("data", rows, "totalCount", vs.size()), "tpbz", new ArrayList<>(items.values())));
    }

    /** village/tpzb/get-area-detail: my area's mean village score against its peers, and its mean indicator points. */
    Object villageDetail(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r);
        List<Map<String, Object>> vs = poorVillages(area, year);
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, Object> names = new LinkedHashMap<>();
        for (Map<String, Object> v : vs) {
            for (Map<String, Object> ind : villages.indicators(v)) {
                String code = str(ind.get("fpcxCode"));
                names.put(code, ind.get("fpcxName"));
                double[] s = sums.computeIfAbsent(code, k -> new double[] {0, num(ind.get("fpcxWeight"))});
                s[0] += num(ind.get("fpcxScole"));
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            items.add(detailItem(names.get(e.getKey()), e.getValue()[0] / vs.size(), e.getValue()[1]));
        }
        ToDoubleFunction<String> score = c -> num(villageStats(poorVillages(c, year)).get("POPULATION"));
        return ok(m("ZFFXLIST", comparison(peers(area, r.s("type")), area, score, "TOTAL_SCORE", true),
                "myDetail", m("resValue", items)));
    }

    /** The poor villages (not nature 4) of an area as of a year. */
    List<Map<String, Object>> poorVillages(String area, String year) {
        return filter(VillageApi.asOf(db.where("villages", inArea("areaCode", area)), year), v -> !"4".equals(str(v.get("nature"))));
    }

    boolean villagePasses(Map<String, Object> v) {
        Map<?, ?> stan = db.conf("villageTpzbStan");
        return villages.score(v) >= num(stan.get("score")) && num(villages.pkfsl(v)) <= num(stan.get("pkrate"));
    }

    /** Mean score (POPULATION, as the screens read it), passed and failed villages, their rates and the pass score. */
    Map<String, Object> villageStats(List<Map<String, Object>> vs) {
        double sum = 0;
        int ok = 0;
        for (Map<String, Object> v : vs) {
            sum += villages.score(v);
            ok += villagePasses(v) ? 1 : 0;
        }
        int n = vs.size();
        return m("POPULATION", n == 0 ? "0" : fmt(Math.round(sum * 100 / n) / 100.0), "ALL_COUNT", String.valueOf(n),
                "DBL", pct(ok, n), "DB_COUNT", String.valueOf(ok), "WDBL", pct(n - ok, n), "WDB_COUNT", String.valueOf(n - ok),
                "SCORE", fmt(num(((Map<?, ?>) db.conf("villageTpzbStan")).get("score"))));
    }

    // ---- supervision (动态监管) --------------------------------------------------------------

    /**
     * family/dxjg-profile/get-top-child: per child area with households in the state (per household for a
     * village) the quality index (share of households without an open problem), the deduction of each item
     * (open problems × points), the share of poor people and the final score (quality index less the
     * deductions), ranked by the final score.
     */
    Object qualityRanks(StubServer.Req r) {
        String area = r.s("areaCode"), year = year(r), state = r.s("state", "4");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (level(area) == 5) {
            for (Map<String, Object> h : supervised(area, year, state)) {
                Map<String, Object> row = m("CCODE", h.get("FAMILY_NO"), "CNAME", h.get("PERSON_NAME"));
                row.putAll(quality(List.of(h), List.of(h), year));
                rows.add(row);
            }
        } else {
            for (Map<String, Object> c : childAreas(area)) {
                String code = str(c.get("areaCode"));
                List<Map<String, Object>> hs = supervised(code, year, state);
                if (!hs.isEmpty()) {
                    Map<String, Object> row = m("CCODE", code, "CNAME", c.get("areaName"));
                    row.putAll(quality(hs, supervised(code, year, "4"), year));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> dict = new LinkedHashMap<>();
        StringBuilder rule = new StringBuilder("质量指数为无未整改问题农户的占比(%)，最终得分为质量指数减去各项扣分。扣分项：");
        for (Map<String, Object> item : db.t("dxjgItems")) {
            dict.put(str(item.get("COL")), item.get("name"));
            rule.append(item.get("name")).append("每个问题扣").append(item.get("points")).append("分；");
        }
        return ok(m("DXJGRULE", encode(rule.toString()), "dict", dict, "list", ordered(ranked(rows, "COL11"), r.s("order"))));
    }

    Map<String, Object> quality(List<Map<String, Object>> hs, List<Map<String, Object>> all, String year) {
        Map<String, Object> row = new LinkedHashMap<>();
        int clean = 0;
        double deducted = 0;
        for (Map<String, Object> h : hs) {
            clean += open(problems(h, year)).isEmpty() ? 1 : 0;
        }
        double index = hs.isEmpty() ? 0 : Math.round(clean * 10000.0 / hs.size()) / 100.0;
        row.put("COL00", fmt(index));
        for (Map<String, Object> item : db.t("dxjgItems")) {
            double d = 0;
            for (Map<String, Object> h : hs) {
                d += filter(open(problems(h, year)), eq("COL", str(item.get("COL")))).size() * num(item.get("points"));
            }
            row.put(str(item.get("COL")), fmt(d));
            deducted += d;
        }
        row.put("COL10", pct(people(filter(all, Api::poor)), people(all)));
        row.put("COL11", fmt(Math.max(0, index - deducted)));
        return row;
    }

    /**
     * family/dxjg-profile/get-schedule-child: per child area with households in the state, those with
     * supervision problems (YSHS), those whose problems are all fixed (XGHS) and the progress JDZB (%),
     * ranked by progress.
     */
    Object progressRanks(StubServer.Req r) {
        String year = year(r), state = r.s("state", "4");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(r.s("areaCode"))) {
            String code = str(c.get("areaCode"));
            List<Map<String, Object>> hs = supervised(code, year, state);
            if (hs.isEmpty()) {
                continue;
            }
            int found = 0, fixed = 0;
            for (Map<String, Object> h : hs) {
                List<Map<String, Object>> ps = problems(h, year);
                found += ps.isEmpty() ? 0 : 1;
                fixed += !ps.isEmpty() && open(ps).isEmpty() ? 1 : 0;
            }
            rows.add(m("CCODE", code, "CNAME", c.get("areaName"), "YSHS", String.valueOf(found), "XGHS", String.valueOf(fixed),
                    "JDZB", found == 0 ? "100" : pct(fixed, found)));
        }
        return ok(ordered(ranked(rows, "JDZB"), r.s("order")));
    }

    /** Households of an area and year in a state: "4" all, "1" not exited, "0" exited, "-1" returned to poverty. */
    List<Map<String, Object>> supervised(String area, String year, String state) {
        return db.where("households", inArea("areaCode", area), eq("YEAR", year),
                h -> "4".equals(state) || "1".equals(state) && poor(h) || "0".equals(state) && AnalysisApi.exited().test(h)
                        || "-1".equals(state) && "0".equals(str(h.get("rePoorState"))));
    }

    List<Map<String, Object>> problems(Map<String, Object> h, String year) {
        return db.where("dxjgProblems", eq("familyId", str(h.get("PK_ID"))), eq("year", year));
    }

    static List<Map<String, Object>> open(List<Map<String, Object>> problems) {
        return filter(problems, p -> !"1".equals(str(p.get("fixed"))));
    }

    // ---- shared ----------------------------------------------------------------------------

    String year(StubServer.Req r) {
        return r.s("year", curYear());
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The areas sharing the area's parent (the area alone at the top). */
    List<String> siblings(String area) {
        Map<String, Object> a = db.find("areas", "areaCode", area);
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : a == null ? List.<Map<String, Object>>of() : childAreas(str(a.get("parentCode")))) {
            out.add(str(c.get("areaCode")));
        }
        return out.isEmpty() ? List.of(area) : out;
    }

    /**
     * The areas of the area's level within the scope: "4" the province, "3" the city, "2" the county, "1" the
     * town; a scope not above the area (or none) means its parent.
     */
    List<String> peers(String area, String scope) {
        int lvl = level(area);
        int top = "4".equals(scope) ? 1 : "3".equals(scope) ? 2 : "2".equals(scope) ? 3 : "1".equals(scope) ? 4 : lvl - 1;
        top = Math.min(top, lvl - 1);
        if (top < 1) {
            return List.of(area);
        }
        String within = sig(up(area, top));
        List<String> out = new ArrayList<>();
        for (Map<String, Object> a : db.t("areas")) {
            String code = str(a.get("areaCode"));
            if (level(code) == lvl && code.startsWith(within)) {
                out.add(code);
            }
        }
        return out;
    }

    /** 1 + the number of peers with a higher value. */
    static String rank(List<String> peers, String area, ToDoubleFunction<String> value) {
        double mine = value.applyAsDouble(area);
        int rank = 1;
        for (String p : peers) {
            rank += value.applyAsDouble(p) > mine ? 1 : 0;
        }
        return String.valueOf(rank);
    }

    /** {myOder, first, last, average} of the area among its peers (upper-case keys for the village screen). */
    static Map<String, Object> comparison(List<String> peers, String area, ToDoubleFunction<String> value, String key, boolean upper) {
        double max = 0, min = 0, sum = 0;
        for (int i = 0; i < peers.size(); i++) {
            double v = value.applyAsDouble(peers.get(i));
            max = i == 0 ? v : Math.max(max, v);
            min = i == 0 ? v : Math.min(min, v);
            sum += v;
        }
        double avg = peers.isEmpty() ? 0 : Math.round(sum * 100 / peers.size()) / 100.0;
        return m(upper ? "MYODER" : "myOder", m(key, fmt(value.applyAsDouble(area)), "RANK", rank(peers, area, value)),
                upper ? "FIRST" : "first", m(key, fmt(max)), upper ? "LAST" : "last", m(key, fmt(min)),
                upper ? "AVERAGE" : "average", m(key, fmt(avg)));
    }

    /** One indicator row of a detail: mean points over the weight, red up to 60% of it, orange up to 80%. */
    static Map<String, Object> detailItem(Object name, double mean, double weight) {
        return m("xm_Name", name, "val", fmt(Math.round(mean * 100) / 100.0), "weight", fmt(weight),
                "levellittle", fmt(weight * 0.6), "levelBig", fmt(weight * 0.8));
    }

    /** Sets RANK (1 + the number of rows with a higher value) and sorts by it. */
    static List<Map<String, Object>> ranked(List<Map<String, Object>> rows, String key) {
        for (Map<String, Object> row : rows) {
            int rank = 1;
            for (Map<String, Object> o : rows) {
                rank += num(o.get(key)) > num(row.get(key)) ? 1 : 0;
            }
            row.put("RANK", String.valueOf(rank));
        }
        rows.sort(Comparator.comparingDouble(x -> num(x.get("RANK"))));
        return rows;
    }

    /** Ranked rows best first for order "1" (or none), worst first for "2". */
    static List<Map<String, Object>> ordered(List<Map<String, Object>> rows, String order) {
        if ("2".equals(order)) {
            Collections.reverse(rows);
        }
        return rows;
    }
}
