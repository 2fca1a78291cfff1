package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Households, their members, help plans, search dictionaries and household check-ins. */
class FamilyApi extends Api {

    FamilyApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        FamilyApi a = new FamilyApi(s.store);
        s.route("base/system/dict", r -> ok(m("Family_aah_009_Types", a.nameValue("poorState"),
                "Family_Poor_Type", a.nameValue("poorWay"), "Family_MainReason", a.nameValue("14"),
                "Family_rePoorState_Types", a.nameValue("rePoorState"))));
        s.route("family/parm-list", r -> {
            if ("0".equals(r.s("type"))) {
                return ok(m("0", a.options("13")));
            }
            List<Map<String, Object>> parms = new ArrayList<>();
            for (String k : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "11", "12", "13", "14", "15"}) {
                parms.add(m(k, a.options(k)));
            }
            return ok(m("parmList", parms));
        });
        s.route("family/info/search-where", r -> {
            List<Map<String, Object>> years = new ArrayList<>();
            for (Object y : (List<?>) a.db.conf("yearList")) {
                years.add(m("name", y, "value", y));
            }
            return ok(years);
        });
        s.route("base/system/village/get-group", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : a.db.where("groups", eq("villageCode", r.s("areaCode")))) {
                out.add(m("GROUP_ID", g.get("GROUP_ID"), "GROUP_NAME", g.get("GROUP_NAME")));
            }
            return ok(out);
        });
        s.route("family/info/search", r -> {
            List<Map<String, Object>> rows = a.db.where("households", inArea("areaCode", r.s("areaCode")),
                    eq("pkType", r.s("pkTypeId")), eq("groupId", r.s("group")), like("FAMILY_NO", r.s("houseCode")),
                    like("PERSON_NAME", r.s("personName")), eq("poorState", r.s("poorStatus")), eq("poorWay", r.s("poorType")),
                    eq("mainReason", r.s("mainReason")), eq("rePoorState", r.s("rePoorState")), eq("YEAR", r.s("year")),
                    row -> !"2".equals(row.get("HU_TYPE")) && !"3".equals(row.get("HU_TYPE"))); // not 脱贫户: at-risk and hardship households
            return ok(m("houseInfoList", a.rows(page(rows, r)), "totalRow", rows.size()));
        });
        s.route("family/info/has-cs-family", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : a.db.where("households", inArea("areaCode", r.s("areaCode")))) {
                if (!a.db.where("projectRecords", eq("psiFlag", "2"), eq("bussId", str(h.get("PK_ID"))),
                        eq("proId", r.s("fpxmTypeId"))).isEmpty()) {
                    rows.add(h);
                }
            }
            return ok(a.rows(page(rows, r)));
        });
        s.route("jdbf/info/bfzrr-pkhList", r -> {
            Map<String, Object> u = a.user(r.s("bfzrrPhone"));
            if (u == null) {
                return fail("帮扶责任人不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : a.db.where("households", eq("YEAR", r.s("year")))) {
                if (helps(h, str(u.get("userId")))) {
                    rows.add(h);
                }
            }
            return ok(a.rows(rows));
        });
        s.route("family/info/search-family", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            return h == null ? fail("未找到该户信息") : ok(a.householdRow(h));
        });
        s.route("family/info/searchYearByPoorId", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            return h == null ? fail("未找到该户信息") : ok(m("YEAR", h.get("YEAR")));
        });
        s.route("family/familySearch", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            return ok(m("ADDRESS", h.get("ADDRESS"), "HOUSEHOLDERNAME", h.get("PERSON_NAME"), "CARDID", h.get("CARD_ID"),
                    "FAMILYID", h.get("FAMILY_NO"), "PHONE", h.get("TEL"), "BANK", h.get("BANK"), "BANKCARD", h.get("BANK_ACCOUNT"),
                    "OUTPOORVAL", a.label("11", h.get("exitFlag")), "OUTPOOR", h.get("exitFlag"),
                    "RECOGNITIONVAL", a.label("12", h.get("standard")), "RECOGNITION", h.get("standard"),
                    "FAMILYTYPEVAL", a.label("13", h.get("pkType")), "FAOMILYTYPE", h.get("pkType"),
                    "MAINPOORVAL", a.label("14", h.get("mainReason")), "MAINPOOR", h.get("mainReason"),
                    "OTHERPOOR", a.code("14", str(h.get("OTHER_REASON")))));
        });
        s.route("family/save-family", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            if (r.s("familyMaster").isEmpty() || r.s("numberId").isEmpty()) {
                return fail("户主姓名和证件号码不能为空");
            }
            String[][] map = {{"familyArea", "ADDRESS"}, {"familyMaster", "PERSON_NAME"}, {"numberId", "CARD_ID"},
                {"familyPhone", "TEL"}, {"bank", "BANK"}, {"bankAccount", "BANK_ACCOUNT"}, {"familyFlag", "exitFlag"},
                {"standerd", "standard"}, {"poorProperty", "pkType"}, {"mainPoorReason", "mainReason"}};
            for (String[] kv : map) {
                if (r.p.containsKey(kv[0])) {
                    h.put(kv[1], r.s(kv[0]));
                }
            }
            String other = r.s("familyPoorOtherRea");
            if (r.p.containsKey("familyPoorOtherRea")) {
                h.put("OTHER_REASON", a.labelOrSent("14", other));
            }
            h.put("updateUser", r.s("userId"));
            return ok(null);
        });
        s.route("family/info/get-fpcx-by-familyid", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            String id = str(h.get("PK_ID"));
            // the indicators of the year sent: the household record's own year, else that year's row of hhDetails
            String year = r.s("year", str(h.get("YEAR")));
            List<Map<String, Object>> rows = a.db.where("hhDetails", eq("familyId", id), eq("year", year));
            Map<String, Object> y = year.equals(str(h.get("YEAR"))) ? h : rows.isEmpty() ? null : rows.get(0);
            if (y == null) {
                return fail("未找到该户" + year + "年的指标");
            }
            Map<String, Object> stan = a.db.conf("tpzbStan");
            List<Map<String, Object>> photo = a.db.where("files", eq("BIZ_ID", id), eq("bizCode", "07"));
            List<Map<String, Object>> recs = a.db.where("projectRecords", eq("psiFlag", "2"), eq("bussId", id));
            int warn = filter(recs, x -> "7".equals(str(x.get("state")))).size();
            return ok(m("income", y.get("income"), "passingIncome", stan.get("income"), "wdzf", y.get("wdzf"),
                    "score", y.get("score"), "passingScore", stan.get("score"), "photo", !photo.isEmpty(),
                    "rdtpNum", String.valueOf(a.db.where("files", eq("BIZ_ID", id), eq("bizCode", "10")).size()),
                    "photoId", photo.isEmpty() ? "" : photo.get(0).get("RELATION_ID"),
                    "photoUrl", photo.isEmpty() ? "" : photo.get(0).get("FILE_URL"),
                    "zccs", String.valueOf(recs.size() - warn), "yccs", String.valueOf(warn)));
        });
        s.route("family/info/get-bfzrr-list", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            // one group of rows per helper of the household
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            for (Object uid : (List<?>) h.get("helperIds")) {
                Map<String, Object> u = a.user(str(uid));
                Map<?, ?> b = u == null ? null : (Map<?, ?>) u.get("bfzrr");
                if (b == null) {
                    continue;
                }
                groups.add(List.of(m("itemType", "1", "itemName", "帮扶责任人", "itemValue", u.get("userName")),
                        m("itemType", "2", "itemName", "姓名", "itemValue", u.get("userName")),
                        m("itemType", "2", "itemName", "工作单位", "itemValue", b.get("aap001")),
                        m("itemType", "2", "itemName", "职务级别", "itemValue", b.get("aaf031")),
                        m("itemType", "2", "itemName", "联系电话", "itemValue", u.get("userPhone"))));
            }
            return ok(groups);
        });
        s.route("family/info/SignIn", r -> {
            if (a.household(r.s("houseHoldID")) == null) {
                return fail("未找到该户信息，签到失败");
            }
            a.db.t("householdSigns").add(m("id", a.db.newId("HS"), "userId", r.s("userId"), "familyId", r.s("houseHoldID"),
                    "LATVALUE", r.s("latitude"), "LONGVALUE", r.s("longitude"), "ADDRESS", r.s("location"), "CREATE_TIME", now()));
            return m("resCode", "000", "resMsg", "签到成功");
        });
        s.route("family/info/savePosition", r -> {
            Map<String, Object> e = r.s("entityJson").startsWith("{") ? StubServer.JSON.readValue(r.s("entityJson"), Map.class) : m();
            String type = str(e.get("type"));
            String id = str(e.get("familyId"));
            Map<String, Object> rec = "2".equals(type) ? a.db.find("villages", "VILLAGE_ID", id)
                    : "3".equals(type) ? a.db.find("counties", "countyCode", id) : a.household(id);
            if (rec == null) {
                return fail("未找到要定位的对象");
            }
            rec.put("POSTIONX", num(e.get("postionX")));
            rec.put("3".equals(type) || "2".equals(type) ? "POSITIONY" : "POSTIONY", num(e.get("postionY")));
            rec.put("POSTIONADDRESS", str(e.get("postionAddress")));
            return ok(null);
        });
        // income records: the app always sends year 2015, so the household's latest year is listed (one row a quarter, datanum),
        // with that year's total from its latest record
        s.route("family/helpeffect/get-list", r -> {
            String id = r.s("familyId");
            String last = "";
            for (Map<String, Object> in : a.db.where("incomes", eq("familyId", id))) {
                last = str(in.get("year")).compareTo(last) > 0 ? str(in.get("year")) : last;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            double lastTotal = 0;
            for (Map<String, Object> in : a.db.where("incomes", eq("familyId", id), eq("year", last))) {
                list.add(m("datanum", in.get("datanum"), "datayear", in.get("year"), "familyId", id,
                        "gzxsrzh", in.get("gzxsrzh"), "jyxsrzh", in.get("jyxsrzh"), "ccxsrzh", in.get("ccxsrzh"),
                        "zyxsrzh", in.get("zyxsrzh"), "zhj", fmt(total(in))));
                lastTotal = total(in);
            }
            int n = a.members(id).size();
            return ok(m("listMap", list, "totalMap", m("year", last, "total", fmt(lastTotal), "average", fmt(n == 0 ? 0 : Math.round(lastTotal * 100 / n) / 100.0))));
        });
        s.route("family/helpeffect/get-detail", r -> {
            for (Map<String, Object> in : a.db.where("incomes", eq("familyId", r.s("familyId")), eq("datanum", r.s("dataNum")), eq("year", r.s("year")))) {
                return ok(List.of(m("itemType", "1", "itemName", in.get("year") + "年收入情况", "itemValue", ""),
                        m("itemType", "2", "itemName", "工资性收入(元)", "itemValue", in.get("gzxsrzh")),
                        m("itemType", "2", "itemName", "生产经营性收入(元)", "itemValue", in.get("jyxsrzh")),
                        m("itemType", "2", "itemName", "财产性收入(元)", "itemValue", in.get("ccxsrzh")),
                        m("itemType", "2", "itemName", "转移性收入(元)", "itemValue", in.get("zyxsrzh")),
                        m("itemType", "2", "itemName", "家庭总收入(元)", "itemValue", fmt(total(in)))));
            }
            return fail("未找到该户的收入记录");
        });
        s.route("family/WcwkDetail/getWcwkDetail", r -> {
            Map<String, Object> h = a.household(r.s("familyId"));
            if (h == null) {
                return fail("未找到该户信息");
            }
            List<Map<String, Object>> ms = a.members(str(h.get("PK_ID")));
            Map<?, ?> stan = a.db.conf("tpzbStan");
            boolean school = filter(ms, x -> age(x) >= 7 && age(x) <= 15 && "0".equals(x.get("student"))).isEmpty();
            boolean medical = filter(ms, x -> !"是".equals(x.get("IS_VILLAGE_HEALTH"))).isEmpty();
            Map<String, Object> v = a.db.find("villages", "areaCode", h.get("areaCode"));
            Object water = v == null ? null : ((Map<?, ?>) v.get("current")).get("安全饮水覆盖率(%)");
            double perCapita = num(h.get("income"));
            return ok(List.of(m("itemType", "1", "itemName", h.get("PERSON_NAME") + "户五查五看", "itemValue", ""),
                    m("itemType", "6", "itemName", "人均纯收入", "itemValue", perCapita >= num(stan.get("income")) ? "达标（" + h.get("income") + "元）" : "未达标（" + h.get("income") + "元）"),
                    m("itemType", "6", "itemName", "住房安全", "itemValue", "有".equals(h.get("wdzf")) ? "有安全住房" : "无安全住房"),
                    m("itemType", "6", "itemName", "义务教育", "itemValue", school ? "有保障" : "有适龄未在校成员"),
                    m("itemType", "6", "itemName", "基本医疗", "itemValue", medical ? "全员参加新农合" : "有成员未参加新农合"),
                    m("itemType", "6", "itemName", "饮水安全", "itemValue", "100".equals(water) ? "有保障" : "未全覆盖")));
        });
        // help plans: TYPE "1" marks the asking user's own plan (editable, listed first), "0" another user's (read-only)
        s.route("family/info/getHelpPlan", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : a.db.where("helpPlans", eq("familyId", r.s("familyId")), eq("DATA_YEAR", r.s("year")))) {
                Map<String, Object> row = new java.util.LinkedHashMap<>(p);
                row.put("TYPE", r.s("userId").equals(str(p.get("USER_ID"))) ? "1" : "0");
                rows.add(row);
            }
            rows.sort((x, y) -> str(y.get("TYPE")).compareTo(str(x.get("TYPE"))) * 10
                    + Integer.signum(str(y.get("UPDATE_TIME")).compareTo(str(x.get("UPDATE_TIME")))));
            return ok(m("data", page(rows, r), "totalCount", rows.size()));
        });
        s.route("family/info/getHelpPlanView", r -> {
            Map<String, Object> p = a.db.find("helpPlans", "ID", r.s("infoId"));
            return p == null ? fail("帮扶计划不存在")
                    : ok(m("data", m("HELP_PLAN", p.get("HELP_PLAN"), "USER_NAME", p.get("USER_NAME"), "UPDATE_TIME", p.get("UPDATE_TIME"))));
        });
        s.route("family/info/setHelpPlan", r -> {
            Map<String, Object> p = a.db.find("helpPlans", "ID", r.s("infoId"));
            if (p != null && !r.s("userId").equals(str(p.get("USER_ID")))) {
                return fail("只能修改本人的帮扶计划");
            }
            if ("2".equals(r.s("type"))) {
                return p != null && a.db.t("helpPlans").remove(p) ? ok(null) : fail("帮扶计划不存在");
            }
            if (r.s("info").isEmpty()) {
                return fail("帮扶计划内容不能为空");
            }
            String year = r.s("year", a.curYear());
            if (p == null) {
                if (a.household(r.s("familyId")) == null) {
                    return fail("未找到该户信息");
                }
                if (!a.db.where("helpPlans", eq("familyId", r.s("familyId")), eq("DATA_YEAR", year), eq("USER_ID", r.s("userId"))).isEmpty()) {
                    return fail("本年度已有您的帮扶计划，请修改");
                }
                p = m("ID", a.db.newId("P"), "familyId", r.s("familyId"), "DATA_YEAR", year, "USER_ID", r.s("userId"));
                a.db.t("helpPlans").add(p);
            }
            Map<String, Object> u = a.user(r.s("userId"));
            p.put("USER_NAME", u == null ? r.s("infoName") : u.get("userName"));
            p.put("UPDATE_TIME", now());
            p.put("HELP_PLAN", r.s("info"));
            return ok(null);
        });
        // members
        s.route("member/info/member-list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> mb : page(a.members(r.s("familyId")), r)) {
                out.add(m("PK_ID", mb.get("PK_ID"), "NAME", mb.get("NAME"), "REL", a.label("15", mb.get("rel")),
                        "SEX", a.label("2", mb.get("sex")), "AGE", String.valueOf(age(mb)), "ZJ_FLAG", mb.get("ZJ_FLAG")));
            }
            return ok(out);
        });
        // read by the member form (FamilyMemberInformationActivity) as data.memberInfo: each code with its text
        // (FamilyMemberMessageActivity's list reader of this path is never started; it reads QUERY_TPH_MEMBER_INFO)
        s.route("member/info/member-detail", r -> {
            Map<String, Object> mb = a.db.find("members", "PK_ID", r.s("memberId"));
            if (mb == null) {
                return fail("未找到该成员信息");
            }
            Map<String, Object> f = m("name", mb.get("NAME"), "card_id", mb.get("CARD_ID"), "work_time", mb.get("WORK_TIME"),
                    "is_village_health", mb.get("IS_VILLAGE_HEALTH"), "is_city_safe", mb.get("IS_CITY_SAFE"));
            String[][] coded = {{"sex", "2", "sex"}, {"rel", "15", "rel"}, {"family_type", "1", "nation"}, {"culture", "3", "education"},
                {"school_type", "4", "student"}, {"health_type", "5", "health"}, {"work_type", "7", "work"}, {"labor_type", "6", "skill"}};
            for (String[] c : coded) {
                f.put(c[0], str(mb.get(c[2])));
                f.put(c[0] + "_name", a.label(c[1], mb.get(c[2])));
            }
            return ok(m("memberInfo", f));
        });
        s.route("member/delete", r -> {
            Map<String, Object> mb = a.db.find("members", "PK_ID", r.s("memberId"));
            if (mb == null) {
                return fail("未找到该成员信息");
            }
            if ("01".equals(mb.get("rel"))) {
                return ok(m("state", "1", "message", "户主不能删除"));
            }
            a.db.t("members").remove(mb);
            return ok(m("state", "0"));
        });
        s.route("member/save-member", r -> {
            Map<String, Object> mb = a.db.find("members", "PK_ID", r.s("memberId"));
            if (r.s("memberName").isEmpty() || r.s("numberId").isEmpty()) {
                return fail("姓名和证件号码不能为空");
            }
            if (mb == null) {
                if (a.household(r.s("familyId")) == null) {
                    return fail("未找到该户信息");
                }
                mb = m("PK_ID", a.db.newId("M"), "familyId", r.s("familyId"), "ZJ_FLAG", 1);
                a.db.t("members").add(mb);
            }
            String[][] map = {{"memberName", "NAME"}, {"memeberSex", "sex"}, {"credentialsType", "credentialsType"},
                {"numberId", "CARD_ID"}, {"relation", "rel"}, {"nation", "nation"}, {"isMarried", "marital"},
                {"education", "education"}, {"isStudent", "student"}, {"isHealth", "health"}, {"workAbility", "skill"},
                {"laborSituation", "work"}, {"laborTime", "WORK_TIME"}, {"isCms", "IS_VILLAGE_HEALTH"},
                {"isPension", "IS_CITY_SAFE"}, {"addReasion", "CHANGE_REASON"}};
            for (String[] kv : map) {
                if (r.p.containsKey(kv[0])) {
                    mb.put(kv[1], r.s(kv[0]));
                }
            }
            String card = str(mb.get("CARD_ID"));
            if (card.length() == 18) {
                mb.put("birth", card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14));
            }
            return ok(null);
        });
    }

    /** A household by id, or by family number (the income-by-measure list names households by it). */
    Map<String, Object> household(String id) {
        Map<String, Object> h = db.find("households", "PK_ID", id);
        return h != null || id.isEmpty() ? h : db.find("households", "FAMILY_NO", id);
    }

    List<Map<String, Object>> rows(List<Map<String, Object>> households) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : households) {
            out.add(householdRow(h));
        }
        return out;
    }

    /** A dictionary as {name, value} rows. */
    List<Map<String, Object>> nameValue(String dict) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : options(dict)) {
            out.add(m("name", o.get("text"), "value", o.get("key")));
        }
        return out;
    }

    /** The code of a dictionary text ("" when unknown). */
    String code(String dict, String text) {
        for (Map<String, Object> o : options(dict)) {
            if (str(o.get("text")).equals(text)) {
                return str(o.get("key"));
            }
        }
        return "";
    }

    static double total(Map<String, Object> income) {
        return num(income.get("gzxsrzh")) + num(income.get("jyxsrzh")) + num(income.get("ccxsrzh")) + num(income.get("zyxsrzh"));
    }

    static int age(Map<String, Object> member) {
        String b = str(member.get("birth"));
        return b.length() < 4 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4));
    }

    Map<String, Object> memberDetail(Map<String, Object> mb) {
        Map<String, Object> h = household(str(mb.get("familyId")));
        String area = h == null ? "" : str(h.get("areaCode"));
        boolean student = !"0".equals(str(mb.get("student"))) && !str(mb.get("student")).isEmpty();
        Map<String, Object> d = m("PK_ID", mb.get("PK_ID"), "NAME", mb.get("NAME"), "SEX", label("2", mb.get("sex")),
                "GENDER", label("2", mb.get("sex")), "RELATION", label("15", mb.get("rel")), "CARD_ID", mb.get("CARD_ID"),
                "CARDTYPE", labelOrSent("credentialsType", mb.get("credentialsType")), "FAMILY_TYPE_NAME", label("1", mb.get("nation")),
                "CULTURE_NAME", label("3", mb.get("education")), "SCHOOL_TYPE_NAME", label("4", mb.get("student")),
                "STUDENT", label("4", mb.get("student")), "AAD007", student ? label("4", mb.get("student")) : "",
                "HEALTH_TYPE", label("5", mb.get("health")), "HEALTH", label("5", mb.get("health")),
                "JBMC", mb.get("JBMC"), "CJFJ", mb.get("CJFJ"), "WORK_TYPE", label("6", mb.get("skill")),
                "WORK_TIME", mb.get("WORK_TIME"), "AAD022", mb.get("AAD022"), "AAD018", mb.get("AAD018"),
                "IS_VILLAGE_HEALTH", mb.get("IS_VILLAGE_HEALTH"), "IS_CITY_SAFE", mb.get("IS_CITY_SAFE"),
                "age", String.valueOf(age(mb)), "POLITICS_STATUS", mb.get("POLITICS_STATUS"), "CHANGE_REASON", mb.get("CHANGE_REASON"),
                "PHONE", mb.get("PHONE"), "AAB031", mb.get("PHONE"), "ADDRESS", h == null ? "" : h.get("ADDRESS"),
                "CITY_NAME", areaName(up(area, 2)), "COUNTY_NAME", areaName(up(area, 3)), "TOWN_NAME", areaName(up(area, 4)),
                "VILLAGE_NAME", areaName(up(area, 5)), "POOR_STATUS", h == null ? "" : label("poorState", h.get("poorState")),
                "AAR041", h == null ? "" : h.get("AAR041"));
        d.replaceAll((k, v) -> v == null ? "" : v);
        return d;
    }
}
