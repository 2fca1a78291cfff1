/*
 * Walks the village screens from the home tile. The search form offers town, property and name
 * filters and leads to a list of matches and the village detail hub. From the hub open the
 * indicators, basic info, development, ten works, natural villages, work team and service team
 * pages, and the help measures with their records and photos. The file also covers the assessment
 * photo upload and the measure-by-type village search. Tests reach deep screens by chaining
 * nextStarted and open, so each step relies on the previous screen having started the expected
 * intent, and the values checked come from the stub server's seed data. villageSearch and
 * villageDetail are the shared entry paths and both wait for their screen's data before returning.
 */
package com.bribetor.jzfp.ui.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.test.TestMediaStore;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.village.AssessmentActivity;
import com.bribetor.jzfp.ui.fpcs.village.AssessmentPhotoActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsSearchVillageActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsTenWorkActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsVillageIndexListActivity;
import com.bribetor.jzfp.ui.fpcs.village.TenWorkDetailActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasureSpecListActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasureSpecViewActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasureViewActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresSubListActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchDetalActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchListActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Villages: search (E1), the detail hub and its pages (E2), help measures (E3) and the other village screens. */
@RunWith(RobolectricTestRunner.class)
public class VillageJobsTest extends AppTestBase {

    @Test
    public void e1SearchVillagesAndNarrowByTownAndProperty() throws Exception {
        VillageInfoSerachActivity search = villageSearch(STAFF, STAFF_PWD);
        // The county is filled in from the logged-in account before any pick.
        assertEquals("东岭县", text(search, R.id.tv_county));
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity all = open(nextStarted(search));
        // With no filter, all three seeded villages are listed in this order.
        assertEquals(List.of("桃源村", "竹林村", "石桥村"), rowTexts(all, R.id.village_listView, R.id.village_name, 3));
        assertTrue(text(all, R.id.village_text).contains("共3个村"));

        search.findViewById(R.id.ll_town).performClick();
        // The town picker stays open after a pick and is closed by hand; the property picker is
        // not closed before searching.
        pick("东岭镇");
        closeDialog();
        search.findViewById(R.id.ll_cun_csx).performClick();
        pick("十三五贫困村");
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity some = open(nextStarted(search));
        assertEquals(List.of("桃源村"), rowTexts(some, R.id.village_listView, R.id.village_name, 1));
        // The list header starts with the chosen town, two spaces, then the count.
        assertTrue(text(some, R.id.village_text).startsWith("东岭镇  共1个村"));
    }

