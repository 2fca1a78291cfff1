package com.bribetor.jzfp.server;

import java.util.List;
import java.util.Map;

/** Account extras: the monthly data-plan benefit (我的福利) ordered for a China Telecom number. */
class AccountApi extends Api {

    AccountApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        AccountApi a = new AccountApi(s.store);
        s.route("base/system/order-flow-bag", a::orderFlowBag);
    }

    /** One order per account and month: status "1" ordered now, "0" already ordered this month. */
    Object orderFlowBag(StubServer.Req r) {
        Map<String, Object> u = user(r.s("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String month = now().substring(0, 7);
        List<Map<String, Object>> mine = db.where("benefitOrders", eq("userId", str(u.get("userId"))),
                row -> str(row.get("createTime")).startsWith(month));
        if (!mine.isEmpty()) {
            return ok(m("status", "0", "message", "本月已为号码" + mine.get(0).get("mobile") + "领取过流量包"));
        }
        db.t("benefitOrders").add(m("orderId", db.newId("BO"), "userId", u.get("userId"), "account", r.s("account"),
                "areaCode", r.s("areaCode"), "mobile", r.s("mobile"), "createTime", now()));
        return ok(m("status", "1", "message", "流量包领取成功，将充值到号码" + r.s("mobile")));
    }
}
