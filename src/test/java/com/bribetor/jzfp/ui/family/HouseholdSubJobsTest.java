/*
 * Exercises the household hub's sub-screens and several household screens opened on their own,
 * each under Robolectric. Most tests log in as the helper, tap a paired household to get the hub,
 * then follow the intent a hub entry starts and wait for the fetched values. hubIntent keeps the
 * hub's intent so that a later login can reopen the same household. The plan test mutates the
 * server store and reads it back, and the sign-in test sets a fixed location that must be cleared
 * afterwards. Helpers lay out RecyclerViews so their view holders exist, and they read private
 * fields where a screen exposes no state.
 */
package com.bribetor.jzfp.ui.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.byh.ByhHouseholdInfoActivity;
import com.bribetor.jzfp.ui.byh.HelpPrincipalListActivity;
import com.bribetor.jzfp.ui.byh.IncomeInfoActivity;
import com.bribetor.jzfp.ui.byh.KnhDetailActivity;
import com.bribetor.jzfp.ui.byh.MonitorInfoActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchFragment;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C6–C9, C14 and the policy entry of the household hub (C3), and the household screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdSubJobsTest extends AppTestBase {

    /** The hub's intent as the helper's home screen started it. */
    private Intent hubIntent;

    /** Each test starts like a fresh process: the hub keeps its household in static fields. */
    @Before
    public void freshHub() throws Exception {
        // Without this reset, a hub opened in one test could start out showing the household left
        // behind by a previous test.
        resetHub();
    }

    // ---- jobs from the hub ----------------------------------------------------------------

    @Test
    public void c6IncomeAndMonitoringOfTheYear() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        final IncomeInfoActivity in = tapAndOpen(hub, R.id.projectInfo);
        // The income screen is started with flag 1, and this check fails if the hub entry passes a
        // different mode.
        assertEquals(1, in.getIntent().getIntExtra("flag", 0));
        // Net income is the last figure to fill, so waiting on it means the whole reply is shown.
        waitUntil(() -> !text(in, R.id.tv_jtnsr_num).isEmpty());
        // 6100 wages + 2400 business + 1380 + 960 + 1110 transfers, less 1000 expenses, for 3 members
        assertEquals("3450", text(in, R.id.tv_zyxsr_num));
        // Gross income: 6100 + 2400 + 3450 = 11950.
        assertEquals("11950", text(in, R.id.tv_jtnsr_num));
        // Net income is gross less expenses: 11950 − 1000 = 10950.
        assertEquals("10950", text(in, R.id.tv_jtncsr_num));
        // Per-member income is net over three members: 10950 / 3 = 3650.
        assertEquals("3650", text(in, R.id.tv_jtrjcsr_num));

        final MonitorInfoActivity mi = tapAndOpen(hub, R.id.jianceInfo);
        waitUntil(() -> !text(mi, R.id.fxbzsj_num_tv).isEmpty());
        assertEquals("2024-03", text(mi, R.id.fxbzsj_num_tv));
        assertEquals("因病", text(mi, R.id.fx1_num_tv));
        assertEquals("缺资金", text(mi, R.id.fx2_num_tv));
        assertEquals("是", text(mi, R.id.jbylbx_num_tv));
        // The second tab shows a block that the first tab leaves hidden, and its values are
        // already loaded by then.
        mi.findViewById(R.id.item_second_rb).performClick();
        assertEquals(View.VISIBLE, mi.findViewById(R.id.shtj_layout).getVisibility());
        assertEquals("蜜橘种植奖补", text(mi, R.id.cybf_num_tv));
    }

    @Test
    public void c7HelpPrincipalsListTheHelperAndDialHim() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        final HelpPrincipalListActivity hp = tapAndOpen(hub, R.id.taskp);
        final RecyclerView rv = hp.findViewById(R.id.listView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // layOut forces a measure and layout pass, because findViewHolderForAdapterPosition finds
        // no holder for a RecyclerView that has never been laid out.
        View row = layOut(rv).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王立新", text(row, R.id.adapter_help_name));
        assertEquals("帮扶时间：2019-03-01 至 2025-12-31", text(row, R.id.adapter_help_time));
        row.findViewById(R.id.adapter_help_mobile).performClick();
        // The permission is granted after the tap but before the button is pressed, so it only has
        // to be in place once the dialog answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(); // the dialog answers its button through the looper
        Intent dial = nextStarted(hp);
        // This list uses ACTION_DIAL, unlike the other call rows, which start ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void c8MeasureRecordNewestYearFirstWithOnlyTheMeasuresTaken() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        MeasuresInfoActivity mi = tapAndOpen(hub, R.id.bangfuInfo);
        // The hub passes the household's id to the measures screen under the id key.
        assertEquals("F0001", mi.getIntent().getStringExtra("id"));
        final RecyclerView rv = mi.findViewById(R.id.projectRecyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Position 0 must be the newest year, which checks the descending year order.
        View y2024 = layOut(rv).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024年", text(y2024, R.id.year_text));
        assertEquals("小额信贷5万元", text(y2024, R.id.AAC123));
        // Measures that are absent and measures recorded as 否 must both hide their rows, and only
        // the measures taken stay visible.
        assertEquals(View.GONE, y2024.findViewById(R.id.layout02).getVisibility()); // none recorded
        assertEquals(View.GONE, y2024.findViewById(R.id.layout08).getVisibility()); // recorded as 否
        // This holder exists because of the layout pass done just above.
        assertEquals("2023年", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.year_text));
    }

    @Test
    public void c8HouseholdWithoutMeasureRecordsShowsNone() throws Exception {
        login(STAFF, STAFF_PWD);
        // Opened directly for a household that has no measure records.
        MeasuresInfoActivity mi = open(intentFor(MeasuresInfoActivity.class).putExtra("id", "F0003"));
        waitUntil(() -> "暂无信息！".equals(latestToast()));
        assertEquals(0, mi.<RecyclerView>findViewById(R.id.projectRecyclerView).getAdapter().getItemCount());
    }

    @Test
    public void c9ProductionAndLivingConditionsByTab() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        final ProductLivingActivity pl = tapAndOpen(hub, R.id.scshzl_btn);
        // The first tab's value is awaited before the tabs are switched, so every tab works from
        // loaded data.
        waitUntil(() -> "3.2".equals(text(pl, R.id.gdmz_num_tv)));
        assertEquals("3699010010010001", text(pl, R.id.houseCodeView));
        pl.findViewById(R.id.item_second_rb).performClick();
        assertEquals(View.VISIBLE, pl.findViewById(R.id.content_second_ll).getVisibility());
        assertEquals("96", text(pl, R.id.zfmj_num_tv));
        assertEquals("砂石路", text(pl, R.id.rhllx_val_tv));
        pl.findViewById(R.id.item_third_rb).performClick();
        // The third tab hides the second tab's block again, so only one block shows at a time.
        assertEquals(View.GONE, pl.findViewById(R.id.content_second_ll).getVisibility());
        // These totals match the income screen's figures: 11950 gross and 3650 per member.
        assertEquals("11950", text(pl, R.id.jtnsr_num_tv));
        assertEquals("3650", text(pl, R.id.jtnrjcsr_num_tv));
    }

    @Test
    public void c3PolicyEntryShowsTheRelocationFacts() throws Exception {
        FSeachDetailActivity hub = hub("陈秀英");
        FamilyYdbqActivity y = tapAndOpen(hub, R.id.ydbq);
        assertEquals("ydbq", y.getIntent().getStringExtra("type"));
        ViewGroup rows = y.findViewById(R.id.fam_info_ll);
        assertEquals("易地扶贫搬迁", ((TopPanel) y.findViewById(R.id.topPanel)).titleText.getText().toString());
        // valueOf finds a value by its label, so the order of the rows does not matter.
        assertEquals("是", valueOf(rows, "是否易地扶贫搬迁户"));
        assertEquals("县城安置", valueOf(rows, "安置方式"));
        assertEquals("东岭县城东安置区", valueOf(rows, "安置地"));
    }

    @Test
    public void c14AddThenEditAPlanThenAnotherUserViewsIt() throws Exception {
        // the helper adds his plan for 陈秀英 (none yet this year) ...
        FSeachDetailActivity hub = hub("陈秀英");
        FamilyBfjhListActivity list = tapAndOpen(hub, R.id.help_plan);
        // The list must finish loading before the no-data image and the add button say anything
        // about it.
        loadedPlans(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_iv).getVisibility());
        assertEquals(View.VISIBLE, addButton(list).getVisibility());
        addButton(list).performClick();
        Intent add = nextStarted(list);
        // Type 0 marks a new plan, and type 1 below marks an edit.
        assertEquals("0", add.getStringExtra("type"));
        final FamilyBfjhActivity form = open(add);
        // The new form is prefilled with the logged-in helper's name.
        assertEquals("王立新", text(form, R.id.bfjh_name_tv));
        ((EditText) form.findViewById(R.id.bfjh_et)).setText("推荐务工就业，申请公益性岗位。");
        form.findViewById(R.id.bt_sub).performClick();
        // The form finishes only after a successful save, so this wait also waits for the request
        // to complete.
        waitUntil(form::isFinishing);
        // The row list is kept, and the check after the edit reads the same row, so the edit must
        // change this row rather than add another.
        List<Map<String, Object>> plans = server.getStore().where("helpPlans", p -> "F0002".equals(p.get("familyId")));
        assertEquals(1, plans.size());
        assertEquals("B0001", plans.get(0).get("USER_ID"));
        assertEquals("2024", plans.get(0).get("DATA_YEAR"));
        // ... the list reloads with it on top, his own: no second plan can be added
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        ListView lv = loadedPlans(list);
        assertEquals(1, dataRowCount(lv));
        // Once the user's own plan is listed, the add button disappears, which allows only one
        // plan per user.
        assertEquals(View.GONE, addButton(list).getVisibility());
        // ... and edits it
        lv.performItemClick(null, 1, 1);
        Intent edit = nextStarted(list);
        assertEquals("1", edit.getStringExtra("type"));
        final FamilyBfjhActivity editForm = open(edit);
        final EditText et = editForm.findViewById(R.id.bfjh_et);
        // The edit form loads the saved text asynchronously, so its start is awaited before it is
        // replaced.
        waitUntil(() -> et.getText().toString().startsWith("推荐务工"));
        // In edit mode the submit button is relabelled 修改.
        assertEquals("修改", text(editForm, R.id.bt_sub));
        et.setText("推荐务工就业，申请公益性岗位，落实小额信贷。");
        editForm.findViewById(R.id.bt_sub).performClick();
        waitUntil(editForm::isFinishing);
        assertEquals("推荐务工就业，申请公益性岗位，落实小额信贷。", plans.get(0).get("HELP_PLAN"));
        // county staff see the helper's plan read-only, and may add their own
        login(STAFF, STAFF_PWD);
        hub = loadedHub(open(hubIntent), "陈秀英");
        list = tapAndOpen(hub, R.id.help_plan);
        lv = loadedPlans(list);
        // County staff still see the add button, because none of the listed plans is theirs.
        assertEquals(View.VISIBLE, addButton(list).getVisibility());
        lv.performItemClick(null, 1, 1);
        final FamilyBfjhActivity view = open(nextStarted(list));
        final EditText shown = view.findViewById(R.id.bfjh_et);
        waitUntil(() -> shown.getText().toString().endsWith("落实小额信贷。"));
        assertEquals("王立新", text(view, R.id.bfjh_name_tv));
        // Another user's plan opens disabled and with no submit button.
        assertFalse(shown.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.bt_sub).getVisibility());
    }

    @Test
    public void c14EmptyPlanIsRefused() throws Exception {
        login(HELPER, HELPER_PWD);
        // Blank ids and type 0 make this a new, empty plan for the household.
        FamilyBfjhActivity form = open(intentFor(FamilyBfjhActivity.class).putExtra("infoId", "").putExtra("year", "2024")
                .putExtra("familyId", "F0002").putExtra("type", "0").putExtra("userId", ""));
        form.findViewById(R.id.bt_sub).performClick();
        assertEquals("帮扶计划不能为空", latestToast());
        // The refusal keeps the form open and writes nothing to the store.
        assertFalse(form.isFinishing());
        assertTrue(server.getStore().where("helpPlans", p -> "F0002".equals(p.get("familyId"))).isEmpty());
    }

    // ---- household screens nothing present starts, opened with the extras they read ----------

    @Test
    public void familyBaseInfoChecksInAtTheHousehold() throws Exception {
        HouseHoldInfo h = household();
        final FamilyBaseInfoActivity info = open(intentFor(FamilyBaseInfoActivity.class).putExtra("HouseHoldInfo", h));
        assertEquals("362101196503120011", text(info.findViewById(R.id.row_shenFenXheng), R.id.row_info));
        assertEquals("因病", text(info.findViewById(R.id.row_yuanYin), R.id.row_info));
        // locateAt fixes the next location fix, and the finally block clears it so later tests do
        // not inherit it.
        locateAt(26.1252, 115.8313).setAddrStr("东岭镇桃源村一组");
        try {
            info.findViewById(R.id.signBtn).performClick();
            // The sign-in dialog appears only after a location arrives, so the test waits for it
            // to be showing.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog's text input is prefilled with the address of the location fix.
            assertEquals("东岭镇桃源村一组", text(d.getWindow().getDecorView(), R.id.textInputView));
            d.findViewById(R.id.submitBtn).performClick();
            waitUntil(() -> "签到成功".equals(latestToast()));
        } finally {
            LocationClient.setTestLocation(null);
        }
        // The newest sign-in row is the one just submitted, and it carries the household, the
        // user, the latitude as text and the address.
        Map<String, Object> sign = last(server.getStore().t("householdSigns"));
        assertEquals("F0001", sign.get("familyId"));
        assertEquals("B0001", sign.get("userId"));
        assertEquals("26.1252", sign.get("LATVALUE"));
        assertEquals("东岭镇桃源村一组", sign.get("ADDRESS"));
    }

    @Test
    public void knhDetailShowsTheAtRiskHouseholdByYear() throws Exception {
        login(STAFF, STAFF_PWD);
        final KnhDetailActivity k = open(intentFor(KnhDetailActivity.class).putExtra("QAAA001", "F0003").putExtra("QYEAR", "2024"));
        waitUntil(() -> "赵永福".equals(text(k, R.id.personNameView)));
        assertEquals("3人", text(k, R.id.family_number));
        assertEquals("因学", text(k, R.id.other_reson));
        assertEquals("否", text(k.findViewById(R.id.row_fx), R.id.row_info));
        k.findViewById(R.id.layout_search).performClick();
        // The year picker is a popup window, reached through the application's latest popup.
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(2, years.getAdapter().getCount());
        // Choosing the second year reloads the detail, and the second cause becomes blank for that
        // year.
        years.performItemClick(null, 1, 1); // 2023: no second risk yet
        waitUntil(() -> text(k, R.id.other_reson).isEmpty());
        assertEquals("2023", text(k, R.id.search));
        k.findViewById(R.id.baseInfoTitleView).performClick();
        Intent base = nextStarted(k);
        assertEquals(ByhHouseholdInfoActivity.class.getName(), base.getComponent().getClassName());
        // The base-info screen receives the year picked in the popup, not the one from the start
        // intent.
        assertEquals("2023", base.getStringExtra("mYear"));
    }

    @Test
    public void familyBfcxListsTheLatestYearAndOpensItsDetail() throws Exception {
        HouseHoldInfo h = household();
        final FamilyBfcxListActivity l = open(intentFor(FamilyBfcxListActivity.class).putExtra("HouseHoldInfo", h));
        final ListView lv = l.findViewById(R.id.listView);
        // Only one year is listed, and its totals repeat the net and per-member figures of the
        // income screen.
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("2024年", text(l, R.id.bfcx_year_tv));
        assertEquals("总收入10950元", text(l, R.id.bfcx_all_income_tv));
        assertEquals("人均收入3650元", text(l, R.id.bfcx_average_income_tv));
        lv.performItemClick(null, 0, 0);
        Intent i = nextStarted(l);
        // The tapped year passes to the detail screen as dataYear.
        assertEquals("2024", i.getStringExtra("dataYear"));
        final FamilyBfcxDetailActivity d = open(i);
        final ViewGroup blocks = d.findViewById(R.id.measure_view);
        // The blocks are built only after the reply arrives, so the first child marks that the
        // load has finished.
        waitUntil(() -> blocks.getChildCount() > 0);
        assertTrue(hasText(blocks, "2024年收入情况"));
        assertTrue(hasText(blocks, "2450"));
        assertTrue(hasText(blocks, "10950"));
    }

    @Test
    public void familyFiveSearchChecksTheHouseholdAgainstTheStandard() throws Exception {
        login(STAFF, STAFF_PWD);
        final FamilyFiveSearchActivity f = open(intentFor(FamilyFiveSearchActivity.class).putExtra("familyId", "F0001").putExtra("mYear", "2024"));
        final ViewGroup blocks = f.findViewById(R.id.measure_view);
        waitUntil(() -> blocks.getChildCount() > 0);
        assertTrue(hasText(blocks, "刘大山户五查五看"));
        // The per-member income of 3650 is reported as below the standard.
        assertTrue(hasText(blocks, "未达标（3650元）"));
        assertTrue(hasText(blocks, "有安全住房"));
    }

    @Test
    public void personInChargeListsTheHelperAndCallsHim() throws Exception {
        HouseHoldInfo h = household();
        final PersonInChargeActivity p = open(intentFor(PersonInChargeActivity.class).putExtra("HouseHoldInfo", h).putExtra("mYear", "2024"));
        final ViewGroup items = p.findViewById(R.id.items_ll);
        waitUntil(() -> items.getChildCount() > 0);
        assertEquals(View.GONE, p.findViewById(R.id.empty_iv).getVisibility());
        assertTrue(hasText(items, "东岭县农业农村局"));
        // The loop keeps the last child that shows the phone label; if none does, phone stays null
        // and the next line fails.
        View phone = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            phone = hasText(items.getChildAt(i), "联系电话") ? items.getChildAt(i) : phone;
        }
        assertEquals("13800000001", text(phone, R.id.row_info));
        phone.performClick();
        // With the permission granted, the dialog's OK starts ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent call = nextStarted(p);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void projectInfoGroupsTheProjectsByYearNewestFirst() throws Exception {
        login(STAFF, STAFF_PWD);
        ProjectInfoActivity p = open(intentFor(ProjectInfoActivity.class).putExtra("id", "F0001"));
        final RecyclerView rv = p.findViewById(R.id.projectRecyclerView);
        // Three items across two years, grouped with the newest year first, as the YEAR values
        // below show.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        List<Map<String, Object>> rows = quickRows(rv);
        assertEquals("2024", rows.get(0).get("YEAR"));
        assertEquals("2023", rows.get(2).get("YEAR"));
        // The single item decoration draws the year headers, so they are not adapter items.
        assertEquals(1, rv.getItemDecorationCount()); // the sticky year headers
        assertEquals("桃源村安全饮水巩固提升工程", text(layOut(rv).findViewHolderForAdapterPosition(2).itemView, R.id.tvProjectName));
        assertEquals("2023-09-18", text(rv.findViewHolderForAdapterPosition(2).itemView, R.id.tvFinishDate));
    }

    @Test
    public void projectInfoOfAHouseholdWithoutProjectsShowsNone() throws Exception {
        login(STAFF, STAFF_PWD);
        ProjectInfoActivity p = open(intentFor(ProjectInfoActivity.class).putExtra("id", "F0003"));
        // This screen's no-data toast differs from the measures screen's, with an ASCII ! and a
        // trailing space, so it is matched exactly.
        waitUntil(() -> "暂无信息! ".equals(latestToast()));
        assertEquals(0, p.<RecyclerView>findViewById(R.id.projectRecyclerView).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void householdSearchFragmentPicksTownVillageAndAttribute() throws Exception {
        login(STAFF, STAFF_PWD);
        syncAreaTable();
        // A bare activity hosts the fragment, and commitNow attaches it at once, so getView is
        // non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final HouseholdSearchFragment f = new HouseholdSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("东岭县", text(f.getView().findViewById(R.id.row_xian), R.id.row_info)); // a county user's county is locked
        // The attribute list is a private field, so it is read through reflection to know when it
        // has loaded and what it offers.
        final java.lang.reflect.Field types = HouseholdSearchFragment.class.getDeclaredField("typeList");
        types.setAccessible(true);
        waitUntil(() -> types.get(f) != null); // the attribute list (family/parm-list)
        f.getView().findViewById(R.id.row_xiang).performClick();
        pick("东岭镇"); // the village list follows, then the attribute list
        pick("桃源村");
        // The first attribute's text is taken from the loaded list rather than written into the
        // test, then picked like a user would.
        String attribute = String.valueOf(((List<Map<String, Object>>) types.get(f)).get(0).get("text"));
        pick(attribute);
        assertEquals("桃源村", text(f.getView().findViewById(R.id.row_cun), R.id.row_info));
        assertEquals(attribute, text(f.getView().findViewById(R.id.row_pinkun), R.id.row_info));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Logs in as the helper cadre and taps the paired household on his home screen: the household hub, loaded. */
    private FSeachDetailActivity hub(String name) throws Exception {
        // The intent is kept so that a test can reopen this same hub after logging in as another
        // user.
        hubIntent = tapHelperHousehold(name);
        assertEquals(FSeachDetailActivity.class.getName(), hubIntent.getComponent().getClassName());
        return loadedHub(open(hubIntent), name);
    }

    /** The household 刘大山 as the hub hands it to its sub-screens. */
    private HouseHoldInfo household() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.baseInfoTitleView).performClick();
        // The household object is the one the hub puts on the intent it starts for its base-info
        // screen.
        return (HouseHoldInfo) nextStarted(hub).getSerializableExtra("HouseHoldInfo");
    }

    /** Waits for the plan list's request; returns its list. */
    private static ListView loadedPlans(final FamilyBfjhListActivity list) throws Exception {
        // The list sets locked while its request is running, so false means the reply has been
        // handled.
        waitUntil(() -> !(Boolean) fieldOf(list, "locked"));
        return list.findViewById(R.id.listView);
    }

    private static View addButton(Activity a) {
        // The top panel's searchBtn is the view this list uses as its add button.
        return ((TopPanel) a.findViewById(R.id.topPanel)).searchBtn;
    }

    private static RecyclerView layOut(RecyclerView rv) {
        // A fixed 540 by 4000 size is tall enough for the few rows these tests read to get view
        // holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 540, 4000);
        return rv;
    }

    /** The value beside a label in a two-column row of the container. */
    private static String valueOf(ViewGroup rows, String label) {
        // Each child must be a ViewGroup with TextViews at indexes 0 and 1; any other row layout
        // throws ClassCastException.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (label.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return ((TextView) row.getChildAt(1)).getText().toString();
            }
        }
        // A missing label fails the test with the label named, instead of a later null error.
        throw new AssertionError("no row " + label);
    }
}
