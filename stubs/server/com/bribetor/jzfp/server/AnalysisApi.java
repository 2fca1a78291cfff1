/*
 * Answers the analysis endpoints by recounting every figure from the store's tables on each
 * request, without writing anything back. register binds each route path to a handler; handlers
 * read parameters from the request, narrow the households, members, incomes or villages tables
 * with Api's predicates, and reply through ok or fail. Every chart-shaped reply is built by the
 * static chart and series helpers, so they all share the title, unit, xValue and data keys. The
 * count, counters, ratio and incomeSums helpers are shared across handlers, and the village
 * handlers leave scores, poverty rates and indicators to a VillageApi over the same store.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The analysis tab: charts (causes, five batches, generic), the help-target overview and its drill-down,
 * the targets map and nearby list, income by help measure, and the household and village exit-indicator
 * analyses. Every figure is counted from the households, members, incomes and villages held.
 */
class AnalysisApi extends Api {

    /**
     * Supplies score, pkfsl and indicators for village records; it is built on this handler's own
     * store, so both read the same tables.
     */
    private final VillageApi villages;

    AnalysisApi(Store db) {
        super(db);
        villages = new VillageApi(db);
    }

    static void register(StubServer s) {
        AnalysisApi a = new AnalysisApi(s.store);
        s.route("analysis/data", a::chart);
        s.route("analysis/fpdx/get-reason", a::reasons);
        s.route("analysis/fpdx/get-wgyp", a::batches);
        s.route("analysis/fpdx/get-base", a::targetMap);
        s.route("analysis/fpdx/get-ambient-family-list", a::nearby);
        s.route("family/fpdx-profile/get-self", a::profileByYear);
        s.route("family/fpdx-profile/get-child", a::profileByChild);
        s.route("analysis/fpcs/get-child-income-list", a::measureIncome);
        s.route("family/tpzb/analysis", a::familyIndicators);
        s.route("village/tpzb/analysis", a::villageIndicators);
    }

    // ---- charts --------------------------------------------------------------------------

    static Map<String, Object> chart(String title, String unit, List<String> labels, List<Map<String, Object>> series) {
        // The labels are nested as xValue.value, and each series keeps its values as strings.
        return m("title", title, "unit", unit, "xValue", m("value", labels), "data", series);
    }

    static Map<String, Object> series(String name, List<String> values) {
        return m("name", name, "value", values);
    }

    /** analysis/data: a chart defined in analysisCharts, over the poor households of the current year. */
    Object chart(StubServer.Req r) {
        // A missing analysisCharts config or an unknown chartId both end in the same failure
        // reply.
        Map<String, Map<String, Object>> charts = db.conf("analysisCharts");
        Map<String, Object> c = charts == null ? null : charts.get(r.s("chartId"));
        if (c == null) {
            return fail("未找到编号为“" + r.s("chartId") + "”的图表");
        }
        String year = curYear();
        // Only the current data year counts, whatever year the request carries.
        List<Map<String, Object>> poor = filter(db.where("households", eq("YEAR", year)), Api::poor);
        String by = str(c.get("by"));
        List<String> labels = new ArrayList<>();
        List<Map<String, Object>> series = new ArrayList<>();
        // A "household" chart has one label per poor household and two parallel series; any other
        // value of by is read as a household field, compared against the keys of the dictionary
        // named by the chart's dict.
        if ("household".equals(by)) {
            List<String> score = new ArrayList<>(), income = new ArrayList<>();
            for (Map<String, Object> h : poor) {
                labels.add(str(h.get("PERSON_NAME")));
                score.add(fmt(num(h.get("score"))));
                // Income is charted in hundreds, so an income of 4560 becomes 45.6 before
                // formatting.
                income.add(fmt(num(h.get("income")) / 100));
            }
            series.add(series("指标得分", score));
            series.add(series("人均纯收入(百元)", income));
        } else {
            boolean pie = Boolean.TRUE.equals(c.get("pie"));
            List<String> families = new ArrayList<>(), people = new ArrayList<>();
            for (Map<String, Object> o : options(str(c.get("dict")))) {
                List<Map<String, Object>> in = filter(poor, eq(by, str(o.get("key"))));
                labels.add(str(o.get("text")));
                // A pie chart gets one single-value series per option. A bar chart gets two
                // series, each with one value per option.
                if (pie) {
                    series.add(series(str(o.get("text")), List.of(String.valueOf(in.size()))));
                }
                families.add(String.valueOf(in.size()));
                people.add(String.valueOf(people(in)));
            }
            if (!pie) {
                series.add(series("贫困户数", families));
                series.add(series("贫困人口", people));
            }
        }
        return ok(chart(year + "年" + c.get("title"), str(c.get("unit")), labels, series));
    }

