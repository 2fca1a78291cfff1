/*
 * Serves the help-application endpoints from the in-memory store: register binds each SQL key to a
 * handler that reads request fields and answers through ok. The ID checks combine validCard,
 * archived and openApp to refuse numbers that are already in another open application or, for
 * members of a farmer household, already on file. report creates an application in state 000 with
 * an application task and an empty visit task, and stores the visit task's id as TASK_ID. verify
 * must then receive that TASK_ID while the state is still 000; it overwrites the entered facts and
 * moves the application to 002. Lists, details and area statistics all read the same applications,
 * tasks, files and warnings tables.
 */
package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Anti-return-to-poverty monitoring (防返贫): applications for help and their home-visit
 * verification. An application (table applications) comes from a household itself (IN_FROM 01),
 * a department's screening (02) or a cadre's visit report (03); TYPE 1 is a farmer household not
 * on file (its members are listed), TYPE 2 an archived household (AAA001). STATE 000 waits for the
 * home visit, 002 verified and waiting for review, 003 approved, 004 publicised, 999 returned.
 * Each application has tasks (fzfpTasks: 00 application, 04 home visit, 05 review, 06 publicity);
 * its TASK_ID is the visit task, to which the visit's photos (bizCode 52) and signatures (53
 * applicant, 58 verifier) are uploaded through file/upload. Seed data: data/zpfp.json.
 */
class ZpfpApi extends Api {

    static final String REASONS = "20210318142526421000100010227692";
    static final String OPEN = "000,002";

    ZpfpApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        ZpfpApi a = new ZpfpApi(s.store);
        s.sqlKey("TBL_FZFP_LQ_PKS.FFP_RH_TYPE_LIST", r -> ok(m("LIST", a.dict(r.s("QPARENT_ID")))));
        s.sqlKey("TBL_FZFP_WJ_PKS.CHECK_CARDNO", a::checkCard);
        s.sqlKey("TBL_FZFP_LQ_PKS.CHECK_CARDNO", a::checkCard);
        s.sqlKey("TBL_FZFP_WJ_PKS.CHECK_MEMBERCARDNO", a::checkMember);
        s.sqlKey("FZFP_LHC_PKS.CHECK_ID_CARD", r -> {
            String id = r.s("QIDCARD").toUpperCase(Locale.ROOT);
            return ok(m("QCODE", !a.validCard(id) ? "0" : id.length() == 15 ? "2" : "1", "QMESSAGE", a.validCard(id) ? "" : "身份证号码不正确"));
        });
        s.sqlKey("TBL_FZFP_WJ_PKS.FFP_UPLOAD_INFO_NEW", a::report);
        s.sqlKey("TBL_FZFP_WJ_PKS.FFP_RH_HS_NEW", a::verify);
        s.sqlKey("TBL_FZFP_LQ_PKS.FFP_RH_HS_LIST", r -> {
            String area = a.userArea(r.s("QUSERID"));
            List<Map<String, Object>> rows = a.apps(inArea("areaCode", area), "1".equals(r.s("QSTATE"))
                    ? row -> !"000".equals(row.get("STATE")) : eq("STATE", "000"),
                    a.between(r.s("QSTARTTIME"), r.s("QENDTIME")), like("XM", r.s("QXM")), like("ZJH", r.s("QZJH")), a.reason(r.s("QZPYY")));
            return a.pageOf("LIST", rows, r);
        });
        s.sqlKey("TBL_FZFP_LQ_PKS.FFP_RH_SINGEL_LIST", r -> a.detail(r, false));
        s.sqlKey("TBL_FZFP_LQ_PKS.FFP_RH_SINGEL_LIST_RH", r -> a.detail(r, true));
        // statistics by area: row 0 is the asked area itself, then its child areas
        s.sqlKey("FZFP_LB_PKS.FZFP_NHZDSB", r -> a.stats(r, a.apps(eq("IN_FROM", "01")),
                "A000", "000", "A002", "002", "A003", "003", "A004", "004", "A999", "999", "AMOUNT", ""));
        s.sqlKey("FZFP_LZY_PKS.FFPRKFL_TJ_LIST", r -> a.stats(r, a.apps(), "NHSB", "01", "HYJH", "02", "ZRRSB", "03", "RS", ""));
        s.sqlKey("FZFP_LL.TJ_BMSCYJ", r -> {
            Map<String, Object> res = a.stats(r, a.apps(eq("IN_FROM", "02"), eq("BM_TYPE", r.s("QBM_TYPE")), eq("YEAR", r.s("QYEAR"))),
                    "DRH", "000", "DSH", "002", "YSH", "003", "YTD", "999", "ZH", "");
            ((Map<String, Object>) res.get("data")).put("BM_LIST", a.dict("DEPT"));
            return res;
        });
        s.sqlKey("FZFP_LL.TJ_BFGBZF", r -> a.stats(r, a.apps(eq("IN_FROM", "03")), "DSH", "002", "YSH", "003", "YGS", "004", "YTD", "999", "ZH", ""));
        s.sqlKey("FZFP_LB_PKS.FZFP_NHZDSB_VIEW", r -> a.pageOf("LIST", a.apps(eq("IN_FROM", "01"), inArea("areaCode", r.s("AREACODE")),
                eq("STATE", r.s("QSTATE"))), r));
        s.sqlKey("FZFP_LZY_PKS.QUERY_FFPRK_LIST", r -> a.pageOf("LIST", a.apps(eq("IN_FROM", r.s("QTYPE")),
                inArea("areaCode", r.s("AREACODE"))), r));
        s.sqlKey("FZFP_LL.XQ_BMSCYJ", r -> a.pageOf("LIST1", a.apps(eq("IN_FROM", "02"), inArea("areaCode", r.s("AREACODE")),
                eq("STATE", r.s("QSTATE")), eq("BM_TYPE", r.s("QBM_TYPE")), eq("YEAR", r.s("QYEAR"))), r));
        s.sqlKey("FZFP_LL.XQ_BFGBZF", r -> a.pageOf("LIST1", a.apps(eq("IN_FROM", "03"), inArea("areaCode", r.s("AREACODE")),
                eq("STATE", r.s("QSTATE"))), r));
    }

    // ---- checks of ID numbers ------------------------------------------------------------

    /** CHECK_CARDNO: "2" archived (QMESSAGE household id, LIST its facts), "1" not on file (LIST relations), else refused. */
    Map<String, Object> checkCard(StubServer.Req r) {
        String card = r.s("QZJH").toUpperCase(Locale.ROOT);
        if (!validCard(card)) {
            return ok(m("QCODE", "0", "QMESSAGE", "身份证号码不正确，请核对后重新输入"));
        }
        Map<String, Object> busy = openApp(card, r.s("QID"));
        if (busy != null) {
            return ok(m("QCODE", "3", "QMESSAGE", busy.get("XM") + "的申请正在办理中，不能重复上报"));
        }
        Map<String, Object> mb = archived(card);
        if (mb != null) {
            Map<String, Object> h = db.find("households", "PK_ID", mb.get("familyId"));
            List<String> cards = new ArrayList<>();
            for (Map<String, Object> x : db.where("members", eq("familyId", str(h.get("PK_ID"))))) {
                cards.add(str(x.get("CARD_ID")));
            }
            return ok(m("QCODE", "2", "QMESSAGE", h.get("PK_ID"), "QNAME", mb.get("NAME"), "LIST", facts(h), "YJ_LIST", warnings(cards)));
        }
        return ok(m("QCODE", "1", "QMESSAGE", "", "QNAME", "", "LIST", relations(), "YJ_LIST", warnings(List.of(card))));
    }

    /** CHECK_MEMBERCARDNO: a member of a farmer household must be valid, not on file and in no other open application. */
    Map<String, Object> checkMember(StubServer.Req r) {
        String card = r.s("QZJH").toUpperCase(Locale.ROOT);
        if (!validCard(card)) {
            return ok(m("QCODE", "0", "QMESSAGE", "身份证号码不正确，请核对后重新输入"));
        }
        Map<String, Object> mb = archived(card);
        if (mb != null && "1".equals(r.s("QTYPE"))) {
            Map<String, Object> h = db.find("households", "PK_ID", mb.get("familyId"));
            return ok(m("QCODE", "3", "QMESSAGE", mb.get("NAME") + "已是建档户" + (h == null ? "" : h.get("PERSON_NAME")) + "家的成员"));
        }
        Map<String, Object> busy = openApp(card, r.s("QID"));
        if (busy != null) {
            return ok(m("QCODE", "3", "QMESSAGE", "该人员已在" + busy.get("XM") + "的申请中"));
        }
        return ok(m("QCODE", "1", "QMESSAGE", "", "QNAME", mb == null ? "" : mb.get("NAME"), "LIST", List.of(), "YJ_LIST", warnings(List.of(card))));
    }

    /** 18 digits with a valid birth date and check digit (or the old 15-digit form); a number on file counts as valid. */
    boolean validCard(String id) {
        if (archived(id) != null) {
            return true;
        }
        if (id.matches("\\d{15}")) {
            return date("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !date(id.substring(6, 14))) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static boolean date(String ymd) {
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(ymd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return d.getYear() >= 1900 && !d.isAfter(java.time.LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    /** The member on file with this ID number, or null. */
    Map<String, Object> archived(String card) {
        for (Map<String, Object> mb : db.t("members")) {
            if (!card.isEmpty() && card.equalsIgnoreCase(str(mb.get("CARD_ID"))) && db.find("households", "PK_ID", mb.get("familyId")) != null) {
                return mb;
            }
        }
        return null;
    }

    /** An application still in progress (waiting for the visit or the review) naming this card, other than the one given. */
    Map<String, Object> openApp(String card, String exceptId) {
        for (Map<String, Object> ap : db.t("applications")) {
            if (exceptId.equals(ap.get("ID")) || !OPEN.contains(str(ap.get("STATE")))) {
                continue;
            }
            if (card.equalsIgnoreCase(str(ap.get("ZJH")))) {
                return ap;
            }
            for (Map<String, Object> mb : members(ap)) {
                if (card.equalsIgnoreCase(str(mb.get("CARDNO")))) {
                    return ap;
                }
            }
        }
        return null;
    }

    // ---- report and verification ---------------------------------------------------------

    /** FFP_UPLOAD_INFO_NEW: a cadre's visit report becomes an application waiting for the home visit; QID "0"-"3" refuse it. */
    Map<String, Object> report(StubServer.Req r) {
        Map<String, Object> u = user(r.s("QUSERID"));
        String card = r.s("QZJH").toUpperCase(Locale.ROOT);
        List<Map<String, Object>> members = parseMembers(r.s("ARRAYTEAC"));
        String refused = u == null ? "3:上报人不存在"
                : r.s("QXM").isEmpty() || card.isEmpty() || r.s("QBFYY").isEmpty() ? "0:上报信息不完整"
                : openApp(card, "") != null ? "1:" + r.s("QXM") + "的申请正在办理中，不能重复上报"
                : "1".equals(r.s("QTYPE")) ? checkMembers(members, "") : null;
        if (refused != null) {
            return ok(m("QID", refused.substring(0, 1), "QTASK_ID", "", "QMESSAGE", refused.substring(2)));
        }
        Map<String, Object> h = "2".equals(r.s("QTYPE")) ? db.find("households", "PK_ID", r.s("QAAA001")) : null;
        String id = db.newId("APP");
        Map<String, Object> ap = m("ID", id, "TYPE", h == null ? "1" : "2", "AAA001", h == null ? "" : h.get("PK_ID"), "IN_FROM", "03",
                "BM_TYPE", "", "XM", r.s("QXM"), "ZJH", card, "TEL", r.s("QTEL"), "HELP_REASON", r.s("QBFYY"),
                "EXTENT_REASON", r.s("QQTYY"), "areaCode", h == null ? str(u.get("areaCode")) : h.get("areaCode"), "STATE", "000",
                "YEAR", now().substring(0, 4), "CREATE_TIME", now(), "USER_ID", u.get("userId"), "BZ", "", "members", members);
        Map<String, Object> apply = task(id, "00", r.s("QDESC"), u, now());
        Map<String, Object> visit = task(id, "04", "", null, "");
        ap.put("TASK_ID", visit.get("TASK_ID"));
        db.t("applications").add(ap);
        return ok(m("QID", id, "QTASK_ID", apply.get("TASK_ID"), "QMESSAGE", "上报成功"));
    }

    /** FFP_RH_HS_NEW: the home visit's findings; the application moves on to review (002). QCODE 01/02 refuse. */
    Map<String, Object> verify(StubServer.Req r) {
        Map<String, Object> ap = db.find("applications", "ID", r.s("QID"));
        Map<String, Object> u = user(r.s("QUSERID"));
        if (ap == null || u == null || !r.s("QTASKID").equals(ap.get("TASK_ID"))) {
            return ok(m("QCODE", "01", "QMESSAGE", "未找到该入户任务"));
        }
        if (!"000".equals(ap.get("STATE"))) {
            return ok(m("QCODE", "01", "QMESSAGE", "该户已核实，请勿重复提交"));
        }
        List<Map<String, Object>> members = parseMembers(r.s("ARRAYTEAC"));
        String card = r.s("QZJH").toUpperCase(Locale.ROOT);
        String refused = r.s("QXM").isEmpty() || card.isEmpty() || r.s("QBFYY").isEmpty() ? "核实信息不完整"
                : r.s("QBFYY").split(",").length > 5 ? "帮扶原因最多五个"
                : openApp(card, r.s("QID")) != null ? "该人员已在其他申请中"
                : "1".equals(ap.get("TYPE")) ? checkMembers(members, r.s("QID")) : null;
        if (refused != null) {
            return ok(m("QCODE", "02", "QMESSAGE", refused.replaceFirst("^\\d:", "")));
        }
        ap.put("XM", r.s("QXM"));
        ap.put("ZJH", card);
        ap.put("TEL", r.s("QTEL"));
        ap.put("HELP_REASON", r.s("QBFYY"));
        ap.put("EXTENT_REASON", r.s("QQTYY"));
        if ("1".equals(ap.get("TYPE"))) {
            ap.put("members", members);
        }
        ap.put("STATE", "002");
        Map<String, Object> t = db.find("fzfpTasks", "TASK_ID", ap.get("TASK_ID"));
        t.put("PROCESS_CONTENT", r.s("QDESC"));
        t.put("OPER_NAME", u.get("userName"));
        t.put("OPER_ID", u.get("userId"));
        t.put("PROCESS_TIME", now());
        return ok(m("QCODE", "00", "QMESSAGE", "核实成功"));
    }

    /** The rule of a farmer household's members: exactly one head (relation 01), valid ID numbers, none on file or elsewhere. */
    String checkMembers(List<Map<String, Object>> members, String exceptId) {
        int heads = 0;
        for (Map<String, Object> mb : members) {
            String card = str(mb.get("CARDNO"));
            heads += "01".equals(mb.get("GX_VALUE")) ? 1 : 0;
            if (!validCard(card) || archived(card) != null || openApp(card, exceptId) != null) {
                return "2:家庭成员" + mb.get("NAME") + "的身份证号码不能上报";
            }
        }
        return members.isEmpty() ? "2:请添加家庭成员" : heads != 1 ? "2:家庭成员中须有且只有一个户主" : null;
    }

    /** "name,card,relation;name,card,relation" as member rows. */
    static List<Map<String, Object>> parseMembers(String text) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String one : text.split(";")) {
            String[] f = one.split(",", -1);
            if (f.length == 3 && !f[0].isEmpty()) {
                out.add(m("NAME", f[0], "CARDNO", f[1].toUpperCase(Locale.ROOT), "GX_VALUE", f[2]));
            }
        }
        return out;
    }

    Map<String, Object> task(String appId, String type, String content, Map<String, Object> u, String time) {
        Map<String, Object> t = m("TASK_ID", db.newId("T"), "APPLAY_ID", appId, "TASK_TYPE", type, "PROCESS_CONTENT", content,
                "OPER_NAME", u == null ? "" : u.get("userName"), "OPER_ID", u == null ? "" : u.get("userId"), "PROCESS_TIME", time);
        db.t("fzfpTasks").add(t);
        return t;
    }

    // ---- lists and details ---------------------------------------------------------------

    /** Applications passing all conditions, newest first, as list rows. */
    @SafeVarargs
    final List<Map<String, Object>> apps(Predicate<Map<String, Object>>... conds) {
        List<Map<String, Object>> rows = new ArrayList<>(db.where("applications", conds));
        rows.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("CREATE_TIME"))).reversed());
        return rows;
    }

    Map<String, Object> row(Map<String, Object> ap) {
        String area = str(ap.get("areaCode"));
        return m("ID", ap.get("ID"), "AAA001", ap.get("AAA001"), "TASK_ID", ap.get("TASK_ID"), "TYPE", ap.get("TYPE"),
                "IN_FROM", ap.get("IN_FROM"), "XM", ap.get("XM"), "ZJH", ap.get("ZJH"), "TEL", ap.get("TEL"),
                "HELP_REASON_STR", reasonText(str(ap.get("HELP_REASON"))), "COUNTRY", areaName(up(area, 3)),
                "TOWN", areaName(up(area, 4)), "VILLAGE", areaName(up(area, 5)), "STATE", ap.get("STATE"), "CREATE_TIME", ap.get("CREATE_TIME"));
    }

    Map<String, Object> pageOf(String key, List<Map<String, Object>> apps, StubServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ap : page(apps, r)) {
            list.add(row(ap));
        }
        return ok(m(key, list, "QTOTALCOUNT", String.valueOf(apps.size())));
    }

    /** FFP_RH_SINGEL_LIST(_RH): the application, its tasks, files, signatures, warnings and members (or household facts). */
    Map<String, Object> detail(StubServer.Req r, boolean forVisit) {
        Map<String, Object> ap = db.find("applications", "ID", r.s("QID"));
        if (ap == null) {
            return ok(m("LIST", List.of()));
        }
        Map<String, Object> d = m("LIST", List.of(m("XM", ap.get("XM"), "TEL", ap.get("TEL"), "ZJH", ap.get("ZJH"),
                "HELP_REASON", ap.get("HELP_REASON"), "HELP_REASON_STR", reasonText(str(ap.get("HELP_REASON"))),
                "EXTENT_REASON", ap.get("EXTENT_REASON"), "TASK_ID", ap.get("TASK_ID"))));
        List<Map<String, Object>> tasks = new ArrayList<>();
        List<Map<String, Object>> files = new ArrayList<>();
        List<Map<String, Object>> signs = new ArrayList<>();
        List<Map<String, Object>> signs2 = new ArrayList<>();
        List<Map<String, Object>> all = db.where("fzfpTasks", eq("APPLAY_ID", str(ap.get("ID"))));
        all.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("TASK_TYPE"))));
        for (Map<String, Object> t : all) {
            if (!str(t.get("PROCESS_TIME")).isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.put("TASK_TYPE_STR", "00".equals(t.get("TASK_TYPE")) ? label("fzfpFrom", ap.get("IN_FROM")) : label("fzfpTask", t.get("TASK_TYPE")));
                row.put("PROCESS_TIME_STR", str(t.get("PROCESS_TIME")).substring(0, 10));
                tasks.add(row);
            }
            for (Map<String, Object> f : db.where("files", eq("BIZ_ID", str(t.get("TASK_ID"))))) {
                String url = f.get("FILE_URL") != null ? str(f.get("FILE_URL")) : r.base + "files/?name=" + f.get("storedName");
                String name = str(f.get("FILE_NAME"));
                Map<String, Object> fr = m("BIZ_ID", f.get("BIZ_ID"), "FILE_NAME", name, "FILE_URL", url,
                        "FILE_MIME", name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
                ("53".equals(f.get("bizCode")) ? signs : "58".equals(f.get("bizCode")) ? signs2 : files).add(fr);
            }
        }
        d.put("TASK_LIST", tasks);
        d.put("ATTACHMENT_LIST", files);
        d.put("SIGN_LIST", signs);
        d.put("SIGN_LIST2", signs2);
        List<String> cards = new ArrayList<>(List.of(str(ap.get("ZJH"))));
        List<Map<String, Object>> info = new ArrayList<>();
        for (Map<String, Object> mb : members(ap)) {
            cards.add(str(mb.get("CARDNO")));
            info.add(m("NAME", mb.get("NAME"), "CARDNO", mb.get("CARDNO"), "GX_NAME", label("15", mb.get("GX_VALUE")), "GX_VALUE", mb.get("GX_VALUE")));
        }
        d.put("YJ_LIST", warnings(cards));
        Map<String, Object> h = db.find("households", "PK_ID", ap.get("AAA001"));
        // the visit form of a farmer household enters the members again and so gets the relations to choose from
        d.put("INFO_LIST", !"1".equals(ap.get("TYPE")) ? h == null ? List.of() : facts(h) : forVisit ? relations() : info);
        if (forVisit) {
            StringBuilder fl = new StringBuilder();
            for (Map<String, Object> w : warnings(cards)) {
                fl.append(fl.length() == 0 ? "" : "；").append(w.get("F_LEVEL")).append("：").append(w.get("C_LEVEL")).append("（").append(w.get("AAD001")).append("）");
            }
            d.put("BZ_LIST", List.of(m("BZ_NZME", "APP_HS_BZ", "BZ_VALUE", ap.get("BZ")), m("BZ_NZME", "APP_HS_FL", "BZ_VALUE", fl.toString()),
                    m("BZ_NZME", "APP_HS_BM", "BZ_VALUE", label("DEPT", ap.get("BM_TYPE")))));
        }
        return ok(d);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> members(Map<String, Object> ap) {
        Object l = ap.get("members");
        return l instanceof List ? (List<Map<String, Object>>) l : List.of();
    }

    /** Facts of an archived household as {QNAME, QVALUE} rows. */
    List<Map<String, Object>> facts(Map<String, Object> h) {
        String id = str(h.get("PK_ID"));
        return List.of(m("QNAME", "户主姓名", "QVALUE", h.get("PERSON_NAME")), m("QNAME", "家庭人口", "QVALUE", db.where("members", eq("familyId", id)).size() + "人"),
                m("QNAME", "所在地区", "QVALUE", areaPath(str(h.get("areaCode")))), m("QNAME", "贫困户属性", "QVALUE", label("13", h.get("pkType"))),
                m("QNAME", "脱贫状态", "QVALUE", label("poorState", h.get("poorState"))), m("QNAME", "主要致贫原因", "QVALUE", label("14", h.get("mainReason"))));
    }

    List<Map<String, Object>> relations() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : options("15")) {
            out.add(m("DICT_NAME", o.get("text"), "DICT_VALUE", o.get("key")));
        }
        return out;
    }

    /** Departments' warnings about these ID numbers. */
    List<Map<String, Object>> warnings(List<String> cards) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : db.t("fzfpWarnings")) {
            for (String c : new java.util.LinkedHashSet<>(cards)) {
                if (!c.isEmpty() && c.equalsIgnoreCase(str(w.get("AAD003")))) {
                    out.add(new LinkedHashMap<>(w));
                }
            }
        }
        return out;
    }

    /** Entries of an fzfp dictionary ({DICT_NAME, DICT_VALUE}). */
    List<Map<String, Object>> dict(String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : db.where("fzfpDicts", eq("parentId", parent))) {
            out.add(m("DICT_NAME", d.get("DICT_NAME"), "DICT_VALUE", d.get("DICT_VALUE")));
        }
        return out;
    }

    @Override
    String label(String dict, Object code) {
        for (Map<String, Object> d : db.where("fzfpDicts", eq("parentId", dict), eq("DICT_VALUE", str(code)))) {
            return str(d.get("DICT_NAME"));
        }
        return super.label(dict, code);
    }

    String reasonText(String codes) {
        StringBuilder b = new StringBuilder();
        for (String c : codes.split(",")) {
            String t = label(REASONS, c);
            b.append(b.length() == 0 || t.isEmpty() ? "" : ",").append(t);
        }
        return b.toString();
    }

    /** The help reason code is among the application's reasons; blank filters nothing. */
    static Predicate<Map<String, Object>> reason(String code) {
        return row -> code.isEmpty() || List.of(str(row.get("HELP_REASON")).split(",")).contains(code);
    }

    /** Created between the two dates (any of yyyy-MM-dd or yyyyMMdd; blank ends are open). */
    Predicate<Map<String, Object>> between(String from, String to) {
        String f = from.replaceAll("\\D", ""), t = to.replaceAll("\\D", "");
        return row -> {
            String d = str(row.get("CREATE_TIME")).replaceAll("\\D", "");
            d = d.length() > 8 ? d.substring(0, 8) : d;
            return (f.isEmpty() || d.compareTo(f) >= 0) && (t.isEmpty() || d.compareTo(t) <= 0);
        };
    }

    String userArea(String userId) {
        Map<String, Object> u = user(userId);
        return u == null ? "-" : str(u.get("areaCode"));
    }

    /** LIST3: counts per column ("" = all, a state like "002" or a source like "01") for the area and each child area. */
    Map<String, Object> stats(StubServer.Req r, List<Map<String, Object>> apps, String... cols) {
        String area = r.s("AREACODE", userArea(r.s("USERID")));
        List<String> codes = new ArrayList<>(List.of(area));
        for (Map<String, Object> c : childAreas(area)) {
            codes.add(str(c.get("areaCode")));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String code : codes) {
            List<Map<String, Object>> in = filter(apps, inArea("areaCode", code));
            Map<String, Object> row = m("AREA_CODE", code, "AREA_NAME", areaName(code), "AREA_LEVEL", String.valueOf(level(code)));
            for (int i = 0; i + 1 < cols.length; i += 2) {
                String v = cols[i + 1];
                row.put(cols[i], v.isEmpty() ? in.size() : filter(in, v.startsWith("0") && v.length() == 2 ? eq("IN_FROM", v) : eq("STATE", v)).size());
            }
            rows.add(row);
        }
        return ok(m("LIST3", rows));
    }
}
