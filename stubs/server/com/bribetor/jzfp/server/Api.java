/*
 * Serves the stub server's handler groups with helpers over an in-memory Store of map rows.
 * Replies wrap data in a map with result code "000" or "001" and a message. filter keeps the rows
 * that pass every predicate, and eq, like and dates let a blank value match all rows. page then
 * cuts a 1-based page from the result, with a default size of 15. Area codes have 12 digits: level
 * reads the trailing zero groups, sig keeps the significant prefix (for example, "369901000000" is
 * level 3 with prefix "369901"), up pads a prefix back to 12 digits, and inArea matches rows by
 * that prefix. The instance methods read the shared Store for area names and paths, dictionary
 * options, users, members and households, and householdRow adds derived labels and member counts
 * to a household.
 */
package com.bribetor.jzfp.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Shared reply, filter, paging and area helpers of the handler groups. */
class Api {

    final Store db;

    Api(Store db) {
        this.db = db;
    }

    // ---- replies -------------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = m("resCode", "000", "resMsg", "操作成功");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return m("resCode", "001", "resMsg", msg);
    }

    /** An ordered map from key/value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static double num(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number as text without a needless ".0" and with at most two decimals. */
    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    static String pct(double part, double whole) {
        return whole == 0 ? "0" : fmt(Math.round(part * 10000.0 / whole) / 100.0);
    }

    // ---- filters and paging --------------------------------------------------------------

    @SafeVarargs
    static List<Map<String, Object>> filter(Collection<Map<String, Object>> rows, Predicate<Map<String, Object>>... conds) {
        List<Map<String, Object>> out = new ArrayList<>();
        outer:
        for (Map<String, Object> row : rows) {
            for (Predicate<Map<String, Object>> c : conds) {
                if (!c.test(row)) {
                    continue outer;
                }
            }
            out.add(row);
        }
        return out;
    }

    /** field equals value; a blank value filters nothing. */
    static Predicate<Map<String, Object>> eq(String field, String value) {
        return row -> value == null || value.isEmpty() || value.equals(str(row.get(field)));
    }

    /** field contains value; a blank value filters nothing. */
    static Predicate<Map<String, Object>> like(String field, String value) {
        return row -> value == null || value.isEmpty() || str(row.get(field)).contains(value);
    }

    /** the area code in field lies in the given area; a blank area filters nothing. */
    static Predicate<Map<String, Object>> inArea(String field, String area) {
        // the app also sends codes stripped of their trailing zero groups ("369901" = a county)
        String sig = area != null && area.length() < 12 ? area : sig(area);
        return row -> str(row.get(field)).startsWith(sig);
    }

    /** date text in field is within [from, to] (compared on the first 10 characters). */
    static Predicate<Map<String, Object>> dates(String field, String from, String to) {
        return row -> {
            String d = str(row.get(field));
            d = d.length() > 10 ? d.substring(0, 10) : d;
            return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to.length() > 10 ? to.substring(0, 10) : to) <= 0);
        };
    }

    /** The page asked for by pageNo (or pageNum, 1-based) and pageSize (default 15). */
    static <T> List<T> page(List<T> rows, StubServer.Req r) {
        int size = Math.max(1, r.i("pageSize", r.i("QPAGESIZE", 15)));
        int no = Math.max(1, r.i("pageNo", r.i("pageNum", r.i("QPAGENO", 1))));
        int from = Math.min(rows.size(), (no - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- areas ---------------------------------------------------------------------------

    /** 1 province, 2 city, 3 county, 4 town, 5 village, 0 none. */
    static int level(String code) {
        if (code == null || code.length() != 12) {
            return 0;
        }
        return code.endsWith("0000000000") ? 1 : code.endsWith("00000000") ? 2 : code.endsWith("000000") ? 3 : code.endsWith("000") ? 4 : 5;
    }

    /** The significant prefix of an area code ("" for none). */
    static String sig(String code) {
        int[] len = {0, 2, 4, 6, 9, 12};
        return code == null ? "" : code.substring(0, len[level(code)]);
    }

    /** The code of the area at the given level that contains code ("" when code is above it). */
    static String up(String code, int lvl) {
        if (level(code) < lvl) {
            return "";
        }
        int[] len = {0, 2, 4, 6, 9, 12};
        return (code.substring(0, len[lvl]) + "000000000000").substring(0, 12);
    }

    String areaName(String code) {
        Map<String, Object> a = db.find("areas", "areaCode", code);
        return a == null ? "" : str(a.get("areaName"));
    }

    List<Map<String, Object>> childAreas(String code) {
        return db.where("areas", eq("parentCode", code));
    }

    /** Province to village names of an area, joined. */
    String areaPath(String code) {
        StringBuilder b = new StringBuilder();
        for (int l = 1; l <= level(code); l++) {
            b.append(areaName(up(code, l)));
        }
        return b.toString();
    }

    // ---- dictionaries --------------------------------------------------------------------

    /** The option list of a dictionary ({key, text} rows). */
    List<Map<String, Object>> options(String dict) {
        Map<String, List<Map<String, Object>>> o = db.conf("options");
        List<Map<String, Object>> l = o.get(dict);
        return l == null ? new ArrayList<>() : l;
    }

    /** The text of a dictionary code ("" when unknown). */
    String label(String dict, Object code) {
        for (Map<String, Object> o : options(dict)) {
            if (str(o.get("key")).equals(str(code))) {
                return str(o.get("text"));
            }
        }
        return "";
    }

    /** The text of a dictionary code, or the value as it was sent when it is not a code. */
    Object labelOrSent(String dict, Object value) {
        String text = label(dict, value);
        return text.isEmpty() ? value : text;
    }

    // ---- shared entities -----------------------------------------------------------------

    /** A user by id, account or phone (the app sends any of them). */
    Map<String, Object> user(String key) {
        for (String f : new String[] {"userId", "account", "userPhone"}) {
            Map<String, Object> u = db.find("users", f, key);
            if (u != null && !key.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    /** Whether the record's helperIds hold the user id. */
    static boolean helps(Map<String, Object> rec, String userId) {
        Object ids = rec.get("helperIds");
        return ids instanceof List && ((List<?>) ids).contains(userId);
    }

    List<Map<String, Object>> members(String familyId) {
        return db.where("members", eq("familyId", familyId));
    }

    /** The households of the area (and its sub-areas) for the year. */
    List<Map<String, Object>> households(String area, String year) {
        return db.where("households", inArea("areaCode", area), eq("YEAR", year));
    }

    /** How many members the households have in all. */
    int people(Collection<Map<String, Object>> hs) {
        int n = 0;
        for (Map<String, Object> h : hs) {
            n += members(str(h.get("PK_ID"))).size();
        }
        return n;
    }

    /** The household as list and detail screens read it: stored fields plus the labels and counts derived from them. */
    Map<String, Object> householdRow(Map<String, Object> h) {
        Map<String, Object> row = new LinkedHashMap<>(h);
        String area = str(h.get("areaCode"));
        row.put("AAA001", h.get("PK_ID"));
        row.put("AAD001", h.get("PERSON_NAME"));
        row.put("AZC005", area);
        row.put("AREA_AME", areaName(area));
        row.put("NP_STATE", label("poorState", h.get("poorState")));
        row.put("POOR_TYPE", label("poorWay", h.get("poorWay")));
        row.put("NATURE", label("13", h.get("pkType")));
        row.put("REASON_TYPE", label("14", h.get("mainReason")));
        row.put("STANDARD", label("12", h.get("standard")));
        row.put("REPOOR_STATE", h.get("rePoorState"));
        row.put("FP_STATE", "0".equals(h.get("rePoorState")) ? "1" : "0");
        row.put("MEMBER_NUM", members(str(h.get("PK_ID"))).size());
        row.put("POSITIONY", h.get("POSTIONY"));
        return row;
    }

    /** Poor = "贫困" or "预脱贫" (poorState 1 or 2). */
    static boolean poor(Map<String, Object> h) {
        return "1".equals(h.get("poorState")) || "2".equals(h.get("poorState"));
    }

    // ---- misc ----------------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The default data year (config "yearQuarter".YEAR). */
    String curYear() {
        Map<String, Object> yq = db.conf("yearQuarter");
        return str(yq.get("YEAR"));
    }
}
