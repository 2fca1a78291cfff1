/*
 * Drives the county screens under Robolectric: a login opens the query tab, the county search form
 * starts a county list, a list row starts the county detail hub, and the hub starts its figure
 * pages, work grid, measure lists and map. Each step opens the intent that the previous screen
 * started as the next activity, so taps must follow the real navigation order. Fetched content
 * arrives asynchronously, so assertions on it wait for a value first. Two accounts are used: one
 * that may pick any county of its city, and a county account whose county is fixed.
 */
package com.bribetor.jzfp.ui.county;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp_jx.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Counties: search from the query tab (F1), the detail hub and its pages and measures (F2), the help units. */
@RunWith(RobolectricTestRunner.class)
public class CountyJobsTest extends AppTestBase {

    /**
     * This account's form shows its city filled in and lets the county row be changed, unlike the
     * STAFF account used below.
     */
    private static final String CITY = "shi01";
    private static final String CITY_PWD = "Shi@2024";

    @Test
    public void f1SearchCountiesAndNarrowByCounty() throws Exception {
        PoorCountySearchActivity search = countySearch(CITY, CITY_PWD);
        // The year row is already filled here, because countySearch waits until it has left its
        // placeholder.
        assertEquals("青山市", info(search, R.id.row_shi));
        assertEquals("2024", info(search, R.id.row_year));
        search.findViewById(R.id.searchBtn).performClick();
        PoorCountyListActivity all = open(nextStarted(search));
        // rowTexts reads the expected number of rows, so both the count and the order of the two
        // counties are checked.
        assertEquals(List.of("东岭县", "西河县"), rowTexts(all, R.id.county_listView, R.id.county_name, 2));
        // The header goes on after the count, so only its start is compared.
        assertTrue(text(all, R.id.county_text).startsWith("青山市  共2个县"));

        // Searching again from the same form starts a second list, so the next nextStarted must
        // return this new intent and not the earlier one.
        search.findViewById(R.id.row_xian).performClick();
        pick("西河县");
        search.findViewById(R.id.searchBtn).performClick();
        PoorCountyListActivity one = open(nextStarted(search));
        assertEquals(List.of("西河县"), rowTexts(one, R.id.county_listView, R.id.county_name, 1));
        // The row found by its county name must also show a further value, which checks that the
        // row holds more than the name.
        assertTrue(hasText(rowShowing(one, R.id.county_listView, "西河县"), "吴建平"));
    }

    @Test
    public void f1StateThatNoCountyHasListsNothing() throws Exception {
        PoorCountySearchActivity search = countySearch(CITY, CITY_PWD);
        search.findViewById(R.id.row_poor_state).performClick();
        pick("省级贫困县");
        search.findViewById(R.id.searchBtn).performClick();
        final PoorCountyListActivity list = open(nextStarted(search));
        // The header count is awaited first, because an empty list checked before the reply
        // arrives would pass for the wrong reason.
        waitUntil(() -> text(list, R.id.county_text).contains("共0个县"));
        assertTrue(rowTexts(list, R.id.county_listView, R.id.county_name, 0).isEmpty());
    }

    @Test
    public void f1CountyUserIsLockedToOwnCounty() throws Exception {
        // With the county account the county row is prefilled, a tap on it gives only a refusal
        // toast, and the search lists just that county.
        PoorCountySearchActivity search = countySearch(STAFF, STAFF_PWD);
        assertEquals("东岭县", info(search, R.id.row_xian));
        search.findViewById(R.id.row_xian).performClick();
        assertEquals("您不能修改该数据！", latestToast());
        search.findViewById(R.id.searchBtn).performClick();
        PoorCountyListActivity list = open(nextStarted(search));
        assertEquals(List.of("东岭县"), rowTexts(list, R.id.county_listView, R.id.county_name, 1));
    }

    @Test
    public void f2CountyDetailShowsFiguresCallsAndOpensMap() throws Exception {
        // The permission is granted before the tap, so confirming the dialog starts an ACTION_CALL
        // intent instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CountrySeachDetailActivity d = countyDetail();
        assertEquals("国家扶贫开发重点县", info(d, R.id.country_attribute));
        assertEquals("陈志远", info(d, R.id.village_charge));
        assertEquals("江西省青山市东岭县", info(d, R.id.village_area));
        assertEquals("2", info(d, R.id.town_num));
        assertEquals("3", info(d, R.id.adm_num));
        assertEquals("2", info(d, R.id.poor_num));
        // Only the hub's figures are checked here, while this block stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.sigle_cx).getVisibility());
        d.findViewById(R.id.row_phone).performClick();
        // The phone row opens a confirm dialog, and the call starts only from its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0797-6210001"), call.getData());

        // The address row starts the map with a source tag and the county's area code, passed
        // under the household-id key.
        d.findViewById(R.id.row_address).performClick();
        Intent map = nextStarted(d);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("country", map.getStringExtra("from"));
        assertEquals("369901000000", map.getStringExtra("mFamilyId"));
    }

