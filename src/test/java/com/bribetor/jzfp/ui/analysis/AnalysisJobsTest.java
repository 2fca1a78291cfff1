/*
 * Drives the analysis tab's screens under Robolectric against the test server and checks what they
 * show against counts worked out directly from that server's stored records. Each test logs in,
 * reaches a screen through fromTab or analysisTab or by opening an intent directly, then calls
 * waitFor to pump the main looper until loaded data appears. The expected values come from helpers
 * that filter the store's households, villages and incomes tables by area-code prefix, year and
 * state. Popups, dialogs, toasts and started intents are read back through Robolectric shadows.
 * Any test location set by locateAt is cleared after every test.
 */
package com.bribetor.jzfp.ui.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bribetor.jzfp.chats.charts.BarChart;
import com.bribetor.jzfp.chats.charts.Chart;
import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.chats.data.DataSet;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.analysis.fpcs.FpcsFamilyInComeListActivity;
import com.bribetor.jzfp.ui.analysis.fpcx.FpcxVillageIndexListActivity;
import com.bribetor.jzfp.ui.chart.BarChartActivity;
import com.bribetor.jzfp.ui.chart.PieChartActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxListActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxMapActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxNearActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs G1-G7 of the analysis tab, the chart screens nothing starts, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest extends AppTestBase {

    /**
     * Three nested area codes: TOWN lies under COUNTY and VILLAGE lies under TOWN, as prefix()
     * shows, so a household coded VILLAGE counts for all three areas.
     */
    private static final String COUNTY = "369901000000";
    private static final String TOWN = "369901001000";
    private static final String VILLAGE = "369901001001";

    @After
    public void resetLocation() {
        // Undoes locateAt so a fixed position from one test never reaches the next. JUnit runs
        // this after every test, whether it passed or failed.
        LocationClient.setTestLocation(null);
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void g1CausesChartFollowsServerForTwoYears() throws Exception {
        // fromTab's generic result is an unchecked cast, so a tile that started a different screen
        // would fail at this assignment with a ClassCastException.
        PkhChartActivity chart = fromTab(STAFF, STAFF_PWD, R.id.fx_zpyy_layout);
        final BarChart bars = chart.findViewById(R.id.chart1);
        // The chart fills in asynchronously, so the looper is pumped until data exists rather than
        // read straight away.
        waitFor(() -> bars.getData() != null);
        String year = text(chart, R.id.search);
        assertEquals(Cache.collectYear, year);
        // The assertion expects the bars in reasons() order, each bar being the count of the
        // year's state 1 or 2 households with that mainReason.
        assertEquals(causeCounts(year), values(bars.getData().getDataSetByIndex(0)));
        ViewGroup table = chart.findViewById(R.id.data_list_ll);
        // One table row per reason. The first row's right text is the first count as a whole
        // number plus the unit character, so 3.0f becomes "3户".
        assertEquals(reasons().size(), table.getChildCount());
        assertEquals(causeCounts(year).get(0).intValue() + "户", ((TextView) table.getChildAt(0).findViewById(R.id.right_tv)).getText().toString());

        // Kept for an identity check: the wait below only ends when a new data object replaces
        // this one.
        Object before = bars.getData();
        chart.findViewById(R.id.layout_search).performClick();
        ListView years = popup().getContentView().findViewById(R.id.list_view);
        // Picks the year by its index in Cache.searchYearList, so the popup's rows must follow
        // that list's order.
        years.performItemClick(null, Cache.searchYearList.indexOf("2023"), 0);
        waitFor(() -> bars.getData() != before);
        assertEquals("2023", text(chart, R.id.search));
        assertEquals(causeCounts("2023"), values(bars.getData().getDataSetByIndex(0)));
        // Guards the premise: if the seed gave both years equal counts, the switch above would
        // prove nothing.
        assertTrue(!causeCounts("2023").equals(causeCounts(year)));
    }

    @Test
    public void g1CountAxisIsLabelledInWholeStepsAndTheDescriptionClearsTheBars() throws Exception {
        PkhChartActivity chart = fromTab(STAFF, STAFF_PWD, R.id.fx_zpyy_layout);
        BarChart bars = chart.findViewById(R.id.chart1);
        waitFor(() -> bars.getData() != null);
        // Gives the chart a real 540 x 960 size, so the bitmap below has nonzero width and height.
        layOut(chart);
        // what the chart writes: values and x labels centred, left-axis labels and the description right-aligned
        List<String> axis = new ArrayList<>();
        float[] lowest = {0, 0}; // {value or x label, description}
        // Every label drawn through this canvas is routed by alignment and position. Centred text
        // pushes lowest[0] down to the deepest y. Right-aligned text past half the chart width
        // sets lowest[1]. Other right-aligned text is collected as an axis label.
        bars.draw(new Canvas(Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getTextAlign() == Paint.Align.CENTER) {
                    lowest[0] = Math.max(lowest[0], y);
                } else if (paint.getTextAlign() == Paint.Align.RIGHT && x > bars.getWidth() / 2f) {
                    lowest[1] = y;
                } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
                    axis.add(text);
                }
            }
        });
        // Worked case: if the highest count is 3, the labels must run "0","1","2","3" or further,
        // so that axis.size() of 4 exceeds 3 and the top label reaches the tallest bar.
        float most = Collections.max(causeCounts(Cache.collectYear));
        List<String> whole = new ArrayList<>();
        for (int i = 0; i < axis.size(); i++) {
            whole.add(String.valueOf(i));
        }
        assertEquals(whole, axis); // 0, 1, ... each once, no 0.5 shown as "0"
        assertTrue(axis.size() > most);
        // Canvas y grows downward, so a larger y means the description sits below every value and
        // x label.
        assertTrue(lowest[1] > lowest[0]);
    }

    @Test
    public void g2FiveBatchesSwitchesPoorAndPreExit() throws Exception {
        WgypChartActivity chart = fromTab(STAFF, STAFF_PWD, R.id.fx_wgyp_layout);
        String year = Cache.collectYear;
        // row_count stays empty until the first reply arrives, so its text serves as the ready
        // signal.
        waitFor(() -> text(chart, R.id.row_count).length() > 0);
        // The screen opens on poor state "1". The expected text has the form
        // "<families>户/<people>人", as built by familiesAndPeople.
        assertEquals(familiesAndPeople(poorIn(COUNTY, year, "1")), text(chart, R.id.row_count));
        BarChart bars = chart.findViewById(R.id.chart1);
        assertEquals(batchShares(poorIn(COUNTY, year, "1")), values(bars.getData().getDataSetByIndex(0)));

        // The switch moves the screen to poor state "2". The bars are checked only after the
        // totals text shows that state's numbers.
        chart.findViewById(R.id.pool_type_iv).performClick();
        String pre = familiesAndPeople(poorIn(COUNTY, year, "2"));
        waitFor(() -> pre.equals(text(chart, R.id.row_count)));
        assertEquals(batchShares(poorIn(COUNTY, year, "2")), values(bars.getData().getDataSetByIndex(0)));
    }

    @Test
    public void g3TargetsOverviewDrillsDownToHouseholdList() throws Exception {
        FpdxGeneralActivity general = fromTab(STAFF, STAFF_PWD, R.id.fx_fpdx_layout);
        ListView years = general.findViewById(R.id.list_view);
        waitFor(() -> years.getAdapter() != null);
        // One row per distinct year among the county's households. yearsIn sorts them newest
        // first, so row 0 is the latest year.
        assertEquals(yearsIn(COUNTY).size(), years.getAdapter().getCount());
        years.performItemClick(null, 0, 0);
        Intent next = nextStarted(general);
        assertEquals(yearsIn(COUNTY).get(0), next.getStringExtra("year"));

        FpdxListActivity list = open(next);
        ListView areas = list.findViewById(R.id.listView);
        // Ready only when the list holds exactly one row per child area of the county.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        String year = yearsIn(COUNTY).get(0);
        assertEquals("全部" + households(COUNTY, year).size() + "户/" + memberCount(households(COUNTY, year)) + "人", text(list, R.id.fpdx_all_tv));
        // Tapping a town row refills the same list with that town's children, and the first child
        // must be VILLAGE. A village row then starts the household list.
        areas.performItemClick(null, childAreaCodes(COUNTY).indexOf(TOWN), 0);
        waitFor(() -> areas.getAdapter().getCount() == childAreaCodes(TOWN).size()
                && VILLAGE.equals(((Map<?, ?>) areas.getAdapter().getItem(0)).get("AREA_CODE")));
        areas.performItemClick(null, 0, 0);
        Intent own = nextStarted(list);
        assertEquals(HouseholdListActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("fpdx", own.getStringExtra("from"));
        assertEquals(VILLAGE, own.getStringExtra("areaCode"));
        assertEquals(year, own.getStringExtra("year"));
    }

    @Test
    public void g3VillageUserYearRowOpensOwnHouseholds() throws Exception {
        // A village-level account's year row leads straight to the household list. It carries that
        // village's household count for the year as a string in allFamily.
        FpdxGeneralActivity general = fromTab("cun01", "Cun@2024", R.id.fx_fpdx_layout);
        ListView years = general.findViewById(R.id.list_view);
        waitFor(() -> years.getAdapter() != null && years.getAdapter().getCount() > 0);
        years.performItemClick(null, 0, 0);
        Intent next = nextStarted(general);
        assertEquals(HouseholdListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VILLAGE, next.getStringExtra("areaCode"));
        assertEquals(String.valueOf(households(VILLAGE, yearsIn(VILLAGE).get(0)).size()), next.getStringExtra("allFamily"));
    }

    @Test
    public void g4NearbyTargetsFollowPositionAndRadius() throws Exception {
        // Fixes the reported position before the nearby screen opens; resetLocation clears it
        // afterwards.
        BDLocation here = locateAt(26.1251, 115.8312);
        FpdxGeneralActivity general = fromTab(STAFF, STAFF_PWD, R.id.fx_fpdx_layout);
        general.findViewById(R.id.near_layout).performClick();
        FpdxNearActivity near = open(nextStarted(general));
        MapView map = near.findViewById(R.id.bmapView);
        // The default radius is 2000 m. Markers are compared as "lat,lng" strings, so within()
        // must build keys with the same double formatting as markers().
        waitFor(() -> markers(map).equals(within(2000, here)));
        // Ensures that widening to 10 km adds households, so the second wait proves the radius was
        // applied.
        assertTrue(within(2000, here).size() < within(10000, here).size());

        ((TopPanelFpdxMap) near.findViewById(R.id.topPanel)).searchBtn.performClick();
        popup().getContentView().findViewById(R.id.distant_10).performClick();
        waitFor(() -> markers(map).equals(within(10000, here)));
        // The button shows the radius in kilometres with one decimal, so 10000 m reads "10.0km".
        assertEquals("10.0km", ((TopPanelFpdxMap) near.findViewById(R.id.topPanel)).searchBtn.getText().toString());

        near.findViewById(R.id.fpdx_swith_left_rb).performClick();
        ListView list = near.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The adapter holds one more row than the households in range. The tap at position 1 is
        // expected to open household F0001.
        assertEquals(within(10000, here).size() + 1, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(near);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F0001", detail.getStringExtra("QAAA001"));
    }

    @Test
    public void g5MeasureIncomeByYearAreaAndHousehold() throws Exception {
        FpcsFamilyInComeListActivity income = fromTab(STAFF, STAFF_PWD, R.id.fx_cs_sr_layout);
        ListView list = income.findViewById(R.id.mlistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        // The year shown on screen drives the expected totals, so the test follows whichever year
        // the screen chose first.
        String year = text(income, R.id.collect_year_tv);
        int town = childAreaCodes(COUNTY).indexOf(TOWN);
        // Row text is a fixed prefix followed by incomeTotal, which prints whole sums without
        // decimals.
        assertEquals("合计(元)：" + incomeTotal(TOWN, year), rowText(list, town, R.id.total_num_tv));

        income.findViewById(R.id.collect_year_tv).performClick();
        ViewGroup yearsBox = popup().getContentView().findViewById(R.id.content_ll);
        // click() searches only the direct children of the popup's box and fails if no child reads
        // "2023".
        click(yearsBox, "2023");
        waitFor(() -> ("合计(元)：" + incomeTotal(TOWN, "2023")).equals(rowText(list, town, R.id.total_num_tv)));
        assertTrue(!incomeTotal(TOWN, "2023").equals(incomeTotal(TOWN, year)));

        list.performItemClick(null, town, 0);
        waitFor(() -> list.getAdapter().getCount() == childAreaCodes(TOWN).size() && VILLAGE.equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("code")));
        list.performItemClick(null, 0, 0);
        // Drilling stays in the same list: county, then town, then village, then rows whose
        // "levlel" field is "5". Tapping one of those opens a household.
        waitFor(() -> "5".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("levlel")));
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        // Rows at that level show "--" in this column instead of a count.
        assertEquals("--", rowText(list, 0, R.id.syhs_num_tv));
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(income);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(row.get("code"), detail.getStringExtra("QAAA001"));
        // Cross-checks the opened id through the client: the household behind it must carry the
        // row's name as PERSON_NAME.
        Map<String, Object> household = new SysClient().getFamilyInfoById(detail.getStringExtra("QAAA001"), "");
        assertEquals(row.get("name"), ((Map<?, ?>) household.get("data")).get("PERSON_NAME"));
    }

    @Test
    public void g6HouseholdIndicatorsDrillSearchAndOpenHousehold() throws Exception {
        AnalysisUserActivity areas = fromTab(STAFF, STAFF_PWD, R.id.family_tpzb_analysis);
        ListView list = areas.findViewById(R.id.mlistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        int town = childAreaCodes(COUNTY).indexOf(TOWN);
        // The column counts every poorState "1" household of the town across all years, because
        // the year argument is null.
        assertEquals(String.valueOf(filter(households(TOWN, null), h -> "1".equals(h.get("poorState"))).size()),
                rowText(list, town, R.id.poor_family_num_tv));
        list.performItemClick(null, town, 0);
        waitFor(() -> VILLAGE.equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("ccode")));
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(areas);
        assertEquals(VILLAGE, next.getStringExtra("areacode"));
        // The drill-down passes the tab's thresholds as strings. The defaults expected here, 60
        // and 4000, are the same ones meeting(60, 4000, ...) uses.
        assertEquals("60", next.getStringExtra("mScore"));
        assertEquals("4000", next.getStringExtra("mIncome"));

        FpcxAnalysisUserListActivity users = open(next);
        ListView rows = users.findViewById(R.id.mlistView);
        List<Map<String, Object>> poor = filter(households(VILLAGE, null), h -> "1".equals(h.get("poorState")) || "2".equals(h.get("poorState")));
        // The adapter count is one more than the village's state 1 or 2 households, and no footer
        // views are attached.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == poor.size() + 1);
        assertEquals(0, rows.getFooterViewsCount());

        ((TopPanel) users.findViewById(R.id.topPanel)).searchBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.textInputView)).setText("刘");
        // Saving reruns the list with the name filter. Row 1 is then expected to be the first
        // match in table order.
        dialog.findViewById(R.id.saveBtn).performClick();
        List<Map<String, Object>> named = filter(poor, h -> String.valueOf(h.get("PERSON_NAME")).contains("刘"));
        waitFor(() -> rows.getAdapter().getCount() == named.size() + 1);
        ListAdapter adapter = rows.getAdapter();
        adapter.getView(1, null, rows).findViewById(R.id.basic_info).performClick();
        Intent detail = nextStarted(users);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(named.get(0).get("PK_ID"), detail.getStringExtra("QAAA001"));
    }

    /** G6: a next page that fails on the network is asked for again; a name that matches nobody clears the rows. */
    @Test
    public void g6HouseholdPageThatFailsLoadsAgainAndUnmatchedNameClearsRows() throws Exception {
        // Pads the village's poor households up to 20 by appending copies of the first one with
        // new ids and names. With 7 poor households, for example, T7 to T19 are added, so a second
        // page is needed after the first 15 rows.
        List<Map<String, Object>> hh = table("households");
        List<Map<String, Object>> poor = filter(households(VILLAGE, null), h -> "1".equals(h.get("poorState")) || "2".equals(h.get("poorState")));
        for (int n = poor.size(); n < 20; n++) {
            Map<String, Object> h = new java.util.HashMap<>(poor.get(0));
            h.put("PK_ID", "T" + n);
            h.put("PERSON_NAME", "测试户" + n);
            hh.add(h);
        }
        login(STAFF, STAFF_PWD);
        Intent i = intentFor(FpcxAnalysisUserListActivity.class);
        i.putExtra("areacode", VILLAGE);
        i.putExtra("mScore", "60");
        i.putExtra("mIncome", "4000");
        i.putExtra("mHasHouse", "1");
        FpcxAnalysisUserListActivity users = open(i);
        ListView rows = users.findViewById(R.id.mlistView);
        // Waits for 15 data rows and for the screen's private "locked" field, read by reflection,
        // to be false.
        waitFor(() -> dataRowCount(rows) == 15 && !(Boolean) fieldOf(users, "locked"));
        // While the server address points elsewhere, the page-2 request fails. The finally block
        // restores the real address even if a drag throws.
        pointAtGoneServer();
        try {
            // Drags at most 8 times, stopping once the last visible position is the final row.
            for (int n = 0; n < 8 && rows.getLastVisiblePosition() < rows.getCount() - 1; n++) {
                drag(rows, true); // the drag that reaches the footer asks for page 2
            }
            assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());
            waitFor(() -> !(Boolean) fieldOf(users, "locked"));
        } finally {
            Configuration.setServerUrl(server.getUrl());
        }
        // With the server back, further drags ask for the page again. There are up to 5 tries, and
        // each waits for the screen to unlock.
        for (int n = 0; n < 5 && dataRowCount(rows) == 15; n++) {
            drag(rows, true);
            waitFor(() -> !(Boolean) fieldOf(users, "locked"));
        }
        assertEquals(20, dataRowCount(rows));
        // The last appended copy must end up at index 19, which shows that page 2 arrived in full
        // and after page 1.
        assertEquals(String.valueOf(hh.get(hh.size() - 1).get("PERSON_NAME")), ((Map<?, ?>) dataAdapter(rows).getItem(19)).get("CNAME"));

        ((TopPanel) users.findViewById(R.id.topPanel)).searchBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.textInputView)).setText("无此人");
        dialog.findViewById(R.id.saveBtn).performClick();
        // A name matching nobody yields the toast and an empty list instead of leaving the old
        // rows.
        waitFor(() -> "暂无查询结果！".equals(latestToast()));
        assertEquals(0, dataRowCount(rows));
    }

    @Test
    public void g7VillageIndicatorsDrillToVillage() throws Exception {
        FpcxVillageIndexListActivity areas = fromTab(STAFF, STAFF_PWD, R.id.village_tpzb_analysis);
        ListView list = areas.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        int town = childAreaCodes(COUNTY).indexOf(TOWN);
        // The expected count leaves out villages whose nature is "4". villages() keeps only one
        // village per area code.
        assertEquals(String.valueOf(filter(villages(TOWN), v -> !"4".equals(v.get("nature"))).size()),
                rowText(list, town, R.id.poor_village_num));

        areas.findViewById(R.id.layout_right).performClick();
        View filter = popup().getContentView();
        Thread.sleep(1000); // the sliders climb to the current thresholds on worker threads first
        idle();
        ((EditText) filter.findViewById(R.id.score)).setText("90");
        ((EditText) filter.findViewById(R.id.percent)).setText("0");
        filter.findViewById(R.id.confirm_button).performClick();
        // Ready once the town row's first index label shows the new score threshold.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > town && rowText(list, town, R.id.index_name_1).contains("≥90"));
        // Sends the same query to the server directly, page 1 of up to 200 rows, and reads the row
        // at the town's index. This relies on the reply listing areas in childAreaCodes order.
        Map<?, ?> reply = (Map<?, ?>) new VillageClient().getVillageTpzbList(COUNTY, "90", "0", 1, 200).get("data");
        Map<?, ?> strict = (Map<?, ?>) ((List<?>) reply.get("data")).get(town);
        assertEquals(strict.get("DFDYDYCNT"), rowText(list, town, R.id.index_num_1));
        // DFDYDYCNT must differ from PKCSL, or a screen showing the wrong column would still pass.
        assertTrue(!strict.get("DFDYDYCNT").equals(strict.get("PKCSL")));
        list.performItemClick(null, town, 0);
        // Tapping the town swaps in its villages. VILLAGE_ID in the first row marks the rows as
        // village rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == villages(TOWN).size()
                && ((Map<?, ?>) list.getAdapter().getItem(0)).containsKey("VILLAGE_ID"));
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        // The detail link sits on basic_info inside the row, so the row view is built from the
        // adapter and that child is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.basic_info).performClick();
        Intent detail = nextStarted(areas);
        assertEquals(VillageSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.get("VILLAGE_ID"), detail.getStringExtra("village_id"));
    }

    @Test
    public void g6FilterThresholdsRecountAreas() throws Exception {
        AnalysisUserActivity areas = fromTab(STAFF, STAFF_PWD, R.id.family_tpzb_analysis);
        ListView list = areas.findViewById(R.id.mlistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == childAreaCodes(COUNTY).size());
        int town = childAreaCodes(COUNTY).indexOf(TOWN);
        // Default thresholds are 60 and 4000 with the house field set. meeting() applies the row
        // rule: score at least the threshold, income strictly above it.
        assertEquals(String.valueOf(meeting(60, 4000, "有")), rowText(list, town, R.id.poor_family_num_tv2));

        areas.findViewById(R.id.layout_right).performClick();
        View filter = popup().getContentView();
        Thread.sleep(2500); // the sliders climb to the current thresholds on worker threads first
        idle();
        ((EditText) filter.findViewById(R.id.score)).setText("50");
        ((EditText) filter.findViewById(R.id.money)).setText("3000");
        filter.findViewById(R.id.confirm_button).performClick();
        String expected = String.valueOf(meeting(50, 3000, "有"));
        waitFor(() -> expected.equals(rowText(list, town, R.id.poor_family_num_tv2)));
        // Guards that the seed data separates the two threshold sets.
        assertTrue(meeting(50, 3000, "有") != meeting(60, 4000, "有"));
        // The summary label restates the new thresholds in the order score, income, house.
        assertTrue(rowText(list, town, R.id.poor_score_tv).startsWith("指标得分≥50分、人均可支配收入>3000元、有安全稳固住房"));
    }

    // ---- screens nothing starts --------------------------------------------------------------

    @Test
    public void chartScreensDrawServerChartsAndReportTappedValues() throws Exception {
        login(STAFF, STAFF_PWD);
        BarChartActivity barScreen = open(intentFor(BarChartActivity.class).putExtra("chartId", "02"));
        BarChart bars = barScreen.findViewById(R.id.chart1);
        waitFor(() -> bars.getData() != null);
        // households("") matches every area, because a blank prefix is a prefix of every string.
        // The year is the store's current year.
        List<Map<String, Object>> poor = filter(households("", yearNow()), h -> "1".equals(h.get("poorState")) || "2".equals(h.get("poorState")));
        List<Float> perCause = new ArrayList<>();
        for (Map<String, Object> r : reasons()) {
            perCause.add((float) filter(poor, h -> r.get("key").equals(h.get("mainReason"))).size());
        }
        assertEquals(perCause, values(bars.getData().getDataSetByIndex(0)));
        // The tapped entry must equal the entry at the same x index in the data set it was
        // reported from.
        Object[] picked = tapUntilSelected(barScreen, bars);
        assertEquals(((Entry) picked[0]).getVal(), bars.getData().getDataSetByIndex((Integer) picked[1])
                .getEntryForXIndex(((Entry) picked[0]).getXIndex()).getVal(), 0f);

        PieChartActivity pieScreen = open(intentFor(PieChartActivity.class).putExtra("chartId", "01"));
        PieChart pie = pieScreen.findViewById(R.id.chart1);
        waitFor(() -> pie.getData() != null);
        // The pie is expected to hold the same per-cause counts as the bar chart.
        assertEquals(perCause, values(pie.getData().getDataSet()));
        Entry slice = (Entry) tapUntilSelected(pieScreen, pie)[0];
        assertTrue(slice.getVal() > 0);
        // The slice's x index points back into perCause, so the value must match that cause's
        // count.
        assertEquals(perCause.get(slice.getXIndex()), slice.getVal(), 0f);
    }

    @Test
    public void fiveBatchesPieShowsSharesAndSummary() throws Exception {
        analysisTab(STAFF, STAFF_PWD);
        // analysisTab waits until Cache.collectYear is filled, and the expectations below read it.
        WgypPieChartActivity screen = open(intentFor(WgypPieChartActivity.class));
        PieChart pie = screen.findViewById(R.id.chart1);
        waitFor(() -> pie.getData() != null);
        List<Map<String, Object>> poor = poorIn(COUNTY, Cache.collectYear, "1");
        assertEquals(batchShares(poor), values(pie.getData().getDataSet()));
        // The summary starts with four spaces, then the county's state "1" people count and
        // household count.
        assertTrue(text(screen, R.id.text_des_tv).startsWith("    目前东岭县脱贫人口共有" + memberCount(poor) + "人、" + poor.size() + "户"));
    }

    @Test
    public void targetMapMarksVillageHouseholds() throws Exception {
        login("cun01", "Cun@2024");
        FpdxMapActivity screen = open(intentFor(FpdxMapActivity.class));
        MapView map = screen.findViewById(R.id.bmapView);
        Set<String> expected = new TreeSet<>();
        // Expected markers are "lat,lng" keys built from POSTIONY and POSTIONX of every village
        // household, across all years.
        for (Map<String, Object> h : households(VILLAGE, null)) {
            expected.add(h.get("POSTIONY") + "," + h.get("POSTIONX"));
        }
        waitFor(() -> markers(map).equals(expected));
        // fpdx_wei_hu shows the village's poorState "1" households and members.
        assertEquals(familiesAndPeople(filter(households(VILLAGE, null), h -> "1".equals(h.get("poorState")))), text(screen, R.id.fpdx_wei_hu));
    }

    @Test
    public void seekBarTestAdvancesToEighty() throws Exception {
        SeekBarTest screen = open(intentFor(SeekBarTest.class));
        // Passes once the screen's counter text reaches 80 within waitFor's 15 seconds.
        waitFor(() -> "80".equals(text(screen, R.id.testView01)));
    }

    // ---- rules and error paths -------------------------------------------------------------

    @Test
    public void rightsAndUnfinishedEntriesOnlyToast() throws Exception {
        // A village account taps two tiles that answer only with a toast, and afterwards no
        // started intent is expected.
        MainActivity main = analysisTab("cun01", "Cun@2024");
        main.findViewById(R.id.fx_cs_sr_layout).performClick();
        assertEquals("您暂无权限...", latestToast());
        main.findViewById(R.id.fx_cx_pm_layout).performClick();
        assertEquals("功能建设中...", latestToast());
        assertNull(nextStarted(main));

        main.findViewById(R.id.fx_fpdx_layout).performClick();
        FpdxGeneralActivity general = open(takeStarted(main));
        // a China Mobile SIM: the shake entry (a right with state "1") is for China Telecom only
        shadowOf((TelephonyManager) general.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        // Clears earlier toasts so that latestToast can only report the shake tile's reply.
        ShadowToast.reset();
        general.findViewById(R.id.shake_layout).performClick();
        assertEquals("您暂无权限...", latestToast());
        assertNull(nextStarted(general));
    }

    @Test
    public void unknownChartLeavesChartEmpty() throws Exception {
        login(STAFF, STAFF_PWD);
        PieChartActivity screen = open(intentFor(PieChartActivity.class).putExtra("chartId", "99"));
        // The client call confirms that the server answers chart 99 with resCode "001". After
        // idling, the chart must still have no data.
        Map<String, Object> reply = new SysClient().getChartData("99");
        assertEquals("001", reply.get("resCode"));
        idle();
        assertNull(((PieChart) screen.findViewById(R.id.chart1)).getData());
    }

    @Test
    public void villageWithoutCollectedIncomeShowsNoData() throws Exception {
        analysisTab(STAFF, STAFF_PWD);
        FpcsFamilyInComeListActivity income = open(intentFor(FpcsFamilyInComeListActivity.class));
        ListView list = income.findViewById(R.id.mlistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A village under TOWN that has income in the screen's first year but none in 2023.
        String village = "369901001002";
        // Both halves of the premise are checked first, so the empty state can only come from the
        // year switch.
        assertTrue(!"0".equals(incomeTotal(village, text(income, R.id.collect_year_tv))));
        assertEquals("0", incomeTotal(village, "2023"));
        income.findViewById(R.id.collect_year_tv).performClick();
        click(popup().getContentView().findViewById(R.id.content_ll), "2023");
        waitFor(() -> "2023".equals(text(income, R.id.collect_year_tv)));
        list.performItemClick(null, childAreaCodes(COUNTY).indexOf(TOWN), 0);
        waitFor(() -> childAreaCodes(TOWN).get(0).equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("code")));
        list.performItemClick(null, childAreaCodes(TOWN).indexOf(village), 0);
        // Drilling into that village under 2023 shows the no-data image and hides the list.
        waitFor(() -> income.findViewById(R.id.nodata_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Runs the main looper with the clock moving (delayed posts fire) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of wall-clock time. Each round advances the looper's clock by 100
        // ms so that delayed posts fire, then sleeps 15 ms of real time so worker threads can
        // deliver.
        long end = System.currentTimeMillis() + 15000;
        // Boolean.TRUE.equals treats a null result as not yet reached.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
    }

    /** Logs in and shows the analysis tab of the home screen. */
    private MainActivity analysisTab(String account, String password) throws Exception {
        MainActivity main = open(login(account, password));
        pressTab(main, R.id.btn_find);
        // Ready when the tab's views exist and Cache.collectYear is non-empty, because many
        // expectations read that year.
        waitFor(() -> main.findViewById(R.id.fx_zpyy_layout) != null && Cache.collectYear != null && !Cache.collectYear.isEmpty());
        return main;
    }

    /** From the analysis tab, taps an entry (once the tab has its thresholds) and opens what it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T fromTab(String account, String password, int entry) throws Exception {
        MainActivity main = analysisTab(account, password);
        View tile = main.findViewById(entry);
        // The tile is tapped again on each round, since it may start nothing until its data is in.
        // Started intents are cleared before each tap so an earlier intent is not counted.
        waitFor(() -> {
            shadowOf(main).clearNextStartedActivities();
            tile.performClick();
            Intent i = nextStarted(main);
            // For the household-indicator tile, the intent must also carry mScore, which shows the
            // thresholds had arrived.
            return i != null && (entry != R.id.family_tpzb_analysis || i.getStringExtra("mScore") != null);
        });
        return (T) open(takeStarted(main));
    }

    private static PopupWindow popup() {
        // The shadow application keeps the latest popup. A null fails here rather than as a later
        // NullPointerException.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p;
    }

    private static void click(ViewGroup box, String text) {
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view with no convert view, so any row can be read even when it is off
        // screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static List<Float> values(DataSet<? extends Entry> set) {
        List<Float> out = new ArrayList<>();
        // Y values in entry order, the order of the expected lists they are compared with.
        for (Entry e : set.getYVals()) {
            out.add(e.getVal());
        }
        return out;
    }

    /** Lays the screen out at 540 x 960. */
    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // EXACTLY specs force the decor to 540 x 960 whatever the content asks for. The layout
        // call then gives every child a real size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, 960);
    }

    /** Lays the screen out, draws the chart, then taps across it until a value is selected: {entry, set index}. */
    private static Object[] tapUntilSelected(Activity screen, Chart<?> chart) {
        layOut(screen);
        // Draws once into an offscreen bitmap before any tap; the bitmap needs the nonzero size
        // that layOut provides.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        final Object[] picked = new Object[2];
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                picked[0] = e;
                picked[1] = dataSetIndex;
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Scans from a third of the height downward in 20 px rows and 10 px columns, stopping at
        // the first selection. On a 400 px tall chart, for example, the first row is y = 133.
        for (int y = chart.getHeight() / 3; y < chart.getHeight() && picked[0] == null; y += 20) {
            for (int x = 10; x < chart.getWidth() && picked[0] == null; x += 10) {
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, form a tap.
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        assertNotNull("no value under any tap", picked[0]);
        return picked;
    }

    private static Set<String> markers(MapView map) {
        Set<String> out = new TreeSet<>();
        for (Overlay o : map.getMap().getOverlays()) {
            // Only markers with extra info count, keyed as "lat,lng" to match within() and the
            // expected sets.
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                out.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
            }
        }
        return out;
    }

    // ---- expectations counted from the server's records ------------------------------------

    private List<Map<String, Object>> table(String name) {
        // Rows come straight from the test server's store, which is the source every expectation
        // is counted from.
        return server.getStore().t(name);
    }

    private static String prefix(String area) {
        // Trims trailing groups of "000", then a final "00" if that leaves six digits.
        // "369901001000" becomes "369901001", while "369900000000" becomes "369900" and then
        // "3699". A blank area stays blank.
        return area.replaceAll("(000)+$", "").replaceAll("^(\\d{4})00$", "$1");
    }

    /** Households under the area (all when blank), in the year when given. */
    private List<Map<String, Object>> households(String area, String year) {
        // A household counts when its areaCode starts with the trimmed prefix. A null year means
        // all years.
        return filter(table("households"), h -> String.valueOf(h.get("areaCode")).startsWith(prefix(area))
                && (year == null || year.equals(h.get("YEAR"))));
    }

    private List<Map<String, Object>> poorIn(String area, String year, String state) {
        return filter(households(area, year), h -> state.equals(h.get("poorState")));
    }

    private String familiesAndPeople(List<Map<String, Object>> hs) {
        return hs.size() + "户/" + memberCount(hs) + "人";
    }

    private String yearNow() {
        // The current year comes from the store's yearQuarter setting, as a string.
        return String.valueOf(((Map<?, ?>) server.getStore().conf("yearQuarter")).get("YEAR"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reasons() {
        // Option list "14" from the store's options. Each entry's "key" is matched against a
        // household's mainReason.
        return ((Map<String, List<Map<String, Object>>>) server.getStore().conf("options")).get("14");
    }

    private List<Float> causeCounts(String year) {
        List<Float> out = new ArrayList<>();
        // Poor means state 1 or 2. The method gives one count per reason, in reasons() order, as
        // floats so they compare with chart entries.
        List<Map<String, Object>> poor = filter(households(COUNTY, year), h -> "1".equals(h.get("poorState")) || "2".equals(h.get("poorState")));
        for (Map<String, Object> r : reasons()) {
            out.add((float) filter(poor, h -> r.get("key").equals(h.get("mainReason"))).size());
        }
        return out;
    }

    /** Poor households of the town with at least the score, more than the income and the house state. */
    private int meeting(double score, double income, String house) {
        // Score and income are parsed from their string form, so a non-numeric value throws
        // NumberFormatException.
        return filter(households(TOWN, null), h -> "1".equals(h.get("poorState")) && Double.parseDouble(String.valueOf(h.get("score"))) >= score
                && Double.parseDouble(String.valueOf(h.get("income"))) > income && house.equals(h.get("wdzf"))).size();
    }

    private List<Float> batchShares(List<Map<String, Object>> hs) {
        List<Float> out = new ArrayList<>();
        for (Map<String, Object> b : table("analysisBatches")) {
            int n = filter(hs, h -> ((List<?>) b.get("ways")).contains(h.get("poorWay"))).size();
            // Each batch's share is the fraction of households whose poorWay is in its ways,
            // rounded to four decimals: 1 of 3 gives round(3333.33) = 3333, so 0.3333. An empty
            // list gives 0 for every batch instead of NaN.
            out.add(hs.isEmpty() ? 0f : (float) (Math.round(n * 10000.0 / hs.size()) / 10000.0));
        }
        return out;
    }

    private List<String> yearsIn(String area) {
        TreeSet<String> years = new TreeSet<>();
        for (Map<String, Object> h : households(area, null)) {
            years.add(String.valueOf(h.get("YEAR")));
        }
        // Distinct years, newest first: {"2023","2024"} becomes ["2024","2023"].
        return new ArrayList<>(years.descendingSet());
    }

    private List<Map<String, Object>> villages(String area) {
        Set<Object> seen = new TreeSet<>();
        // seen.add returns false for a repeated areaCode, so only the first village per code is
        // kept.
        return filter(table("villages"), v -> String.valueOf(v.get("areaCode")).startsWith(prefix(area)) && seen.add(String.valueOf(v.get("areaCode"))));
    }

    /** Income collected in the year by the households under the area (the seed income is all of quarter 1). */
    private String incomeTotal(String area, String year) {
        double sum = 0;
        for (Map<String, Object> h : households(area, null)) {
            // Each income record of the household for that year adds every field named by an
            // analysisIncomeItems row.
            for (Map<String, Object> x : filter(table("incomes"), x -> h.get("PK_ID").equals(x.get("familyId")) && year.equals(x.get("year")))) {
                for (Map<String, Object> item : table("analysisIncomeItems")) {
                    sum += Double.parseDouble(String.valueOf(x.get(item.get("income"))));
                }
            }
        }
        // Whole sums print without decimals and others with two: 1500.0 gives "1500", and 1500.5
        // gives "1500.50".
        return sum == Math.rint(sum) ? String.valueOf((long) sum) : String.format("%.2f", sum);
    }

    /** Located households of the county within the radius (metres) of the position. */
    private Set<String> within(double radius, BDLocation at) {
        Set<String> out = new TreeSet<>();
        for (Map<String, Object> h : households(COUNTY, null)) {
            double lat = ((Number) h.get("POSTIONY")).doubleValue(), lng = ((Number) h.get("POSTIONX")).doubleValue();
            double dLat = Math.toRadians(lat - at.getLatitude()), dLng = Math.toRadians(lng - at.getLongitude());
            // Haversine distance on a sphere of radius 6371000 m, compared with the radius in
            // metres.
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(at.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
            if (2 * 6371000 * Math.asin(Math.sqrt(a)) <= radius) {
                out.add(lat + "," + lng);
            }
        }
        return out;
    }
}