    /** analysis/fpdx/get-reason: poor households of the area and year by main cause, with each cause's share. */
    Object reasons(StubServer.Req r) {
        String area = r.s("areaCode"), year = r.s("year", curYear());
        List<Map<String, Object>> poor = filter(households(area, year), Api::poor);
        List<String> labels = new ArrayList<>(), counts = new ArrayList<>(), shares = new ArrayList<>();
        // Causes come from dictionary 14. A household whose mainReason matches no option is
        // counted in the denominator but under no label, so the shares can add to less than 100%.
        for (Map<String, Object> o : options("14")) {
            int n = filter(poor, eq("mainReason", str(o.get("key")))).size();
            labels.add(str(o.get("text")));
            counts.add(String.valueOf(n));
            shares.add(pct(n, poor.size()) + "%");
        }
        Map<String, Object> d = chart(areaName(area) + year + "年贫困户致贫原因", "户", labels, List.of(series("贫困户数", counts)));
        d.put("percent", shares);
        return ok(d);
    }

    /** analysis/fpdx/get-wgyp: poor ("P") or pre-exit ("Y") households by the five batches, as shares and counts. */
    Object batches(StubServer.Req r) {
        String area = r.s("areaCode"), year = r.s("year", curYear());
        // Only type "Y" selects pre-exit households (poorState 2); any other or missing type
        // selects poor households (poorState 1).
        boolean pre = "Y".equals(r.s("type"));
        List<Map<String, Object>> hs = filter(households(area, year), eq("poorState", pre ? "2" : "1"));
        Map<String, Object> des = m("PKHS", String.valueOf(hs.size()), "PKRS", String.valueOf(people(hs)));
        List<String> labels = new ArrayList<>(), shares = new ArrayList<>();
        for (Map<String, Object> b : db.t("analysisBatches")) {
            List<?> ways = (List<?>) b.get("ways");
            // A batch matches by poorWay against its ways list. A household whose way appears in
            // more than one batch is counted in each.
            List<Map<String, Object>> in = filter(hs, h -> ways.contains(str(h.get("poorWay"))));
            des.put(b.get("key") + "HS", String.valueOf(in.size()));
            des.put(b.get("key") + "RS", String.valueOf(people(in)));
            labels.add(str(b.get("name")));
            // The share is rounded to four decimals: 3 of 7 households gives 30000/7 ≈ 4285.7,
            // rounded to 4286, then 0.4286. An empty set gives "0" rather than dividing by zero.
            shares.add(hs.isEmpty() ? "0" : String.valueOf(Math.round(in.size() * 10000.0 / hs.size()) / 10000.0));
        }
        Map<String, Object> d = chart(areaName(area) + year + "年" + (pre ? "预脱贫户" : "贫困户") + "五个一批", "",
                labels, List.of(series("户数占比", shares)));
        d.put("des", des);
        return ok(d);
    }

    // ---- help targets ----------------------------------------------------------------------

