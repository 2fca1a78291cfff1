/*
 * Runs the precision-index screens end to end under Robolectric and checks each screen's figures
 * against values rebuilt from the stub server's store. Each test logs in and opens
 * JzzsMainActivity. It then presses tiles or rows, takes the intent that was started, opens it,
 * and compares the shown text with numbers computed by the helpers at the bottom. Those helpers
 * filter the store tables "households", "villages" and "dxjgProblems" by area-code prefix, YEAR
 * and poorState, then round and format the result the way the screens do. Loading is asynchronous,
 * so every check on loaded content goes through waitFor, which polls until its condition holds.
 */
package com.bribetor.jzfp.ui.fpzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpcxIndexVillageViewAdapter;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.analysis.JzzsMainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.fpcx.family.AreaActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexFamilyListActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxRankListActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxphDetailActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageRankListActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxphVillageDetailActivity;
import com.bribetor.jzfp.ui.query.FpcxInfoSerachActivity;
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The precision-index chain (精准指数), started at JzzsMainActivity after a login as nothing present starts
 * it: the index ranking, the supervision quality and progress rankings, and the household and village exit
 * indicators from the splash down to households and villages. Expected figures are counted from the
 * records the stub server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PrecisionIndexJobsTest extends AppTestBase {

    /**
     * The household and village helpers strip trailing "000" groups from an area code to get a
     * prefix: COUNTY gives "369901", TOWN gives "369901001", and VILLAGE stays whole.
     */
    private static final String COUNTY = "369901000000";
    private static final String TOWN = "369901001000";
    private static final String VILLAGE = "369901001001";
    /**
     * Compared with a household's "YEAR" field and with a problem's "year"; the quality screen is
     * also expected to preselect it.
     */
    private static final String YEAR = "2024";

    /**
     * Set by every tapIntent, so a test must read it right after the tap whose extras it checks,
     * before the next tap replaces it.
     */
    private Intent last;

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void jzzsIndexRankingRowOpensItsComparison() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        // Passing null as the year counts every year, unlike the YEAR-bound lists used elsewhere;
        // poorState "1" and "2" are both counted.
        List<Map<String, Object>> poor = filter(households(COUNTY, null), h -> "1".equals(h.get("poorState")) || "2".equals(h.get("poorState")));
        assertEquals("东岭县", text(main, R.id.areaName));
        assertEquals("(" + YEAR + "年未脱贫:" + poor.size() + "户," + memberCount(poor) + "人)", text(main, R.id.row_qbhhr));

        // The cast inside tap is unchecked, so a tile that opens a different screen fails here
        // with a ClassCastException.
        FpzsRankListActivity ranks = tap(main, R.id.csjzzs_layout);
        ListView list = ranks.findViewById(R.id.listView);
        // The adapter is attached only once the ranking has loaded, so row reads must wait for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(childAreaCodes(COUNTY).size(), list.getAdapter().getCount());
        Map<?, ?> first = row(list, 0);
        assertEquals("1", first.get("RANK"));
        String town = (String) first.get("CCODE");
        // The expected ZS is the mean score rounded to hundredths and passed through fmt: a mean
        // of 78.5 prints "78.50", and a mean of 80.0 prints "80".
        assertEquals(fmt(mean(households(town, YEAR, state("1")))), first.get("ZS"));
        // Row views exist only after a layout pass; laidOutTwice binds them so getChildAt(0) is
        // the first visible row.
        View item = laidOutTwice(list).getChildAt(0);
        assertEquals("精准指数", text(item, R.id.scoreText));
        // The click goes to the inner rank_list_item view because that view, not the list's item
        // click, starts the comparison.
        item.findViewById(R.id.rank_list_item).performClick();

        Intent next = nextStarted(ranks);
        assertEquals(FpcxphDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        assertEquals(town, next.getStringExtra("areaCode"));
        FpcxphDetailActivity detail = open(next);
        waitFor(() -> text(detail, R.id.rank_tv).length() > 0);
        // The detail screen splits the score over two text views, so their joined text must match
        // the row's ZS string.
        assertEquals(first.get("ZS"), text(detail, R.id.num_point_left_tv) + text(detail, R.id.num_point_right_tv));
        assertEquals("当前位置:" + first.get("CNAME"), text(detail, R.id.area_name_tv));
    }

    @Test
    public void jzzsQualityIndexFiltersSortsAndDrillsToHousehold() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        JgzlzsIndexListActivity quality = tap(main, R.id.jgzlzs_layout);
        ListView list = quality.findViewById(R.id.list_view);
        // Waiting for the full count as well as the adapter ensures the county's rows are all
        // there before the loop reads them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        assertEquals(YEAR, text(quality, R.id.search));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> r = row(list, i);
            // On the default tab, COL00 covers all of the area's YEAR households, whatever their
            // poorState.
            assertEquals(qualityIndex(households((String) r.get("CCODE"), YEAR, h -> true)), r.get("COL00"));
        }
        // Kept so the check after the sort toggle can confirm the order was reversed.
        String best = (String) row(list, 0).get("CNAME");

        quality.findViewById(R.id.layout_dxjg).performClick();
        assertEquals("降序", text(quality, R.id.tv_dxjg));
        // The first row changes only after the re-sorted data arrives, so the test waits for that
        // before checking that the old first row is now last.
        waitFor(() -> !best.equals(row(list, 0).get("CNAME")));
        assertEquals(best, row(list, list.getAdapter().getCount() - 1).get("CNAME"));

        ListAdapter before = list.getAdapter();
        // Tab 1 limits the rows to poorState "1" and "2", and the reload swaps in a new adapter
        // instance, which the next line waits for.
        segment(quality, 1);
        waitFor(() -> list.getAdapter() != before);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> r = row(list, i);
            assertEquals(qualityIndex(households((String) r.get("CCODE"), YEAR, state("1", "2"))), r.get("COL00"));
        }

        // The rule link opens WebAppActivity, and its "content" extra carries the explanation of
        // the quality index.
        quality.findViewById(R.id.dxjg_first_line).performClick();
        Intent rule = nextStarted(quality);
        assertEquals(WebAppActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("content").startsWith("质量指数为无未整改问题农户的占比(%)"));

        ListAdapter filtered = list.getAdapter();
        // Going back to tab 0 before drilling means the village and household levels count every
        // household.
        segment(quality, 0);
        waitFor(() -> list.getAdapter() != filtered);
        drill(list, TOWN);
        // The list is still sorted descending from the earlier toggle, so the village may sit at
        // either end; both ends are accepted.
        waitFor(() -> VILLAGE.equals(row(list, 0).get("CCODE")) || VILLAGE.equals(row(list, list.getAdapter().getCount() - 1).get("CCODE")));
        drill(list, VILLAGE);
        List<Map<String, Object>> own = households(VILLAGE, YEAR, h -> true);
        // Household ids are longer than the 12-digit area codes, so the length check tells the
        // household level from a stale area level.
        waitFor(() -> list.getAdapter().getCount() == own.size() && String.valueOf(row(list, 0).get("CCODE")).length() > 12);
        Map<?, ?> family = row(list, 0);
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(quality);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(family.get("CCODE"), detail.getStringExtra("QAAA001"));
        assertEquals(YEAR, detail.getStringExtra("QYEAR"));
        // On this screen the row's CCODE holds the household's FAMILY_NO, and the row name must be
        // that household's PERSON_NAME.
        Map<String, Object> h = server.getStore().find("households", "FAMILY_NO", family.get("CCODE"));
        assertEquals(h.get("PERSON_NAME"), family.get("CNAME"));
    }

    @Test
    public void jzzsSupervisionProgressByStateAndTown() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        DxjgProgressListActivity progress = tap(main, R.id.jgjdph_layout);
        ListView list = progress.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        // checkProgress recomputes YSHS, XGHS and JDZB for every row from the problems table.
        checkProgress(list, h -> true);
        // getView builds a row without any layout, which is enough to read the bound seek-bar
        // label.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(row(list, 0).get("JDZB") + "%", text(item, R.id.collect_seekBar_value));

        ListAdapter before = list.getAdapter();
        // Tab 2 limits the counts to poorState "0" and "3".
        segment(progress, 2);
        waitFor(() -> list.getAdapter() != before);
        checkProgress(list, state("0", "3"));

        segment(progress, 0);
        drill(list, TOWN);
        // The wait requires the town's own child codes in the rows, so a stale county list of
        // equal size does not pass.
        waitFor(() -> list.getAdapter().getCount() == childAreaCodes(TOWN).size() && childAreaCodes(TOWN).contains(row(list, 0).get("CCODE")));
        checkProgress(list, h -> true);
    }

    @Test
    public void jzzsHouseholdIndicatorsFromSplashToHouseholdList() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        Activity splash = tap(main, R.id.fpcx_layout);
        List<Map<String, Object>> poor = households(COUNTY, YEAR, state("1", "2"));
        // pct gives at most two decimals; running it through Float.parseFloat matches the float
        // text the splash gauge shows, so "75" is expected as "75.0%" and "66.67" stays "66.67%".
        String hdbl = Float.parseFloat(pct(filter(poor, h -> num(h.get("score")) >= 60).size(), poor.size())) + "%";
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms, which lets the gauge animation run to
            // its final value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return hdbl.equals(text(splash, R.id.numberText));
        });

        Activity index = tap(splash, R.id.h_tpzb_layout);
        // last now holds the intent from the tap on the line above; the index screen receives the
        // selected year.
        assertEquals(YEAR, last.getStringExtra("year"));
        List<Map<String, Object>> p = households(COUNTY, YEAR, state("1"));
        waitFor(() -> text(index, R.id.current_score).length() > 0);
        assertEquals(fmt(mean(p)), text(index, R.id.current_score));
        // Here the pass rate is shown as pct's own text, so 3 of 4 households reads "75%", not
        // "75.0%".
        assertEquals(pct(filter(p, h -> num(h.get("score")) >= 60).size(), p.size()) + "%", text(index, R.id.dbl));
        assertEquals("本市排名第", text(index, R.id.current_rank_text));
        // The icon switches the headline score to poorState "2" households, and the second click
        // comes before the area list opens; that list's drill then carries poorType "P".
        index.findViewById(R.id.poor_icon).performClick();
        assertEquals(fmt(mean(households(COUNTY, YEAR, state("2")))), text(index, R.id.current_score));
        index.findViewById(R.id.poor_icon).performClick();

        AreaActivity areas = tap(index, R.id.tpzb_layout);
        ListView list = areas.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        drill(list, TOWN);
        waitFor(() -> list.getAdapter().getCount() == childAreaCodes(TOWN).size() && childAreaCodes(TOWN).contains(row(list, 0).get("CCODE")));
        // DBHS and WDBHS arrive as strings, and together they must add up to the village's
        // poorState "1" households.
        Map<?, ?> village = row(list, indexOf(list, VILLAGE));
        assertEquals(String.valueOf(households(VILLAGE, YEAR, state("1")).size()),
                String.valueOf(Integer.parseInt((String) village.get("DBHS")) + Integer.parseInt((String) village.get("WDBHS"))));
        // A village row does not drill further in the list; it starts the household list with
        // areacode and poorType "P".
        drill(list, VILLAGE);
        Intent next = nextStarted(areas);
        assertEquals(FpcxIndexFamilyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VILLAGE, next.getStringExtra("areacode"));
        assertEquals("P", next.getStringExtra("poorType"));

        FpcxIndexFamilyListActivity families = open(next);
        ListView rows = families.findViewById(R.id.mlistView);
        List<Map<String, Object>> own = households(VILLAGE, YEAR, state("1"));
        // familyRows skips non-Map items, so only household rows are counted against the store.
        waitFor(() -> rows.getAdapter() != null && familyRows(rows).size() == own.size());
        Map<?, ?> first = familyRows(rows).get(0);
        // In this list CCODE carries PK_ID, unlike the quality list, where it carries FAMILY_NO.
        Map<String, Object> h = server.getStore().find("households", "PK_ID", first.get("CCODE"));
        assertEquals(h.get("PERSON_NAME"), first.get("CNAME"));
        assertEquals(fmt(num(h.get("score"))), first.get("ZHZBDF"));
        // Adapter positions include header views, so the first household sits at
        // getHeaderViewsCount().
        View item = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // A score of 60 or more counts as reaching the standard; the same cutoff is used for the
        // pass rates above.
        assertEquals(num(h.get("score")) >= 60 ? "已达标" : "未达标", text(item, R.id.adapter_fpcx_reach));
        item.findViewById(R.id.adapter_fpcx_basic).performClick();
        Intent detail = nextStarted(families);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(h.get("PK_ID"), detail.getStringExtra("QAAA001"));

        ((TopPanel) families.findViewById(R.id.topPanel)).searchBtn.performClick();
        // The search screen opens scoped to the village whose list it came from.
        FpcxInfoSerachActivity search = open(nextStarted(families));
        assertEquals("区域：" + name(VILLAGE), text(search, R.id.fam_area_tv));
        // The first character of the household head's name is the search term, so at least that
        // household must match.
        String surname = ((String) h.get("PERSON_NAME")).substring(0, 1);
        ((EditText) search.findViewById(R.id.fam_name_et)).setText(surname);
        search.findViewById(R.id.fam_search_btn).performClick();
        Intent found = nextStarted(search);
        assertEquals(surname, found.getStringExtra("household"));
        assertEquals("search", found.getStringExtra("from"));
        FpcxIndexFamilyListActivity result = open(found);
        ListView hits = result.findViewById(R.id.mlistView);
        // Expected hits are the village's poorState "1" households whose head's name contains the
        // term.
        waitFor(() -> hits.getAdapter() != null && familyRows(hits).size() == filter(own, x -> ((String) x.get("PERSON_NAME")).contains(surname)).size());
    }

    @Test
    public void jzzsHouseholdComparisonScopesDetailsAndFullRanking() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        // Two nested taps go from the splash straight to the household index screen.
        Activity index = tap(tap(main, R.id.fpcx_layout), R.id.h_tpzb_layout);
        FpcxphDetailActivity detail = tap(index, R.id.tpzbph_layout);
        // Entered from the index screen, the comparison gets type "0"; entered from a ranking row,
        // it gets type "1".
        assertEquals("0", last.getStringExtra("type"));
        waitFor(() -> text(detail, R.id.rank_tv).length() > 0);
        assertEquals(fmt(mean(households(COUNTY, YEAR, state("1")))), text(detail, R.id.num_point_left_tv) + text(detail, R.id.num_point_right_tv));
        assertEquals("全市", text(detail, R.id.area_select_tv));
        assertEquals("我县指标", text(detail, R.id.content_tab_left_tv));

        // Opening the scope panel shows the current scope, and picking the first radio button
        // switches it and closes the panel.
        detail.findViewById(R.id.select_area_code_rl).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.selected_view_rl).getVisibility());
        assertEquals("当前范围：全市范围", text(detail, R.id.currt_place_tv));
        ViewGroup scopes = detail.findViewById(R.id.select_rg);
        scopes.getChildAt(0).findViewById(R.id.selected_item_rb).performClick();
        assertEquals("全省", text(detail, R.id.area_select_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.selected_view_rl).getVisibility());

        detail.findViewById(R.id.content_tab_right_tv).performClick();
        ViewGroup items = detail.findViewById(R.id.right_item_ll);
        // The right tab builds one child view per entry in the store's "analysisTpzbItems" table,
        // in table order.
        waitFor(() -> items.getChildCount() == server.getStore().t("analysisTpzbItems").size());
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(server.getStore().t("analysisTpzbItems").get(0).get("NAME"), text(items.getChildAt(0), R.id.left_tv));

        FpcxRankListActivity ranks = tap(detail, R.id.right_top_tv);
        ListView list = ranks.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        Map<?, ?> first = row(list, 0);
        // ZHZBDF is the mean score of the top row's poorState "1" households for YEAR.
        assertEquals(fmt(mean(households((String) first.get("CCODE"), YEAR, state("1")))), first.get("ZHZBDF"));
        laidOutTwice(list).getChildAt(0).findViewById(R.id.rank_list_item).performClick();
        Intent next = nextStarted(ranks);
        assertEquals(FpcxphDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        assertEquals(first.get("CCODE"), next.getStringExtra("areaCode"));
    }

    @Test
    public void jzzsVillageIndicatorsDrillCompareAndRank() throws Exception {
        JzzsMainActivity main = home(STAFF, STAFF_PWD);
        Activity splash = tap(main, R.id.fpcx_layout);
        Activity index = tap(splash, R.id.c_tpzb_layout);
        waitFor(() -> text(index, R.id.current_score).length() > 0);
        // the splash's village gauge ends at the pass rate the overview shows
        String dbl = text(index, R.id.dbl);
        // The overview text is reparsed as a float before comparing, so an overview value of "80%"
        // must appear on the splash as "80.0%".
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (Float.parseFloat(dbl.replace("%", "")) + "%").equals(text(splash, R.id.c_dbl));
        });
        assertEquals("本市排名第", text(index, R.id.current_rank_text));

        Activity areas = tap(index, R.id.tpzb_layout);
        ListView list = areas.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        // ALL_COUNT counts the town's villages whose nature is not "4", as poorVillages does.
        Map<?, ?> town = row(list, indexOf(list, TOWN));
        assertEquals(String.valueOf(poorVillages(TOWN).size()), town.get("ALL_COUNT"));
        drill(list, TOWN);
        // At the village level the list switches to FpcxIndexVillageViewAdapter, so the wait
        // checks the adapter's type rather than its row count.
        waitFor(() -> list.getAdapter() instanceof FpcxIndexVillageViewAdapter);
        assertEquals(poorVillages(TOWN).size(), list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        // The basic_info button on a village row opens that village's detail with its VILLAGE_ID.
        item.findViewById(R.id.basic_info).performClick();
        Intent village = nextStarted(areas);
        assertEquals(VillageSeachDetailActivity.class.getName(), village.getComponent().getClassName());
        assertEquals(row(list, 0).get("VILLAGE_ID"), village.getStringExtra("village_id"));

        // The index activity stays open, so the test can start its comparison screen after the
        // drill above.
        FpcxphVillageDetailActivity detail = tap(index, R.id.tpzbph_layout);
        waitFor(() -> text(detail, R.id.rank_tv).length() > 0);
        assertEquals(text(index, R.id.current_score), text(detail, R.id.num_point_left_tv) + text(detail, R.id.num_point_right_tv));
        // The comparison must repeat the score and rank already shown on the index screen.
        assertEquals(text(index, R.id.current_rank), text(detail, R.id.rank_tv));
        FpcxVillageRankListActivity ranks = tap(detail, R.id.right_top_tv);
        ListView rankList = ranks.findViewById(R.id.listView);
        waitFor(() -> rankList.getAdapter() != null && rankList.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        laidOutTwice(rankList).getChildAt(0).findViewById(R.id.rank_list_item).performClick();
        Intent next = nextStarted(ranks);
        assertEquals(FpcxphVillageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row(rankList, 0).get("CCODE"), next.getStringExtra("areaCode"));
    }

    /** Village indicators: the town's breadcrumb entry reloads its villages, and a row tap then works. */
    @Test
    public void jzzsVillageBreadcrumbTownReloadsItsVillages() throws Exception {
        // Chains login, splash and the village index screen into one expression.
        Activity index = tap(tap(home(STAFF, STAFF_PWD), R.id.fpcx_layout), R.id.c_tpzb_layout);
        waitFor(() -> text(index, R.id.current_score).length() > 0);
        Activity areas = tap(index, R.id.tpzb_layout);
        ListView list = areas.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        drill(list, TOWN);
        waitFor(() -> list.getAdapter() instanceof FpcxIndexVillageViewAdapter);
        ((AdapterView<?>) areas.findViewById(R.id.horizontallistview)).performItemClick(null, 1, 1);
        // The breadcrumb tap shows a loading dialog, and the row tap must wait until that dialog
        // has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        list.performItemClick(null, 0, 0);
        // After the reload, the row tap leaves the list still holding the town's villages.
        assertEquals(poorVillages(TOWN).size(), list.getAdapter().getCount());
    }

    @Test
    public void jzzsVillageUserOpensOwnHouseholdsAndVillage() throws Exception {
        // A village-level account gets town-scoped ranking text and skips the area list on both
        // indicator screens.
        JzzsMainActivity main = home("cun01", "Cun@2024");
        Activity splash = tap(main, R.id.fpcx_layout);
        Activity index = tap(splash, R.id.h_tpzb_layout);
        assertEquals("本乡镇排名第", text(index, R.id.current_rank_text));
        // Only the started intent is checked, so tapIntent is used without opening the screen.
        Intent families = tapIntent(index, R.id.tpzb_layout);
        assertEquals(FpcxIndexFamilyListActivity.class.getName(), families.getComponent().getClassName());
        assertEquals(VILLAGE, families.getStringExtra("areacode"));

        Activity villageIndex = tap(splash, R.id.c_tpzb_layout);
        waitFor(() -> text(villageIndex, R.id.current_score).length() > 0);
        Intent village = tapIntent(villageIndex, R.id.tpzb_layout);
        assertEquals(VillageSeachDetailActivity.class.getName(), village.getComponent().getClassName());
        // The village detail is opened for the account's own village, looked up by its area code.
        assertEquals(server.getStore().find("villages", "areaCode", VILLAGE).get("VILLAGE_ID"), village.getStringExtra("village_id"));
    }

    // ---- rules and empty results ----------------------------------------------------------

    @Test
    public void jzzsTilesWithoutTheirRightStayClosed() throws Exception {
        JzzsMainActivity main = home("cun01", "Cun@2024");
        for (int id : new int[] {R.id.csjzzs_layout, R.id.jgzlzs_layout, R.id.jgjdph_layout}) {
            // Resetting first ensures latestToast reports the toast from this click, not from an
            // earlier tile.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("您暂无权限...", latestToast());
            // A refused tile shows the toast and starts no screen, so nextStarted has nothing to
            // return.
            assertNull(nextStarted(main));
        }
    }

    @Test
    public void jzzsQualityYearWithoutRecordsShowsNoData() throws Exception {
        // This guards the test's premise: the store holds no household records for the chosen
        // year.
        assertTrue(households(COUNTY, "2021").isEmpty());
        JgzlzsIndexListActivity quality = tap(home(STAFF, STAFF_PWD), R.id.jgzlzs_layout);
        ListView list = quality.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        quality.findViewById(R.id.layout_search).performClick();
        // The year picker is a popup window, so its list is reached through the application's
        // latest popup.
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // The position is the year's index in the store's "yearList" config, matching the order
        // the picker lists.
        years.performItemClick(null, server.getStore().<List<String>>conf("yearList").indexOf("2021"), 0);
        // With no rows, the screen shows the no-data image and hides the list instead of showing
        // it empty.
        waitFor(() -> quality.findViewById(R.id.nodata_iv).getVisibility() == View.VISIBLE);
        assertEquals("2021", text(quality, R.id.search));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void jzzsHouseholdSearchWithoutMatchSaysSo() throws Exception {
        home(STAFF, STAFF_PWD);
        // Opened directly without an area, the search screen falls back to the county.
        FpcxInfoSerachActivity search = open(intentFor(FpcxInfoSerachActivity.class));
        assertEquals("区域：" + name(COUNTY), text(search, R.id.fam_area_tv));
        ((EditText) search.findViewById(R.id.fam_name_et)).setText("无此户主");
        search.findViewById(R.id.fam_search_btn).performClick();
        FpcxIndexFamilyListActivity result = open(nextStarted(search));
        // The toast comes after the empty load, and the list then holds no household rows.
        waitFor(() -> "暂无查询结果！".equals(latestToast()));
        assertEquals(0, familyRows(result.findViewById(R.id.mlistView)).size());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Logs in and starts the index screen as its host would (nothing present starts it). */
    private static JzzsMainActivity home(String account, String password) throws Exception {
        // Login must come first, because the index screen reads the logged-in account when it
        // opens.
        login(account, password);
        return open(intentFor(JzzsMainActivity.class));
    }

    /** Presses the view and returns the intent of the screen it started (kept as {@link #last}). */
    private Intent tapIntent(Activity from, int id) {
        from.findViewById(id).performClick();
        // The captured intent is kept in last so tests can check its extras after tap returns the
        // opened activity.
        last = nextStarted(from);
        assertTrue("nothing started", last != null);
        return last;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T tap(Activity from, int id) throws Exception {
        // T is inferred from the assignment, so a screen of the wrong type fails where the result
        // is assigned.
        return (T) open(tapIntent(from, id));
    }

    /**
     * Runtime exceptions count as not yet: a null adapter or a row index beyond the current count
     * just keeps the poll going.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            try {
                return condition.call();
            } catch (RuntimeException e) {
                return false;
            }
        });
    }

    /** Lays the list out twice, as a scroll or a new measure does: the second pass binds recycled rows. */
    private static ListView laidOutTwice(ListView list) {
        // The first pass attaches child views and the second binds the recycled rows; the fixed
        // 480 by 800 size keeps several rows on screen.
        for (int pass = 0; pass < 2; pass++) {
            list.forceLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        return list;
    }

    private static Map<?, ?> row(ListView list, int i) {
        // A row that is not a Map throws ClassCastException, which waitFor treats as false.
        return (Map<?, ?>) list.getAdapter().getItem(i);
    }

    private static int indexOf(ListView list, String code) {
        // Finds the row whose CCODE equals the code; drill and the village lookups depend on it.
        return rowIndex(list.getAdapter(), "CCODE", code);
    }

    /** Taps the row of the area, as a user drilling down does. */
    private static void drill(ListView list, String code) {
        // The item click passes a null view and id 0, so the screens' listeners must rely only on
        // the position.
        list.performItemClick(null, indexOf(list, code), 0);
    }

    private static List<Map<?, ?>> familyRows(ListView list) {
        List<Map<?, ?>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A missing adapter yields an empty list instead of an error.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Map) {
                out.add((Map<?, ?>) a.getItem(i));
            }
        }
        return out;
    }

    /** Touches the given tab of the screen's state switch. */
    private static void segment(Activity a, int index) {
        SegmentControl s = a.findViewById(R.id.segment_control);
        // An unmeasured control has width 0, which would put every touch at x 0; giving it 400 by
        // 40 bounds makes the tab positions distinct.
        if (s.getWidth() == 0) {
            s.layout(0, 0, 400, 40);
        }
        long t = SystemClock.uptimeMillis();
        // The touch lands in the middle of tab index, taking four equal tabs: with width 400, tab
        // 1 is touched at 400 × 1.5 / 4 = 150.
        s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, s.getWidth() * (index + 0.5f) / 4, 10, 0));
    }

    private void checkProgress(ListView list, Predicate<Map<String, Object>> state) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> r = row(list, i);
            // found counts households with any problem, and fixed counts those whose problems all
            // have fixed "1".
            int found = 0, fixed = 0;
            for (Map<String, Object> h : households((String) r.get("CCODE"), YEAR, state)) {
                List<Map<String, Object>> ps = problems(h);
                found += ps.isEmpty() ? 0 : 1;
                fixed += !ps.isEmpty() && filter(ps, p -> !"1".equals(p.get("fixed"))).isEmpty() ? 1 : 0;
            }
            assertEquals(String.valueOf(found), r.get("YSHS"));
            assertEquals(String.valueOf(fixed), r.get("XGHS"));
            // With found 4 and fixed 3, pct gives "75"; an area with no problems at all shows
            // "100".
            assertEquals(found == 0 ? "100" : pct(fixed, found), r.get("JDZB"));
        }
    }

    /** Share (%) of the households without an open supervision problem. */
    private String qualityIndex(List<Map<String, Object>> hs) {
        // Households with no problems count as clean too; 3 clean out of 7 gives round(3 × 10000 /
        // 7) = 4286, which becomes 42.86 and prints "42.86".
        int clean = filter(hs, h -> filter(problems(h), p -> !"1".equals(p.get("fixed"))).isEmpty()).size();
        return hs.isEmpty() ? "0" : fmt(Math.round(clean * 10000.0 / hs.size()) / 100.0);
    }

    private List<Map<String, Object>> problems(Map<String, Object> h) {
        // Problems are matched to a household by PK_ID against familyId, and always for YEAR,
        // whatever year the household row carries.
        return filter(server.getStore().t("dxjgProblems"), p -> h.get("PK_ID").equals(p.get("familyId")) && YEAR.equals(p.get("year")));
    }

    private List<Map<String, Object>> households(String area, String year) {
        return households(area, year, h -> true);
    }

    /** The households of an area (and year, when given) that pass the test. */
    private List<Map<String, Object>> households(String area, String year, Predicate<Map<String, Object>> test) {
        // The regex removes only whole trailing "000" groups, so "369901001000" becomes
        // "369901001" and a village code is left as it is.
        String sig = area.replaceAll("(000)+$", "");
        // String.valueOf turns a missing areaCode into "null", which never starts with a numeric
        // prefix.
        return filter(server.getStore().t("households"), h -> String.valueOf(h.get("areaCode")).startsWith(sig)
                && (year == null || year.equals(h.get("YEAR"))) && test.test(h));
    }

    private List<Map<String, Object>> poorVillages(String area) {
        String sig = area.replaceAll("(000)+$", "");
        // Villages whose nature is "4" are left out of every count of poor villages.
        return filter(server.getStore().t("villages"), v -> String.valueOf(v.get("areaCode")).startsWith(sig) && !"4".equals(v.get("nature")));
    }

    private static Predicate<Map<String, Object>> state(String... states) {
        // contains compares with equals, so a household without a poorState never matches.
        return h -> java.util.Arrays.asList(states).contains(h.get("poorState"));
    }

    private String name(String code) {
        // Looks up the area's display name, used in the search screen's area label.
        return (String) server.getStore().find("areas", "areaCode", code).get("areaName");
    }

    private static double mean(List<Map<String, Object>> hs) {
        double sum = 0;
        for (Map<String, Object> h : hs) {
            sum += num(h.get("score"));
        }
        // The mean is rounded to hundredths: scores summing to 235 over 3 households give
        // round(7833.33) / 100 = 78.33; an empty list gives 0.
        return hs.isEmpty() ? 0 : Math.round(sum * 100 / hs.size()) / 100.0;
    }

    private static double num(Object o) {
        // Going through String.valueOf accepts both numbers and numeric strings; a null value
        // fails to parse.
        return Double.parseDouble(String.valueOf(o));
    }

    private static String fmt(double d) {
        // Whole values print without decimals, so 80.0 prints "80" and 78.5 prints "78.50".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    private static String pct(double part, double whole) {
        // 2 of 3 gives round(6666.67) = 6667, which becomes 66.67 and prints "66.67"; a zero whole
        // gives "0" instead of dividing.
        return whole == 0 ? "0" : fmt(Math.round(part * 10000.0 / whole) / 100.0);
    }
}
