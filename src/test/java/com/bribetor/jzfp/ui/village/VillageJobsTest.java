package com.bribetor.jzfp.ui.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.test.AppTestBase;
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
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Villages: search (E1), the detail hub and its pages (E2), help measures (E3) and the other village screens.
 * Its static helpers drive lists and dialogs for CountyJobsTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class VillageJobsTest extends AppTestBase {

    @Test
    public void e1SearchVillagesAndNarrowByTownAndProperty() throws Exception {
        VillageInfoSerachActivity search = villageSearch(STAFF, STAFF_PWD);
        assertEquals("东岭县", text(search, R.id.tv_county));
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity all = open(nextStarted(search));
        assertEquals(List.of("桃源村", "竹林村", "石桥村"), names(all, R.id.village_listView, R.id.village_name, 3));
        assertTrue(text(all, R.id.village_text).contains("共3个村"));

        search.findViewById(R.id.ll_town).performClick();
        pick("东岭镇");
        closeDialog();
        search.findViewById(R.id.ll_cun_csx).performClick();
        pick("十三五贫困村");
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity some = open(nextStarted(search));
        assertEquals(List.of("桃源村"), names(some, R.id.village_listView, R.id.village_name, 1));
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
        waitUntil(() -> text(list, R.id.village_text).contains("共0个村"));
        assertTrue(names(list, R.id.village_listView, R.id.village_name, 0).isEmpty());
    }

    @Test
    public void e1VillageUserIsLockedToOwnVillage() throws Exception {
        VillageInfoSerachActivity search = villageSearch("cun01", "Cun@2024");
        assertEquals("桃源村", text(search, R.id.tv_cun));
        assertEquals(View.GONE, search.findViewById(R.id.ll_cun_state).getVisibility());
        search.findViewById(R.id.ll_town).performClick();
        assertEquals("您不能修改该数据！", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity list = open(nextStarted(search));
        assertEquals(List.of("桃源村"), names(list, R.id.village_listView, R.id.village_name, 1));
    }

    @Test
    public void e2VillageDetailShowsLeaderCallsAndOpensMap() throws Exception {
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
        assertEquals(26.1251, map.getDoubleExtra("latitude", 0), 1e-6);
    }

    @Test
    public void e2VillageDetailEntriesOpenTheirPages() throws Exception {
        VillageSeachDetailActivity d = villageDetail();

        d.findViewById(R.id.sigle_cx).performClick();
        final FpcxVillageYszbActivity zb = open(nextStarted(d));
        waitUntil(() -> ((ViewGroup) zb.findViewById(R.id.list)).getChildCount() == 6);
        assertEquals("100", text(zb, R.id.score));
        assertTrue(hasText(zb.findViewById(R.id.list), "100%"));

        d.findViewById(R.id.baseInfoTitleView).performClick();
        VillageBasicInfoActivity basic = open(nextStarted(d));
        waitFor(basic, R.id.content, "主导产业");
        d.findViewById(R.id.developTitleView).performClick();
        waitFor(open(nextStarted(d)), R.id.measure_view, "安全饮水覆盖率(%)");

        d.findViewById(R.id.wokrTenCount).performClick();
        FpcsTenWorkActivity ten = open(nextStarted(d));
        GridView grid = (GridView) ten.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TenWorkDetailActivity work = open(nextStarted(ten));
        waitFor(work, R.id.measure_view, "新建硬化路");
        assertTrue(hasText(work.findViewById(R.id.measure_view), "县交通运输局"));

        d.findViewById(R.id.natureVillage).performClick();
        VillageNaturalListActivity groups = open(nextStarted(d));
        List<String> groupNames = names(groups, R.id.village_listView, R.id.village_name, -1);
        assertFalse(groupNames.isEmpty());
        rowView(groups, R.id.village_listView, groupNames.get(0)).findViewById(R.id.village_list_item).performClick();
        waitFor(open(nextStarted(groups)), R.id.measure_view, groupNames.get(0));

        d.findViewById(R.id.workForVillageNew).performClick();
        VillageNewWorkListActivity team = open(nextStarted(d));
        waitFor(team, R.id.left_lv, "东岭县农业农村局");
        team.findViewById(R.id.tab_right_tv).performClick();
        assertEquals(View.VISIBLE, team.findViewById(R.id.right_lv).getVisibility());
        assertTrue(hasText(rowView(team, R.id.right_lv, "邱文"), "第一书记"));

        d.findViewById(R.id.service_team).performClick();
        waitFor(open(nextStarted(d)), R.id.list_lv, "刘医生");
    }

    @Test
    public void e3VillageMeasureListRecordsAndDetail() throws Exception {
        VillageSeachDetailActivity d = villageDetail();
        d.findViewById(R.id.helpMeasure).performClick();
        final VillageMeasuresListActivity list = open(nextStarted(d));
        final ListView lv = (ListView) list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        int p = position(lv, "村卫生室建设(2)");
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
        waitFor(view, R.id.measure_view, "新建村卫生室80平方米");
        ImageView photo = find(view.findViewById(R.id.measure_view), ImageView.class);
        photo.performClick();
        Intent big = nextStarted(view);
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("url").endsWith("files/logo.png"));
    }

    @Test
    public void e3MeasureWithoutRecordsShowsNoData() throws Exception {
        VillageSeachDetailActivity d = villageDetail();
        d.findViewById(R.id.helpMeasure).performClick();
        final VillageMeasuresListActivity list = open(nextStarted(d));
        final ListView lv = (ListView) list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        int p = position(lv, "农村电商(0)");
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        VillageMeasuresSubListActivity sub = open(nextStarted(list));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.nodata_iv).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.mlistView).getVisibility());
    }

    @Test
    public void villageDitalShowsCountsAndOpensMeasures() throws Exception {
        login(STAFF, STAFF_PWD);
        Intent i = intentFor(VillageDitalActivity.class).putExtra("area_code", "369901001001").putExtra("area_name", "桃源村")
                .putExtra("area_people", "刘建华").putExtra("area_value", "十三五贫困村").putExtra("village_id", "V0001");
        final VillageDitalActivity a = open(i);
        waitUntil(() -> text(a, R.id.village_dital_property4_number).length() > 0);
        waitFor(a, R.id.village_dital_list, "劳动力人数");
        assertEquals("桃源村", text(a, R.id.village_dital_name));
        a.findViewById(R.id.fpcs_button).performClick();
        Intent m = nextStarted(a);
        assertEquals(VillageMeasuresListActivity.class.getName(), m.getComponent().getClassName());
        assertEquals("V0001", m.getStringExtra("village_id"));

        Intent j = intentFor(VillageSearchDetalActivity.class).putExtra("area_code", "369901001002").putExtra("area_name", "竹林村")
                .putExtra("area_people", "赵平").putExtra("area_value", "十二五贫困村");
        final VillageSearchDetalActivity b = open(j);
        waitFor(b, R.id.village_dital_list, "外出务工人数");
        assertEquals("赵平", text(b, R.id.village_dital_principal));
    }

    @Test
    public void villageWorkListShowsUnitsAndCadres() throws Exception {
        login(STAFF, STAFF_PWD);
        VillageWorkListActivity a = open(intentFor(VillageWorkListActivity.class).putExtra("villageId", "V0002").putExtra("year", "2024"));
        waitFor(a, R.id.left_lv, "东岭县农业农村局");
        a.findViewById(R.id.tab_right_tv).performClick();
        assertTrue(hasText(rowView(a, R.id.right_lv, "邱文"), "13970040002"));
    }

    @Test
    public void assessmentPhotoTakenIsUploadedToTheVillage() throws Exception {
        login(STAFF, STAFF_PWD);
        // a phone with a memory card and the system's media scanner (it hands a camera target file back as is)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        AssessmentActivity a = open(intentFor(AssessmentActivity.class).putExtra("village_id", "V0002").putExtra("picNum101", "0"));
        a.findViewById(R.id.relativelayout_poverhelp_card).performClick();
        Intent i = nextStarted(a);
        assertEquals("101", i.getStringExtra("bizCode"));
        ActivityController<AssessmentPhotoActivity> c = Robolectric.buildActivity(AssessmentPhotoActivity.class, i).setup();
        final AssessmentPhotoActivity photo = c.get();
        final GridView grid = (GridView) photo.findViewById(R.id.gv_photo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) camera.getParcelableExtra("output")).getPath());
        try (FileOutputStream o = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        c.pause().stop().restart().start().resume();
        waitUntil(() -> Bimp.bmp.size() == 1 && grid.getAdapter().getCount() == 2);
        int before = server.getStore().where("files", r -> "V0002".equals(r.get("BIZ_ID"))).size();
        photo.findViewById(R.id.tv_upload).performClick();
        waitUntil(photo::isFinishing);
        assertEquals(before + 1, server.getStore().where("files", r -> "V0002".equals(r.get("BIZ_ID")) && "101".equals(r.get("bizCode"))).size());
    }

    @Test
    public void villageMeasureSearchFindsVillagesAndTheirRecords() throws Exception {
        login(STAFF, STAFF_PWD);
        syncAreas();
        final FpcsVillageIndexListActivity index = open(intentFor(FpcsVillageIndexListActivity.class));
        final GridView grid = (GridView) index.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int p = position(grid, "村级道路");
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        Intent i = nextStarted(index);
        assertEquals(FpcsSearchVillageActivity.class.getName(), i.getComponent().getClassName());
        final FpcsSearchVillageActivity search = open(i);
        final ViewGroup items = (ViewGroup) search.findViewById(R.id.fpcs_search_item_ll);
        waitUntil(() -> items.getChildCount() == 2);
        items.getChildAt(1).performClick();
        pick("水泥");
        search.findViewById(R.id.searchBtn).performClick();
        VillageSearchListActivity found = open(nextStarted(search));
        assertEquals(List.of("桃源村"), names(found, R.id.village_listView, R.id.village_name, 1));
        rowView(found, R.id.village_listView, "桃源村").findViewById(R.id.village_list_item).performClick();
        final VillageMeasureSpecListActivity spec = open(nextStarted(found));
        final ListView records = (ListView) spec.findViewById(R.id.mlistView);
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        View row = records.getAdapter().getView(0, null, records);
        assertTrue(hasText(row, "桃源至东岭镇道路"));
        records.performItemClick(row, 0, 0);
        Intent v = nextStarted(spec);
        assertEquals(VillageMeasureSpecViewActivity.class.getName(), v.getComponent().getClassName());
        waitFor(open(v), R.id.measure_view, "水泥");
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The device's media provider as far as a camera intent needs it: scan_file answers the file's own uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in, syncs the areas and taps the home tile 980206 (贫困村查询); returns the search form once it has its years. */
    private VillageInfoSerachActivity villageSearch(String account, String pwd) throws Exception {
        MainActivity main = home(account, pwd);
        syncAreas();
        Intent i = tapHome(main, "980206");
        assertEquals(VillageInfoSerachActivity.class.getName(), i.getComponent().getClassName());
        final VillageInfoSerachActivity search = open(i);
        waitUntil(() -> text(search, R.id.tv_year).length() > 0);
        return search;
    }

    /** E1 without filters, then a tap on 桃源村; returns the detail hub once filled. */
    private VillageSeachDetailActivity villageDetail() throws Exception {
        VillageInfoSerachActivity search = villageSearch(STAFF, STAFF_PWD);
        search.findViewById(R.id.bt_search).performClick();
        VillageListActivity list = open(nextStarted(search));
        names(list, R.id.village_listView, R.id.village_name, 3);
        rowView(list, R.id.village_listView, "桃源村").findViewById(R.id.village_list_item).performClick();
        Intent i = nextStarted(list);
        assertEquals("V0001", i.getStringExtra("village_id"));
        final VillageSeachDetailActivity d = open(i);
        waitUntil(() -> "桃源村".equals(text(d, R.id.villageNameView)));
        return d;
    }

    public static MainActivity home(String account, String pwd) throws Exception {
        final MainActivity main = open(login(account, pwd));
        final GridView grid = (GridView) main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        return main;
    }

    /** Taps the home grid tile with the given menu value; returns the intent it started. */
    @SuppressWarnings("unchecked")
    public static Intent tapHome(MainActivity main, String value) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        ListAdapter a = grid.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            if (value.equals(((Map<String, Object>) a.getItem(p)).get("value"))) {
                grid.performItemClick(a.getView(p, null, grid), p, 0);
                return nextStarted(main);
            }
        }
        throw new AssertionError("no tile " + value);
    }

    /** What the personal centre's "数据同步" does: the area tree from the server into the local area table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void syncAreas() throws Exception {
        Map<String, Object> res = new VillageClient().getAreaCode();
        AreaCodeService areas = new AreaCodeService(RuntimeEnvironment.getApplication());
        areas.deleteAreaCodes();
        areas.saveAreaCodes((List<Map>) ((Map) res.get("data")).get("areaList"));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value of a label/value row. */
    public static String info(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.row_info)).getText().toString();
    }

    /** Taps the row of the latest dialog's list that shows the text. */
    public static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.city_list);
        int p = position(lv, text);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
    }

    public static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
    }

    public static int position(AdapterView<?> v, String text) {
        for (int p = 0; p < v.getAdapter().getCount(); p++) {
            if (hasText(((ListAdapter) v.getAdapter()).getView(p, null, v), text)) {
                return p;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The data rows of a list (headers and footers left out), drawn by its adapter. */
    public static List<View> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<View> out = new ArrayList<>();
        for (int p = 0; a != null && p < a.getCount(); p++) {
            out.add(a.getView(p, null, lv));
        }
        return out;
    }

    /** Waits until the list has n rows (n < 0: at least one), then returns the texts of their nameId views. */
    public static List<String> names(Activity a, int listId, int nameId, int n) throws Exception {
        final ListView lv = (ListView) a.findViewById(listId);
        waitUntil(() -> n < 0 ? !rows(lv).isEmpty() : rows(lv).size() == n && (n > 0 || lv.getAdapter() != null));
        List<String> out = new ArrayList<>();
        for (View row : rows(lv)) {
            out.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return out;
    }

    public static View rowView(Activity a, int listId, String text) throws Exception {
        final ListView lv = (ListView) a.findViewById(listId);
        waitUntil(() -> !rows(lv).isEmpty());
        for (View row : rows(lv)) {
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits until the view (a container or a list) shows the text. */
    public static void waitFor(Activity a, int id, String text) throws Exception {
        final View v = a.findViewById(id);
        waitUntil(() -> v instanceof ListView ? rows((ListView) v).stream().anyMatch(r -> hasText(r, text)) : hasText(v, text));
    }

    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
