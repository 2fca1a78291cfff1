/*
 * Robolectric tests that walk a county staff user through the monitored-household screens: the
 * search form and its paged result list, the detail screens of each kind of household with their
 * sub-screens, and the member and household forms. Each step opens the activity the previous one
 * started (through next or opened), then waits on waitUntil for the fake server's answer to reach
 * the screen. Saves are checked in two places: in the server's store, read under the store's own
 * lock, and by reopening a screen from its intent. Most tests log in first, either through the
 * home tile or through login, before any screen is opened.
 */
package com.bribetor.jzfp.ui.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberInformationActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberMessageActivity;
import com.bribetor.jzfp.ui.family.FamilyMessageActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresDetailActivity_New;
import com.bribetor.jzfp_jx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D1–D5: monitored households (监测对象) from the home grid tile 980212, their details and members. */
@RunWith(RobolectricTestRunner.class)
public class MonitoredHouseholdJobsTest extends AppTestBase {

    // ---- helpers ------------------------------------------------------------------------------

    /** Logs in as county staff and taps the home grid tile 980212. */
    private ByhSearchActivity openSearch() throws Exception {
        // staffHome logs in and shows the home grid, tapTile gives the intent the tile starts, and
        // opened checks that it targets the search screen.
        final ByhSearchActivity s = opened(tapTile(staffHome(STAFF, STAFF_PWD), "980212"), ByhSearchActivity.class);
        // the year list arrives with the search conditions and shows the current year
        waitUntil(() -> !"请选择".equals(info(s, R.id.row_year)));
        return s;
    }

    /** The activity the given one started last, checked for its class and started the way the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Pairs the last started intent of an activity with the checks in opened, so a test fails
        // with the class name when nothing or the wrong screen was started.
        return opened(takeStarted(from), cls);
    }

    /** The activity of the intent, checked for its class and started the way the system would. */
    private static <T extends Activity> T opened(Intent i, Class<T> cls) throws Exception {
        // takeStarted yields null when nothing was started, so this assert reports that case by
        // name rather than letting getComponent throw a NullPointerException.
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // open runs the activity through its lifecycle the way the system would, so its onCreate
        // and any request it sends have started before the focus is set below.
        T a = open(i);
        // Robolectric answers Activity.getCurrentFocus from its own field: hand it the window's focused view
        shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
        return a;
    }