    @Test
    public void e1VillageNameThatMatchesNoneListsNothing() throws Exception {
        VillageInfoSerachActivity search = villageSearch(STAFF, STAFF_PWD);
        search.findViewById(R.id.ll_cun_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.textInputView)).setText("不存在村");
        d.findViewById(R.id.saveBtn).performClick();
        search.findViewById(R.id.bt_search).performClick();
        final VillageListActivity list = open(nextStarted(search));
        // An empty result still fills the header, so the wait is on its count of zero.
        waitUntil(() -> text(list, R.id.village_text).contains("共0个村"));
        assertTrue(rowTexts(list, R.id.village_listView, R.id.village_name, 0).isEmpty());
    }

    @Test
    public void e1VillageUserIsLockedToOwnVillage() throws Exception {
        // A village account is tied to its own village: the village is preset, the state row
        // hidden and a tap on the town refused with a toast.
        VillageInfoSerachActivity search = villageSearch("cun01", "Cun@2024");
        assertEquals("桃源村", text(search, R.id.tv_cun));
        assertEquals(View.GONE, search.findViewById(R.id.ll_cun_state).getVisibility());
        search.findViewById(R.id.ll_town).performClick();
        assertEquals("您不能修改该数据！", latestToast());
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity list = open(nextStarted(search));
        assertEquals(List.of("桃源村"), rowTexts(list, R.id.village_listView, R.id.village_name, 1));
    }

    @Test
    public void e2VillageDetailShowsLeaderCallsAndOpensMap() throws Exception {
        // CALL_PHONE is granted up front so the call confirmation leads to an ACTION_CALL start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        VillageSeachDetailActivity d = villageDetail();
        assertEquals("刘建华", info(d, R.id.village_charge));
        assertEquals("356", text(d, R.id.village_per_num));
        assertEquals("东岭镇桃源村村委会", info(d, R.id.village_area));
        d.findViewById(R.id.row_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13970020001"), call.getData());

        d.findViewById(R.id.row_address).performClick();
        Intent map = nextStarted(d);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("village", map.getStringExtra("from"));
        assertEquals("V0001", map.getStringExtra("mFamilyId"));
        // The map gets "village" as its origin, the village id under the mFamilyId extra and the
        // latitude, compared within 1e-6.
        assertEquals(26.1251, map.getDoubleExtra("latitude", 0), 1e-6);
    }

    @Test
    public void e2VillageDetailEntriesOpenTheirPages() throws Exception {
        VillageSeachDetailActivity d = villageDetail();

        d.findViewById(R.id.sigle_cx).performClick();
        final FpcxVillageYszbActivity zb = open(nextStarted(d));
        // The indicator list loads in the background; six rows mark it complete.
        waitUntil(() -> ((ViewGroup) zb.findViewById(R.id.list)).getChildCount() == 6);
        assertEquals("100", text(zb, R.id.score));
        assertTrue(hasText(zb.findViewById(R.id.list), "100%"));

        d.findViewById(R.id.baseInfoTitleView).performClick();
        VillageBasicInfoActivity basic = open(nextStarted(d));
        waitForText(basic, R.id.content, "主导产业");
        d.findViewById(R.id.developTitleView).performClick();
        // The development page is opened and checked inline, as only its text matters.
        waitForText(open(nextStarted(d)), R.id.measure_view, "安全饮水覆盖率(%)");

        d.findViewById(R.id.wokrTenCount).performClick();
        FpcsTenWorkActivity ten = open(nextStarted(d));
        GridView grid = (GridView) ten.findViewById(R.id.gridview);
        // Tapping the first ten-works tile opens that work's detail.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TenWorkDetailActivity work = open(nextStarted(ten));
        waitForText(work, R.id.measure_view, "新建硬化路");
        assertTrue(hasText(work.findViewById(R.id.measure_view), "县交通运输局"));

        d.findViewById(R.id.natureVillage).performClick();
        VillageNaturalListActivity groups = open(nextStarted(d));
        // The natural village names are read from the list and the first is then opened.
        List<String> groupNames = rowTexts(groups, R.id.village_listView, R.id.village_name, -1);
        assertFalse(groupNames.isEmpty());
        rowShowing(groups, R.id.village_listView, groupNames.get(0)).findViewById(R.id.village_list_item).performClick();
        waitForText(open(nextStarted(groups)), R.id.measure_view, groupNames.get(0));

        d.findViewById(R.id.workForVillageNew).performClick();
        VillageNewWorkListActivity team = open(nextStarted(d));
        waitForText(team, R.id.left_lv, "东岭县农业农村局");
        // Switching to the right tab must make the right list visible before its rows are checked.
        team.findViewById(R.id.tab_right_tv).performClick();
        assertEquals(View.VISIBLE, team.findViewById(R.id.right_lv).getVisibility());
        assertTrue(hasText(rowShowing(team, R.id.right_lv, "邱文"), "第一书记"));

        d.findViewById(R.id.service_team).performClick();
        View doctor = rowShowing(open(nextStarted(d)), R.id.list_lv, "刘医生");
        // Each field row holds a label and its value as siblings: the label is found by text, its
        // parent taken, and the value read from item_right_tv.
        assertEquals("13970030001", text((View) findByText(doctor, "签约医生电话").getParent(), R.id.item_right_tv));
        assertEquals("乡村医生", text((View) findByText(doctor, "所属医疗机构").getParent(), R.id.item_right_tv));
    }

    @Test
    public void e3VillageMeasureListRecordsAndDetail() throws Exception {
        VillageSeachDetailActivity d = villageDetail();
        d.findViewById(R.id.helpMeasure).performClick();
        final VillageMeasuresListActivity list = open(nextStarted(d));
        final ListView lv = (ListView) list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Rows show the measure name with its record count in brackets; "(2)" matches the two
        // records checked in the sub list.
        int p = positionOfText(lv, "村卫生室建设(2)");
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        Intent i = nextStarted(list);
        assertEquals(VillageMeasuresSubListActivity.class.getName(), i.getComponent().getClassName());
        VillageMeasuresSubListActivity sub = open(i);
        ListView records = (ListView) sub.findViewById(R.id.mlistView);
        assertEquals(2, records.getAdapter().getCount());
        View first = records.getAdapter().getView(0, null, records);
        assertTrue(hasText(first, "新建村卫生室80平方米"));
        assertTrue(hasText(first, "是"));

        records.performItemClick(first, 0, 0);
        final VillageMeasureViewActivity view = open(nextStarted(sub));
        waitForText(view, R.id.measure_view, "新建村卫生室80平方米");
        ImageView photo = findView(view.findViewById(R.id.measure_view), ImageView.class);
        photo.performClick();
        Intent big = nextStarted(view);
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        // The photo opens the big-image screen with a URL ending in the served files/logo.png.
        assertTrue(big.getStringExtra("url").endsWith("files/logo.png"));
    }

    @Test
    public void e3MeasureWithoutRecordsShowsNoData() throws Exception {
        VillageSeachDetailActivity d = villageDetail();
        d.findViewById(R.id.helpMeasure).performClick();
        final VillageMeasuresListActivity list = open(nextStarted(d));
        final ListView lv = (ListView) list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // A count of "(0)" leads to the no-data image being shown and the list hidden.
        int p = positionOfText(lv, "农村电商(0)");
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        VillageMeasuresSubListActivity sub = open(nextStarted(list));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.nodata_iv).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.mlistView).getVisibility());
    }

    @Test
    public void villageDitalShowsCountsAndOpensMeasures() throws Exception {
        login(STAFF, STAFF_PWD);
        // The extras give the screen its area code, name, leader, property and village id
        // directly, without going through the search.
        Intent i = intentFor(VillageDitalActivity.class).putExtra("area_code", "369901001001").putExtra("area_name", "桃源村")
                .putExtra("area_people", "刘建华").putExtra("area_value", "十三五贫困村").putExtra("village_id", "V0001");
        final VillageDitalActivity a = open(i);
        // The counts load in the background; the fourth one filled marks them in.
        waitUntil(() -> text(a, R.id.village_dital_property4_number).length() > 0);
        waitForText(a, R.id.village_dital_list, "劳动力人数");
        assertEquals("桃源村", text(a, R.id.village_dital_name));
        a.findViewById(R.id.fpcs_button).performClick();
        Intent m = nextStarted(a);
        assertEquals(VillageMeasuresListActivity.class.getName(), m.getComponent().getClassName());
        // The measures button passes the same village_id on.
        assertEquals("V0001", m.getStringExtra("village_id"));

        // The second detail screen is opened with the same extras except village_id.
        Intent j = intentFor(VillageSearchDetalActivity.class).putExtra("area_code", "369901001002").putExtra("area_name", "竹林村")
                .putExtra("area_people", "赵平").putExtra("area_value", "十二五贫困村");
        final VillageSearchDetalActivity b = open(j);
        waitForText(b, R.id.village_dital_list, "外出务工人数");
        assertEquals("赵平", text(b, R.id.village_dital_principal));
    }

    @Test
    public void villageWorkListShowsUnitsAndCadres() throws Exception {
        login(STAFF, STAFF_PWD);
        // The work list takes the village id and year as extras.
        VillageWorkListActivity a = open(intentFor(VillageWorkListActivity.class).putExtra("villageId", "V0002").putExtra("year", "2024"));
        waitForText(a, R.id.left_lv, "东岭县农业农村局");
        a.findViewById(R.id.tab_right_tv).performClick();
        assertTrue(hasText(rowShowing(a, R.id.right_lv, "邱文"), "13970040002"));
    }

    @Test
    public void assessmentPhotosTakenAreUploadedToTheVillage() throws Exception {
        login(STAFF, STAFF_PWD);
        // a phone with a memory card and the system's media scanner (it hands a camera target file back as is)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // TestMediaStore.register stands in for the system's media scanner described in the
        // comment above.
        TestMediaStore.register();
        // picNum101 "0" gives the card no earlier photos; the card row passes bizCode "101" to the
        // photo screen.
        AssessmentActivity a = open(intentFor(AssessmentActivity.class).putExtra("village_id", "V0002").putExtra("picNum101", "0"));
        a.findViewById(R.id.relativelayout_poverhelp_card).performClick();
        Intent i = nextStarted(a);
        assertEquals("101", i.getStringExtra("bizCode"));
        // The photo screen is built through an ActivityController instead of open, because
        // takePhoto needs the controller.
        ActivityController<AssessmentPhotoActivity> c = Robolectric.buildActivity(AssessmentPhotoActivity.class, i).setup();
        final AssessmentPhotoActivity photo = c.get();
        final GridView grid = (GridView) photo.findViewById(R.id.gv_photo);
        takePhoto(c, grid);
        // The grid holds one cell more than the photos taken: 2 after the first, 3 after the
        // second.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        takePhoto(c, grid);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        Predicate<Map<String, Object>> card = r -> "V0002".equals(r.get("BIZ_ID")) && "101".equals(r.get("bizCode"));
        // Counting existing card files first lets the test check only the ones this upload adds.
        int before = server.getStore().where("files", card).size();
        photo.findViewById(R.id.tv_upload).performClick();
        waitUntil(photo::isFinishing); // once both replies are in
        // The store may lag behind the screen's finishing, so the count is awaited separately.
        waitUntil(() -> server.getStore().where("files", card).size() == before + 2);
        List<Map<String, Object>> stored = server.getStore().where("files", card);
        // The two new records carry different FILE_URL values, so each photo was uploaded as its
        // own file.
        assertEquals(2, distinctUploads(stored.subList(before, before + 2), "FILE_URL"));
    }

    @Test
    public void villageMeasureSearchFindsVillagesAndTheirRecords() throws Exception {
        login(STAFF, STAFF_PWD);
        // The area table is synced first, before the index opens.
        syncAreaTable();
        final FpcsVillageIndexListActivity index = open(intentFor(FpcsVillageIndexListActivity.class));
        final GridView grid = (GridView) index.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int p = positionOfText(grid, "村级道路");
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        Intent i = nextStarted(index);
        assertEquals(FpcsSearchVillageActivity.class.getName(), i.getComponent().getClassName());
        final FpcsSearchVillageActivity search = open(i);
        final ViewGroup items = (ViewGroup) search.findViewById(R.id.fpcs_search_item_ll);
        // The search form builds its items in the background; the second of the two opens the
        // picker used below.
        waitUntil(() -> items.getChildCount() == 2);
        items.getChildAt(1).performClick();
        pick("水泥");
        search.findViewById(R.id.searchBtn).performClick();
        VillageSearchListActivity found = open(nextStarted(search));
        assertEquals(List.of("桃源村"), rowTexts(found, R.id.village_listView, R.id.village_name, 1));
        rowShowing(found, R.id.village_listView, "桃源村").findViewById(R.id.village_list_item).performClick();
        final VillageMeasureSpecListActivity spec = open(nextStarted(found));
        final ListView records = (ListView) spec.findViewById(R.id.mlistView);
        // The picked value leaves exactly one record for the village.
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        View row = records.getAdapter().getView(0, null, records);
        assertTrue(hasText(row, "桃源至东岭镇道路"));
        records.performItemClick(row, 0, 0);
        Intent v = nextStarted(spec);
        assertEquals(VillageMeasureSpecViewActivity.class.getName(), v.getComponent().getClassName());
        // The record's view page shows the value that was picked.
        waitForText(open(v), R.id.measure_view, "水泥");
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Logs in, syncs the areas and taps the home tile 980206 (贫困村查询); returns the search form once it has its years. */
    private VillageInfoSerachActivity villageSearch(String account, String pwd) throws Exception {
        // staffHome is used for the village account too, with whatever account and password are
        // given.
        MainActivity main = staffHome(account, pwd);
        syncAreaTable();
        // tapTile returns the intent the tile started, checked before the screen is opened.
        Intent i = tapTile(main, "980206");
        assertEquals(VillageInfoSerachActivity.class.getName(), i.getComponent().getClassName());
        final VillageInfoSerachActivity search = open(i);
        // The year is filled only after the form's loading, so its text marks the form ready.
        waitUntil(() -> text(search, R.id.tv_year).length() > 0);
        return search;
    }

    /** E1 without filters, then a tap on 桃源村; returns the detail hub once filled. */
    private VillageSeachDetailActivity villageDetail() throws Exception {
        VillageInfoSerachActivity search = villageSearch(STAFF, STAFF_PWD);
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity list = open(nextStarted(search));
        // The rows are read here only to wait until all three villages are listed before tapping.
        rowTexts(list, R.id.village_listView, R.id.village_name, 3);
        rowShowing(list, R.id.village_listView, "桃源村").findViewById(R.id.village_list_item).performClick();
        Intent i = nextStarted(list);
        // Tapping the village passes its id, V0001, which the detail pages build on.
        assertEquals("V0001", i.getStringExtra("village_id"));
        final VillageSeachDetailActivity d = open(i);
        // The hub's name is set once its data arrives.
        waitUntil(() -> "桃源村".equals(text(d, R.id.villageNameView)));
        return d;
    }

    private static void closeDialog() {
        // Closes a picker that stays open after its choice, through the latest dialog's closeBtn.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
    }
}
