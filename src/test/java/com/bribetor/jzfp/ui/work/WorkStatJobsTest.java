/*
 * Exercises the rows of the work-statistics tab, plus the helper village and household lists,
 * under Robolectric against the stub server. Most tests first add visit logs or sign-ins to the
 * server store. They then log in and tap a work-tab row through tapWorkRow, open the started
 * screen and wait for its list to load. Next they check the row texts, drill down by tapping a
 * row, and come back through a back button or the path list. State shared between steps is the
 * server store, which the add helpers extend, and TODAY, which dates the added records. Screens
 * that return a result are finished first, and their result is then handed back with
 * receiveResult.
 */
package com.bribetor.jzfp.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpzs.collectZs.CollectFpcsListActivity;
import com.bribetor.jzfp.ui.fpzs.collectZs.CollectIndexActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.log.LogHelpCadresActivity;
import com.bribetor.jzfp.ui.log.LogHelpingcadresActivity;
import com.bribetor.jzfp.ui.log.LogNovisitActivity;
import com.bribetor.jzfp.ui.log.LogStatActivity;
import com.bribetor.jzfp.ui.log.LogStatSearchActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.work.confirm.FamilyConfirmActivity;
import com.bribetor.jzfp.ui.work.confirm.HcsConfirmIndexActivity;
import com.bribetor.jzfp.ui.work.confirm.MeasureConfirmActivity;
import com.bribetor.jzfp.ui.work.confirm.WsfpDetailActivity;
import com.bribetor.jzfp.ui.wteam.BfPkcListActivity;
import com.bribetor.jzfp.ui.wteam.BfPkhListActivity;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The work-statistics tab (M1-M8) from the login, and the helper lists nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class WorkStatJobsTest extends AppTestBase {

    /**
     * Computed once when the class loads, in yyyy-MM-dd HH:mm:ss form. addLog takes its first four
     * characters as the year, and addSign uses it as the sign-in time.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

    /** Logs in, opens the work tab and taps one of its rows; returns the screen that row started. */
    private static Intent tapWorkRow(String account, String pwd, int rowId) throws Exception {
        // staffHome is given the account and password, so this one helper serves the staff,
        // province (sheng01) and city (shi01) logins.
        final MainActivity main = staffHome(account, pwd);
        main.findViewById(R.id.btn_mine).performClick();
        // After btn_mine is clicked, WorkIndexFragment may not be shown yet. The row is tapped
        // only once workTab returns a view.
        waitUntil(() -> workTab(main) != null);
        workTab(main).findViewById(rowId).performClick();
        return takeStarted(main);
    }

    private static View workTab(MainActivity main) {
        // Returns null while the fragment isn't shown, which lets the wait in tapWorkRow poll
        // until it is.
        WorkIndexFragment f = shownFragment(main, WorkIndexFragment.class);
        return f == null ? null : f.getView();
    }

    /** Taps data row pos (list positions count the header rows). */
    private static void tap(AdapterView<?> list, int pos) {
        // performItemClick takes the adapter position including header rows, while the row view
        // and the id count data rows only. For example, a ListView with one header tapped at pos 0
        // passes position 1 and id 0. A GridView or HorizontalListView adds no headers.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        list.performItemClick(dataRowView(list, pos), pos + headers, pos);
    }

    private void addLog(String id, String userId, String familyId, String time) {
        // Each added log copies its author's userName from the users table and stores the family
        // id under orgId. aar040 is the year prefix of time, and the file and comment lists start
        // empty.
        Map<String, Object> log = new HashMap<>();
        log.put("pkLogId", id);
        log.put("userId", userId);
        log.put("userName", server.getStore().find("users", "userId", userId).get("userName"));
        log.put("orgId", familyId);
        log.put("reportTime", time);
        log.put("bfType", "1");
        log.put("logContent", "入户走访");
        log.put("aar040", time.substring(0, 4));
        log.put("fileList", new ArrayList<>());
        log.put("commentList", new ArrayList<>());
        server.getStore().t("logs").add(log);
    }

    private void addSign(String userId, String time) {
        Map<String, Object> s = new HashMap<>();
        // The id joins the time and the userId, so sign-ins by different users at the same time
        // get different ids.
        s.put("id", "S" + time + userId);
        s.put("userId", userId);
        s.put("CREATE_TIME", time);
        s.put("ADDRESS", "村委会");
        server.getStore().t("signs").add(s);
    }

    @Test
    public void m1HealthAidItemConfirmedFromTheWorkTab() throws Exception {
        Intent toIndex = tapWorkRow(STAFF, STAFF_PWD, R.id.confirm_layout);
        HcsConfirmIndexActivity index = open(toIndex);
        GridView tiles = (GridView) index.findViewById(R.id.gridview);
        // The index grid holds eleven tiles, and only some of them lead to a screen.
        assertEquals(11, dataRowCount(tiles));
        tap(tiles, 0);                                              // 精准贷款: granted, not built
        assertEquals("功能建设中。。。", latestToast());
        // takeStarted is expected to return null, which shows that tile 0 started no screen.
        assertNull(takeStarted(index));
        tap(tiles, 2);                                              // 卫生扶贫
        final MeasureConfirmActivity families = open(takeStarted(index));
        final ListView familyList = (ListView) families.findViewById(R.id.confirm_list);
        waitUntil(() -> dataRowCount(familyList) == 2);                     // the county's households with open items
        assertEquals(Arrays.asList("刘大山", "何春梅"), columnTexts(familyList, R.id.row_name));

        // Tapping the first household passes its id F0001 and a poor type of 0 to
        // FamilyConfirmActivity.
        tap(familyList, 0);
        Intent toFamily = takeStarted(families);
        assertEquals("F0001", toFamily.getStringExtra("familyId"));
        assertEquals("0", toFamily.getStringExtra("mPoorType"));
        final FamilyConfirmActivity family = open(toFamily);
        final ListView items = (ListView) family.findViewById(R.id.listView);
        waitUntil(() -> dataRowCount(items) == 1);
        assertEquals("黄玉兰", text(dataRowView(items, 0), R.id.huanzhexm));
        assertEquals("11200元", text(dataRowView(items, 0), R.id.dabingbxjine));

        tap(items, 0);
        Intent toDetail = takeStarted(family);
        final WsfpDetailActivity detail = open(toDetail);
        final LinearLayout fields = (LinearLayout) detail.findViewById(R.id.wsfp_items);
        // The detail counts as loaded once its eight field rows are built. Each row holds its
        // editable value as its second child.
        waitUntil(() -> fields.getChildCount() == 8);
        assertEquals("确认结果：未确认", text(detail.getWindow().getDecorView(), R.id.wsfp_state));
        ((EditText) ((ViewGroup) fields.getChildAt(5)).getChildAt(1)).setText("11000");   // 报销金额
        // Passing saves the edited value: item WS0001 becomes confirmed (1), with NHTGHJE 11000
        // and the staff user U0001 as confirmer. The screen then finishes with RESULT_OK.
        detail.findViewById(R.id.wsfp_pass).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Map<String, Object> saved = server.getStore().find("wsfpItems", "FPXM_KEY", "WS0001");
        assertEquals("1", saved.get("CONFIRM_STATE"));
        assertEquals("11000", saved.get("NHTGHJE"));
        assertEquals("U0001", saved.get("CONFIRM_USER"));

        // The OK result is handed to the family screen by hand. It then reloads and, with no item
        // left open, shows its empty view.
        shadowOf(family).receiveResult(toDetail, Activity.RESULT_OK, null);
        waitUntil(() -> family.findViewById(R.id.empty).isShown());   // nothing left to confirm
        family.findViewById(R.id.confirm_icon).performClick();        // the confirmed ones
        // The confirmed list holds two items, one more than the open list showed.
        assertEquals(2, dataRowCount(items));
        // Even a canceled result is expected to reload the household list, which then keeps only
        // the household that still has open items.
        shadowOf(families).receiveResult(toFamily, Activity.RESULT_CANCELED, null);
        waitUntil(() -> dataRowCount(familyList) == 1);
        assertEquals("何春梅", text(dataRowView(familyList, 0), R.id.row_name));
    }

    @Test
    public void m1CorrectionThatIsNoNumberIsRefused() throws Exception {
        login(STAFF, STAFF_PWD);
        // Opened directly with the fpxmKey of an unconfirmed item whose stored total cost is 9600.
        final WsfpDetailActivity detail = open(intentFor(WsfpDetailActivity.class).putExtra("fpxmKey", "WS0004"));
        final LinearLayout fields = (LinearLayout) detail.findViewById(R.id.wsfp_items);
        waitUntil(() -> fields.getChildCount() == 8);
        ((EditText) ((ViewGroup) fields.getChildAt(4)).getChildAt(1)).setText("九千");     // 医疗总费用
        // Failing with a non-numeric total cost is refused by a toast that names the field. The
        // screen stays open, and the stored item keeps state 0 and ZFY 9600.
        detail.findViewById(R.id.wsfp_fail).performClick();
        waitUntil(() -> latestToast() != null);
        assertEquals("确认失败：医疗总费用(元)须为数字", latestToast());
        assertFalse(detail.isFinishing());
        Map<String, Object> item = server.getStore().find("wsfpItems", "FPXM_KEY", "WS0004");
        assertEquals("0", item.get("CONFIRM_STATE"));
        assertEquals("9600", item.get("ZFY"));
    }

    @Test
    public void m2VisitStatisticsDrillFromTownToHousehold() throws Exception {
        // Three logs are added, all by B0001 and dated TODAY: two for household F0001 and one for
        // F0003.
        addLog("LT1", "B0001", "F0001", TODAY);
        addLog("LT2", "B0001", "F0001", TODAY);
        addLog("LT3", "B0001", "F0003", TODAY);
        Intent toStat = tapWorkRow(STAFF, STAFF_PWD, R.id.walkaround_layout);
        // The visit row passes type 0 to LogStatActivity.
        assertEquals("0", toStat.getStringExtra("type"));
        final LogStatActivity stat = open(toStat);
        final ListView list = (ListView) stat.findViewById(R.id.log_stat_list);
        waitUntil(() -> dataRowCount(list) == 2);
        // Totals: three logs over two distinct households. The first town holds all three logs and
        // the second town none.
        assertEquals("3次", text(stat.getWindow().getDecorView(), R.id.log_total_count));
        assertEquals("2户", text(stat.getWindow().getDecorView(), R.id.log_total_percent));
        assertEquals(Arrays.asList("东岭镇", "石桥乡"), columnTexts(list, R.id.log_stat_name));
        assertEquals(Arrays.asList("3次", "0次"), columnTexts(list, R.id.log_stat_count));

        tap(list, 0);                                              // 东岭镇 → its villages
        waitUntil(() -> columnTexts(list, R.id.log_stat_name).contains("桃源村"));
        assertEquals(Arrays.asList("桃源村", "竹林村"), columnTexts(list, R.id.log_stat_name));
        // Village counts of 2 and 1 split the three logs. This matches F0001's two logs in the
        // first village and F0003's one in the second.
        assertEquals(Arrays.asList("2次", "1次"), columnTexts(list, R.id.log_stat_count));
        tap(list, 0);                                              // 桃源村 → its households
        // The household level lists every store household in the first village's area, not only
        // the visited ones.
        int households = server.getStore().where("households", h -> "369901001001".equals(h.get("areaCode"))).size();
        waitUntil(() -> dataRowCount(list) == households);
        assertEquals("户主姓名", text(stat.getWindow().getDecorView(), R.id.name));
        assertEquals("刘大山", text(dataRowView(list, 0), R.id.log_stat_name));
        assertEquals("2次", text(dataRowView(list, 0), R.id.log_stat_count));

        tap(list, 0);
        // A household row starts LogAllActivity with isFromLog set to true and that household's
        // familyId.
        Intent toLogs = takeStarted(stat);
        assertEquals(LogAllActivity.class.getName(), toLogs.getComponent().getClassName());
        assertTrue(toLogs.getBooleanExtra("isFromLog", false));
        assertEquals("F0001", toLogs.getStringExtra("familyId"));
        // tv_back climbs one level, from households back to villages, without finishing the
        // screen.
        stat.findViewById(R.id.tv_back).performClick();              // one level up again
        waitUntil(() -> columnTexts(list, R.id.log_stat_name).contains("竹林村"));
        assertFalse(stat.isFinishing());
    }

    @Test
    public void m3CollectionProgressPerArea() throws Exception {
        Intent toIndex = tapWorkRow(STAFF, STAFF_PWD, R.id.collect_layout);
        final CollectIndexActivity index = open(toIndex);
        final View screen = index.getWindow().getDecorView();
        // The index fills its numbers after loading, so a non-empty total count marks the load as
        // done.
        waitUntil(() -> text(screen, R.id.collect_num_tv).length() > 0);
        assertEquals("2024年第2次采集", text(screen, R.id.collect_data));
        assertEquals("12", text(screen, R.id.collect_num_tv));          // the county's households of 2024
        assertEquals("5", text(screen, R.id.collected_num_tv));         // with measures collected in round 2
        // The rate is collected over total: 5 / 12 = 0.41666…, shown as 41.67%.
        assertEquals("41.67%", text(screen, R.id.collect_seekBar_value));
        assertEquals("4", text(screen, R.id.collected_wcwk_num_tv));    // with the five-household check

        index.findViewById(R.id.hcs_ll).performClick();
        Intent toList = takeStarted(index);
        assertEquals(CollectFpcsListActivity.class.getName(), toList.getComponent().getClassName());
        final CollectFpcsListActivity towns = open(toList);
        final ListView list = (ListView) towns.findViewById(R.id.mlistView);
        waitUntil(() -> dataRowCount(list) == 2);
        assertEquals(Arrays.asList("东岭镇", "石桥乡"), columnTexts(list, R.id.area_name_tv));
        // The town totals 9 and 3 add up to the index's 12, and 4 and 1 add up to its 5. The first
        // town's rate is 4 / 9 = 44.44%.
        assertEquals(Arrays.asList("9", "3"), columnTexts(list, R.id.collect_num_tv));
        assertEquals(Arrays.asList("4", "1"), columnTexts(list, R.id.collected_num_tv));
        assertEquals("44.44%", text(dataRowView(list, 0), R.id.collect_seekBar_value));

        tap(list, 0);                                               // 东岭镇 → its villages
        waitUntil(() -> columnTexts(list, R.id.area_name_tv).contains("桃源村"));
        assertEquals(Arrays.asList("桃源村", "竹林村"), columnTexts(list, R.id.area_name_tv));
        // After the drill, the first village's rate reads 60%, and the path list above holds two
        // entries.
        assertEquals("60%", text(dataRowView(list, 0), R.id.collect_seekBar_value));
        assertEquals(2, dataRowCount((HorizontalListView) towns.findViewById(R.id.horizontallistview)));
    }

    /** M3: the collection count chosen on either progress list picks the round its rows count. */
    @Test
    public void m3ProgressListsFollowTheChosenCollection() throws Exception {
        final CollectIndexActivity index = open(tapWorkRow(STAFF, STAFF_PWD, R.id.collect_layout));
        waitUntil(() -> text(index.getWindow().getDecorView(), R.id.collect_num_tv).length() > 0);
        // Both index entries open a list with the same mlistView and round buttons, so one loop
        // checks both.
        for (int entry : new int[] {R.id.hcs_ll, R.id.wcwk_ll}) {
            index.findViewById(entry).performClick();
            final Activity towns = open(takeStarted(index));
            final ListView list = (ListView) towns.findViewById(R.id.mlistView);
            waitUntil(() -> dataRowCount(list) == 2);
            towns.findViewById(R.id.collect_ji1_rb).performClick();       // 2024, round 1: two households of 石桥乡
            // The chosen round changes both the order and the counts: the town with round-1
            // collections now comes first.
            waitUntil(() -> Arrays.asList("石桥乡", "东岭镇").equals(columnTexts(list, R.id.area_name_tv)));
            assertEquals(Arrays.asList("2", "0"), columnTexts(list, R.id.collected_num_tv));
        }
    }

    @Test
    public void m4CadreRankingSearchedThenOneCadresLogs() throws Exception {
        // Two logs by B0001 are added for two households. The area table is synced before the
        // search screen's pickers are used.
        addLog("LT1", "B0001", "F0001", TODAY);
        addLog("LT2", "B0001", "F0003", TODAY);
        syncAreaTable();
        Intent toRanking = tapWorkRow(STAFF, STAFF_PWD, R.id.policy_layout);
        final LogHelpingcadresActivity ranking = open(toRanking);
        final ListView list = (ListView) ranking.findViewById(R.id.listView);
        waitUntil(() -> dataRowCount(list) == 3);                           // own county, then its towns
        assertEquals(Arrays.asList("东岭县", "东岭镇", "石桥乡"), columnTexts(list, R.id.log_help_cadres_name));
        assertEquals(Arrays.asList("1", "1", "0"), columnTexts(list, R.id.log_help_cadres_adress));   // reported
        assertEquals(Arrays.asList("1", "0", "1"), columnTexts(list, R.id.log_help_stat_count));     // not reported

        ranking.findViewById(R.id.layout_search).performClick();
        Intent toSearch = takeStarted(ranking);
        assertEquals(LogStatSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        LogStatSearchActivity search = open(toSearch);
        // The search screen opens with the user's county already filled in. Entry 1 of the state
        // dialog sets the filter.
        assertEquals("东岭县", text(search.findViewById(R.id.row_qu), R.id.row_info));
        search.findViewById(R.id.row_state).performClick();
        Dialog states = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) states.findViewById(R.id.city_list);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);   // 已上报
        assertEquals("已上报", text(search.findViewById(R.id.row_state), R.id.row_info));
        search.findViewById(R.id.searchBtn).performClick();
        // Search finishes the screen, and its result intent is handed to the ranking by hand. The
        // ranking then lists the single matching cadre, with both added logs counted.
        assertTrue(search.isFinishing());
        shadowOf(ranking).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil(() -> dataRowCount(list) == 1 && "王立新".equals(text(dataRowView(list, 0), R.id.log_help_cadres_name)));
        assertEquals("东岭县农业农村局", text(dataRowView(list, 0), R.id.log_help_cadres_adress));
        assertEquals("2", text(dataRowView(list, 0), R.id.log_help_stat_count));

        // This list starts a cadre's logs when the row view itself is clicked, and it passes that
        // cadre's userId.
        dataRowView(list, 0).performClick();
        Intent toLogs = takeStarted(ranking);
        assertEquals(LogHelpCadresActivity.class.getName(), toLogs.getComponent().getClassName());
        assertEquals("B0001", toLogs.getStringExtra("userId"));
        LogHelpCadresActivity logs = open(toLogs);
        final ListView logList = (ListView) logs.findViewById(R.id.lv_log);
        // The cadre's log list shows the two added logs.
        waitUntil(() -> dataRowCount(logList) == 2);
    }

    @Test
    public void m5UnreportedCadresDrillToOneVillage() throws Exception {
        // One log for F0001 leaves its town with no unreported cadre (0%), while the other town's
        // one cadre stays unreported (100%).
        addLog("LT1", "B0001", "F0001", TODAY);
        Intent toStat = tapWorkRow(STAFF, STAFF_PWD, R.id.novisit_layout);
        final LogNovisitActivity stat = open(toStat);
        final ListView list = (ListView) stat.findViewById(R.id.log_stat_list);
        waitUntil(() -> dataRowCount(list) == 2);
        assertEquals(Arrays.asList("石桥乡", "东岭镇"), columnTexts(list, R.id.log_stat_name));   // most unreported first
        assertEquals(Arrays.asList("1", "0"), columnTexts(list, R.id.log_stat_nocount));
        assertEquals(Arrays.asList("100%", "0%"), columnTexts(list, R.id.log_stat_percent));
        stat.findViewById(R.id.layout_search).performClick();      // the sort toggle reloads page 1 the other way round
        waitUntil(() -> Arrays.asList("东岭镇", "石桥乡").equals(columnTexts(list, R.id.log_stat_name)));
        // A second toggle brings back the original, most-unreported-first order.
        stat.findViewById(R.id.layout_search).performClick();
        waitUntil(() -> Arrays.asList("石桥乡", "东岭镇").equals(columnTexts(list, R.id.log_stat_name)));

        tap(list, 0);                                               // 石桥乡 → its villages
        waitUntil(() -> columnTexts(list, R.id.log_stat_name).contains("石桥村"));
        tap(list, 0);                                               // 石桥村 → its cadres without a log
        // At a village's cadre level, the header switches to the cadre-name column, and the count
        // column holds each unreported cadre's unit.
        waitUntil(() -> "帮扶责任人姓名".equals(text(stat.getWindow().getDecorView(), R.id.area_name)));
        assertEquals(Arrays.asList("林慧"), columnTexts(list, R.id.log_stat_name));
        assertEquals("东岭县财政局", text(dataRowView(list, 0), R.id.log_stat_count));
    }

    @Test
    public void m6PolicyQuestionsListTheGeneralNotices() throws Exception {
        Intent toList = tapWorkRow(STAFF, STAFF_PWD, R.id.ask_layout);
        assertEquals(NoticeListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("policyAsk", toList.getStringExtra("type"));
        NoticeListActivity notices = open(toList);
        final ListView list = (ListView) notices.findViewById(R.id.listView);
        waitUntil(() -> dataRowCount(list) > 0);
        // Keys are read from the adapter's items, which are maps, not from row views, so every
        // loaded row is checked whatever it shows.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < dataRowCount(list); i++) {
            keys.add(String.valueOf(((Map<?, ?>) dataAdapter(list).getItem(i)).get("ccontentKey")));
        }
        assertTrue(keys.contains("N0001"));                          // 通知公告
        assertFalse(keys.contains("N0003"));                         // a policy
    }

    @Test
    public void m7HelperCadresFromProvinceDownToCounties() throws Exception {
        // The province login sees a single city row with the segment control shown.
        Intent toList = tapWorkRow("sheng01", "Sheng@2024", R.id.help_layout);
        final HelpCardesListActivity stat = open(toList);
        final ListView list = (ListView) stat.findViewById(R.id.listView);
        waitUntil(() -> dataRowCount(list) == 1);
        assertTrue(stat.findViewById(R.id.segment_control).isShown());
        View city = dataRowView(list, 0);
        assertEquals("青山市", text(city, R.id.xzqh));
        assertEquals("2人", text(city, R.id.help_card_tv));          // helper cadres
        assertEquals("5人", text(city, R.id.help_first_card_tv));    // first secretaries of its villages

        tap(list, 0);                                               // 青山市 → its counties
        // Counties show helper counts of 2 and 0 and village-level counts of 3 and 2, and the path
        // list now holds two entries.
        waitUntil(() -> columnTexts(list, R.id.xzqh).contains("西河县"));
        assertEquals(Arrays.asList("东岭县", "西河县"), columnTexts(list, R.id.xzqh));
        assertEquals(Arrays.asList("2人", "0人"), columnTexts(list, R.id.help_card_tv));
        assertEquals(Arrays.asList("3人", "2人"), columnTexts(list, R.id.village_card_tv));
        HorizontalListView path = (HorizontalListView) stat.findViewById(R.id.horizontallistview);
        assertEquals(2, dataRowCount(path));
        tap(list, 0);                                               // a county has no lower level here
        assertEquals("该项不能查看下级！", latestToast());
        // Tapping the path's first entry reloads the top level with its single city row.
        tap(path, 0);                                               // back to the province
        waitUntil(() -> columnTexts(list, R.id.xzqh).equals(Arrays.asList("青山市")));
    }

    @Test
    public void m7QuickLocateReturnsThePickedTown() throws Exception {
        syncAreaTable();
        login(STAFF, STAFF_PWD);
        // An empty searchType and year 2024 are passed as extras, and the county row starts filled
        // in.
        HelpCardSearchActivity search = open(intentFor(HelpCardSearchActivity.class).putExtra("searchType", "").putExtra("year", "2024"));
        assertEquals("东岭县", text(search.findViewById(R.id.row_xian), R.id.row_info));
        search.findViewById(R.id.row_xiang).performClick();
        ListView towns = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        assertEquals(2, towns.getAdapter().getCount());
        // Entry 1 of the two-town dialog is picked. The search result then carries that town's
        // code and name.
        towns.performItemClick(towns.getAdapter().getView(1, null, towns), 1, 1);
        assertEquals("石桥乡", text(search.findViewById(R.id.row_xiang), R.id.row_info));
        search.findViewById(R.id.searchBtn).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("369901002000", result.getStringExtra("areacode"));
        assertEquals("石桥乡", result.getStringExtra("areaname"));
    }

    @Test
    public void m7YearListOpensTheStatisticsOfARow() throws Exception {
        login(STAFF, STAFF_PWD);
        HelpCardesYearListActivity years = open(intentFor(HelpCardesYearListActivity.class));
        final ListView list = (ListView) years.findViewById(R.id.listView);
        // Two year rows load. The second is the 2024 row for a town, and tapping it passes that
        // town's code and the year on.
        waitUntil(() -> dataRowCount(list) == 2);
        assertEquals("2024", text(dataRowView(list, 1), R.id.year_tv));
        assertEquals("石桥乡", text(dataRowView(list, 1), R.id.xzqh));
        tap(list, 1);
        Intent next = takeStarted(years);
        assertEquals(HelpCardesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("369901002000", next.getStringExtra("areaCode"));
        assertEquals("2024", next.getStringExtra("year"));
        HelpCardesListActivity stat = open(next);                   // the row's town, not the user's county
        final ListView rows = (ListView) stat.findViewById(R.id.listView);
        waitUntil(() -> dataRowCount(rows) > 0);
        assertEquals(Arrays.asList("石桥村"), columnTexts(rows, R.id.xzqh));
    }

    @Test
    public void m8SignInsPerQuarterAndMonthDownToTowns() throws Exception {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);                        // 0-based
        Calendar first = (Calendar) now.clone();
        // month - month % 3 gives the first month of the current quarter. For example, month 7
        // gives 7 - 1 = 6. With day 1, this dates B0002's sign-in to the quarter's first day at
        // 08:00.
        first.set(Calendar.MONTH, month - month % 3);
        first.set(Calendar.DAY_OF_MONTH, 1);
        addSign("B0001", TODAY);
        addSign("B0002", new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(first.getTime()));
        // Both sign-ins fall in this quarter. They share the current month only when that month
        // opens its quarter, and that decides the month view's second-row count.
        boolean sameMonth = month % 3 == 0;
        // The city login sees its counties, and both quarter sign-ins count for the first county.
        Intent toSigns = tapWorkRow("shi01", "Shi@2024", R.id.sign_layout);
        final SignFirstCardesListActivity signs = open(toSigns);
        final ListView list = (ListView) signs.findViewById(R.id.mlistView);
        waitUntil(() -> dataRowCount(list) == 2);
        assertEquals(Arrays.asList("东岭县", "西河县"), columnTexts(list, R.id.sign_name));
        assertEquals(Arrays.asList("2人", "0人"), columnTexts(list, R.id.sign_good));   // signed in this quarter
        assertEquals(Arrays.asList("0人", "0人"), columnTexts(list, R.id.sign_bad));

        tap(list, 0);                                               // 东岭县 → its towns
        waitUntil(() -> columnTexts(list, R.id.sign_name).contains("石桥乡"));
        // Each town of the first county holds one of the two signers.
        assertEquals(Arrays.asList("1人", "1人"), columnTexts(list, R.id.sign_good));

        ((RadioGroup) signs.findViewById(R.id.help_card_rg)).check(R.id.help_card_rb);   // contact card: this month
        // Month mode first switches the header to a month label, and the counts reload after that.
        waitUntil(() -> text(signs.getWindow().getDecorView(), R.id.sign_month).endsWith("月"));
        // The second row counts B0002's quarter-start sign-in only when it falls in this month.
        waitUntil(() -> columnTexts(list, R.id.sign_name).contains("石桥乡")
                && columnTexts(list, R.id.sign_good).get(1).equals(sameMonth ? "1人" : "0人"));
        // The first town is found by name, not by position, and counts B0001's sign-in from TODAY.
        assertEquals("1人", text(dataRowView(list, columnTexts(list, R.id.sign_name).indexOf("东岭镇")), R.id.sign_good));
    }

    @Test
    public void helperListsShowTheHelpersVillagesAndHouseholds() throws Exception {
        open(login(HELPER, HELPER_PWD));
        BfPkcListActivity villages = open(intentFor(BfPkcListActivity.class));
        final ListView villageList = (ListView) villages.findViewById(R.id.listView);
        // The expected count comes from the store: villages whose helperIds list contains B0001.
        int helped = server.getStore().where("villages", v -> v.get("helperIds") instanceof List
                && ((List<?>) v.get("helperIds")).contains("B0001")).size();
        waitUntil(() -> dataRowCount(villageList) == helped);
        // A positive count rules out both sides matching at zero.
        assertTrue(helped > 0);

        BfPkhListActivity households = open(intentFor(BfPkhListActivity.class));
        final ListView householdList = (ListView) households.findViewById(R.id.listView);
        // Households are counted for year 2024 with B0001 among their helperIds, and the header is
        // expected to show that year.
        int paired = server.getStore().where("households", h -> "2024".equals(h.get("YEAR"))
                && ((List<?>) h.get("helperIds")).contains("B0001")).size();
        waitUntil(() -> dataRowCount(householdList) == paired);
        assertEquals("2024年", text(households.getWindow().getDecorView(), R.id.search));
    }
}
