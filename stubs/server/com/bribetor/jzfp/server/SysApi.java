/*
 * Registers the login, account, configuration, dictionary, notice and dashboard routes, all
 * reading and changing records of the shared store. Login checks the password with pwdOk and puts
 * a fresh token on the user record. It then returns helperData for users whose isWteam is "1" and
 * staffData for all others. staffData builds the province-to-village rights from up and level
 * applied to the user's area code. Notice routes select notices by area prefix and category
 * through notices, and keep read state as a readBy list on each notice. getContentDetail appends
 * to that list, and unread, unreadKind and noticeRow test it.
 */
package com.bribetor.jzfp.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Login, rights, menus, configuration, dictionaries, areas, notices and the helper dashboard. */
class SysApi extends Api {

    SysApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        SysApi a = new SysApi(s.store);
        s.route("loginService/userLogin", a::login);
        s.route("loginService/change", a::changePwd);
        s.route("loginService/userPhoneRights", r -> {
            Map<String, Object> u = a.user(r.s("userID", r.s("userId")));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> res = ok(null);
            res.put("MbPhone", a.menus(u));
            return res;
        });
        s.route("base/system/can-nolimit-login", r -> {
            Map<String, Object> u = a.user(r.s("account"));
            return u == null ? fail("用户不存在") : ok("1".equals(u.get("noLimit")));
        });
        s.route("base/system/saveLog", r -> {
            Map<String, Object> log = r.s("logJson").startsWith("{")
                    ? new LinkedHashMap<String, Object>(StubServer.JSON.readValue(r.s("logJson"), Map.class)) : m();
            log.put("createTime", now());
            a.db.t("loginLogs").add(log);
            return ok(null);
        });
        s.route("feedback/feedBackService", r -> {
            if (r.s("feedBackContent").isEmpty()) {
                return fail("反馈内容不能为空");
            }
            a.db.t("feedbacks").add(m("userId", r.s("userId"), "content", r.s("feedBackContent"), "createTime", now()));
            return ok(null);
        });
        s.route("clientInfo/clientnew", r -> {
            Map<String, Object> c = a.db.find("clients", "clientType", r.s("clientType", "1"));
            if (c == null) {
                return fail("无此客户端类型");
            }
            Map<String, Object> res = ok(m("clientVersion", c.get("clientVersion"), "clientDownloadUrl", r.base + "files/" + c.get("apk"),
                    "clientUpdateDesc", c.get("clientUpdateDesc"), "clientSize", c.get("clientSize"),
                    "mustUpdate", c.get("mustUpdate"), "shareText", c.get("shareText")));
            res.put("clientInfoDes", c.get("clientInfoDes"));
            return res;
        });
        s.route("home/Index!about.do", r -> {
            Map<String, Object> c = a.db.find("clients", "clientType", "1");
            return "<html><body><h3>关于</h3><p>版本 " + c.get("clientVersion") + "</p><p>" + c.get("clientInfoDes") + "</p></body></html>";
        });
        s.route("fpcs/dict", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : a.db.where("projects", eq("level", r.s("dictType", "2")))) {
                out.add(m("PK_PROJECT_ID", p.get("PK_PROJECT_ID"), "PROJECT_NAME", p.get("PROJECT_NAME"),
                        "PROJECT_TYPE", p.get("PROJECT_TYPE"), "STATUS", p.get("STATUS")));
            }
            return ok(out);
        });
        s.route("base/system/config/get-year-quarter", r -> ok(a.db.conf("yearQuarter")));
        s.route("base/system/config/get-collect-quarter", r -> ok(a.db.t("collectQuarters")));
        s.route("family/dxjg-profile/get-year", r -> ok(a.db.conf("yearList")));
        s.route("family/tpzb/stan", r -> ok(a.db.conf("tpzbStan")));
        s.route("village/tpzb/stan", r -> ok(a.db.conf("villageTpzbStan")));
        s.route("areaInfo/allArea", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ar : a.db.t("areas")) {
                out.add(m("areaCode", ar.get("areaCode"), "areaName", ar.get("areaName"), "parentCode", ar.get("parentCode"),
                        "areaLevel", ar.get("areaLevel")));
            }
            return ok(m("areaList", out));
        });
        s.route("areaInfo/getTest", r -> ok(m("time", now())));
        // reminder shown on opening MainActivity (village users): applications in the user's area still to verify
        s.sqlKey("TBL_FZFP_LQ_PKS.FFP_RH_XXLB_LIST", r -> {
            String area = a.userArea(r.s("QUSERID"));
            int n = a.db.where("applications", inArea("areaCode", area), eq("STATE", "000")).size();
            return ok(m("LIST", n == 0 ? List.of() : List.of(m("TYPE", "1", "DATAS", "待核实的农户申报：", "NUMS", n, "DATAS2", ""))));
        });
        s.route("testDemo/uploadUserID", r -> {
            Map<String, Object> u = a.user(r.s("userid"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("qid", r.s("qid"));
            return ok(null);
        });
        s.route("bfzrr/refresh", r -> {
            Map<String, Object> u = a.user(r.s("bfzrrId"));
            return u == null || !"1".equals(u.get("isWteam")) ? fail("帮扶责任人不存在") : ok(a.helperData(u));
        });
        // notices
        s.route("portal/PortalController/getRollList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : a.latest(a.db.t("notices"))) {
                if (out.size() < 5 && !"consult".equals(a.category(n).get("kind"))) {
                    out.add(m("CCONTENT_TITLE", n.get("ccontentTitle"), "CCONTENT_KEY", n.get("ccontentKey")));
                }
            }
            return ok(out);
        });
        s.route("portal/PortalController/regUnread", r -> ok(m("unRead", a.unread(r.s("userId"), r.s("unReadKey")))));
        s.route("portal/PortalController/getContentList", r -> {
            String uid = r.s("userId");
            List<Map<String, Object>> all = a.notices(r.s("areaCode", a.userArea(uid)), r.s("categoryKey"));
            List<Map<String, Object>> rows = filter(all, dates("createTime", r.s("startTime"), r.s("endTime")), like("ccontentTitle", r.s("title")), eq("type", r.s("type")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : page(rows, r)) {
                out.add(a.noticeRow(n, uid));
            }
            int unread = a.unread(uid, r.s("categoryKey"));
            Map<String, Object> res = ok(null);
            res.put("contentPage", m("data", out, "totalCount", rows.size()));
            res.put("read", all.size() - unread);
            res.put("unRead", unread);
            return res;
        });
        s.route("portal/PortalController/getContentDetail", r -> {
            Map<String, Object> n = a.db.find("notices", "ccontentKey", r.s("contentKey"));
            if (n == null) {
                return fail("内容不存在");
            }
            @SuppressWarnings("unchecked")
            List<Object> readBy = (List<Object>) n.computeIfAbsent("readBy", k -> new ArrayList<>());
            if (!r.s("userId").isEmpty() && !readBy.contains(r.s("userId"))) {
                readBy.add(r.s("userId"));
            }
            Map<String, Object> row = a.noticeRow(n, r.s("userId"));
            row.put("content", n.get("content"));
            row.put("areaName", a.areaName(str(n.get("areaCode"))));
            return ok(row);
        });
        s.route("portal/PortalController/getContentTypeList", r -> ok(a.categories("notice", r.s("categoryKey"))));
        s.route("portal/PortalController/getZcfgTypeList", r -> ok(a.categories("policy", r.s("categoryKey"))));
        s.route("portal/PortalController/getfpzxKind", r -> ok(a.categories("consult", "")));
        s.route("portal/PortalController/getConsult", r -> {
            String key = r.s("noticeID");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : a.latest(a.db.t("notices"))) {
                if ("consult".equals(a.category(n).get("kind")) && (key.isEmpty() || key.equals(n.get("categoryKey")))) {
                    rows.add(a.noticeRow(n, r.s("userId")));
                }
            }
            return ok(m("data", page(rows, r), "totalCount", rows.size()));
        });
    }

    // ---- login ---------------------------------------------------------------------------

    /** The password matches when sent plain or as the MD5 hex of the stored one (either case). */
    static boolean pwdOk(Map<String, Object> u, String pwd) {
        String hash = u.get("passwordMd5") != null ? str(u.get("passwordMd5")) : md5(str(u.get("password")));
        return !pwd.isEmpty() && (pwd.equalsIgnoreCase(hash) || md5(pwd).equalsIgnoreCase(hash));
    }

    Object login(StubServer.Req r) {
        Map<String, Object> u = user(r.s("userName"));
        if (u == null || !pwdOk(u, r.s("password"))) {
            return fail("用户名或密码错误");
        }
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("lastImsi", r.s("imsi"));
        return ok("1".equals(u.get("isWteam")) ? helperData(u) : staffData(u));
    }

    Object changePwd(StubServer.Req r) {
        Map<String, Object> u = user(r.s("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!pwdOk(u, r.s("oldPassword"))) {
            // not "001": the app ends the session on that code
            return m("resCode", "002", "resMsg", "原密码错误");
        }
        String np = r.s("newPassword");
        if (np.isEmpty()) {
            return m("resCode", "002", "resMsg", "新密码不能为空");
        }
        u.remove("password");
        u.put("passwordMd5", np.matches("[0-9a-fA-F]{32}") ? np.toLowerCase() : md5(np));
        return ok(null);
    }

    Map<String, Object> staffData(Map<String, Object> u) {
        String area = str(u.get("areaCode"));
        Map<String, Object> rights = m("province", up(area, 1), "city", up(area, 2), "county", up(area, 3),
                "country", up(area, 4), "village", up(area, 5), "power", String.valueOf(Math.max(0, level(area) - 1)));
        Map<String, Object> rc = db.conf("rightsConfig");
        Map<String, Object> d = m("userId", u.get("userId"), "userName", u.get("userName"), "userRole", u.get("userRole"),
                "userPhone", u.get("userPhone"), "token", u.get("token"), "isWteam", "0", "userType", u.get("userType"),
                "Org", m("orgId", u.get("orgId"), "orgName", u.get("orgName")),
                "AreaCode", m("areaCode", area, "areaName", areaName(area)),
                "MobileRights", mobileRights(u), "measureInfo", measureInfo(area),
                "DifferencePrompt", rc.get("differencePrompt"), "yearList", db.conf("yearList"),
                "userRights", rights, "menuList", menus(u));
        d.putAll(rights);
        return d;
    }

    /** Rights of the user's role grouped by list name: {QueryRights:[{value,name,state}], ...}. */
    Map<String, Object> mobileRights(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> rt : db.t("rights")) {
            if (((List<?>) rt.get("roles")).contains(u.get("role"))) {
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) out.computeIfAbsent(str(rt.get("group")), k -> new ArrayList<>());
                l.add(m("value", rt.get("value"), "name", rt.get("name"), "state", rt.get("state")));
            }
        }
        return out;
    }

    /** Home tiles of the user's role; COUNT is the user's unread count for the notice tiles. */
    List<Map<String, Object>> menus(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        String uid = str(u.get("userId"));
        for (Map<String, Object> mn : db.t("menus")) {
            if (((List<?>) mn.get("roles")).contains(u.get("role"))) {
                String v = str(mn.get("value"));
                int count = "980207".equals(v) ? unread(uid, "8a92e30f56bf37190156bfb1541e0004")
                        : "980209".equals(v) ? unreadKind(uid, "consult") : 0;
                out.add(m("value", v, "name", mn.get("name"), "COUNT", count));
            }
        }
        return out;
    }

    Map<String, Object> measureInfo(String area) {
        List<Map<String, Object>> hh = db.where("households", inArea("areaCode", area));
        int members = 0;
        int poorFamilies = 0;
        int poorMembers = 0;
        double score = 0;
        for (Map<String, Object> h : hh) {
            int n = members(str(h.get("PK_ID"))).size();
            members += n;
            score += num(h.get("score"));
            if (poor(h)) {
                poorFamilies++;
                poorMembers += n;
            }
        }
        Map<String, Object> mi = db.conf("measureInfo");
        return m("zsName", mi.get("zsName"), "zsdf", hh.isEmpty() ? "0" : fmt(Math.round(score * 100 / hh.size()) / 100.0),
                "memberNum", String.valueOf(members), "year", curYear(),
                "poorFamilyNum", String.valueOf(poorFamilies), "poorMemberNum", String.valueOf(poorMembers));
    }

    // ---- helper cadre dashboard ----------------------------------------------------------

    Map<String, Object> helperData(Map<String, Object> u) {
        String uid = str(u.get("userId"));
        String today = now().substring(0, 10);
        List<Map<String, Object>> hu = new ArrayList<>();
        int people = 0;
        int exited = 0;
        int visited = 0;
        for (Map<String, Object> h : db.t("households")) {
            if (!helps(h, uid)) {
                continue;
            }
            Map<String, Object> row = householdRow(h);
            List<Map<String, Object>> logs = db.where("logs", eq("userId", uid), eq("orgId", str(h.get("PK_ID"))));
            row.put("yearCount", filter(logs, r -> str(r.get("reportTime")).startsWith(today.substring(0, 4))).size());
            row.put("monthCount", filter(logs, r -> str(r.get("reportTime")).startsWith(today.substring(0, 7))).size());
            List<Map<String, Object>> photos = new ArrayList<>();
            for (Map<String, Object> f : db.where("files", eq("BIZ_ID", str(h.get("PK_ID"))))) {
                photos.add(m("FILE_URL", f.get("FILE_URL")));
            }
            row.put("photoList", photos);
            hu.add(row);
            people += (Integer) row.get("MEMBER_NUM");
            exited += "0".equals(h.get("poorState")) ? 1 : 0;
            visited += logs.isEmpty() ? 0 : 1;
        }
        List<Map<String, Object>> cun = new ArrayList<>();
        for (Map<String, Object> v : db.t("villages")) {
            if (helps(v, uid)) {
                cun.add(m("pkVillageId", v.get("VILLAGE_ID"), "villageName", areaName(str(v.get("areaCode"))), "year", v.get("YEAR")));
            }
        }
        List<Map<String, Object>> logs = db.where("logs", eq("userId", uid));
        Set<String> logDays = days(logs, "reportTime");
        String last = logDays.isEmpty() ? "" : Collections.max(logDays);
        String bfData = last.isEmpty() ? "0" : last.equals(today) ? "-1" : String.valueOf(daysBetween(last, today));
        int signs = db.where("signs", eq("userId", uid)).size();
        int useDay = days(db.where("loginLogs", eq("loginUserId", uid)), "createTime").size();
        String prize = str(u.get("prizeType")).isEmpty() ? "0" : str(u.get("prizeType"));
        Map<String, Object> bfzrr = new LinkedHashMap<>((Map<String, Object>) u.get("bfzrr"));
        bfzrr.put("aak110", uid);
        return m("isWteam", "1", "token", u.get("token"), "userType", u.get("userType"), "bfzrr", bfzrr, "bfzrrDw", u.get("bfzrrDw"),
                "data", hu, "bfTypeList", db.t("helpModes"), "huData", hu, "cunData", cun,
                "cunS", cun.size(), "husS", hu.size(), "renS", people, "tphNum", exited,
                "bfrzS", filter(logs, eq("userType", "help")).size(), "zcrzS", filter(logs, eq("userType", "zhucun")).size(),
                "cis", signs, "qdNum", signs, "totalTime", logDays.size(), "LogDay", logs.size(), "bfData", bfData,
                "useDay", useDay, "useRatio", pct(visited, hu.size()), "LogDayRatio", beatRatio(uid),
                "is_jd", str(u.get("isJd")).isEmpty() ? "0" : u.get("isJd"), "prizeType", prize,
                "bfzrrPrizePicture", !"0".equals(prize));
    }

    /** Percentage of the other helper cadres with fewer log days than this one. */
    String beatRatio(String uid) {
        int mine = days(db.where("logs", eq("userId", uid)), "reportTime").size();
        int others = 0;
        int fewer = 0;
        for (Map<String, Object> u : db.where("users", eq("isWteam", "1"))) {
            if (!uid.equals(u.get("userId"))) {
                others++;
                fewer += days(db.where("logs", eq("userId", str(u.get("userId")))), "reportTime").size() < mine ? 1 : 0;
            }
        }
        return pct(fewer, others);
    }

    static Set<String> days(List<Map<String, Object>> rows, String field) {
        Set<String> s = new HashSet<>();
        for (Map<String, Object> r : rows) {
            String t = str(r.get(field));
            if (t.length() >= 10) {
                s.add(t.substring(0, 10));
            }
        }
        return s;
    }

    static long daysBetween(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date a = f.parse(from);
            Date b = f.parse(to);
            return TimeUnit.MILLISECONDS.toDays(b.getTime() - a.getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- notices -------------------------------------------------------------------------

    Map<String, Object> category(Map<String, Object> notice) {
        Map<String, Object> c = db.find("categories", "categoryKey", notice.get("categoryKey"));
        return c == null ? m() : c;
    }

    String userArea(String userId) {
        Map<String, Object> u = user(userId);
        return u == null ? "" : str(u.get("areaCode"));
    }

    /** Notices under a category (itself or a child category), newest first, published for the area or its parents or children. */
    List<Map<String, Object>> notices(String area, String categoryKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : latest(db.t("notices"))) {
            String na = str(n.get("areaCode"));
            boolean visible = area.isEmpty() || area.startsWith(sig(na)) || na.startsWith(sig(area));
            if (visible && (categoryKey.isEmpty() || categoryKey.equals(n.get("categoryKey"))
                    || categoryKey.equals(category(n).get("parentKey")))) {
                out.add(n);
            }
        }
        return out;
    }

    int unread(String userId, String categoryKey) {
        int n = 0;
        for (Map<String, Object> c : notices(userArea(userId), categoryKey)) {
            n += ((List<?>) c.get("readBy")).contains(userId) ? 0 : 1;
        }
        return n;
    }

    int unreadKind(String userId, String kind) {
        int n = 0;
        for (Map<String, Object> c : notices(userArea(userId), "")) {
            n += kind.equals(category(c).get("kind")) && !((List<?>) c.get("readBy")).contains(userId) ? 1 : 0;
        }
        return n;
    }

    List<Map<String, Object>> latest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort((x, y) -> str(y.get("createTime")).compareTo(str(x.get("createTime"))));
        return l;
    }

    Map<String, Object> noticeRow(Map<String, Object> n, String userId) {
        return m("ccontentKey", n.get("ccontentKey"), "ccontentTitle", n.get("ccontentTitle"), "createTime", n.get("createTime"),
                "categoryKey", n.get("categoryKey"), "categoryName", category(n).get("categoryName"),
                "isRead", ((List<?>) n.get("readBy")).contains(userId) ? "1" : "0", "areaCode", n.get("areaCode"), "type", n.get("type"));
    }

    /** Categories of a kind under a parent key (all of the kind when the parent is blank or has no children). */
    List<Map<String, Object>> categories(String kind, String parent) {
        List<Map<String, Object>> l = db.where("categories", eq("kind", kind), eq("parentKey", parent));
        if (l.isEmpty()) {
            l = db.where("categories", eq("kind", kind));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : l) {
            out.add(m("categoryKey", c.get("categoryKey"), "categoryName", c.get("categoryName")));
        }
        return out;
    }
}