    @Test
    public void f2CountyPagesShowTheirFigures() throws Exception {
        // The same hub d starts every page in turn, and each page is opened from the newest intent
        // and then awaited, since its content loads after it opens.
        CountrySeachDetailActivity d = countyDetail();
        d.findViewById(R.id.person_category).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "建档立卡户数(户)");
        d.findViewById(R.id.place_move).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "4870");
        d.findViewById(R.id.rain_plan).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "2310");
        d.findViewById(R.id.borrow_money).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "27100");
        d.findViewById(R.id.land_recycle).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "耕地面积(万亩)");
        d.findViewById(R.id.total_product).performClick();
        waitForText(open(nextStarted(d)), R.id.content, "152.3");

        d.findViewById(R.id.wokrTenCount).performClick();
        CountryTenWorkActivity ten = open(nextStarted(d));
        GridView grid = (GridView) ten.findViewById(R.id.gridview);
        // performItemClick needs a row view, so the adapter builds the view for position 0 to
        // stand in for the tapped cell.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        CountryTenWorkDetailActivity work = open(nextStarted(ten));
        waitForText(work, R.id.measure_view, "288");
        assertTrue(hasText(work.findViewById(R.id.measure_view), "村级道路畅通"));
    }

    @Test
    public void f2CountyMeasuresOpenRecordAndPhoto() throws Exception {
        CountrySeachDetailActivity d = countyDetail();
        d.findViewById(R.id.helpMeasure).performClick();
        CountryMeasuresListActivity list = open(nextStarted(d));
        final ListView lv = (ListView) list.findViewById(R.id.mlistView);
        // The category list is complete only when the adapter holds all six entries, so the test
        // waits for both the adapter and its count.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6);
        // The category is found by its label, because its position is not asserted.
        int p = positionOfText(lv, "交通扶贫(1)");
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        CountryMeasuresSubListActivity sub = open(nextStarted(list));
        ListView records = (ListView) sub.findViewById(R.id.mlistView);
        View row = records.getAdapter().getView(0, null, records);
        // The first record row is built straight from the adapter so its amount can be checked
        // before it is tapped.
        assertTrue(hasText(row, "18.5"));
        records.performItemClick(row, 0, 0);
        CountryMeasureViewActivity view = open(nextStarted(sub));
        waitForText(view, R.id.measure_view, "东岭至石桥公路改造");
        // findView returns the first ImageView in the measure view, and tapping it starts the
        // full-size image screen.
        findView(view.findViewById(R.id.measure_view), ImageView.class).performClick();
        assertEquals(ShowBigImage.class.getName(), nextStarted(view).getComponent().getClassName());
    }

    @Test
    public void countyHelpUnitsListUnitsThenTotals() throws Exception {
        login(STAFF, STAFF_PWD);
        // The help units screen is opened directly with an area-code extra rather than through the
        // hub.
        PoorCountyHelpUnitActivity a = open(intentFor(PoorCountyHelpUnitActivity.class).putExtra("areaCode", "369901000000"));
        waitForText(a, R.id.content, "省农业农村厅");
        assertTrue(hasText(a.findViewById(R.id.content), "驻村干部(人)"));
    }

    @Test
    public void countyTenWorkOfUnknownCountyShowsEmpty() throws Exception {
        login(STAFF, STAFF_PWD);
        final CountryTenWorkDetailActivity a = open(intentFor(CountryTenWorkDetailActivity.class)
                .putExtra("countryXbm", "369999").putExtra("work_name", "饮水安全").putExtra("work_No", "2"));
        waitUntil(() -> a.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
        assertEquals("请求无数据", latestToast());
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Logs in, syncs the areas, opens the query tab and taps 贫困县查询 (160104); returns the form once it has its years. */
    private PoorCountySearchActivity countySearch(String account, String pwd) throws Exception {
        // The area table is synced before the form opens, so its pickers have towns and counties
        // to offer.
        MainActivity main = staffHome(account, pwd);
        syncAreaTable();
        pressTab(main, R.id.btn_flow_market);
        idle();
        View row = rowShowing(main, R.id.mlistView, "贫困县查询");
        // Each menu row holds two cells, and the wanted entry may sit in either the left or the
        // right one.
        View cell = hasText(row.findViewById(R.id.left_ll), "贫困县查询") ? row.findViewById(R.id.left_ll) : row.findViewById(R.id.right_ll);
        cell.performClick();
        Intent i = nextStarted(main);
        assertEquals(PoorCountySearchActivity.class.getName(), i.getComponent().getClassName());
        final PoorCountySearchActivity search = open(i);
        // The year row leaving its placeholder shows that the year list has arrived, and a search
        // started before that would lack a year.
        waitUntil(() -> !"请选择".equals(info(search, R.id.row_year)));
        return search;
    }

    /** F1 as the county user, then a tap on 东岭县; returns the detail hub once filled. */
    private CountrySeachDetailActivity countyDetail() throws Exception {
        PoorCountySearchActivity search = countySearch(STAFF, STAFF_PWD);
        search.findViewById(R.id.searchBtn).performClick();
        PoorCountyListActivity list = open(nextStarted(search));
        // The click goes to the item view inside the row, the view that starts the detail screen.
        rowShowing(list, R.id.county_listView, "东岭县").findViewById(R.id.county_list_item).performClick();
        Intent i = nextStarted(list);
        // The county's area code must reach the hub as the areacode extra, or the hub cannot load
        // that county.
        assertEquals("369901000000", i.getStringExtra("areacode"));
        final CountrySeachDetailActivity d = open(i);
        // The hub counts as ready once the county name is set.
        waitUntil(() -> "东岭县".equals(text(d, R.id.villageNameView)));
        return d;
    }
}