    /** The counters of the overview rows: all, poor, exited, pre-exit, returned to poverty, newly registered. */
    Map<String, Object> counters(List<Map<String, Object>> hs, String year) {
        // Insertion order keeps the counter keys in a fixed order in the reply.
        Map<String, Object> c = new LinkedHashMap<>();
        count(c, "ALL_FAMILY", "ALL_MEMBER", hs);
        // QK repeats the unfiltered totals, so it always equals ALL.
        count(c, "QK_FAMILY", "QK_MEMBER", hs);
        count(c, "POOR_FAMILY", "POOR_MEMBER", filter(hs, eq("poorState", "1")));
        count(c, "LISHI_TP_POOR", "LISHI_TP_POOR_MEMBER", filter(hs, exited()));
        count(c, "PRE_NO_POOR", "PRE_NO_MEMBER", filter(hs, eq("poorState", "2")));
        count(c, "FP_POOR", "FP_POOR_MEMBER", filter(hs, eq("rePoorState", "0")));
        // New registrations are households whose AAR041 value begins with the year string.
        count(c, "NEWSB_FAMILY", "NEWSB_MEMBER", filter(hs, h -> str(h.get("AAR041")).startsWith(year)));
        return c;
    }

    private void count(Map<String, Object> into, String families, String people, List<Map<String, Object>> hs) {
        into.put(families, hs.size());
        into.put(people, people(hs));
    }

    /** family/fpdx-profile/get-self: one row per data year of the area, newest first. */
    Object profileByYear(StubServer.Req r) {
        String area = r.s("areaCode");
        // Years are ordered as strings, newest first, and the set drops duplicates, so each year
        // yields one row.
        TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
        for (Map<String, Object> h : db.where("households", inArea("areaCode", area))) {
            years.add(str(h.get("YEAR")));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String y : years) {
            // Only the first row, the newest year, is flagged ISNEW "1".
            Map<String, Object> row = m("YEAR", y, "ISNEW", rows.isEmpty() ? "1" : "0");
            row.putAll(counters(households(area, y), y));
            rows.add(row);
        }
        return ok(rows);
    }

