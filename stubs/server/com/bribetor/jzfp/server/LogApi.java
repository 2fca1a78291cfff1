package com.bribetor.jzfp.server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Help logs (lists, publish, delete, comments, statistics of one cadre), sign-ins and files (upload, list, delete, download). */
class LogApi extends Api {

    LogApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        LogApi a = new LogApi(s.store);
        s.route("tasklog/findBfType", r -> ok(a.db.t("helpModes")));
        s.route("tasklog/list", r -> {
            Map<String, Object> u = a.user(r.s("userId"));
            String area = u == null || "1".equals(u.get("isWteam")) ? "" : str(u.get("areaCode"));
            List<Map<String, Object>> rows = filter(a.logs(), x -> a.logArea(x).startsWith(sig(area)),
                    like("userName", r.s("helpName")), like("bfdw", r.s("helpDw")), eq("bfType", r.s("helpKind")),
                    like("phone", r.s("phoneNum")), dates("reportTime", r.s("startTime"), r.s("endTime")));
            return ok(a.pager(rows, r));
        });
        s.route("tasklog/familyLog", r -> {
            List<Map<String, Object>> rows = filter(a.logs(), eq("orgId", r.s("familyId")), eq("aar040", r.s("year")));
            String today = now();
            Map<String, Object> d = a.pager(rows, r);
            d.put("helpCount", m("SUM_COUNT", String.valueOf(rows.size()),
                    "THIS_YEAR_COUNT", String.valueOf(filter(rows, x -> str(x.get("reportTime")).startsWith(today.substring(0, 4))).size()),
                    "THIS_MONTH_COUNT", String.valueOf(filter(rows, x -> str(x.get("reportTime")).startsWith(today.substring(0, 7))).size())));
            d.put("paging", m("data", d.get("pager"), "totalCount", rows.size()));
            return ok(d);
        });
        s.route("tasklog/getFamilyLogDay", r -> ok(a.pager(filter(a.logs(), eq("orgId", r.s("familyId")),
                x -> str(x.get("reportTime")).startsWith(day(r.s("year"), r.s("month"), r.s("day")))), r)));
        s.route("tasklog/getHelpingLogByUserIdCount", r -> ok(a.pager(filter(a.logs(), eq("userId", r.s("userId")),
                x -> str(x.get("reportTime")).startsWith(day(r.s("year"), r.s("month"), r.s("day")))), r)));
        s.route("tasklog/showInfoByTime", r -> ok(a.pager(filter(a.logs(), eq("userId", r.s("userId")),
                x -> str(x.get("reportTime")).startsWith(month(r.s("time")))), r)));
        s.route("tasklog/selflist", r -> ok(a.pager(filter(a.logs(), eq("userId", r.s("userId"))), r)));
        s.route("helpLog/getLogList", r -> {
            String uid = r.s("userId");
            List<Map<String, Object>> rows = filter(a.logs(), x -> {
                Map<String, Object> h = a.db.find("households", "PK_ID", x.get("orgId"));
                return uid.equals(x.get("userId")) || h != null && helps(h, uid);
            });
            return ok(m("data", a.rows(page(rows, r)), "totalCount", rows.size()));
        });
        s.route("helpLog/getListByUserId", r -> {
            List<Map<String, Object>> rows = filter(a.logs(), eq("userId", r.s("userId")));
            return ok(m("data", a.rows(page(rows, r)), "totalCount", rows.size()));
        });
        s.route("tasklog/delete", r -> {
            Map<String, Object> l = a.db.find("logs", "pkLogId", r.s("logId"));
            return String.valueOf(l != null && a.db.t("logs").remove(l));
        });
        s.route("tasklog/logcomment", r -> {
            Map<String, Object> l = a.db.find("logs", "pkLogId", r.s("logId"));
            if (l == null) {
                return fail("日志不存在");
            }
            if (r.s("commentContent").isEmpty()) {
                return fail("评论内容不能为空");
            }
            @SuppressWarnings("unchecked")
            List<Object> comments = (List<Object>) l.computeIfAbsent("commentList", k -> new ArrayList<>());
            comments.add(m("userId", r.s("userId"), "userName", r.s("userName"), "commentContent", r.s("commentContent"), "createTime", now()));
            return ok(m("commentList", comments));
        });
        // people a log can be written for: the helpers (poorList1) and the village work-team members (poorList2)
        // of a household, or, when familyId is a helper cadre (LogHelpCadresActivity passes the cadre's id),
        // the cadre and the work teams of the villages of his households; the app reads AAA001 from list 1
        // and AAK110 from list 2, so rows carry both
        s.route("tasklog/poororg", r -> {
            Map<String, Object> h = a.db.find("households", "PK_ID", r.s("familyId"));
            Map<String, Object> cadre = h == null ? a.user(r.s("familyId")) : null;
            List<Map<String, Object>> helpers = new ArrayList<>();
            Set<String> villages = new java.util.LinkedHashSet<>();
            if (h != null) {
                for (Object uid : (List<?>) h.get("helperIds")) {
                    helpers.add(m("AAD001", a.user(str(uid)).get("userName"), "AAA001", uid, "AAK110", uid));
                }
                villages.add(r.s("areaCode", str(h.get("areaCode"))));
            } else if (cadre != null) {
                helpers.add(m("AAD001", cadre.get("userName"), "AAA001", cadre.get("userId"), "AAK110", cadre.get("userId")));
                for (Map<String, Object> x : a.db.t("households")) {
                    if (helps(x, str(cadre.get("userId")))) {
                        villages.add(str(x.get("areaCode")));
                    }
                }
            }
            List<Map<String, Object>> team = new ArrayList<>();
            for (String area : villages) {
                for (Map<String, Object> p : a.teamOf(area)) {
                    team.add(m("AAD001", p.get("AAB002"), "AAK110", p.get("AAR012"), "AAA001", p.get("AAR012")));
                }
            }
            return ok(m("poorList1", helpers, "poorList2", team, "year", r.s("year", a.curYear())));
        });
        s.route("tasklog/upload", a::publish);
        s.route("tasklog/getLogStat", r -> {
            String area = r.s("areaCode");
            String when = day(r.s("year"), r.s("month"), r.s("day"));
            List<Map<String, Object>> logs = filter(a.logs(), x -> a.logArea(x).startsWith(sig(area)), x -> str(x.get("reportTime")).startsWith(when));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (level(area) == 5) {
                for (Map<String, Object> h : a.db.where("households", eq("areaCode", area))) {
                    int n = filter(logs, eq("orgId", str(h.get("PK_ID")))).size();
                    rows.add(m("NAME", h.get("PERSON_NAME"), "ID", h.get("PK_ID"), "COUNT", String.valueOf(n), "BFCOUNT", n > 0 ? "1" : "0"));
                }
            } else {
                for (Map<String, Object> c : a.childAreas(area)) {
                    String code = str(c.get("areaCode"));
                    List<Map<String, Object>> in = filter(logs, x -> a.logArea(x).startsWith(sig(code)));
                    rows.add(m("NAME", c.get("areaName"), "ID", code, "COUNT", String.valueOf(in.size()), "BFCOUNT", String.valueOf(visited(in))));
                }
            }
            rank(rows, "COUNT", "NUM", r.s("order", "1"));
            return m("resCode", "000", "resMsg", "操作成功", "dataList", rows, "areaCode", area,
                    "totalCount", String.valueOf(logs.size()), "bfCount", String.valueOf(visited(logs)));
        });
        s.route("tasklog/getHelpingCadresRanking", a::cadreRanking);
        s.route("tasklog/showNoLog", r -> {
            String area = r.s("areaCode");
            String when = day(r.s("year"), r.s("month"), r.s("day"));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (level(area) == 5) {
                for (Map<String, Object> u : a.cadres(area)) {
                    if (a.logCount(str(u.get("userId")), when) == 0) {
                        rows.add(m("NUMS", String.valueOf(rows.size() + 1), "NAME", u.get("userName"), "AAP001", a.unit(u)));
                    }
                }
            } else {
                for (Map<String, Object> c : a.childAreas(area)) {
                    List<Map<String, Object>> in = a.cadres(str(c.get("areaCode")));
                    int none = filter(in, u -> a.logCount(str(u.get("userId")), when) == 0).size();
                    rows.add(m("AREA_NAME", c.get("areaName"), "AREA_CODE", c.get("areaCode"), "ZS", String.valueOf(in.size()),
                            "WSB", String.valueOf(none), "WSBL", pct(none, in.size())));
                }
                rank(rows, "WSB", "NUMS", r.s("order", "1"));
            }
            return m("resCode", "000", "resMsg", "操作成功", "data",
                    m("level", level(area) == 5 ? "4" : String.valueOf(Math.min(3, level(area))), "list", page(rows, r)));
        });
        s.route("tasklog/showZB", r -> a.chart(r.s("userId"), month(r.s("time"))));
        // sign-ins
        s.route("helpLog/saveSign", r -> {
            if (a.user(r.s("userId")) == null) {
                return fail("用户不存在");
            }
            if (r.s("address").isEmpty() || "[]".equals(r.s("address"))) {
                return fail("未获取到签到地址，请重新定位");
            }
            if (!filter(a.db.t("signs"), eq("userId", r.s("userId")), x -> str(x.get("CREATE_TIME")).startsWith(now().substring(0, 10))).isEmpty()) {
                return fail("今日已签到");
            }
            a.db.t("signs").add(m("id", a.db.newId("S"), "userId", r.s("userId"), "userName", r.s("userName"), "userType", r.s("userType"),
                    "CREATE_TIME", now(), "ADDRESS", r.s("address"), "LATVALUE", r.s("latValue"), "LONGVALUE", r.s("longValue")));
            return m("resCode", "000", "resMsg", "签到成功");
        });
        s.route("helpLog/getSignList", r -> {
            String uid = r.s("userId");
            Map<String, Object> u = a.user(uid);
            List<Map<String, Object>> rows = filter(a.latest(a.db.t("signs"), "CREATE_TIME"), eq("userId", uid));
            String t = now();
            int q = (Integer.parseInt(t.substring(5, 7)) - 1) / 3;
            int quarter = filter(rows, x -> str(x.get("CREATE_TIME")).startsWith(t.substring(0, 4))
                    && (Integer.parseInt(str(x.get("CREATE_TIME")).substring(5, 7)) - 1) / 3 == q).size();
            int month = filter(rows, x -> str(x.get("CREATE_TIME")).startsWith(t.substring(0, 7))).size();
            return ok(m("signPage", m("data", page(rows, r), "totalCount", rows.size()), "bfType", u == null ? "" : str(u.get("bfType")),
                    "sign", String.valueOf(quarter), "monthSign", String.valueOf(month), "monthCount", String.valueOf(month),
                    "isSign", !filter(rows, x -> str(x.get("CREATE_TIME")).startsWith(t.substring(0, 10))).isEmpty()));
        });
        s.route("helpLog/getSignByTime", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : filter(a.latest(a.db.t("signs"), "CREATE_TIME"), eq("userId", r.s("userId")),
                    x -> str(x.get("CREATE_TIME")).startsWith(month(r.s("time"))))) {
                Map<String, Object> u = a.user(str(x.get("userId")));
                Map<String, Object> row = new LinkedHashMap<>(x);
                row.put("USER_NAME", x.get("userName"));
                row.put("FILE_URL", u == null ? "" : str(u.get("FILE_URL")));
                rows.add(row);
            }
            return ok(m("data", rows));
        });
        // files
        s.route("file/upload", r -> {
            StubServer.Upload f = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (f == null || r.s("bizId").isEmpty()) {
                return fail("未收到上传文件或业务编号");
            }
            Map<String, Object> rec = a.store(f, r.s("uploadsFileName", f.name), r);
            rec.put("BIZ_ID", r.s("bizId"));
            rec.put("bizCode", r.s("bizCode"));
            rec.put("orgId", r.s("orgId"));
            if ("07".equals(r.s("bizCode"))) { // one acceptance-form photo per household: a new one replaces it
                a.db.t("files").removeAll(a.db.where("files", eq("BIZ_ID", r.s("bizId")), eq("bizCode", "07")));
            }
            a.db.t("files").add(rec);
            return m("resCode", "000", "resMsg", "上传成功", "data", rec);
        });
        s.route("file/info/search", r -> ok(a.db.where("files", eq("BIZ_ID", r.s("bizId")), eq("bizCode", r.s("bizType")))));
        s.route("file/info/delete", r -> {
            Map<String, Object> f = a.db.find("files", "RELATION_ID", r.s("fileId"));
            if (f == null) {
                return fail("文件不存在");
            }
            a.db.t("files").remove(f);
            new File(a.db.uploadDir, str(f.get("storedName"))).delete();
            return ok(null);
        });
        s.route("files", r -> {
            String name = r.s("name", r.path.substring(r.path.lastIndexOf('/') + 1));
            for (String n : new String[] {name, name.replaceAll("_press$", "")}) {
                for (File dir : new File[] {a.db.uploadDir, new File(a.db.dataDir, "files")}) {
                    File f = new File(dir, n);
                    if (!n.contains("..") && f.isFile()) {
                        return f;
                    }
                }
            }
            return null;
        });
    }

    /** The work-team members (helpGroupList rows) of the village of an area code. */
    List<Map<String, Object>> teamOf(String area) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> v = db.find("villages", "areaCode", area);
        if (v != null && v.get("workTeam") instanceof Map) {
            for (Object o : (List<?>) ((Map<?, ?>) v.get("workTeam")).get("helpGroupList")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> p = (Map<String, Object>) o;
                out.add(p);
            }
        }
        return out;
    }

    /** A village work-team member (by id AAR012) as a log author, or null. */
    Map<String, Object> teamMember(String id) {
        for (Map<String, Object> v : db.t("villages")) {
            for (Map<String, Object> p : teamOf(str(v.get("areaCode")))) {
                if (!id.isEmpty() && id.equals(str(p.get("AAR012")))) {
                    return m("userId", id, "userName", p.get("AAB002"), "orgName", p.get("AAP001"), "userPhone", id);
                }
            }
        }
        return null;
    }

    /** Helper cadres of an area: their own area lies in it or they help a household in it. */
    List<Map<String, Object>> cadres(String area) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : db.where("users", eq("isWteam", "1"))) {
            boolean in = str(u.get("areaCode")).startsWith(sig(area));
            for (Map<String, Object> h : db.where("households", inArea("areaCode", area))) {
                in |= helps(h, str(u.get("userId")));
            }
            if (in) {
                out.add(u);
            }
        }
        return out;
    }

    int logCount(String uid, String when) {
        return filter(db.t("logs"), eq("userId", uid), x -> str(x.get("reportTime")).startsWith(when)).size();
    }

    String unit(Map<String, Object> u) {
        Map<?, ?> b = (Map<?, ?>) u.get("bfzrr");
        return b == null ? str(u.get("orgName")) : str(b.get("aap001"));
    }

    static int visited(List<Map<String, Object>> logs) {
        Set<Object> s = new HashSet<>();
        for (Map<String, Object> l : logs) {
            s.add(l.get("orgId"));
        }
        return s.size();
    }

    /** Sorts rows by a numeric field ("1" descending, else ascending) and numbers them in numField. */
    static void rank(List<Map<String, Object>> rows, String field, String numField, String order) {
        rows.sort((x, y) -> Double.compare(num(y.get(field)), num(x.get(field))) * ("1".equals(order) ? 1 : -1));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put(numField, String.valueOf(i + 1));
        }
    }

    /** Area rows (own area first, then its children) of reported / not reported cadres, or the cadre rows of an area. */
    Object cadreRanking(StubServer.Req r) {
        String area = WorkStatApi.full(r.s("areaCode")); // the search form sends stripped codes ("369901")
        String when = day(r.s("year"), r.s("month"), r.s("day"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (r.s("type").isEmpty() && r.s("isReport").isEmpty()) {
            List<Map<String, Object>> areas = new ArrayList<>();
            areas.add(m("areaCode", area, "areaName", areaName(area), "own", "1"));
            areas.addAll(childAreas(area));
            for (Map<String, Object> c : areas) {
                List<Map<String, Object>> in = cadres(str(c.get("areaCode")));
                int sb = filter(in, u -> logCount(str(u.get("userId")), when) > 0).size();
                rows.add(m("AREA_NAME", c.get("areaName"), "AREA_CODE", c.get("areaCode"), "SB", String.valueOf(sb),
                        "WSB", String.valueOf(in.size() - sb), "IS_OWN", c.containsKey("own") ? "1" : "0"));
            }
            List<Map<String, Object>> children = rows.subList(1, rows.size());
            rank(children, "SB", "NUM", r.s("order", "1"));
            rows.get(0).put("NUM", "");
        } else {
            for (Map<String, Object> u : cadres(area)) {
                int n = logCount(str(u.get("userId")), when);
                boolean keep = r.s("isReport").isEmpty() || "1".equals(r.s("isReport")) == (n > 0);
                if (keep && str(u.get("userPhone")).contains(r.s("phone"))) {
                    rows.add(m("NAME", u.get("userName"), "USER_NAME", u.get("userName"), "USER_ID", u.get("userId"),
                            "AAP001", unit(u), "SBS", String.valueOf(n), "COUNTS", String.valueOf(n)));
                }
            }
            rank(rows, "SBS", "NUM", r.s("order", "1"));
        }
        return m("resCode", "000", "resMsg", "操作成功", "data", page(rows, r), "areaName", areaName(area),
                "level", String.valueOf(level(area)));
    }

    List<Map<String, Object>> logs() {
        return latest(db.t("logs"), "reportTime");
    }

    List<Map<String, Object>> latest(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort((x, y) -> str(y.get(field)).compareTo(str(x.get(field))));
        return l;
    }

    /** The area of a log: the area of the household it is about. */
    String logArea(Map<String, Object> log) {
        Map<String, Object> h = db.find("households", "PK_ID", log.get("orgId"));
        return h == null ? "" : str(h.get("areaCode"));
    }

    /** A log as the lists and the detail screen read it. */
    Map<String, Object> row(Map<String, Object> l) {
        Map<String, Object> row = new LinkedHashMap<>(l);
        Map<String, Object> h = db.find("households", "PK_ID", l.get("orgId"));
        if (h != null) {
            Map<String, Object> hr = householdRow(h);
            row.putIfAbsent("atUser", hr.get("PERSON_NAME"));
            row.put("huAdress", hr.get("ADDRESS"));
            row.put("aad007", hr.get("NATURE"));
            row.put("aah009", hr.get("NP_STATE"));
        }
        Map<String, Object> mode = db.find("helpModes", "dictValue", l.get("bfType"));
        row.put("typeValue", mode == null ? "" : mode.get("dictName"));
        row.put("commentNo", String.valueOf(((List<?>) l.getOrDefault("commentList", List.of())).size()));
        row.put("userIcon", m());
        return row;
    }

    List<Map<String, Object>> rows(List<Map<String, Object>> logs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            out.add(row(l));
        }
        return out;
    }

    /** {pager: page rows, total1: log count, total2: author count}. */
    Map<String, Object> pager(List<Map<String, Object>> rows, StubServer.Req r) {
        Set<Object> authors = new HashSet<>();
        for (Map<String, Object> l : rows) {
            authors.add(l.get("userId"));
        }
        return m("pager", rows(page(rows, r)), "total1", rows.size(), "total2", authors.size(), "totalCount", rows.size());
    }

    /** "yyyy-MM-dd" (or shorter) prefix from year, month and day texts; blank parts end the prefix. */
    static String day(String y, String mo, String d) {
        String p = y;
        if (!mo.isEmpty() && num(mo) > 0) {
            p += "-" + (mo.length() == 1 ? "0" + mo : mo);
            if (!d.isEmpty() && num(d) > 0) {
                p += "-" + (d.length() == 1 ? "0" + d : d);
            }
        }
        return p;
    }

    /** "yyyy-M" or "yyyy-MM" as a "yyyy-MM" prefix. */
    static String month(String time) {
        String[] p = time.split("-");
        return p.length < 2 ? time : day(p[0], p[1], "");
    }

    /** Publishes a help log (multipart with file0..N or a plain form) and stores its files. */
    Object publish(StubServer.Req r) throws Exception {
        String uid = r.s("userId", r.s("helpId"));
        Map<String, Object> u = user(uid);
        if (u == null && "zhucun".equals(r.s("userType"))) {
            u = teamMember(uid);
        }
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.s("logContent").isEmpty()) {
            return fail("日志内容不能为空");
        }
        List<Object> files = new ArrayList<>();
        for (Map.Entry<String, StubServer.Upload> e : r.files.entrySet()) {
            Map<String, Object> rec = store(e.getValue(), e.getValue().name, r);
            String bizType = "2".equals(r.s("fileType")) ? "200" : "100";
            files.add(m("fileUrl", rec.get("FILE_URL"), "bizType", bizType));
        }
        Map<?, ?> b = (Map<?, ?>) u.get("bfzrr");
        String time = r.s("helpTime");
        Map<String, Object> log = m("pkLogId", db.newId("L"), "userId", uid, "userName", r.s("userName", r.s("helpName", str(u.get("userName")))),
                "bfdw", r.s("helpUnit", b == null ? str(u.get("orgName")) : str(b.get("aap001"))), "phone", u.get("userPhone"),
                "orgId", r.s("orgId", r.s("atOrgId")), "address", r.s("location"), "longvalue", r.s("longvalue"), "latvalue", r.s("latvalue"),
                "logContent", r.s("logContent"), "reportTime", time.length() == 19 ? time : time.length() == 10 ? time + now().substring(10) : now(), "bfType", r.s("bfType"),
                "userType", r.s("userType", "help"), "rzType", r.s("rzType"), "aar040", r.s("year", now().substring(0, 4)),
                "fileList", files, "commentList", new ArrayList<>());
        if (!r.s("atUser").isEmpty()) {
            log.put("atUser", r.s("atUser"));
        }
        db.t("logs").add(log);
        return m("resCode", "000", "resMsg", "日志发布成功", "data", m("pkLogId", log.get("pkLogId")));
    }

    /** Saves an uploaded file in the upload folder; returns its FILE record (not yet added to a table). */
    Map<String, Object> store(StubServer.Upload f, String name, StubServer.Req r) throws Exception {
        String id = db.newId("FILE");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = id + ext.replaceAll("[^.A-Za-z0-9]", "");
        Files.write(new File(db.uploadDir, stored).toPath(), f.data);
        String mime = Files.probeContentType(new File(stored).toPath());
        return m("RELATION_ID", id, "FILE_NAME", name, "FILE_MIME", mime == null ? "application/octet-stream" : mime,
                "FILE_URL", r.base + "files/?name=" + stored, "storedName", stored, "userId", r.s("userId"), "createTime", now());
    }

    /** Help modes of a cadre's logs in a month (pie chart shares) and the cadre's rank by log count in province, city and county. */
    Map<String, Object> chart(String uid, String month) {
        List<Map<String, Object>> mine = filter(db.t("logs"), eq("userId", uid), x -> str(x.get("reportTime")).startsWith(month));
        List<Object> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        Map<String, Object> nums = new LinkedHashMap<>();
        for (Map<String, Object> mode : db.t("helpModes")) {
            int n = filter(mine, eq("bfType", str(mode.get("dictValue")))).size();
            if (n > 0) {
                names.add(mode.get("dictName"));
                values.add(fmt(Math.round(n * 10000.0 / mine.size()) / 10000.0));
                nums.put(str(mode.get("dictName")), n);
            }
        }
        Map<String, Object> u = user(uid);
        String area = u == null ? "" : str(u.get("areaCode"));
        Map<String, Object> rank = m();
        String[] keys = {"rankSheng", "rankShi", "rankxian"};
        for (int l = 1; l <= 3; l++) {
            int better = 1;
            for (Map<String, Object> o : db.where("users", eq("isWteam", "1"), inArea("areaCode", up(area, l)))) {
                String oid = str(o.get("userId"));
                better += filter(db.t("logs"), eq("userId", oid), x -> str(x.get("reportTime")).startsWith(month)).size() > mine.size() ? 1 : 0;
            }
            rank.put(keys[l - 1], String.valueOf(better));
        }
        return ok(m("title", month + " 帮扶方式占比", "num", nums, "name", names, "value", values, "rank", rank));
    }
}
