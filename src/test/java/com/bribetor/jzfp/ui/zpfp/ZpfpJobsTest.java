/*
 * Robolectric tests that drive the anti-return-to-poverty monitoring screens as a logged-in county
 * staff user, against the fake server whose records `server.getStore()` exposes. Each test taps
 * views, takes the intent the tap started with `awaitStarted`, launches it with `open`, and polls
 * with `waitUntil` until the screen's asynchronous loads have filled it. It then asserts on view
 * text and on the stored records the screen wrote. Activity results are never delivered on their
 * own here, so the helpers pass each one back by hand with `receiveResult`. `row` forces a layout
 * so list rows exist as views. The `@Before` method grants storage and camera permissions and
 * registers a picture, so the album pick in `pickPhoto` has an image to return.
 */
package com.bribetor.jzfp.ui.zpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.test.TestMediaStore;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp_jx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Anti-return-to-poverty monitoring N1–N3: the hub, visit reports, the visit list and verification, details and statistics. */
@RunWith(RobolectricTestRunner.class)
public class ZpfpJobsTest extends AppTestBase {

    /**
     * Walks two statistics screens: the counts per area, drilling into one area, and the lists
     * behind a count, each of which must hold as many names as the number that was tapped.
     */
    @Test
    public void n1StatisticsOfSelfApplicationsAndSourcesListTheApplications() throws Exception {
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_nh_statistics).performClick();
        // The tile's click starts the statistics screen; `open` launches the intent it captured.
        NhStatisticsActivity nh = open(awaitStarted(hub));
        RecyclerView rv = loaded(nh, 3); // 东岭县, then its towns 东岭镇 and 石桥乡
        assertEquals("东岭县", text(row(rv, 0), R.id.area_name_tv));
        assertEquals("[3, 2, 0, 1, 0, 0]", counts(row(rv, 0))); // self-applications: all, to visit, to review, approved, public, returned
        assertEquals("[1, 1, 0, 0, 0, 0]", counts(row(rv, 1))); // 东岭镇
        row(rv, 1).findViewById(R.id.next_layout).performClick(); // 东岭镇's own screen, and nothing more
        // The drill-down starts another `NhStatisticsActivity` for the town rather than a
        // different class.
        assertEquals(NhStatisticsActivity.class.getName(), awaitStarted(nh).getComponent().getClassName());
        // `null` here proves the single tap started exactly one screen.
        assertNull(nextStarted(nh));
        row(rv, 1).findViewById(R.id.first_count).performClick(); // the list of the row's area, as counted
        // The town's `first_count` was 1, so its list must hold exactly one name.
        assertEquals("[钟永华]", names(loaded(open(awaitStarted(nh)), 1)));
        row(rv, 0).findViewById(R.id.first_count).performClick();
        Intent i = awaitStarted(nh);
        assertEquals("农户上报待入户列表", i.getStringExtra("title_name"));
        StatisticsListAcitiviy list = open(i);
        // The county's `first_count` was 2 in the row asserted above, so the list waits for two
        // rows.
        RecyclerView lrv = loaded(list, 2);
        assertEquals("钟永华", text(row(lrv, 0), R.id.name_text));
        assertEquals("自主申请", text(row(lrv, 0), R.id.from_text));
        assertEquals("东岭县 东岭镇 竹林村", text(row(lrv, 0), R.id.addr_text));
        // a row opens the record read-only (no 补充材料)
        row(lrv, 0).performClick();
        Intent d = awaitStarted(list);
        // The detail screen is told where it was opened from; with "1" its `tv_dxjg` action is
        // hidden, as the next assertion checks.
        assertEquals("1", d.getStringExtra("FROM"));
        final InfoDetailActivity detail = open(d);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_dxjg).getVisibility());
        // The record's fields arrive after the screen opens, so the name is polled rather than
        // read at once.
        waitUntil(() -> "钟永华".equals(text(detail, R.id.name_edit)));
        // sources of all applications: in all, self, visits, screening
        hub.findViewById(R.id.ffp_fl_statistics).performClick();
        FlStatisticsActivity fl = open(awaitStarted(hub));
        rv = loaded(fl, 3);
        // Four numbers, because this row has no `forth_count` or `fifth_count` view and `counts`
        // skips missing ids.
        assertEquals("[6, 3, 1, 2]", counts(row(rv, 0)));
        // `third_count` is the third number after the total, 2 in `[6, 3, 1, 2]`, so the list it
        // opens must hold two names.
        row(rv, 0).findViewById(R.id.third_count).performClick();
        assertEquals("[赵永福, 孙桂兰]", names(loaded(open(awaitStarted(fl)), 2)));
    }

    /**
     * Checks the department screening statistics, filtered by department, and the cadres' visit
     * statistics from the county down to a village.
     */
    @Test
    public void n1StatisticsOfDepartmentsAndCadresDrillDownByArea() throws Exception {
        // Formats the current year so the records marked below match whatever year the test runs
        // in.
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        // Every application whose `IN_FROM` is "02" is rewritten in place, because the store
        // returns the live maps.
        for (Map<String, Object> ap : server.getStore().where("applications", x -> "02".equals(x.get("IN_FROM")))) {
            ap.put("YEAR", year); // the department screenings of this year
        }
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_hy_statistics).performClick();
        HyStatisticsActivity hy = open(awaitStarted(hub));
        RecyclerView hrv = loaded(hy, 3);
        assertEquals("[2, 1, 0, 0, 1]", counts(row(hrv, 0))); // all, to visit, to review, passed, not passed
        // `choose_text` opens a dialog listing departments; picking one changes both the label and
        // the counts.
        hy.findViewById(R.id.choose_text).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.hy_recyclerView), "民政局");
        assertEquals("民政局", text(hy, R.id.choose_text));
        // The counts reload asynchronously after the choice. From `[2, 1, 0, 0, 1]` to `[1, 0, 0,
        // 0, 1]`, the chosen department keeps only the screening counted as not passed.
        waitUntil(() -> "[1, 0, 0, 0, 1]".equals(counts(row(hrv, 0))));
        // `fifth_count`, the not-passed count of 1, opens a list of one name.
        row(hrv, 0).findViewById(R.id.fifth_count).performClick();
        assertEquals("[孙桂兰]", names(loaded(open(awaitStarted(hy)), 1)));
        // the cadres' visit reports, from the county down to its villages
        hub.findViewById(R.id.ffp_bf_statistics).performClick();
        BfStatisticsActivity bf = open(awaitStarted(hub));
        RecyclerView rv = loaded(bf, 3);
        assertEquals("[1, 1, 0, 0, 0]", counts(row(rv, 0)));
        // The list screen is not opened here; only the query map passed in the intent is checked.
        row(rv, 0).findViewById(R.id.forth_count).performClick();
        assertEquals("999", ((Map<?, ?>) awaitStarted(bf).getSerializableExtra("map")).get("QSTATE")); // the returned ones it counts
        // `next_layout` on the town row starts the same activity one level down, with the town's
        // name as `areaName`.
        row(rv, 1).findViewById(R.id.next_layout).performClick();
        Intent down = awaitStarted(bf);
        assertEquals("东岭镇", down.getStringExtra("areaName"));
        BfStatisticsActivity town = open(down);
        // Three rows are awaited at town level; the village asserted is the third of them.
        rv = loaded(town, 3);
        assertEquals("竹林村", text(row(rv, 2), R.id.area_name_tv));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.next_image).getVisibility()); // a village is the last level
        assertEquals("[1, 1, 0, 0, 0]", counts(row(rv, 2)));
    }

    /**
     * Reports a household whose card is not on file. It goes from the id check through the report
     * form, with reasons, members, remark, photo and two signatures, to the stored application,
     * its task and its files.
     */
    @Test
    public void n1VisitReportOfAFarmerHouseholdIsStoredWaitingForTheVisit() throws Exception {
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_verify).performClick();
        final IdVerificationActivity check = open(awaitStarted(hub));
        ((EditText) check.findViewById(R.id.editText_key)).setText("36210119880512007X");
        check.findViewById(R.id.searchbtn).performClick();
        Intent i = awaitStarted(check);
        assertEquals("1", i.getStringExtra("QCODE")); // not on file: a farmer household, members entered by hand
        final InfoReportActivity report = open(i);
        final RecyclerView reasons = report.findViewById(R.id.recyclerView);
        // The help reasons load asynchronously; ten options must be present before `tapRow` can
        // find one.
        waitUntil(() -> count(reasons) == 10);
        assertEquals(View.VISIBLE, report.findViewById(R.id.yj_layout).getVisibility()); // 住建局: C级危房
        assertEquals("住房安全", text(row(report.<RecyclerView>findViewById(R.id.yj_recyclerView), 0), R.id.name_text));
        ((EditText) report.findViewById(R.id.name_edit)).setText("张有福");
        ((EditText) report.findViewById(R.id.tel_edit)).setText("13870001234");
        // These two taps are what become `HELP_REASON` "01,08" in the stored record below.
        tapRow(reasons, "因病");
        tapRow(reasons, "因住房出现安全问题");
        addMember(report, "张有福", "36210119880512007X", "户主");
        addMember(report, "王小燕", "362101198709030023", "配偶");
        assertEquals(2, count(report.findViewById(R.id.member_recyclerView)));
        ((EditText) report.findViewById(R.id.remark_edit)).setText("房屋墙体开裂，妻子住院治疗");
        pickPhoto(report, R.id.mygridview);
        // The first pad must be signed and saved before the second signature: `sign_image` appears
        // only after the save completes, and the test waits for it before touching
        // `signatureView2`.
        sign(report.findViewById(R.id.signatureView));
        report.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> report.findViewById(R.id.sign_image).getVisibility() == View.VISIBLE);
        sign(report.findViewById(R.id.signatureView2));
        report.findViewById(R.id.upload_btn).performClick();
        // Upload ends by finishing the form, so `isFinishing` marks the point where the server has
        // the record.
        waitUntil(report::isFinishing);
        assertEquals("上报成功！", latestToast());
        Map<String, Object> ap = server.getStore().find("applications", "ZJH", "36210119880512007X");
        assertEquals("000", ap.get("STATE")); // waits for the home visit
        assertEquals("03", ap.get("IN_FROM"));
        assertEquals("01,08", ap.get("HELP_REASON"));
        assertEquals(2, ((List<?>) ap.get("members")).size());
        // The application's task of type "00" is found by the application's `ID` through
        // `APPLAY_ID`; its `TASK_ID` keys the files that `codes` lists.
        Map<String, Object> apply = server.getStore().where("fzfpTasks", t -> ap.get("ID").equals(t.get("APPLAY_ID")) && "00".equals(t.get("TASK_TYPE"))).get(0);
        assertEquals("房屋墙体开裂，妻子住院治疗", apply.get("PROCESS_CONTENT"));
        // `codes` sorts the bizCodes of every file the server holds for that task; the three codes
        // come from the upload above.
        assertEquals("[52, 53, 58]", codes(apply.get("TASK_ID")));
    }

    /**
     * Covers the id check's refusals: empty input, a bad check digit and a card already in an open
     * application. It then covers a member of an archived household, whose report form is
     * prefilled and locked.
     */
    @Test
    public void n1IdCheckRefusesMalformedAndBusyCardsAndFindsArchivedHouseholds() throws Exception {
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_verify).performClick();
        IdVerificationActivity check = open(awaitStarted(hub));
        // A single space is refused with the same prompt as no input at all.
        assertEquals("请输入身份证号码！", checkCard(check, " "));
        assertEquals("身份证号码不正确，请核对后重新输入", checkCard(check, "362101198805120071")); // wrong check digit
        // The card is typed with a lowercase final x, while the fixture stores it as X, so the
        // check matches the two forms to the same card.
        assertEquals("钟永华的申请正在办理中，不能重复上报", checkCard(check, "36210119780314003x"));
        // None of the three refused cards started a screen.
        assertNull(nextStarted(check));
        // a member of an archived household: the report is about that household
        ((EditText) check.findViewById(R.id.editText_key)).setText("362101196503120011");
        check.findViewById(R.id.searchbtn).performClick();
        Intent i = awaitStarted(check);
        assertEquals("2", i.getStringExtra("QCODE"));
        // For an archived household the intent carries the household's id as well as `QCODE` "2".
        assertEquals("F0001", i.getStringExtra("QAAA001"));
        InfoReportActivity report = open(i);
        assertEquals("刘大山", text(report, R.id.name_edit));
        // The name comes from the archive and cannot be edited.
        assertFalse(report.findViewById(R.id.name_edit).isEnabled());
        assertEquals(View.GONE, report.findViewById(R.id.member_layout).getVisibility());
        RecyclerView facts = report.findViewById(R.id.poor_recyclerView);
        // Rows 1 and 2 of the household facts hold the member count and the full address.
        assertEquals("3人", text(row(facts, 1), R.id.value_text));
        assertEquals("江西省青山市东岭县东岭镇桃源村", text(row(facts, 2), R.id.value_text));
        report.findViewById(R.id.btn_poorinfo).performClick();
        // `btn_poorinfo` passes the same household id on to the household screen.
        assertEquals("F0001", awaitStarted(report).getStringExtra("QAAA001"));
    }

    /** N1: a report the server refuses (the card is in another open application) is refused again on the next press, not half sent. */
    @Test
    public void n1ReportRefusedByTheServerIsRefusedAgainOnTheNextPress() throws Exception {
        // Fills a report for the archived household, then adds a competing open application for
        // the same card, so the check passes when the form opens but the server refuses the
        // upload.
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_verify).performClick();
        IdVerificationActivity check = open(awaitStarted(hub));
        ((EditText) check.findViewById(R.id.editText_key)).setText("362101196503120011");
        check.findViewById(R.id.searchbtn).performClick();
        final InfoReportActivity report = open(awaitStarted(check));
        final RecyclerView reasons = report.findViewById(R.id.recyclerView);
        waitUntil(() -> count(reasons) == 10);
        ((EditText) report.findViewById(R.id.tel_edit)).setText("13870001234");
        tapRow(reasons, "因病");
        ((EditText) report.findViewById(R.id.remark_edit)).setText("户主住院治疗");
        pickPhoto(report, R.id.mygridview);
        sign(report.findViewById(R.id.signatureView));
        report.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> report.findViewById(R.id.sign_image).getVisibility() == View.VISIBLE);
        sign(report.findViewById(R.id.signatureView2));
        // meanwhile another cadre has reported 刘大山
        Map<String, Object> other = new java.util.LinkedHashMap<>(server.getStore().find("applications", "ID", "APP0002"));
        other.put("ID", "APP0101");
        other.put("XM", "刘大山");
        other.put("ZJH", "362101196503120011");
        server.getStore().t("applications").add(other);
        // Two presses, each expected to give the same refusal; the second press must not get
        // through either.
        for (int press = 0; press < 2; press++) {
            // Reset so `waitUntil` sees this press's toast and not the one left from the previous
            // press.
            ShadowToast.reset();
            report.findViewById(R.id.upload_btn).performClick();
            waitUntil(() -> latestToast() != null);
            assertEquals("刘大山的申请正在办理中，不能重复上报", latestToast());
        }
        assertFalse(report.isFinishing());
        // The single application with this card is the injected one, so neither press stored a
        // record.
        assertEquals(1, server.getStore().where("applications", x -> "362101196503120011".equals(x.get("ZJH"))).size());
    }

    /**
     * Covers the pending visit list: paging, filtering by name, reason and end date, and opening a
     * row as the visit form with the application's data, material, signature and warnings.
     */
    @Test
    public void n2PendingListPagesFiltersAndOpensTheVisitForm() throws Exception {
        List<Map<String, Object>> apps = server.getStore().t("applications");
        // Adds nine copies of a pending application dated months 1 to 9 of 2022. With a single
        // digit `n`, "2022-0" + n stays a valid date; an `n` of 10 would give "2022-010".
        for (int n = 1; n <= 9; n++) { // older applications still waiting
            Map<String, Object> ap = new java.util.LinkedHashMap<>(server.getStore().find("applications", "ID", "APP0007"));
            ap.put("ID", "OLD" + n);
            ap.put("XM", "测试户" + n);
            ap.put("CREATE_TIME", "2022-0" + n + "-01 08:00:00");
            apps.add(ap);
        }
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_list).performClick();
        final ListAcitiviy list = open(awaitStarted(hub));
        // Of 3 fixture applications plus 9 copies, 12 in all, only the first page of ten is shown.
        final RecyclerView rv = loaded(list, 10); // a page of ten
        assertEquals("共12户", text(list, R.id.total_text));
        // The fixture applications come first; then copy 9, the latest of the copies.
        assertTrue(names(rv).startsWith("[赵永福, 钟永华, 邓春花, 测试户9,")); // newest first
        SmartRefreshLayout more = list.findViewById(R.id.refreshlayout);
        // `autoLoadmore` returns true when it starts loading the next page, which brings in the
        // remaining two rows.
        assertTrue(more.autoLoadmore());
        waitUntil(() -> count(rv) == 12);
        // With all 12 shown, a further load is not started.
        assertFalse(more.autoLoadmore()); // nothing more to load
        // filter: name, help reason and an end date from the picker
        list.findViewById(R.id.search_image).performClick();
        Intent si = awaitStarted(list);
        SearchActivity search = open(si);
        final ListView types = search.findViewById(R.id.listview_type);
        // The reason choices load asynchronously; position 5 below is only meaningful once all ten
        // are there.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 10);
        search.findViewById(R.id.type_layout).performClick();
        assertEquals(View.VISIBLE, types.getVisibility());
        // Position 5, the sixth reason, is the one the next assertion expects in `type_text`.
        types.performItemClick(null, 5, 5);
        assertEquals("因务工就业不稳", text(search, R.id.type_text));
        // Opening the end-date picker and confirming without changing it sets today's date.
        search.findViewById(R.id.rv_time_finish).performClick();
        search.findViewById(R.id.tv_finish).performClick();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(search, R.id.end_time_edit));
        ((EditText) search.findViewById(R.id.name_edit)).setText("钟");
        search.findViewById(R.id.search_button).performClick();
        // The search screen's result is passed back to the list by hand, which makes the list
        // reload with the filter.
        shadowOf(list).receiveResult(si, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Total and row count must both settle, because the total text and the rows are updated
        // separately.
        waitUntil(() -> "共1户".equals(text(list, R.id.total_text)) && count(rv) == 1);
        assertEquals("因病,因务工就业不稳", text(row(rv, 0), R.id.reason_text));
        // the row opens the visit form with the application's ids
        row(rv, 0).performClick();
        Intent vi = awaitStarted(list);
        assertEquals("APP0001", vi.getStringExtra("ID"));
        assertEquals("T000104", vi.getStringExtra("TASK_ID"));
        assertEquals("01", vi.getStringExtra("IN_FROM"));
        // The form gets the application's `ID`, its visit `TASK_ID` and its source `IN_FROM` from
        // the row.
        final VerifyActivity verify = open(vi);
        waitUntil(() -> "钟永华".equals(text(verify, R.id.name_edit)) && count(verify.findViewById(R.id.recyclerView)) == 10);
        assertEquals("因病,因务工就业不稳", text(verify, R.id.remark_text));
        assertEquals(1, verify.<GridView>findViewById(R.id.gridview).getAdapter().getCount()); // the applicant's material
        assertEquals(View.VISIBLE, verify.findViewById(R.id.sign_layout).getVisibility()); // signed when applying
        assertEquals(View.GONE, verify.findViewById(R.id.sign_layout2).getVisibility());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.member_layout).getVisibility());
        View warning = row(verify.findViewById(R.id.yj_recyclerView), 0);
        assertEquals("就业收入", text(warning, R.id.name_text));
        // `more_image` on a warning opens a dialog that lists the warning items with the member
        // each one concerns.
        warning.findViewById(R.id.more_image).performClick();
        RecyclerView warned = ShadowDialog.getLatestDialog().findViewById(R.id.rv_selector);
        assertEquals("务工收入同比减少一半以上", text(row(warned, 0), R.id.level_text));
        assertEquals("钟永华", text(row(warned, 0), R.id.name_text));
    }

    /**
     * Drives the visit form's member checks: no head of household is refused, two heads are
     * refused, and one head lets the visit be stored and moves the record from the pending list to
     * the entered list.
     */
    @Test
    public void n2VisitRefusesNoHeadOrTwoHeadsThenIsStoredAndListedAsEntered() throws Exception {
        final ListAcitiviy list = visitList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 1 is the second of the three pending rows.
        row(rv, 1).performClick();
        Intent vi = awaitStarted(list);
        final VerifyActivity verify = open(vi);
        waitUntil(() -> "钟永华".equals(text(verify, R.id.name_edit)));
        // `tv_dxjg` toggles an edit mode: the first tap shows 完成, the second 编辑.
        verify.findViewById(R.id.tv_dxjg).performClick();
        assertEquals("完成", text(verify, R.id.tv_dxjg));
        ((EditText) verify.findViewById(R.id.tel_edit)).setText("13870009999");
        // The only member is added as a spouse, so there is no head yet.
        addMember(verify, "钟永华", "36210119780314003X", "配偶");
        verify.findViewById(R.id.tv_dxjg).performClick();
        assertEquals("编辑", text(verify, R.id.tv_dxjg));
        ((EditText) verify.findViewById(R.id.remark_edit)).setText("入户核实：妻子务工收入减少，情况属实");
        pickPhoto(verify, R.id.mygridview);
        sign(verify.findViewById(R.id.signatureView));
        verify.findViewById(R.id.upload_btn).performClick();
        assertEquals("请添加户主！", latestToast());
        // After the first member becomes the head, a second head is added, so the next upload sees
        // two.
        editMember(verify, 0, "户主");
        addMember(verify, "罗美玲", "362101198007220041", "户主");
        verify.findViewById(R.id.upload_btn).performClick();
        assertEquals("一户中不能添加一个以上户主信息！", latestToast());
        Map<String, Object> ap = server.getStore().find("applications", "ID", "APP0001");
        // Both refused uploads left the stored application unchanged.
        assertEquals("000", ap.get("STATE"));
        editMember(verify, 1, "配偶");
        verify.findViewById(R.id.upload_btn).performClick();
        waitUntil(verify::isFinishing);
        assertEquals("上报成功！", latestToast());
        assertEquals("002", ap.get("STATE")); // verified, waiting for the review
        assertEquals("13870009999", ap.get("TEL"));
        // Members are stored in the order added, with the head as `GX_VALUE` "01" and the spouse
        // as "02".
        assertEquals("[{NAME=钟永华, CARDNO=36210119780314003X, GX_VALUE=01}, {NAME=罗美玲, CARDNO=362101198007220041, GX_VALUE=02}]",
                String.valueOf(ap.get("members")));
        assertEquals("入户核实：妻子务工收入减少，情况属实", server.getStore().find("fzfpTasks", "TASK_ID", "T000104").get("PROCESS_CONTENT"));
        assertEquals("[52, 58]", codes("T000104"));
        // back on the list: no longer waiting, now under 已入户
        shadowOf(list).receiveResult(vi, shadowOf(verify).getResultCode(), null);
        waitUntil(() -> "共2户".equals(text(list, R.id.total_text)));
        // `right_layout` switches to the 已入户 list. It held 3 records before, so the newly verified
        // one makes 4, shown first.
        list.findViewById(R.id.right_layout).performClick();
        waitUntil(() -> "共4户".equals(text(list, R.id.total_text)) && count(rv) == 4);
        assertEquals("钟永华", text(row(rv, 0), R.id.name_text));
    }

    /**
     * Verifies a household pushed by a department from the archive. It checks the department note
     * and warnings, a cap of five help reasons, and that the applicant's signature must be saved
     * before upload.
     */
    @Test
    public void n2ScreenedArchivedHouseholdIsVerifiedWithBothSignaturesAndAtMostFiveReasons() throws Exception {
        ListAcitiviy list = visitList();
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        final VerifyActivity verify = open(awaitStarted(list));
        final RecyclerView reasons = verify.findViewById(R.id.recyclerView);
        // The record already has one reason selected, so four more taps reach the cap.
        waitUntil(() -> "赵永福".equals(text(verify, R.id.name_edit)) && count(reasons) == 10);
        // pushed by a department: its note and warnings, the household's facts, the applicant signs now
        assertEquals("医保部门推送：本年度自付医疗费用较高，请入户核实", text(verify, R.id.tv_fl_remake));
        assertTrue(text(verify, R.id.tv_fl_content).startsWith("医疗保障：年度自付医疗费用超过1万元（赵永福）"));
        // `tv_copy` copies the department content to the clipboard and confirms with a toast.
        verify.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到剪切板", latestToast());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.poor_layout).getVisibility());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.sign_layout2).getVisibility());
        verify.findViewById(R.id.tv_dxjg).performClick();
        for (String r : new String[] {"因残", "因学", "因灾", "因意外事故"}) {
            tapRow(reasons, r);
        }
        // A sixth reason is refused, and the selection stays at the five shown in `remark_text`.
        tapRow(reasons, "因饮水安全问题");
        assertEquals("最多只能选择五个帮扶原因！", latestToast());
        assertEquals("因病,因残,因学,因灾,因意外事故", text(verify, R.id.remark_text));
        verify.findViewById(R.id.tv_dxjg).performClick();
        ((EditText) verify.findViewById(R.id.tel_edit)).setText("13970000033");
        ((EditText) verify.findViewById(R.id.remark_edit)).setText("医疗费用负担重，属实");
        sign(verify.findViewById(R.id.signatureView));
        // Only the cadre's pad is signed so far, so upload is refused until the applicant's
        // signature is saved.
        verify.findViewById(R.id.upload_btn).performClick();
        assertEquals("请保存申请人签名！", latestToast());
        sign(verify.findViewById(R.id.signatureView2));
        // Saving turns the second signature into `sign_image2`; the upload waits for it.
        verify.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> verify.findViewById(R.id.sign_image2).getVisibility() == View.VISIBLE);
        verify.findViewById(R.id.upload_btn).performClick();
        waitUntil(verify::isFinishing);
        Map<String, Object> ap = server.getStore().find("applications", "ID", "APP0002");
        assertEquals("002", ap.get("STATE"));
        // The five selected reasons are stored as their codes, in the order shown.
        assertEquals("01,02,03,04,05", ap.get("HELP_REASON"));
        assertEquals("[53, 58]", codes("T000204"));
    }

    /**
     * Opens records already visited: the steps of an application, its visit photo in the gallery,
     * its visit form as a PDF from the server, and additional material for the visit step. It also
     * opens an archived household from its record.
     */
    @Test
    public void n3EnteredRecordShowsItsProgressOpensFilesAndTakesMoreMaterial() throws Exception {
        ListAcitiviy list = visitList();
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The entered tab of the fixture holds three records.
        list.findViewById(R.id.right_layout).performClick();
        waitUntil(() -> "共3户".equals(text(list, R.id.total_text)) && count(rv) == 3);
        assertEquals("[曾小红, 林秀珍, 孙桂兰]", names(rv));
        row(rv, 0).performClick();
        Intent di = awaitStarted(list);
        assertEquals("APP0003", di.getStringExtra("ID"));
        final InfoDetailActivity detail = open(di);
        final RecyclerView steps = detail.findViewById(R.id.recyclerView);
        // The detail screen lists two steps, the report and the visit, once loaded.
        waitUntil(() -> count(steps) == 2);
        assertEquals("曾小红", text(detail, R.id.name_edit));
        assertEquals("因住房出现安全问题,因其它", text(detail, R.id.remark_text));
        assertEquals("房屋受暴雨损毁", text(detail, R.id.other_text));
        assertEquals("[曾小红, 曾子涵]", names(detail.findViewById(R.id.member_recyclerView)));
        assertEquals("走访上报", text(row(steps, 0), R.id.task_type_text));
        View visit = row(steps, 1);
        assertEquals("入户核实", text(visit, R.id.task_type_text));
        assertEquals("核实人：李春生", text(visit, R.id.name_text));
        GridView photos = visit.findViewById(R.id.mygridview);
        assertEquals(1, photos.getAdapter().getCount()); // the photo, shown full size in the album's gallery
        // A fresh view of the photo tile is built from the adapter, and its image is tapped to
        // start the gallery.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_photo).performClick();
        Intent g = awaitStarted(detail);
        assertEquals("com.yanzhenjie.album.app.gallery.GalleryAlbumActivity", g.getComponent().getClassName());
        assertFalse(open(g).isFinishing());
        // the form (a PDF) opens in a viewer from the server's address
        View form = row(visit.findViewById(R.id.recyclerView), 0);
        assertEquals("入户核实表.pdf", text(form, R.id.name_text));
        form.findViewById(R.id.name_text).performClick();
        Intent view = awaitStarted(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent's data is the file's address on the test server; reading it over HTTP
        // and checking the first four bytes shows a PDF is served.
        try (java.io.InputStream in = new java.net.URL(view.getDataString()).openStream()) {
            assertEquals("%PDF", new String(in.readAllBytes(), 0, 4, "ISO-8859-1"));
        }
        // 补充材料: another photo of the visit
        detail.findViewById(R.id.layout_dxjg).performClick();
        Intent ai = awaitStarted(detail);
        assertEquals("T000304", ai.getStringExtra("QTASK_ID"));
        final FzfpAddFileActivity add = open(ai);
        add.findViewById(R.id.type_text).performClick();
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        assertEquals(1, kinds.getAdapter().getCount()); // both signatures are there already
        // Picking the only kind remaining shows the file section the upload needs.
        kinds.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.check_file_layout).getVisibility());
        add.findViewById(R.id.upload_btn).performClick();
        // Upload without a picked file is refused.
        assertEquals("请上传核实材料！", latestToast());
        pickPhoto(add, R.id.mygridview);
        add.findViewById(R.id.upload_btn).performClick();
        waitUntil(add::isFinishing);
        // The new file is stored under the same task and appears among its sorted codes.
        assertEquals("[52, 52, 52, 58]", codes("T000304"));
        shadowOf(detail).receiveResult(ai, shadowOf(add).getResultCode(), null);
        // Handing the result back makes the detail screen start itself again for the same
        // application.
        assertEquals("APP0003", awaitStarted(detail).getStringExtra("ID")); // shown again with the new file
        // an archived household's record opens the household
        row(rv, 2).performClick();
        final InfoDetailActivity archived = open(awaitStarted(list));
        waitUntil(() -> "孙桂兰".equals(text(archived, R.id.name_edit)));
        assertEquals(View.VISIBLE, archived.findViewById(R.id.poor_layout).getVisibility());
        archived.findViewById(R.id.btn_poorinfo).performClick();
        Intent h = awaitStarted(archived);
        assertEquals(FSeachDetailActivity.class.getName(), h.getComponent().getClassName());
        // The household screen gets the household id from the record.
        assertEquals("F0004", h.getStringExtra("QAAA001"));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Logs in as county staff and taps the first tile of the home grid (防返贫监测). */
    private FirstActivity hub() throws Exception {
        // Logs in through `AppTestBase` with the staff account and lands on the main screen.
        MainActivity main = staffHome(STAFF, STAFF_PWD);
        // Position 0 of the home grid is the monitoring tile; the next lines check that it starts
        // `FirstActivity`.
        main.<GridView>findViewById(R.id.gridview).performItemClick(null, 0, 0);
        Intent i = awaitStarted(main);
        assertEquals(FirstActivity.class.getName(), i.getComponent().getClassName());
        return open(i);
    }

    /** From the hub: 入户清单, loaded with the pending visits. */
    private ListAcitiviy visitList() throws Exception {
        // The helper waits for exactly three rows, the fixture's pending applications. It must be
        // called before a test adds pending records, or the wait never ends.
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_list).performClick();
        final ListAcitiviy list = open(awaitStarted(hub));
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 3);
        return list;
    }

    /** Types the number, taps search and returns the toast shown. */
    private static String checkCard(IdVerificationActivity check, String card) throws Exception {
        // Reset so the returned toast belongs to this search and not to an earlier one.
        ShadowToast.reset();
        ((EditText) check.findViewById(R.id.editText_key)).setText(card);
        check.findViewById(R.id.searchbtn).performClick();
        waitUntil(() -> latestToast() != null);
        return latestToast();
    }

    /** Taps a member row, picks another relation and confirms. */
    private static void editMember(Activity form, int index, String relation) throws Exception {
        // Tapping a member row starts the member form with that member, as `add_btn` does for a
        // new one.
        row(form.findViewById(R.id.member_recyclerView), index).performClick();
        Intent edit = awaitStarted(form);
        final MemberAddActivity m = open(edit);
        confirmMember(form, edit, m, relation);
    }

    /**
     * Taps the first row that `hasText` finds the name in. It clicks `item_layout` when the row
     * has one and otherwise `tv_city`, then idles so the click's posted work runs. A missing name
     * fails the test with the name in the message.
     */
    private static void tapRow(RecyclerView rv, String name) {
        for (int k = 0; k < count(rv); k++) {
            if (hasText(row(rv, k), name)) {
                View v = row(rv, k);
                View item = v.findViewById(R.id.item_layout);
                (item != null ? item : v.findViewById(R.id.tv_city)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the add button, fills the member form, picks the relation and confirms; the form hands the member back. */
    private static void addMember(Activity form, String name, String card, String relation) throws Exception {
        // `add_btn` starts the member form; its fields are filled before the relation is chosen.
        form.findViewById(R.id.add_btn).performClick();
        Intent add = awaitStarted(form);
        final MemberAddActivity m = open(add);
        ((EditText) m.findViewById(R.id.name_edit)).setText(name);
        ((EditText) m.findViewById(R.id.cardno_edit)).setText(card);
        confirmMember(form, add, m, relation);
    }

    /** Picks the relation on the member form and confirms; the form that started it gets the member back. */
    private static void confirmMember(Activity form, Intent started, MemberAddActivity m, String relation) throws Exception {
        // `gx_text` starts the relation chooser; its result must be passed to the member form
        // before the member form confirms.
        m.findViewById(R.id.gx_text).performClick();
        Intent pick = awaitStarted(m);
        TypeChosseAcitiviy types = open(pick);
        tapRow(types.findViewById(R.id.recyclerView), relation);
        shadowOf(m).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        m.findViewById(R.id.upload_btn).performClick();
        // The member form finishes after confirming; only then are its result code and intent
        // complete enough to hand to the form that started it.
        waitUntil(m::isFinishing);
        shadowOf(form).receiveResult(started, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // Idle so the starting form has taken in the member before the caller counts members or
        // taps again.
        idle();
    }

    /** A stroke across the pad. */
    private static void sign(View pad) {
        // Down, move and up events share the down time `t`, with event times 0, 20 and 40 ms
        // later. They trace one stroke from (10, 10) through (60, 40) to (120, 30), enough for the
        // pad to hold a signature.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 30, 0));
    }

    /** The add tile → 从相册中选择 → a picture picked in the album. */
    private static void pickPhoto(Activity a, int gridId) throws Exception {
        // The tile count before the pick; the wait at the end expects exactly one tile more.
        GridView grid = a.findViewById(gridId);
        int n = grid.getAdapter().getCount();
        // The tile at position 0 carries the `add_image` that opens the source dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.m_photo_album).performClick();
        idle();
        Intent pick = awaitStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with `RESULT_OK` and a media content URI, as an album would return
        // it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil(() -> grid.getAdapter().getCount() == n + 1);
    }

    /** The bizCodes of the files the server holds for a task. */
    private String codes(Object taskId) {
        // Matches each file's `BIZ_ID` against `String.valueOf(taskId)`, so a task id taken from a
        // record map and a literal string both work.
        List<String> c = new java.util.ArrayList<>();
        for (Map<String, Object> f : server.getStore().where("files", x -> String.valueOf(taskId).equals(x.get("BIZ_ID")))) {
            c.add(String.valueOf(f.get("bizCode")));
        }
        // Sorting makes the result independent of upload order; files coded 58 and 52 give "[52,
        // 58]". The sort is by string, which agrees with numeric order for two-digit codes.
        java.util.Collections.sort(c);
        return c.toString();
    }

    @Before
    public void device() throws Exception {
        // Grants storage and camera permissions up front, so the photo and album steps are not
        // stopped by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Registers a picture with the test media store, so the device has an image for the album
        // pick to return.
        TestMediaStore.register(TestMediaStore.picture("visit.png", 0));
    }

    /** The list of a screen once it holds n rows. */
    private static RecyclerView loaded(Activity a, int n) throws Exception {
        // Every list screen here uses the id `recyclerView` for its main list.
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == n);
        return rv;
    }

    /** The numbers of a statistics row, the total first. */
    private static String counts(View row) {
        // Reads the count views in a fixed order, total first, and skips ids a row lacks. A row
        // with `amount_count` to `forth_count` therefore gives four numbers, and one with
        // `fifth_count` as well gives six.
        List<String> c = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.amount_count, R.id.first_count, R.id.second_count, R.id.third_count, R.id.forth_count, R.id.fifth_count}) {
            View v = row.findViewById(id);
            if (v != null) {
                c.add(((TextView) v).getText().toString());
            }
        }
        return c.toString();
    }

    /**
     * Reads `name_text` of every row; a row without that view would fail inside `text`.
     */
    private static String names(RecyclerView rv) {
        List<String> c = new java.util.ArrayList<>();
        for (int k = 0; k < count(rv); k++) {
            c.add(text(row(rv, k), R.id.name_text));
        }
        return c.toString();
    }

    /**
     * Treats a missing adapter as empty, so polling before the screen sets its adapter yields 0
     * instead of throwing.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The laid-out view of a row. */
    private static View row(RecyclerView rv, int pos) {
        // Idles first so pending adapter updates are applied before the holder is looked up.
        idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            // When the holder is not laid out, the list is measured 1080 px wide exactly with
            // unbounded height, so every row gets a view, then laid out at that size.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
            h = rv.findViewHolderForAdapterPosition(pos);
        }
        // Fails with a `NullPointerException` when `pos` is outside the adapter's range even after
        // the layout.
        return h.itemView;
    }
}
