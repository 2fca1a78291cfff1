/*
 * Drives the household screens under Robolectric against the test server that AppTestBase
 * provides, following each screen to the next through nextStarted and open. Assertions check both
 * the views and the server store. The helpers build on one another: searchFromHome logs in as
 * county staff and opens the search screen, and listed presses 查询 and keeps the started intent and
 * list screen in lastList and lastListScreen for later asserts in the same test. hub goes one step
 * further and lands on a loaded household hub. Photo tests first seed a media album with album,
 * which also empties the static Bimp lists; pickFromAlbum then works the picker that an upload
 * screen's popup opens. Results arrive after the click returns, so checks poll with waitUntil.
 */
package com.bribetor.jzfp.ui.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.test.TestMediaStore;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxReuploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxYszbActivity;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Household jobs C1–C5, C12, C13: search, result list, detail hub, basic info, map, photos. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest extends AppTestBase {

    /** Each test starts like a fresh process: the hub keeps its household in a static field. */
    @Before
    public void freshHub() throws Exception {
        resetHub();
    }

    /**
     * Each pick re-runs the query through listed, so the heading's count can be read after every
     * step: 3 for the village in 2024, 2 after the group, 1 after the state.
     */
    @Test
    public void c1SearchNarrowsByVillageGroupAndStateFromHomeGrid() throws Exception {
        HouseholdSearchActivity search = searchFromHome();
        assertEquals("东岭县", info(search, R.id.row_xian)); // a county user's county is locked
        search.findViewById(R.id.row_xiang).performClick();
        pick("东岭镇"); // the village list follows at once
        pick("桃源村");
        search.findViewById(R.id.row_year).performClick();
        pick("2024");
        assertEquals("桃源村  共3户符合条件", listed(search)); // 脱贫户 only: not the at-risk or hardship ones
        // each further field narrows the list: villager group, then state
        search.findViewById(R.id.row_zu).performClick();
        // pick would not find 一组 if it ran before the server's rows arrived, so this waits for the
        // dialog to hold all three.
        waitUntil(() -> dialogRows() == 3); // 请选择, 一组, 二组 from the server
        pick("一组");
        assertEquals("一组  共2户符合条件", listed(search));
        search.findViewById(R.id.row_pinkun_state).performClick();
        pick("贫困");
        assertEquals("一组  共1户符合条件", listed(search));
        // lastList is the intent from the final query, so its extras carry every filter chosen
        // above.
        Intent i = lastList;
        assertEquals("369901001001", i.getStringExtra("areaCode"));
        assertEquals("G0101", i.getStringExtra("groupId"));
        // The state picked as the label 贫困 travels to the list screen as the code "1".
        assertEquals("1", i.getStringExtra("state"));
        assertEquals("2024", i.getStringExtra("year"));
    }

    @Test
    public void c1NameThatMatchesNobodyListsNothing() throws Exception {
        HouseholdSearchActivity search = searchFromHome();
        search.findViewById(R.id.row_xing).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.textInputView)).setText("无此人");
        d.findViewById(R.id.saveBtn).performClick();
        assertEquals("东岭县  共0户符合条件", listed(search));
        assertEquals(0, dataRowCount(lastListScreen.<ListView>findViewById(R.id.listView)));
    }

    /**
     * Adds 17 copies of the first seeded household, all in 2022. The 2022 heading confirms exactly
     * 17 rows: one page of 15, then a page of 2.
     */
    @Test
    public void c2ListPagesByFifteenLoadsMoreAndRefreshes() throws Exception {
        List<Map<String, Object>> hh = server.getStore().t("households");
        for (int n = 1; n <= 17; n++) {
            // A fresh map, so the seeded row is untouched; only id, year and name differ in the
            // copy.
            Map<String, Object> h = new java.util.HashMap<>(hh.get(0));
            h.put("PK_ID", "T" + n);
            h.put("YEAR", "2022");
            h.put("PERSON_NAME", "测试户" + n);
            hh.add(h);
        }
        HouseholdSearchActivity search = searchFromHome();
        search.findViewById(R.id.row_year).performClick();
        pick("2022");
        assertEquals("东岭县  共17户符合条件", listed(search));
        final HouseholdListActivity list = lastListScreen;
        final ListView lv = list.findViewById(R.id.listView);
        assertEquals(15, dataRowCount(lv));
        // At most five drags, so a page that never loads ends at the assert instead of looping.
        // Each drag waits until the list's locked flag clears before the next one.
        for (int n = 0; n < 5 && dataRowCount(lv) < 17; n++) {
            drag(lv, true); // towards the end: the last row in view loads the next page
            waitUntil(() -> !locked(list));
        }
        assertEquals(17, dataRowCount(lv));
        // A refresh drops the second page and reloads page 1 only, so the count falls from 17 back
        // to 15. Up to eight pulls are allowed.
        for (int n = 0; n < 8 && dataRowCount(lv) > 15; n++) {
            drag(lv, false); // back to the top and pull down: refresh reloads page 1
            waitUntil(() -> !locked(list));
        }
        assertEquals(15, dataRowCount(lv));
        // a row opens the household hub with its id and year
        lv.setSelection(0);
        idle();
        lv.getChildAt(lv.getHeaderViewsCount()).performClick();
        Intent hub = nextStarted(list);
        assertEquals(FSeachDetailActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("2022", hub.getStringExtra("QYEAR"));
        assertTrue(hub.getBooleanExtra("isYbtph", false));
    }

    @Test
    public void c3HubShowsHouseholdCountersYearPopupAndCalls() throws Exception {
        final FSeachDetailActivity hub = hub("刘大山");
        assertEquals("脱贫户", text(hub, R.id.tvTitle));
        assertEquals("3人", text(hub, R.id.family_number));
        assertEquals("贫困", text(hub, R.id.pool_state));
        assertEquals("362101196503120011", info(hub, R.id.row_id));
        assertEquals("识别年度", ((TextView) hub.findViewById(R.id.sbnd).findViewById(R.id.row_name)).getText().toString());
        assertEquals("2014", info(hub, R.id.sbnd));
        assertTrue(text(hub, R.id.perincome).startsWith("3650元"));
        assertEquals("享受措施3", text(hub, R.id.pool_measures_tv));
        // the year popup reloads the household for the year picked
        hub.findViewById(R.id.layout_search).performClick();
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Year rows are maps whose value key holds the year. If no row holds 2023, nothing is
        // clicked and the wait below never sees the 2023 figures.
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            if ("2023".equals(((Map<?, ?>) years.getAdapter().getItem(i)).get("value"))) {
                years.performItemClick(null, i, i);
            }
        }
        // Waits on both the measures and the income, the two fields whose values differ between
        // 2024 and 2023.
        waitUntil(() -> "享受措施1".equals(text(hub, R.id.pool_measures_tv)) && text(hub, R.id.perincome).startsWith("2980元"));
        assertEquals("2023", text(hub, R.id.search));
        assertEquals("无\n安全稳定住房", text(hub, R.id.house)); // that year's indicators
        assertEquals("46\n综合得分", text(hub, R.id.score));
        // the phone row calls the household after a confirmation
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        hub.findViewById(R.id.row_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent call = nextStarted(hub);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13970000001", call.getDataString());
    }

    @Test
    public void c4BasicInfoShowsRowsAndOpensMembersAndPhotos() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.baseInfoTitleView).performClick();
        Intent i = nextStarted(hub);
        assertEquals(HouseholdInfoActivity.class.getName(), i.getComponent().getClassName());
        // The info screen stays open while its photo and member screens are started from it below.
        HouseholdInfoActivity info = open(i);
        assertEquals("刘大山", info(info, R.id.row_huzhu));
        assertEquals("东岭镇桃源村一组12号", info(info, R.id.row_jiaTing));
        assertEquals("6228480000000001", info(info, R.id.row_zhangHu));
        assertEquals("13970000001", info(info, R.id.row_dianHua));
        assertEquals("因病", info(info, R.id.row_yuanYin));
        info.findViewById(R.id.photoBtn).performClick();
        Intent photo = nextStarted(info);
        assertEquals(PhotoUploadActivity.class.getName(), photo.getComponent().getClassName());
        // F0001 is the household id that the store files photos and the saved position under.
        assertEquals("F0001", photo.getStringExtra("houseId"));
        final PhotoUploadActivity upload = open(photo);
        // The household starts with no photos, so the upload screen reports zero once it has
        // loaded.
        waitUntil(() -> text(upload, R.id.photo_upload_tip).startsWith("已上传0张"));
        info.findViewById(R.id.editTitleView).performClick();
        final Activity members = open(nextStarted(info));
        final ListView lv = members.findViewById(R.id.family_member_list);
        // The member list reaches three rows, matching the hub's 3人.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals("刘大山", text(members, R.id.family_headed_name));
        // getView with no convert view builds row 1 on its own, so the check does not depend on
        // which rows are laid out.
        assertTrue(hasText(lv.getAdapter().getView(1, null, lv), "黄玉兰"));
    }

    @Test
    public void c5MapTakesTheFixAndSavesTheHouseholdPosition() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.baseInfoTitleView).performClick();
        HouseholdInfoActivity info = open(nextStarted(hub));
        info.findViewById(R.id.signBtn).performClick();
        Intent i = nextStarted(info);
        assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // The fix is set before the map opens, so its first location is this point. The finally
        // clears LocationClient's test location so later tests start without one.
        locateAt(26.1301, 115.8377);
        try {
            final MapActivity map = open(i);
            waitUntil(() -> text(map, R.id.address).length() > 0);
            assertEquals("江西省青山市东岭县东岭镇桃源村", text(map, R.id.address));
            map.findViewById(R.id.btn_ok).performClick();
            waitUntil(map::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
            Map<String, Object> h = server.getStore().find("households", "PK_ID", "F0001");
            // The longitude argument is stored as POSTIONX and the latitude as POSTIONY. Both are
            // compared as doubles within 1e-9.
            assertEquals(115.8377, (Double) h.get("POSTIONX"), 1e-9);
            assertEquals(26.1301, (Double) h.get("POSTIONY"), 1e-9);
            assertEquals("江西省青山市东岭县东岭镇桃源村", h.get("POSTIONADDRESS"));
        } finally {
            LocationClient.setTestLocation(null);
        }
    }

    @Test
    public void c12IndicatorsUploadReplaceAndDeleteTheAcceptancePhoto() throws Exception {
        album(2);
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.sigle_cx).performClick();
        // Built through a controller rather than open, so the test can drive its lifecycle later
        // and make it reload after each upload.
        final ActivityController<FpcxYszbActivity> yszb = Robolectric.buildActivity(FpcxYszbActivity.class, nextStarted(hub)).setup();
        waitUntil(() -> "上传".equals(text(yszb.get(), R.id.right_tv)));
        assertEquals("60", text(yszb.get(), R.id.score));
        assertEquals(8, yszb.get().<ViewGroup>findViewById(R.id.list).getChildCount()); // four indicators and their gaps
        yszb.get().findViewById(R.id.right_tv).performClick();
        final ActivityController<FpcxUploadImgActivity> up =
                Robolectric.buildActivity(FpcxUploadImgActivity.class, nextStarted(yszb.get())).setup();
        up.get().findViewById(R.id.upload_btn).performClick();
        pickFromAlbum(up.get(), 1);
        up.pause().stop().restart().resume(); // back from the album: the photo is sent
        waitUntil(() -> up.get().isFinishing());
        // Acceptance photos are filed under business code 07, so exactly one file there means the
        // upload landed.
        List<Map<String, Object>> photos = photos("07");
        assertEquals(1, photos.size());
        final Object first = photos.get(0).get("RELATION_ID");
        // the indicators screen now offers the photo; 重新上传 replaces it
        yszb.pause().stop().restart().resume();
        waitUntil(() -> "查看".equals(text(yszb.get(), R.id.right_tv)));
        yszb.get().findViewById(R.id.right_tv).performClick();
        Intent re = nextStarted(yszb.get());
        // 查看 hands the reupload screen the current photo's id, which is the RELATION_ID the store
        // holds.
        assertEquals(first, re.getStringExtra("fileId"));
        final ActivityController<FpcxReuploadImgActivity> again = Robolectric.buildActivity(FpcxReuploadImgActivity.class, re).setup();
        again.get().findViewById(R.id.reupload_btn).performClick();
        pickFromAlbum(again.get(), 1);
        again.pause().stop().restart().resume();
        waitUntil(() -> again.get().isFinishing());
        photos = photos("07");
        assertEquals(1, photos.size());
        // Still one file, but under a new RELATION_ID: the reupload replaced the photo rather than
        // adding a second one.
        assertTrue(!first.equals(photos.get(0).get("RELATION_ID")));
        // and 删除 removes it
        final Object second = photos.get(0).get("RELATION_ID");
        yszb.pause().stop().restart().resume();
        // Each poll taps 查看 and takes the intent it started. Once the resumed screen reports the
        // second photo's id, the delete below acts on that photo.
        waitUntil(() -> second.equals(reuploadFileId(yszb.get())));
        yszb.get().findViewById(R.id.right_tv).performClick();
        final FpcxReuploadImgActivity del = open(nextStarted(yszb.get()));
        del.findViewById(R.id.delete_btn).performClick();
        // The delete only goes through after the confirmation's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(del::isFinishing);
        assertEquals(0, photos("07").size());
    }

    @Test
    public void c13HouseholdPhotosUploadListViewAndDelete() throws Exception {
        album(3);
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.family_picture).performClick();
        Intent i = nextStarted(hub);
        final ActivityController<FamilyPoorProveActivity> prove = Robolectric.buildActivity(FamilyPoorProveActivity.class, i).setup();
        // server_photo lists photos already on the server; gv_photo holds the ones picked but not
        // yet sent.
        final GridView server0 = prove.get().findViewById(R.id.server_photo);
        waitUntil(() -> server0.getAdapter() != null);
        assertEquals(0, server0.getAdapter().getCount());
        GridView pending = prove.get().findViewById(R.id.gv_photo);
        pending.performItemClick(null, 0, 0); // the "+" tile
        pickFromAlbum(prove.get(), 3);
        prove.pause().stop().restart().resume();
        // Bimp.bmp is a static list shared with the picker and photo screens, and three bitmaps
        // there means all three picks arrived.
        waitUntil(() -> Bimp.bmp.size() == 3);
        // a picked photo opens full screen, where 删除 drops it from the choice
        pending.performItemClick(null, 2, 2);
        Intent view = nextStarted(prove.get());
        assertEquals(PhotoActivity.class.getName(), view.getComponent().getClassName());
        ActivityController<PhotoActivity> photo = Robolectric.buildActivity(PhotoActivity.class, view).setup();
        assertEquals("3/3", ((TopPanel) photo.get().findViewById(R.id.topPanel)).titleText.getText().toString());
        photo.get().findViewById(R.id.photo_delete).performClick();
        // Destroying the viewer stands for going back, after its delete has already removed that
        // photo from the choice.
        photo.pause().stop().destroy(); // back to the upload screen
        // Snapshot of the bitmaps before the restart. The wait below needs two bitmaps not in it,
        // which proves a reload happened rather than the old list minus one.
        final List<Bitmap> shown = new ArrayList<>(Bimp.bmp);
        prove.pause().stop().restart().resume();
        // the restart reloads the bitmaps on a thread: wait until it has put both back
        waitUntil(() -> {
            List<Bitmap> now = new ArrayList<>(Bimp.bmp);
            return now.size() == 2 && now.get(0) != null && now.get(1) != null
                    && !shown.contains(now.get(0)) && !shown.contains(now.get(1))
                    && prove.get().<GridView>findViewById(R.id.gv_photo).getAdapter().getCount() == 3;
        });
        prove.get().findViewById(R.id.tv_upload).performClick();
        waitUntil(() -> prove.get().isFinishing()); // at the first reply; the other one follows
        waitUntil(() -> photos("10").size() == 2);
        // Two distinct FILE_URL values, so two different files were stored, not one sent twice.
        assertEquals(2, distinctUploads(photos("10"), "FILE_URL"));
        // opened again, the screen lists them; a tap shows them large, a long press deletes one
        hub.findViewById(R.id.family_picture).performClick();
        final FamilyPoorProveActivity again = open(nextStarted(hub));
        final GridView listed = again.findViewById(R.id.server_photo);
        waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2);
        listed.performItemClick(null, 1, 1);
        Intent big = nextStarted(again);
        // urls joins every listed photo with ";" and currtNum is the position tapped.
        assertEquals(2, big.getStringExtra("urls").split(";").length);
        assertEquals(1, big.getIntExtra("currtNum", -1));
        ActivityController<com.bribetor.jzfp.ui.index.ShowBigImageList> viewer =
                Robolectric.buildActivity(com.bribetor.jzfp.ui.index.ShowBigImageList.class, big).setup();
        assertEquals(2, viewer.get().<android.support.v4.view.ViewPager>findViewById(R.id.view_pager).getAdapter().getCount());
        viewer.pause().stop().destroy(); // back to the list before the long press
        // The long-click listener is called directly for position 0.
        listed.getOnItemLongClickListener().onItemLongClick(listed, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> photos("10").size() == 1);
        assertEquals(1, listed.getAdapter().getCount());
    }

    @Test
    public void c13UploadWithNoPhotoChosenIsRefused() throws Exception {
        album(1);
        FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.family_picture).performClick();
        final FamilyPoorProveActivity prove = open(nextStarted(hub));
        waitUntil(() -> prove.<GridView>findViewById(R.id.server_photo).getAdapter() != null);
        prove.findViewById(R.id.tv_upload).performClick();
        assertEquals("请添加图像信息！", latestToast());
        assertTrue(!prove.isFinishing());
        // No file of any business code exists for F0001, so nothing was sent.
        assertEquals(0, server.getStore().where("files", r -> "F0001".equals(r.get("BIZ_ID"))).size());
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Logs in as county staff, syncs the areas (the settings screen's job) and taps 贫困户查询 on the home grid. */
    private HouseholdSearchActivity searchFromHome() throws Exception {
        syncAreaTable();
        MainActivity main = staffHome(STAFF, STAFF_PWD);
        final HouseholdSearchActivity search = open(tapTile(main, "980205"));
        // The year row leaves its 请选择 placeholder once the screen has loaded its defaults, so
        // callers can pick at once.
        waitUntil(() -> !"请选择".equals(info(search, R.id.row_year)));
        return search;
    }

    /** The files the server holds for household F0001 under a business code (07 acceptance form, 10 household photos). */
    private List<Map<String, Object>> photos(String bizCode) {
        // Matches both the household and the business code, so acceptance photos and household
        // photos are counted apart.
        return server.getStore().where("files", r -> "F0001".equals(r.get("BIZ_ID")) && bizCode.equals(r.get("bizCode")));
    }

    /**
     * Set by listed and read after it by the same test: the query's extras and the list screen to
     * scroll and tap.
     */
    private Intent lastList;
    private HouseholdListActivity lastListScreen;

    /** Presses 查询 and returns the result list's heading once it has loaded. */
    private String listed(HouseholdSearchActivity search) throws Exception {
        search.findViewById(R.id.searchBtn).performClick();
        lastList = nextStarted(search);
        final HouseholdListActivity list = open(lastList);
        lastListScreen = list;
        waitUntil(() -> text(list, R.id.areaNameView).contains("户符合条件"));
        return text(list, R.id.areaNameView);
    }

    private static boolean locked(HouseholdListActivity list) throws Exception {
        // Read by reflection; c2 waits for it to turn false between drags, before the next one.
        return (Boolean) fieldOf(list, "locked");
    }

    private static int dialogRows() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d == null ? null : (ListView) d.findViewById(R.id.city_list);
        // Returns 0 when there is no dialog, no city_list or no adapter yet, so waitUntil can poll
        // it before the dialog fills.
        return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** From the home grid: searches the head's name in 2024 and taps the row: the household hub, loaded. */
    private FSeachDetailActivity hub(String name) throws Exception {
        HouseholdSearchActivity search = searchFromHome();
        search.findViewById(R.id.row_xing).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.textInputView)).setText(name);
        d.findViewById(R.id.saveBtn).performClick();
        search.findViewById(R.id.row_year).performClick();
        pick("2024");
        search.findViewById(R.id.searchBtn).performClick();
        final HouseholdListActivity list = open(nextStarted(search));
        final ListView lv = list.findViewById(R.id.listView);
        // Waits both for the one data row and for it to be laid out as a child view, since the
        // next line clicks a child.
        waitUntil(() -> dataRowCount(lv) == 1 && lv.getChildCount() > lv.getHeaderViewsCount());
        // Subtracting the first visible position turns the row's adapter position into an index
        // among the views on screen.
        lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).performClick();
        return loadedHub(open(nextStarted(list)), name);
    }

    /** The device's photo album: n small JPEG files the media provider lists. */
    private static void album(int n) throws Exception {
        // Clears picks left in the static lists by an earlier test, so Bimp counts start at zero.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        File[] pictures = new File[n];
        for (int k = 0; k < n; k++) {
            pictures[k] = TestMediaStore.picture("album" + k + ".jpg", k);
        }
        TestMediaStore.register(pictures);
        // Both the newer and the older media read permission are granted, so the picker can list
        // the album either way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** In the open photo popup taps 从相册中选择, checks the first n pictures of the album and taps 完成. */
    private static void pickFromAlbum(Activity from, int n) throws Exception {
        // Relies on the latest popup being the one the upload button or the "+" tile has just
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent i = nextStarted(from);
        assertEquals(TestPicActivity.class.getName(), i.getComponent().getClassName());
        final TestPicActivity pic = open(i);
        final GridView grid = pic.findViewById(R.id.photo_grid);
        // The picker only gets clicks once its grid lists every registered picture.
        waitUntil(() -> grid.getAdapter().getCount() == TestMediaStore.pictureCount());
        for (int k = 0; k < n; k++) {
            grid.performItemClick(null, k, k);
        }
        pic.findViewById(R.id.photo_done).performClick();
        // 完成 finishes the picker, and its result reaches the caller when the caller resumes.
        assertTrue(pic.isFinishing());
    }

    private static String reuploadFileId(FpcxYszbActivity yszb) {
        // Taps 查看 and takes the intent it started; the result is null when nothing was started.
        yszb.findViewById(R.id.right_tv).performClick();
        Intent i = takeStarted(yszb);
        return i == null ? null : i.getStringExtra("fileId");
    }
}