    /** family/fpdx-profile/get-child: the same counters for each child area in the year. */
    Object profileByChild(StubServer.Req r) {
        String year = r.s("year", curYear());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : childAreas(r.s("areaCode"))) {
            String code = str(c.get("areaCode"));
            Map<String, Object> row = m("AREA_CODE", code, "AREA_NAME", c.get("areaName"));
            row.putAll(counters(households(code, year), year));
            rows.add(row);
        }
        return ok(rows);
    }

    /** analysis/fpdx/get-base: the area's counts, its located households and its centre. */
    Object targetMap(StubServer.Req r) {
        String area = r.s("areaCode");
        // No year filter is applied here, so households of every data year in the area are counted
        // and placed.
        List<Map<String, Object>> hs = db.where("households", inArea("areaCode", area));
        Map<String, Object> d = new LinkedHashMap<>();
        count(d, "POOR_FAMILY", "POOR_MEMBER", filter(hs, eq("poorState", "1")));
        count(d, "NO_FAMILY", "NO_POOR_MEMBER", filter(hs, eq("poorState", "2")));
        count(d, "PRE_NO_POOR", "PRE_NO_MEMBER", filter(hs, exited()));
        List<Map<String, Object>> located = new ArrayList<>();
        // POSTIONX holds longitude and POSTIONY latitude, the same order nearby reads them in.
        for (Map<String, Object> h : filter(hs, AnalysisApi::located)) {
            located.add(m("PK_ID", h.get("PK_ID"), "HOUSEHOLDER", h.get("PERSON_NAME"), "POSTIONX", num(h.get("POSTIONX")),
                    "POSTIONY", num(h.get("POSTIONY")), "POSTIONADDRESS", h.get("POSTIONADDRESS")));
        }
        d.put("familyList", located);
        Map<String, Object> a = db.find("areas", "areaCode", area);
        // An area code with no areas record gives a null centre, not a failure.
        d.put("villagePostion", a == null ? null : m("AREA_LATITUDE", a.get("AREA_LATITUDE"), "AREA_LONGITUDE", a.get("AREA_LONGITUDE")));
        return ok(d);
    }

    /** analysis/fpdx/get-ambient-family-list: the area's households within radius metres of the point, nearest first. */
    Object nearby(StubServer.Req r) {
        // The query point's longitude is postionx and its latitude postiony. The radius defaults
        // to 2000 metres.
        double lng = num(r.s("postionx")), lat = num(r.s("postiony")), radius = num(r.s("radius", "2000"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : filter(db.where("households", inArea("areaCode", r.s("areaCode"))), AnalysisApi::located)) {
            // Latitudes come first in the call, matching the parameter order of metres.
            double d = metres(lat, lng, num(h.get("POSTIONY")), num(h.get("POSTIONX")));
            if (d <= radius) {
                Map<String, Object> row = householdRow(h);
                // Under a kilometre the text is whole metres (849.6 gives "850米"); from 1000 up it
                // is kilometres to one decimal (1530 gives "1.5公里").
                String text = d < 1000 ? Math.round(d) + "米" : String.format("%.1f公里", d / 1000);
                row.put("distance", d);
                row.put("radius", text);
                // The same text is stored under both radius and radiu.
                row.put("radiu", text);
                row.put("postionx", num(h.get("POSTIONX")));
                row.put("postiony", num(h.get("POSTIONY")));
                row.put("postionaddress", h.get("POSTIONADDRESS"));
                row.put("year", h.get("YEAR"));
                rows.add(row);
            }
        }
        // The sort is ascending by the raw distance, and ties keep store order because List.sort
        // is stable.
        rows.sort(Comparator.comparingDouble(x -> num(x.get("distance"))));
        return ok(rows);
    }

    static boolean located(Map<String, Object> h) {
        // A zero in either coordinate counts as not located, so such a household is left off the
        // map and out of nearby.
        return num(h.get("POSTIONX")) != 0 && num(h.get("POSTIONY")) != 0;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371000 m. Two points 0.01° of latitude apart
        // give 0.01° ≈ 1.745e-4 rad, times 6371000, about 1112 m.
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- income by help measure ------------------------------------------------------------

    /**
     * analysis/fpcs/get-child-income-list: income by measure (analysisIncomeItems) collected in the year up to the
     * quarter; one row per child area (levlel 0 province .. 4 village), or per household inside a village
     * (levlel 5, code = family number).
     */
    Object measureIncome(StubServer.Req r) {
        String area = r.s("areaCode"), year = r.s("year", curYear());
        // Quarters are cumulative: records whose datanum is at most the quarter are summed. The
        // default of 4 takes the whole year.
        int quarter = r.i("quarter", 4);
        List<Map<String, Object>> incomes = filter(db.t("incomes"), eq("year", year), x -> num(x.get("datanum")) <= quarter);
        List<Map<String, Object>> rows = new ArrayList<>();
        // Inside a village a household with no income records in range is left out. Above village
        // level every child area gets a row, with zero sums when nothing matched.
        if (level(area) >= 5) {
            for (Map<String, Object> h : db.where("households", inArea("areaCode", area))) {
                List<Map<String, Object>> own = filter(incomes, eq("familyId", str(h.get("PK_ID"))));
                if (!own.isEmpty()) {
                    Map<String, Object> row = m("code", h.get("FAMILY_NO"), "name", h.get("PERSON_NAME"), "address", h.get("ADDRESS"), "levlel", "5");
                    row.putAll(incomeSums(List.of(h), own));
                    rows.add(row);
                }
            }
        } else {
            for (Map<String, Object> c : childAreas(area)) {
                String code = str(c.get("areaCode"));
                List<Map<String, Object>> hs = new ArrayList<>();
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> h : db.where("households", inArea("areaCode", code))) {
                    List<Map<String, Object>> hi = filter(incomes, eq("familyId", str(h.get("PK_ID"))));
                    if (!hi.isEmpty()) {
                        hs.add(h);
                        own.addAll(hi);
                    }
                }
                // The row's level is reported one lower than level() gives for the child code.
                Map<String, Object> row = m("code", code, "name", c.get("areaName"), "address", areaPath(code), "levlel", String.valueOf(level(code) - 1));
                row.putAll(incomeSums(hs, own));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    Map<String, Object> incomeSums(List<Map<String, Object>> hs, List<Map<String, Object>> incomes) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Double> sums = new LinkedHashMap<>();
        double total = 0;
        // Each analysisIncomeItems entry names the income column to sum (income) and the reply key
        // to write it under (field). The grand total is the sum over all items.
        for (Map<String, Object> item : db.t("analysisIncomeItems")) {
            double sum = 0;
            for (Map<String, Object> x : incomes) {
                sum += num(x.get(str(item.get("income"))));
            }
            sums.put(str(item.get("field")), sum);
            total += sum;
        }
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            out.put(e.getKey(), fmt(e.getValue()));
            // Each item gets a companion key ending in "zb" that holds its share of the total.
            out.put(e.getKey() + "zb", pct(e.getValue(), total) + "%");
        }
        int people = people(hs);
        out.put("aa13", String.valueOf(hs.size()));
        out.put("aa16", String.valueOf(people));
        out.put("aa17", fmt(total));
        // Per-capita income is rounded to two decimals before formatting: a total of 12345 over 4
        // people gives 1234500/4 = 308625, so 3086.25. With no people the value is "0".
        out.put("aa14", people == 0 ? "0" : fmt(Math.round(total * 100.0 / people) / 100.0));
        return out;
    }

    // ---- exit indicators -------------------------------------------------------------------

    /**
     * family/tpzb/analysis. isVillage "1": the area itself as one row; an area above village level: one row per
     * child area counting the poor and pre-exit households and those meeting the thresholds (score at least
     * score, per-capita income above rjsr, with/without a safe house); a village: its poor and pre-exit
     * households with their indicator points, paged, filtered by householder name.
     */
    Object familyIndicators(StubServer.Req r) {
        String area = r.s("areaCode");
        double score = num(r.s("score")), income = num(r.s("rjsr"));
        // Only hasHouse "0" requires "无"; any other or missing value requires "有". A household
        // meets the threshold only if its score is at least score, its income is strictly above
        // rjsr and its wdzf matches.
        String house = "0".equals(r.s("hasHouse")) ? "无" : "有";
        Predicate<Map<String, Object>> meets = h -> num(h.get("score")) >= score && num(h.get("income")) > income
                && house.equals(str(h.get("wdzf")));
        // isVillage "1" gives a single summary row for the requested area's own areas record.
        // Otherwise levels below 5 get one summary row per child area, and village level falls
        // through to the household list.
        if ("1".equals(r.s("isVillage")) || level(area) < 5) {
            List<Map<String, Object>> areas = "1".equals(r.s("isVillage")) ? filter(db.t("areas"), eq("areaCode", area)) : childAreas(area);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : areas) {
                String code = str(c.get("areaCode"));
                List<Map<String, Object>> hs = db.where("households", inArea("areaCode", code));
                Map<String, Object> row = m("ccode", code, "cname", c.get("areaName"));
                ratio(row, "pkhs", "pkrs", "dypkhs", "dypkrs", filter(hs, eq("poorState", "1")), meets);
                ratio(row, "ytphs", "ytprs", "dyytphs", "dyytprs", filter(hs, eq("poorState", "2")), meets);
                rows.add(row);
            }
            return ok(m("data", rows));
        }
        // The name filter applies before paging, so totalCount is the full filtered count while
        // rows holds one page.
        List<Map<String, Object>> hs = db.where("households", inArea("areaCode", area), Api::poor, like("PERSON_NAME", r.s("peopleName")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : page(hs, r)) {
            String code = str(h.get("areaCode"));
            Map<String, Object> row = m("CCODE", h.get("PK_ID"), "CNAME", h.get("PERSON_NAME"), "COUNTY_NAME", areaName(up(code, 3)),
                    "TOWN_NAME", areaName(up(code, 4)), "FNAME", areaName(code), "ZHZBDF", fmt(num(h.get("score"))),
                    "IS_DB", meets.test(h) ? "1" : "0", "DATA_YEAR", h.get("YEAR"));
            row.putAll(familyPoints(h, income));
            rows.add(row);
        }
        return ok(m("data", m("data", rows, "totalCount", hs.size()), "tpbz", db.t("analysisTpzbItems")));
    }

    private void ratio(Map<String, Object> row, String hsKey, String rsKey, String dyHsKey, String dyRsKey,
                       List<Map<String, Object>> hs, Predicate<Map<String, Object>> meets) {
        List<Map<String, Object>> ok = filter(hs, meets);
        int people = people(hs), okPeople = people(ok);
        row.put(hsKey, String.valueOf(hs.size()));
        row.put(rsKey, String.valueOf(people));
        row.put(dyHsKey, String.valueOf(ok.size()));
        // The "zb" keys hold raw shares without the percent sign that other handlers append.
        row.put(dyHsKey + "zb", pct(ok.size(), hs.size()));
        row.put(dyRsKey, String.valueOf(okPeople));
        row.put(dyRsKey + "zb", pct(okPeople, people));
    }

    /** The points a household earns on each indicator of analysisTpzbItems (its weight when met, else 0). */
    Map<String, Object> familyPoints(Map<String, Object> h, double income) {
        List<Map<String, Object>> ms = members(str(h.get("PK_ID")));
        Map<String, Object> facts = db.find("analysisTpzbFacts", "familyId", h.get("PK_ID"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> item : db.t("analysisTpzbItems")) {
            String f = str(item.get("FIELD_NAME"));
            boolean met;
            // Five indicators are worked out from the household and its members; any other field
            // is met only when the household's analysisTpzbFacts record has "1" under that name. A
            // missing record fails every such indicator.
            switch (f) {
                case "RJKZPSR":
                    met = num(h.get("income")) > income;
                    break;
                case "YAQWDZF":
                    met = "有".equals(h.get("wdzf"));
                    break;
                case "WYPCXXS":
                    // Met when no member aged 6 to 15 has student "0". A household with no members
                    // meets it.
                    met = filter(ms, m -> age(m) >= 6 && age(m) <= 15 && "0".equals(str(m.get("student")))).isEmpty();
                    break;
                case "CJNCHZYL":
                    // Met only if every member has IS_VILLAGE_HEALTH "是".
                    met = filter(ms, m -> !"是".equals(m.get("IS_VILLAGE_HEALTH"))).isEmpty();
                    break;
                case "CJNCYLBX":
                    // Met when no member aged 16 or over with student "0" lacks IS_CITY_SAFE "是".
                    met = filter(ms, m -> age(m) >= 16 && "0".equals(str(m.get("student"))) && !"是".equals(m.get("IS_CITY_SAFE"))).isEmpty();
                    break;
                default:
                    met = facts != null && "1".equals(facts.get(f));
            }
            out.put(f, met ? str(item.get("WEIGHT")) : "0");
        }
        return out;
    }

    /** Age in whole years at the start of the current data year. */
    int age(Map<String, Object> member) {
        String birth = str(member.get("birth"));
        // Only the first four characters of birth are used, so month and day are ignored. A birth
        // shorter than four characters gives age 0, and four non-digit characters make parseInt
        // throw NumberFormatException.
        return birth.length() < 4 ? 0 : (int) num(curYear()) - Integer.parseInt(birth.substring(0, 4));
    }

    /**
     * village/tpzb/analysis. County and above: one row per child area counting its poor villages, those at or
     * above the score with a poverty rate at most pkfsl, and exited villages below the score or above the rate.
     * Town or village: its villages with score, rate (as a fraction), pass flag and indicator points, paged.
     */
    Object villageIndicators(StubServer.Req r) {
        String area = r.s("areaCode");
        double score = num(r.s("score")), rate = num(r.s("pkfsl"));
        // Levels up to 3 get one summary row per child area; deeper levels get the paged village
        // list.
        if (level(area) <= 3) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : childAreas(area)) {
                String code = str(c.get("areaCode"));
                List<Map<String, Object>> vs = latestVillages(code);
                // Every village whose nature is not "4" is counted as poor. Exited villages are
                // those with state "1".
                List<Map<String, Object>> poor = filter(vs, v -> !"4".equals(str(v.get("nature"))));
                List<Map<String, Object>> out = filter(vs, eq("state", "1"));
                rows.add(m("CCODE", code, "CNAME", c.get("areaName"), "PKCSL", String.valueOf(poor.size()),
                        "DFDYDYCNT", String.valueOf(filter(poor, v -> villages.score(v) >= score && num(villages.pkfsl(v)) <= rate).size()),
                        "DFDYXYCNT", String.valueOf(filter(out, v -> villages.score(v) < score).size()),
                        "PKFSLDYCNT", String.valueOf(filter(out, v -> num(villages.pkfsl(v)) > rate).size())));
            }
            return ok(m("data", rows));
        }
        List<Map<String, Object>> vs = latestVillages(area);
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> items = new LinkedHashMap<>();
        for (Map<String, Object> v : page(vs, r)) {
            String code = str(v.get("areaCode"));
            int total = villages.score(v);
            String rateText = villages.pkfsl(v);
            double pkfsl = num(rateText);
            Map<String, Object> row = m("VILLAGE_ID", v.get("VILLAGE_ID"), "CNAME", areaName(code), "DATA_YEAR", v.get("YEAR"),
                    "CITY_REGION_NAME", areaName(up(code, 2)), "COUNTY_REGION_NAME", areaName(up(code, 3)), "FNAME", areaName(up(code, 4)),
                    "TOTAL_SCORE", String.valueOf(total), "IS_DB", total >= score && pkfsl <= rate ? "1" : "0",
                    "PKCFSLDF", new java.math.BigDecimal(rateText.isEmpty() ? "0" : rateText).movePointLeft(2).toPlainString());
            for (Map<String, Object> ind : villages.indicators(v)) {
                String field = "ZB" + ind.get("fpcxCode");
                row.put(field, str(ind.get("fpcxScole")));
                // Indicator columns are collected only from villages on the current page, and the
                // first name and weight seen for each field are kept.
                items.putIfAbsent(field, m("FIELD_NAME", field, "NAME", ind.get("fpcxName"), "WEIGHT", ind.get("fpcxWeight")));
            }
            rows.add(row);
        }
        return ok(m("data", m("data", rows, "totalCount", vs.size()), "tpbz", new ArrayList<>(items.values())));
    }

    /** The villages in an area, the newest record of each. */
    List<Map<String, Object>> latestVillages(String area) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> v : db.where("villages", inArea("areaCode", area))) {
            Map<String, Object> had = latest.get(str(v.get("areaCode")));
            // Years are compared as strings, which matches numeric order for years of equal
            // length. On equal years the record met first is kept, and areas stay in order of
            // first appearance.
            if (had == null || str(v.get("YEAR")).compareTo(str(had.get("YEAR"))) > 0) {
                latest.put(str(v.get("areaCode")), v);
            }
        }
        return new ArrayList<>(latest.values());
    }

    // ---- shared ----------------------------------------------------------------------------

    /** Exited: "已脱贫" or "历史脱贫" (poorState 0 or 3). */
    static Predicate<Map<String, Object>> exited() {
        // str is applied before comparing, so the match holds whether poorState is stored as text
        // or as another type that str renders the same way.
        return h -> "0".equals(str(h.get("poorState"))) || "3".equals(str(h.get("poorState")));
    }
}
