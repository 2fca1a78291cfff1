package com.bribetor.jzfp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The household hub's read-only sub-screens: the yearly record of a household's help measures
 * (PKH_BFSC.BFSC_LIST, table measureChanges) and the projects a household takes part in
 * (fpxm-project/get-xm-Info, table xmProjects). Seed data: hh_sub.json.
 */
class HouseholdSubApi extends FamilyApi {

    HouseholdSubApi(Store db) {
        super(db);
    }

    static void register(StubServer s) {
        HouseholdSubApi a = new HouseholdSubApi(s.store);
        // newest year first
        s.sqlKey("PKH_BFSC.BFSC_LIST", r -> {
            if (a.household(r.s("AAA001")) == null) {
                return fail("未找到该户信息");
            }
            List<Map<String, Object>> rows = a.db.where("measureChanges", eq("familyId", r.s("AAA001")));
            rows.sort((x, y) -> str(y.get("AAR040")).compareTo(str(x.get("AAR040"))));
            return ok(m("DATA_LIST", rows));
        });
        // a blank dataYear lists every year
        s.route("fpxm-project/get-xm-Info", r -> {
            if (a.household(r.s("aaa001")) == null) {
                return fail("未找到该户信息");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : a.db.where("xmProjects", eq("familyId", r.s("aaa001")), eq("YEAR", r.s("dataYear")))) {
                Map<String, Object> row = new java.util.LinkedHashMap<>(p);
                row.remove("familyId");
                out.add(row);
            }
            return ok(out);
        });
    }
}