    /** Taps a view that opens a list dialog and picks the entry showing the given text. */
    private static void pick(Activity a, int view, String text) throws Exception {
        // Keeps the dialog shown before the tap so that the wait below only ends on a new dialog,
        // not on one left over from an earlier pick.
        final Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(view).performClick();
        // The list dialog may be built after a server answer, so both a new dialog and its showing
        // state are waited for.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry is a map, and any of its values may match: a row showing the label
            // matches whatever key holds it. The first match wins, so duplicate labels pick the
            // earliest entry.
            if (((Map<?, ?>) list.getAdapter().getItem(i)).containsValue(text)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no entry holds the text, which names the missing label instead of
        // failing later on an unrelated assert.
        throw new AssertionError("no entry " + text);
    }

    /** Waits for a save to reach the server; on time-out says what the screen last said. */
    private static void saved(java.util.concurrent.Callable<Boolean> done) throws Exception {
        try {
            // waitUntil fails with an AssertionError on time-out; it is rethrown with the last
            // toast, because a refused save usually says why in a toast.
            waitUntil(done);
        } catch (AssertionError e) {
            throw new AssertionError("not saved; last toast: " + latestToast());
        }
    }

    /** Lays the list out tall enough for all rows and taps the row's clickable layout. */
    private static void tapRow(RecyclerView rv, int position) {
        // A RecyclerView that is never laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null. 6000 pixels of height lets the
        // adapter bind all twelve rows at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 540, 6000);
        // The click goes to the row's item_layout rather than to itemView, because that inner
        // layout is the view this test expects to react to the tap.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
    }

    /** Lays the list out and taps the row at the position the way a finger does. */
    private static void tapItem(ListView list, int position) {
        // As with tapRow, the list gets an exact size so its children exist before a child view is
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 3000);
        // Children are indexed from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition. With the list at the top, that value is 0 and position 2 is
        // child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /**
     * Returns the first row whose HU_TYPE equals the given string, or -1 when no row on the loaded
     * pages has it. quickRows gives the adapter's row maps in display order.
     */
    private static int rowOfType(RecyclerView rv, String huType) {
        List<Map<String, Object>> data = quickRows(rv);
        for (int i = 0; i < data.size(); i++) {
            if (huType.equals(data.get(i).get("HU_TYPE"))) {
                return i;
            }
        }
        return -1;
    }

    /** A stored record (read under the store's lock, as the server's handlers change it under that lock). */
    private Map<String, Object> stored(String table, String field, String value) {
        // Locks the store object itself, the same monitor as the server's handlers, so a record is
        // never read halfway through a change.
        synchronized (server.getStore()) {
            return server.getStore().find(table, field, value);
        }
    }

    private Map<String, Object> member(String id) {
        return stored("members", "PK_ID", id);
    }

    private int members(String familyId) {
        synchronized (server.getStore()) {
            // Counts the rows of the members table whose familyId equals the id, under the same
            // lock as stored; this count is how the tests tell that a member was added or removed.
            return server.getStore().where("members", m -> familyId.equals(m.get("familyId"))).size();
        }
    }

    /** The at-risk household F0003 (边缘易致贫户) as the list opens it. */
    private ByhDetailActivity openByhDetail() throws Exception {
        // Opens the detail screen directly with the household id and year extras, skipping the
        // search. It then waits for the head's name, which only appears once the server has
        // answered.
        login(STAFF, STAFF_PWD);
        Intent i = intentFor(ByhDetailActivity.class).putExtra("QAAA001", "F0003").putExtra("QYEAR", "2024");
        final ByhDetailActivity d = open(i);
        waitUntil(() -> "赵永福".equals(text(d, R.id.personNameView)));
        return d;
    }

    /** The member list of household F0003 as its detail screen opens it. */
    private ByhMemberListActivity openMembers(ByhDetailActivity d) throws Exception {
        // The edit title of the detail screen is the view that opens the member list.
        d.findViewById(R.id.editTitleView).performClick();
        final ByhMemberListActivity l = next(d, ByhMemberListActivity.class);
        final ListView list = (ListView) l.findViewById(R.id.family_member_list);
        // The member list is filled from the server, so callers get it only once it holds at least
        // one row.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return l;
    }

    // ---- D1 -----------------------------------------------------------------------------------

    @Test
    public void d1SearchPagesAndOpensEachKindOfHousehold() throws Exception {
        // Picking "全部" as the type lets the list hold all three kinds of household, which the loop
        // below needs.
        ByhSearchActivity s = openSearch();
        pick(s, R.id.row_type, "全部");
        pick(s, R.id.row_year, "2024");
        s.findViewById(R.id.searchBtn).performClick();
        final byhListActivity l = next(s, byhListActivity.class);
        // The search hands its area code on as an extra; this checks the code chosen for the
        // logged-in staff user.
        assertEquals("369901", l.getIntent().getStringExtra("areaCode"));
        final RecyclerView rv = (RecyclerView) l.findViewById(R.id.recyclerView);
        // The first page holds ten rows, and the header already reports twelve matches, so two
        // rows remain for the next page.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        assertTrue(text(l, R.id.areaNameView), text(l, R.id.areaNameView).contains("共12户符合条件"));
        // the second and last page comes with a pull at the end of the list
        ((SmartRefreshLayout) l.findViewById(R.id.refreshlayout)).autoLoadmore();
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        // A second autoLoadmore call returns false, meaning the layout starts no further load once
        // the last page is in.
        assertEquals(false, ((SmartRefreshLayout) l.findViewById(R.id.refreshlayout)).autoLoadmore());

        // Indexed by HU_TYPE minus one: type 1 opens the first screen, type 2 the at-risk screen,
        // and type 3 the sudden-hardship screen.
        Class<?>[] screens = {FSeachDetailActivity.class, ByhDetailActivity.class, KnhSeachDetailActivity.class};
        for (int t = 1; t <= 3; t++) {
            int pos = rowOfType(rv, String.valueOf(t));
            tapRow(rv, pos);
            Intent detail = takeStarted(l);
            assertEquals(screens[t - 1].getName(), detail.getComponent().getClassName());
            // The row's PK_ID travels as QAAA001 and the picked year as QYEAR; these two extras
            // are how every detail screen finds its household.
            assertEquals(quickRows(rv).get(pos).get("PK_ID"), detail.getStringExtra("QAAA001"));
            assertEquals("2024", detail.getStringExtra("QYEAR"));
            // Each detail screen is opened and waits for the row's PERSON_NAME, which shows that
            // it loaded the same household the row displayed.
            final Activity a = open(detail);
            final Object name = quickRows(rv).get(pos).get("PERSON_NAME");
            waitUntil(() -> name.equals(text(a, R.id.personNameView)));
        }
    }

    @Test
    public void d1SearchWithoutCategoryIsRefusedAndNoMatchListsNothing() throws Exception {
        ByhSearchActivity s = openSearch();
        s.findViewById(R.id.searchBtn).performClick();
        // With no category picked, the search starts no activity and only shows a toast, so
        // takeStarted yields null.
        assertNull(takeStarted(s));
        assertEquals("请选择要查询的类别！", latestToast());

        pick(s, R.id.row_type, "突发严重困难户");
        pick(s, R.id.row_year, "2024");
        // The surname row opens an input dialog; the text typed there travels as the personName
        // extra checked below.
        s.findViewById(R.id.row_xing).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textInputView)).setText("王");
        input.findViewById(R.id.saveBtn).performClick();
        s.findViewById(R.id.searchBtn).performClick();
        final byhListActivity l = next(s, byhListActivity.class);
        assertEquals("王", l.getIntent().getStringExtra("personName"));
        waitUntil(() -> text(l, R.id.areaNameView).contains("共"));
        // The list still shows its header when nothing matches, with a count of 0, and the empty
        // answer also produces a toast.
        assertTrue(text(l, R.id.areaNameView).contains("共0户符合条件"));
        assertEquals("未获取到信息！", latestToast());
    }
    // ---- D2 -----------------------------------------------------------------------------------

    @Test
    public void d2AtRiskHouseholdDetailAndItsEntries() throws Exception {
        // The values below are those that the server's data gives for household F0003 in 2024.
        ByhDetailActivity d = openByhDetail();
        assertEquals("3人", text(d, R.id.family_number));
        assertEquals("因病", text(d, R.id.mian_reson));
        assertEquals("因学", text(d, R.id.other_reson));
        assertEquals("362101198002140035", info(d, R.id.row_id));
        assertEquals("2023-03", info(d, R.id.row_time));
        assertEquals("否", info(d, R.id.row_fx));

        // Each entry of the detail screen starts its own screen, and the checks always go to the
        // screen that was started last.
        d.findViewById(R.id.baseInfoTitleView).performClick();
        ByhHouseholdInfoActivity info = next(d, ByhHouseholdInfoActivity.class);
        assertEquals("赵永福", info(info, R.id.row_huzhu));
        assertEquals("13970000003", info(info, R.id.row_dianHua));
        assertEquals("2023-03", info(info, R.id.is_adddate));

        d.findViewById(R.id.scshzl_btn).performClick();
        final ByhProductLivingActivity pl = next(d, ByhProductLivingActivity.class);
        // Waiting on one field of the production and living screen is enough, because the
        // remaining fields are filled by the same answer.
        waitUntil(() -> "2.5".equals(text(pl, R.id.gdmz_num_tv)));
        assertEquals("110", text(pl, R.id.zfmj_num_tv));
        assertEquals("12600", text(pl, R.id.qjgzxsr_num_tv));

        // income: 12600 wages + 4800 business + 1380 + 960 + 1560 transfers, less 2200 expenses, for 3 members
        d.findViewById(R.id.projectInfo).performClick();
        final IncomeInfoActivity in = next(d, IncomeInfoActivity.class);
        waitUntil(() -> !text(in, R.id.tv_jtnsr_num).isEmpty());
        // 21300 is the gross total: 12600 + 4800 + 1380 + 960 + 1560. 3900 is the three transfers,
        // 1380 + 960 + 1560.
        assertEquals("21300", text(in, R.id.tv_jtnsr_num));
        assertEquals("3900", text(in, R.id.tv_zyxsr_num));
        assertEquals("19100", text(in, R.id.tv_jtncsr_num));
        // 21300 − 2200 gives the net 19100, and 19100 / 3 members = 6366.666…, shown rounded to
        // two places as 6366.67.
        assertEquals("6366.67", text(in, R.id.tv_jtrjcsr_num));

        d.findViewById(R.id.taskp).performClick();
        final HelpPrincipalListActivity hp = next(d, HelpPrincipalListActivity.class);
        final RecyclerView helpers = (RecyclerView) hp.findViewById(R.id.listView);
        // One helper for this household on the server: the list is complete when its adapter holds
        // one item.
        waitUntil(() -> helpers.getAdapter().getItemCount() == 1);

        d.findViewById(R.id.jcxx).performClick();
        final MonitorInfoActivity mi = next(d, MonitorInfoActivity.class);
        waitUntil(() -> !text(mi, R.id.fxbzsj_num_tv).isEmpty());
        assertEquals("2023-03", text(mi, R.id.fxbzsj_num_tv));
        assertEquals("因病", text(mi, R.id.fx1_num_tv));
        // The second radio button switches the monitor screen to the layout that shows the help
        // measures taken.
        mi.findViewById(R.id.item_second_rb).performClick();
        assertEquals(View.VISIBLE, mi.findViewById(R.id.shtj_layout).getVisibility());
        assertEquals("落实医疗保障政策", text(mi, R.id.jkbf_num_tv));
    }

    // ---- D3 -----------------------------------------------------------------------------------

    @Test
    public void d3SuddenHardshipHouseholdDetailAndItsEntries() throws Exception {
        login(STAFF, STAFF_PWD);
        final KnhSeachDetailActivity k = open(intentFor(KnhSeachDetailActivity.class)
                .putExtra("QAAA001", "F0004").putExtra("QYEAR", "2024"));
        // The measures label gains its count only after a later answer, so the wait also requires
        // it to end in digits.
        waitUntil(() -> "孙桂兰".equals(text(k, R.id.personNameView)) && text(k, R.id.pool_measures_tv).matches("享受措施\\d+"));
        assertEquals("享受措施1", text(k, R.id.pool_measures_tv));
        assertEquals("是", info(k, R.id.row_fx));
        assertEquals("2024-06", info(k, R.id.fxxcsj));
        assertEquals("缺劳力", text(k, R.id.mian_reson));
        assertEquals(View.VISIBLE, k.findViewById(R.id.tph_visibility_layout).getVisibility());

        k.findViewById(R.id.projectInfo).performClick();
        final IncomeInfoActivity in = next(k, IncomeInfoActivity.class);
        // The sudden-hardship screen opens the income screen with flag 3; the other flag values
        // are not used by the screen for this kind of household.
        assertEquals(3, in.getIntent().getIntExtra("flag", 0));
        waitUntil(() -> !text(in, R.id.tv_dbj_num).isEmpty());
        assertEquals("4200", text(in, R.id.tv_dbj_num));

        k.findViewById(R.id.jianceInfo).performClick();
        final MonitorInfoActivity mi = next(k, MonitorInfoActivity.class);
        waitUntil(() -> !text(mi, R.id.fxxcsj_num_tv).isEmpty());
        assertEquals("2024-06", text(mi, R.id.fxxcsj_num_tv));
        assertEquals("综合保障", text(mi, R.id.fxxcfs_num_tv));

        k.findViewById(R.id.scshzl_btn).performClick();
        final ByhProductLivingActivity pl = next(k, ByhProductLivingActivity.class);
        waitUntil(() -> "65".equals(text(pl, R.id.zfmj_num_tv)));

        k.findViewById(R.id.editTitleView).performClick();
        ByhMemberListActivity l = next(k, ByhMemberListActivity.class);
        final ListView list = (ListView) l.findViewById(R.id.family_member_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // This household has a single member, and that member is the head named on the detail
        // screen.
        assertEquals("孙桂兰", ((Map<?, ?>) list.getAdapter().getItem(0)).get("NAME"));
    }

    /** The invoke helpers of the household detail screens open the household they are handed. */
    @Test
    public void d2d3InvokeHelpersOpenTheGivenHousehold() throws Exception {
        // Any open activity can serve as the context of the static invoke helpers; the detail
        // screen from openByhDetail is reused for all three calls.
        ByhDetailActivity from = openByhDetail();
        ByhDetailActivity.invoke(from, household("F0003"));
        shows(from, "赵永福");
        KnhDetailActivity.invoke(from, household("F0003"));
        shows(from, "赵永福");
        KnhSeachDetailActivity.invoke(from, household("F0004"));
        shows(from, "孙桂兰");
    }

    /**
     * Fills only what these tests need: the id and year that the opened screens load by. NP_STATE
     * and sftph are given empty strings instead of being left null.
     */
    private static HouseHoldInfo household(String id) {
        HouseHoldInfo info = new HouseHoldInfo();
        info.PK_ID = id;
        info.YEAR = "2024";
        info.NP_STATE = "";
        info.setSftph("");
        return info;
    }

    /** Opens the screen the activity started last and waits for the household head's name. */
    private static void shows(Activity from, String name) throws Exception {
        // open starts the intent that the given activity launched last, so shows must come
        // straight after each invoke call.
        final Activity shown = open(takeStarted(from));
        waitUntil(() -> name.equals(text(shown, R.id.personNameView)));
    }

    // ---- D4 -----------------------------------------------------------------------------------

    @Test
    public void d4AddMemberFromTheMemberList() throws Exception {
        // Household F0003 starts with three members on the server, and this test leaves four
        // behind for the checks below.
        ByhMemberListActivity l = openMembers(openByhDetail());
        assertEquals(3, ((ListView) l.findViewById(R.id.family_member_list)).getAdapter().getCount());
        l.findViewById(R.id.add_member).performClick();
        final FamilyMemberInformationActivity f = next(l, FamilyMemberInformationActivity.class);
        type(f, R.id.member_name, "赵雨桐");
        type(f, R.id.credentials_type, "居民身份证");
        type(f, R.id.number_id, "362101201806010029");
        pick(f, R.id.memeber_sex_layout, "女");
        pick(f, R.id.relation_layout, "之女");
        pick(f, R.id.nation_layout, "汉族");
        pick(f, R.id.education_layout, "文盲或半文盲");
        pick(f, R.id.is_student_layout, "非在校生");
        pick(f, R.id.is_cms_layout, "是");
        f.findViewById(R.id.save_member_information).performClick();
        // The form sends its save to the server; the member count of the household becomes four
        // once the server has stored the new member.
        saved(() -> members("F0003") == 4);
        Map<String, Object> added = stored("members", "NAME", "赵雨桐");
        // The picked labels are stored as codes; these asserts check the codes the server
        // received, not the text on the screen.
        assertEquals("2", added.get("sex"));
        assertEquals("04", added.get("rel"));
        assertEquals("是", added.get("IS_VILLAGE_HEALTH"));
        // After a successful save the form moves on to the household's member screen; awaitStarted
        // waits for that start.
        assertEquals(FamilyMessageActivity.class.getName(), awaitStarted(f).getComponent().getClassName());

        // A fresh detail screen and member list are opened so the list is loaded again from the
        // server, not from the earlier adapter.
        ByhMemberListActivity again = openMembers(openByhDetail());
        ListView list = (ListView) again.findViewById(R.id.family_member_list);
        assertEquals(4, list.getAdapter().getCount());
        // the card type typed as text is shown as it was sent
        tapItem(list, positionOfText(list, "赵雨桐(增)"));
        final ByhMemberInfoActivity info = next(again, ByhMemberInfoActivity.class);
        waitUntil(() -> "赵雨桐".equals(text(info, R.id.member_name)));
        assertEquals("居民身份证", text(info, R.id.tv_card_type));
    }

    @Test
    public void d4EditMemberFromTheMemberInfo() throws Exception {
        ByhMemberListActivity l = openMembers(openByhDetail());
        ListView list = (ListView) l.findViewById(R.id.family_member_list);
        // Row 1 is the second member; its id reaches the info screen as the memberId extra.
        tapItem(list, 1);
        final ByhMemberInfoActivity info = next(l, ByhMemberInfoActivity.class);
        assertEquals("M0007", info.getIntent().getStringExtra("memberId"));
        waitUntil(() -> "李娟".equals(text(info, R.id.member_name)));
        // Editing starts the same form used for adding; it waits below until it has loaded the
        // member's current values.
        info.findViewById(R.id.edit_family_memeber).performClick();
        final FamilyMemberInformationActivity f = next(info, FamilyMemberInformationActivity.class);
        waitUntil(() -> "李娟".equals(text(f, R.id.member_name)));
        assertEquals("配偶", text(f, R.id.relation));
        // the stored card number fails the check digit: the form keeps it until it is corrected
        type(f, R.id.number_id, "362101198211060022");
        type(f, R.id.labor_time, "11");
        pick(f, R.id.is_health_layout, "残疾");
        f.findViewById(R.id.save_member_information).performClick();
        // WORK_TIME is the last field the check waits on; health and CARD_ID come in the same
        // save, so they are read after it.
        saved(() -> "11".equals(member("M0007").get("WORK_TIME")));
        assertEquals("4", member("M0007").get("health"));
        assertEquals("362101198211060022", member("M0007").get("CARD_ID"));

        // Reopening from the same intent fetches the member again, which shows that the screen
        // reads the saved values back.
        final ByhMemberInfoActivity reopened = open(info.getIntent());
        waitUntil(() -> "11".equals(text(reopened, R.id.labor_time)));
        assertEquals("残疾", text(reopened, R.id.is_health));
    }

    @Test
    public void d4EditHouseholdThenDeleteAMember() throws Exception {
        // The detail icon of the member list opens the household form.
        ByhMemberListActivity l = openMembers(openByhDetail());
        l.findViewById(R.id.detail_icon).performClick();
        final FamilyDetailActivity fd = next(l, FamilyDetailActivity.class);
        waitUntil(() -> "赵永福".equals(text(fd, R.id.family_master)));
        // the stored card number fails the check digit: corrected before the save
        type(fd, R.id.number_id, "362101198002140034");
        type(fd, R.id.family_phone, "13970009999");
        pick(fd, R.id.main_poor_layout, "因残");
        fd.findViewById(R.id.save_family_message).performClick();
        // The phone is the signal that the save arrived; the main reason is stored as a code,
        // checked next.
        saved(() -> "13970009999".equals(stored("households", "PK_ID", "F0003").get("TEL")));
        assertEquals("2", stored("households", "PK_ID", "F0003").get("mainReason"));
        // The form starts its next screen only after the save, so its intent is still waiting to
        // be taken by next below.
        waitUntil(() -> nextStarted(fd) != null);
        // Opening the form's own intent again reads the household back from the server into a new
        // form.
        final FamilyDetailActivity reopened = open(fd.getIntent());
        waitUntil(() -> "13970009999".equals(text(reopened, R.id.family_phone)));
        assertEquals("因残", text(reopened, R.id.main_poor));

        // The screen the form started after saving is the household's member screen, which is
        // checked here.
        final FamilyMessageActivity fm = next(fd, FamilyMessageActivity.class);
        final ListView list = (ListView) fm.findViewById(R.id.family_member_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Row 2 is the third member, the one whose deletion this test checks.
        tapItem(list, 2);
        final FamilyMemberMessageActivity mm = next(fm, FamilyMemberMessageActivity.class);
        waitUntil(() -> "赵雨萱".equals(text(mm, R.id.member_name)));
        mm.findViewById(R.id.delete_family_member).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed deletion removes the member from the store, so the wait ends when its
        // record is gone; the household then has two members.
        saved(() -> member("M0008") == null);
        assertEquals(2, members("F0003"));
        assertEquals(FamilyMessageActivity.class.getName(), awaitStarted(mm).getComponent().getClassName());
    }

    /** D4: the other poverty reason typed into the household form is what the server saves. */
    @Test
    public void d4TypedOtherPovertyReasonIsSaved() throws Exception {
        // Same path as the household edit above; only the typed other reason is checked in the
        // store.
        ByhMemberListActivity l = openMembers(openByhDetail());
        l.findViewById(R.id.detail_icon).performClick();
        final FamilyDetailActivity fd = next(l, FamilyDetailActivity.class);
        waitUntil(() -> "赵永福".equals(text(fd, R.id.family_master)));
        type(fd, R.id.number_id, "362101198002140034"); // the stored number fails the check digit
        type(fd, R.id.family_poor_m, "子女上学开支大");
        fd.findViewById(R.id.save_family_message).performClick();
        // The form starts its next screen only after a successful answer, so that start marks the
        // save as done.
        saved(() -> nextStarted(fd) != null);
        assertEquals("子女上学开支大", stored("households", "PK_ID", "F0003").get("OTHER_REASON"));
    }

    @Test
    public void d4MalformedIdCardIsRefusedByTheMemberForm() throws Exception {
        ByhMemberListActivity l = openMembers(openByhDetail());
        l.findViewById(R.id.add_member).performClick();
        FamilyMemberInformationActivity f = next(l, FamilyMemberInformationActivity.class);
        type(f, R.id.member_name, "赵雨桐");
        type(f, R.id.number_id, "36210120180601002X");
        pick(f, R.id.memeber_sex_layout, "女");
        f.findViewById(R.id.save_member_information).performClick();
        assertEquals("请填写正确的身份证号", latestToast());
        // Gives any request the click might have sent time to reach the server before the store is
        // counted.
        Thread.sleep(200);
        waitUntil(() -> true);
        // The count is still three and no screen was started, so the malformed number stopped the
        // save before it reached the server.
        assertEquals(3, members("F0003"));
        assertNull(takeStarted(f));
    }

    @Test
    public void d4TheHeadOfHouseholdCannotBeDeleted() throws Exception {
        // The member screen is opened straight from the familyId extra, without the detail screens
        // in between.
        login(STAFF, STAFF_PWD);
        final FamilyMessageActivity fm = open(intentFor(FamilyMessageActivity.class).putExtra("familyId", "F0003"));
        final ListView list = (ListView) fm.findViewById(R.id.family_member_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        tapItem(list, 0);
        final FamilyMemberMessageActivity mm = next(fm, FamilyMemberMessageActivity.class);
        waitUntil(() -> "户主".equals(text(mm, R.id.member_relation)));
        mm.findViewById(R.id.delete_family_member).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses to remove the head; the toast and the record still stored both show
        // the refusal.
        waitUntil(() -> "删除失败".equals(latestToast()));
        assertNotNull(member("M0006"));
    }

    // ---- D5 -----------------------------------------------------------------------------------

    @Test
    public void d5StudentSupportOfAMember() throws Exception {
        // Opens the member info with the extras it reads: member, household, year, flag and id.
        // Household F0101 is the one that has a student.
        login(STAFF, STAFF_PWD);
        final ByhMemberInfoActivity info = open(intentFor(ByhMemberInfoActivity.class).putExtra("memberId", "M0102")
                .putExtra("familyId", "F0101").putExtra("mYear", "2024").putExtra("flag", 1).putExtra("id", "F0101"));
        waitUntil(() -> !text(info, R.id.member_name).isEmpty());
        info.findViewById(R.id.student_support_layout).performClick();
        final PoorMeasuresDetailActivity_New p = next(info, PoorMeasuresDetailActivity_New.class);
        // The student support entry asks the measures screen for type 500101 only.
        assertEquals("500101", p.getIntent().getStringExtra("TYPE"));
        final ListView list = (ListView) p.findViewById(R.id.mlistView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Rows are built directly with getView and a null convert view, since the list is never
        // laid out; each block holds its own inner list.
        View block = list.getAdapter().getView(0, null, list);
        assertEquals("教育扶贫", text(block, R.id.title));
        ListView people = (ListView) block.findViewById(R.id.mlistView);
        assertEquals(1, people.getAdapter().getCount());
        View person = people.getAdapter().getView(0, null, people);
        // The whole text of the row is passed as the message, so a failure shows what the row
        // displayed.
        assertTrue(String.valueOf(shown(person)), shown(person).contains("东岭县第一中学"));
    }

    /**
     * Flattens the text views of a view tree depth-first into one string, each text followed by
     * "|". A view that is neither a text view nor a group adds nothing.
     */
    private static String shown(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(shown(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
