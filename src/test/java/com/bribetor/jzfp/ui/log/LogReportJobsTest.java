/*
 * Robolectric tests that drive the visit-log screens end to end: writing and publishing a log from
 * a household row, saving, editing and uploading drafts, the log lists with their filters, and the
 * older report form. Each test logs in through the base class, taps views with performClick, and
 * waits for background work with waitUntil or idle. It then checks both the screen text and the
 * record in the test server's "logs" table, found by its content through logWith. setUp clears
 * process-wide state (the FileProvider root cache, the draft DAO singleton, the household static)
 * and installs a fixed location fix, which tearDown removes. The private helpers at the bottom
 * walk the shared navigation paths and pick entries from the dialogs.
 */
package com.bribetor.jzfp.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bribetor.jxjzfp.db.dao.HelpLogDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.test.TestMediaStore;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogAllPeopleActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogDraftListActicity;
import com.bribetor.jzfp.ui.log.bfzrr.LogDraftViewActicity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.ui.log.image.GetMapActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** K4 writing a visit log, K5 drafts, K6 the log lists, K7 the old-style report; the helper's jobs start from his login. */
@RunWith(RobolectricTestRunner.class)
public class LogReportJobsTest extends AppTestBase {

    /**
     * Address the installed location fix reports. Tests wait until a form's location field shows
     * it before going on, and expect it as the stored log's address.
     */
    private static final String HERE = "江西省青山市东岭县东岭镇桃源村";

    @Before
    public void setUp() throws Exception {
        // Granted up front so the location, camera and storage paths of the forms run. The test of
        // a draft saved without a location fix denies the two location permissions again for its
        // own case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // the device has a memory card, holding the app's external files (Robolectric keeps them apart);
        // FileProvider caches its roots per authority, so the roots of the last test go
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The storage directory is set three levels above the app's external files directory, so
        // that directory lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(appFiles.getParentFile().getParentFile().getParentFile().toPath());
        // Reported as mounted, so code that checks the storage state sees a usable card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache is a private static field, reached by reflection. Clearing it makes
        // FileProvider build its roots again from this test's storage paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The fix is at latitude 26.1251, longitude 115.8312. Publish tests expect 26.1251 as
        // latvalue, the map test expects it as the picked latitude, and draft() stores the pair
        // longitude first as "115.8312,26.1251".
        BDLocation here = locateAt(26.1251, 115.8312);
        here.setAddrStr(HERE);
        here.setLocType(BDLocation.TypeNetWorkLocation);
        // the draft DAO and the household hub keep statics across applications; each test starts afresh
        setStatic(HelpLogDao.class, "helpLogDao", null);
        setStatic(FSeachDetailActivity.class, "houseHoldInfo", null);
    }

    @After
    public void tearDown() {
        // Removes the fixed location, so the fix from setUp does not carry over to later tests.
        LocationClient.setTestLocation(null);
    }

    // ---- K4 ---------------------------------------------------------------------------------

    @Test
    public void k4PublishFromHouseholdRowWithSpeechPhotoAndLocation() throws Exception {
        HelpMainActivity home = helperHome().get();
        // The log count is held as a string, so it is parsed here. A publish must then raise it by
        // exactly one, for example "3" to "4".
        int logsBefore = Integer.parseInt(Cache.HELP_LOG_NUM);
        ActivityController<LogReportActivity> c = reportFor(home, "F0003");
        final LogReportActivity r = c.get();
        assertEquals("赵永福", info(r, R.id.row_user_name));
        assertEquals("362101198002140035", info(r, R.id.row_user_num));
        // The household chooser is hidden because the form was opened from a household row, which
        // already names the household.
        assertEquals(View.GONE, r.findViewById(R.id.poor_select_layout).getVisibility());
        pickHelpMode("就业帮扶");
        assertEquals("就业帮扶", text(r, R.id.tv_select_helpmode));
        // typed text, then dictation appends to it
        ((EditText) r.findViewById(R.id.voice_cet)).setText("到县工业园回访");
        speak(r, "工资按月发放");
        // The dictated words join the typed text after a comma and end with a full stop.
        assertEquals("到县工业园回访,工资按月发放。", text(r, R.id.voice_cet));
        // Photos and upload wait for the location field, so the published log carries the address
        // and coordinates.
        waitUntil(() -> HERE.equals(text(r, R.id.tv_org_select)));
        GridView photos = (GridView) r.findViewById(R.id.gv_photo);
        takePhoto(c, photos);
        takePhoto(c, photos);
        // the photo opens in the viewer
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent viewer = takeStarted(r);
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped photo's position, 0 for the first photo.
        assertEquals(0, viewer.getIntExtra("ID", -1));
        // the title bar's "草稿箱" opens the drafts
        assertEquals("草稿箱", text(r, R.id.search));
        r.findViewById(R.id.layout_search).performClick();
        assertEquals(LogDraftListActicity.class.getName(), takeStarted(r).getComponent().getClassName());

        r.findViewById(R.id.tv_upload).performClick();
        // The confirm dialog uses its own layout, so its text and button are found through the
        // dialog's window.
        Window confirm = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        assertEquals("确认是否上报赵永福的帮扶日志？", ((TextView) confirm.findViewById(R.id.iv_content)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // Upload runs in the background; the form finishing marks that it is done.
        waitUntil(r::isFinishing);
        assertEquals("日志发布成功~", latestToast());
        assertEquals(String.valueOf(logsBefore + 1), Cache.HELP_LOG_NUM);

        Map<String, Object> log = logWith("到县工业园回访,工资按月发放。");
        assertEquals("B0001", log.get("userId"));
        assertEquals("F0003", log.get("orgId"));
        // "就业帮扶" is stored as code "4". Later tests show "政策宣传" as "2" and "走访慰问" as "1".
        assertEquals("4", log.get("bfType"));
        assertEquals(HERE, log.get("address"));
        assertEquals(26.1251, Double.parseDouble((String) log.get("latvalue")), 1e-9);
        List<?> files = (List<?>) log.get("fileList");
        assertEquals(2, files.size());
        // Two different fileUrl values prove two separate uploads, not one file stored twice.
        assertEquals(2, distinctUploads(files, "fileUrl"));
    }

    @Test
    public void k4SaveDraftThenFindAndEditItInTheDrafts() throws Exception {
        HelpMainActivity home = helperHome().get();
        saveDraft(home, "F0002", "了解陈秀英家务工意向");
        // The draft is kept only in the local DAO; nothing is sent.
        assertEquals(1, HelpLogDao.getInstance().query(0).size());

        // 帮扶日志 → 草稿箱
        LogDraftListActicity drafts = draftsFrom(home);
        ListView list = (ListView) drafts.findViewById(R.id.lv_log);
        waitForRows(list, 1);
        // List positions start at 1 throughout: position 1 is the first entry, as in getItem(1)
        // and draftAt(list, 1).
        View row = showRow(list, 1);
        assertEquals("了解陈秀英家务工意向", text(row, R.id.tv_content));
        assertEquals("陈秀英", text(row, R.id.tv_family_name));
        assertEquals("王立新", text(row, R.id.tv_poor));

        // a tap edits the draft in the report form; saving updates it
        list.performItemClick(row, 1, 1);
        // The edit is started for a result, so the draft list can reload once it comes back OK.
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(LogReportActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        LogReportActivity r = open(edit);
        assertEquals("了解陈秀英家务工意向", text(r, R.id.voice_cet));
        assertEquals("陈秀英", info(r, R.id.row_user_name));
        assertEquals("走访慰问", text(r, R.id.tv_select_helpmode));
        ((EditText) r.findViewById(R.id.voice_cet)).setText("陈秀英愿意到镇上扶贫车间务工");
        r.findViewById(R.id.tv_save).performClick();
        waitUntil(r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Robolectric does not carry a result between activities, so the test hands the edit's
        // result to the list itself.
        shadowOf(drafts).receiveResult(edit, Activity.RESULT_OK, null);
        waitUntil(() -> "陈秀英愿意到镇上扶贫车间务工".equals(text(showRow(list, 1), R.id.tv_content)));
        // Still one draft: saving an edited draft updates it instead of adding a second.
        assertEquals(1, HelpLogDao.getInstance().query(0).size());
    }

    /** A draft saved before any location fix (the location prompt still unanswered) reopens for editing. */
    @Test
    public void k4DraftSavedWithoutALocationFixOpensForEditing() throws Exception {
        HelpMainActivity home = helperHome().get();
        // Denied after login but before the form opens, so no location fix ever reaches the form.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        LogReportActivity r = reportFor(home, "F0002").get();
        pickHelpMode("走访慰问");
        ((EditText) r.findViewById(R.id.voice_cet)).setText("了解陈秀英家务工意向");
        r.findViewById(R.id.tv_save).performClick();
        waitUntil(r::isFinishing);
        // With no fix, the stored longitude-latitude pair is only the separator, against
        // "115.8312,26.1251" in draft().
        assertEquals(",", HelpLogDao.getInstance().query(0).get(0).getLongAndLat());

        LogDraftListActicity drafts = draftsFrom(home);
        ListView list = (ListView) drafts.findViewById(R.id.lv_log);
        waitForRows(list, 1);
        list.performItemClick(showRow(list, 1), 1, 1);
        LogReportActivity edit = open(shadowOf(drafts).getNextStartedActivityForResult().intent);
        assertEquals("了解陈秀英家务工意向", text(edit, R.id.voice_cet));
        assertEquals("陈秀英", info(edit, R.id.row_user_name));
    }

    @Test
    public void emptyLogAndLogWithoutHouseholdAreRefused() throws Exception {
        login(HELPER, HELPER_PWD);
        // Number of stored logs before the attempts, used to prove nothing was sent.
        int logs = server.getStore().t("logs").size();
        // the log-statistics search icon opens the form without a household
        LogReportActivity r = open(intentFor(LogReportActivity.class));
        assertEquals(View.VISIBLE, r.findViewById(R.id.poor_select_layout).getVisibility());
        pickHelpMode("走访慰问");
        r.findViewById(R.id.tv_upload).performClick();
        // The empty content is checked first. Once there is text, the missing household is
        // reported, and saving a draft hits the same check.
        assertEquals("请填写日志信息", latestToast());
        ((EditText) r.findViewById(R.id.voice_cet)).setText("入户走访");
        r.findViewById(R.id.tv_upload).performClick();
        assertEquals("请选帮扶的贫困户", latestToast());
        r.findViewById(R.id.tv_save).performClick();
        assertEquals("请选帮扶的贫困户", latestToast());
        // Lets any pending work run before the checks that the form stayed open and that nothing
        // reached the server or the drafts.
        idle();
        assertTrue(!r.isFinishing());
        assertEquals(logs, server.getStore().t("logs").size());
        assertTrue(HelpLogDao.getInstance().query(0).isEmpty());
    }

    // ---- K5 ---------------------------------------------------------------------------------

    @Test
    public void k5UploadADraftPublishesAndRemovesIt() throws Exception {
        HelpMainActivity home = helperHome().get();
        saveDraft(home, "F0001", "刘大山家慢病卡已办好");
        // The published log's reportTime must equal this value, so uploading a draft keeps the
        // time it was written, not the time it was sent.
        String created = HelpLogDao.getInstance().query(0).get(0).getCreateTime();
        final LogDraftListActicity drafts = draftsFrom(home);
        final ListView list = (ListView) drafts.findViewById(R.id.lv_log);
        waitForRows(list, 1);
        showRow(list, 1).findViewById(R.id.tv_upload).performClick();
        // Removing the only draft leaves the list hidden, which marks the upload as done.
        waitUntil(() -> "日志发布成功~".equals(latestToast()) && list.getVisibility() == View.GONE);
        assertTrue(HelpLogDao.getInstance().query(0).isEmpty());
        Map<String, Object> log = logWith("刘大山家慢病卡已办好");
        assertEquals("F0001", log.get("orgId"));
        assertEquals(created, log.get("reportTime"));
        assertEquals(HERE, log.get("address"));
    }

    @Test
    public void k5DraftsArePagedNewestFirstAndDeletedAfterConfirm() throws Exception {
        login(HELPER, HELPER_PWD);
        // Sixteen drafts for B0001, with creation times rising with i and contents "草稿0" to
        // "草稿15". The one for B0002 below must never appear.
        for (int i = 0; i < 16; i++) {
            HelpLogDao.getInstance().insertData(draft("B0001", String.format("2024-06-%02d 09:00:00", i + 1), "草稿" + i));
        }
        HelpLogDao.getInstance().insertData(draft("B0002", "2024-07-01 09:00:00", "别人的草稿"));
        LogDraftListActicity drafts = open(intentFor(LogDraftListActicity.class));
        final ListView list = (ListView) drafts.findViewById(R.id.lv_log);
        // Only 15 of the 16 show, newest first: "草稿15" at position 1, "草稿1" at 15, and "草稿0" left
        // off.
        waitForRows(list, 15);
        assertEquals("草稿15", draftAt(list, 1));
        assertEquals("草稿1", draftAt(list, 15));

        showRow(list, 1).findViewById(R.id.tv_del).performClick();
        Window w = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        assertEquals("您确认删除该条数据吗？", ((TextView) w.findViewById(R.id.iv_content)).getText().toString());
        w.findViewById(R.id.btn_ok).performClick();
        // After "草稿15" is deleted the list reloads: "草稿14" comes first and "草稿0" moves up to
        // position 15.
        waitUntil(() -> "草稿14".equals(draftAt(list, 1)));
        waitForRows(list, 15);
        assertEquals("草稿0", draftAt(list, 15));
        // With 15 drafts left, query(1) comes back empty.
        assertTrue(HelpLogDao.getInstance().query(1).isEmpty());
    }

    @Test
    public void k5DraftViewPublishesWhenStarted() throws Exception {
        // Called only to log in as the helper; its home screen is not used here.
        helperHome();
        Intent i = intentFor(LogDraftViewActicity.class);
        i.putExtra("familyId", "F0002");
        i.putExtra("name", "陈秀英");
        i.putExtra("familyYear", "2024");
        i.putExtra("address", "东岭镇桃源村二组");
        i.putExtra("areaCode", "369901001001");
        // Built directly, not through open, because takePhoto needs the controller.
        ActivityController<LogDraftViewActicity> c = Robolectric.buildActivity(LogDraftViewActicity.class, i).setup();
        final LogDraftViewActicity v = c.get();
        assertEquals(View.GONE, v.findViewById(R.id.poor_select_layout).getVisibility());
        waitUntil(() -> HERE.equals(text(v, R.id.tv_org_select)));
        // The help modes come from the server, so the chooser is reopened until they have loaded.
        openWhenLoaded(v.findViewById(R.id.select_helpmode_layout));
        pickHelpMode("政策宣传");
        ((EditText) v.findViewById(R.id.voice_cet)).setText("宣讲雨露计划补助政策");
        TestMediaStore.register(); // the system's media scanner: this form asks the camera for a file: address
        takePhoto(c, (GridView) v.findViewById(R.id.gv_photo));
        takePhoto(c, (GridView) v.findViewById(R.id.gv_photo));
        v.findViewById(R.id.tv_upload).performClick();
        waitUntil(v::isFinishing);
        Map<String, Object> log = logWith("宣讲雨露计划补助政策");
        assertEquals("F0002", log.get("orgId"));
        assertEquals("2", log.get("bfType"));
        assertEquals(HERE, log.get("address"));
        assertEquals(2, distinctUploads((List<?>) log.get("fileList"), "fileUrl"));
    }

    // ---- K6 ---------------------------------------------------------------------------------

    @Test
    public void k6HouseholdLogsFromTheHouseholdHub() throws Exception {
        HelpMainActivity home = helperHome().get();
        ListView rows = (ListView) home.findViewById(R.id.listview);
        // Finds the household's home row by the two keys and taps it to open the household hub.
        int pos = rowIndex(rows.getAdapter(), "AAA001", "F0001");
        rows.performItemClick(showRow(rows, pos), pos, pos);
        final FSeachDetailActivity hub = open(takeStarted(home));
        waitUntil(() -> "刘大山".equals(text(hub, R.id.personNameView)));
        hub.findViewById(R.id.log_search).performClick();
        Intent i = takeStarted(hub);
        assertEquals(LogAllActivity.class.getName(), i.getComponent().getClassName());
        LogAllActivity all = open(i);

        // The expected rows are counted from the store, by household and by "2024" in aar040.
        List<Map<String, Object>> expected = server.getStore().where("logs",
                l -> "F0001".equals(l.get("orgId")) && "2024".equals(l.get("aar040")));
        final ListView list = (ListView) all.findViewById(R.id.lv_log);
        waitForRows(list, expected.size());
        // The header is built from the count; three logs would read "共1名帮扶干部上报帮扶日志3条".
        assertEquals("共1名帮扶干部上报帮扶日志" + expected.size() + "条", text(all, R.id.tv_helplog));
        View row = showRow(list, 1);
        assertEquals("刘大山", text(row, R.id.tv_family_name));
        assertEquals("王立新", text(row, R.id.tv_poor));
        // the address opens the map at the log's place
        row.findViewById(R.id.list_address).performClick();
        Intent map = takeStarted(all);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("log", map.getStringExtra("from"));
        // a row opens its detail (a helper's row travels in Cache.map)
        list.performItemClick(row, 1, 1);
        // The detail gets the row through the static Cache.map, not through the intent, so the
        // test compares the pkLogId stored there.
        assertEquals(LogDetailActivity.class.getName(), shadowOf(all).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(((Map<?, ?>) list.getAdapter().getItem(1)).get("pkLogId"), Cache.map.get("pkLogId"));
        // the write-log icon opens the report form for this household
        View write = all.findViewById(R.id.search);
        // Opened from the hub, the write-log icon is visible; opened from the statistics it is
        // hidden.
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        Intent report = shadowOf(all).getNextStartedActivityForResult().intent;
        assertEquals(LogReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("F0001", report.getStringExtra("familyId"));
        assertEquals("刘大山", report.getStringExtra("familyName"));
    }

    @Test
    public void k6AllLogsFilteredThroughTheSearchForm() throws Exception {
        Intent i = tapTile(staffHome(STAFF, STAFF_PWD), "980210");
        assertTrue(i.getBooleanExtra("isFromMain", false));
        final LogAllActivity all = open(i);
        final ListView list = (ListView) all.findViewById(R.id.lv_log);
        // the county user sees the logs on households of his county
        List<Map<String, Object>> county = server.getStore().where("logs", l -> {
            Map<String, Object> h = server.getStore().find("households", "PK_ID", l.get("orgId"));
            return h != null && String.valueOf(h.get("areaCode")).startsWith("369901");
        });
        waitForRows(list, county.size());

        all.findViewById(R.id.btn_helplog).performClick();
        Intent searchIntent = shadowOf(all).getNextStartedActivityForResult().intent;
        final LogAllSearchActivity search = open(searchIntent);
        assertEquals("帮扶责任人", ((TextView) search.findViewById(R.id.row_helpperson).findViewById(R.id.row_name)).getText().toString());
        search.findViewById(R.id.row_helpperson).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.textInputView)).setText("王立新");
        d.findViewById(R.id.saveBtn).performClick();
        // Each text row of the search form is filled through the same input dialog, and its value
        // then shows in the row.
        assertEquals("王立新", info(search, R.id.row_helpperson));
        search.findViewById(R.id.row_phone).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.textInputView)).setText("13800000001");
        d.findViewById(R.id.saveBtn).performClick();
        // Lets the phone entry settle before the help-state chooser is opened.
        idle();
        openWhenLoaded(search.findViewById(R.id.row_helpstate));
        pickHelpMode("产业帮扶");
        assertEquals("产业帮扶", info(search, R.id.row_helpstate));
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(search.isFinishing());
        // The search form's result is handed back to the list by hand, which then reloads with the
        // filters applied.
        shadowOf(all).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        waitForRows(list, 2);
        assertEquals("共1名帮扶干部上报帮扶日志2条", text(all, R.id.tv_helplog));
        // newest first: L0011 (two photos), then L0002
        assertEquals("L0011", ((Map<?, ?>) list.getAdapter().getItem(1)).get("pkLogId"));
        assertEquals("L0002", ((Map<?, ?>) list.getAdapter().getItem(2)).get("pkLogId"));
        GridView photos = (GridView) showRow(list, 1).findViewById(R.id.gv_pictures);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());
        // Position 1 is the second photo, so the pager opens at index 1 with that photo's URL at
        // [1].
        photos.performItemClick(null, 1, 1);
        // The pager is started through the application, so it is read from the application's
        // shadow.
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", 0));
        assertTrue(pager.getStringArrayExtra("image_urls")[1].endsWith("files/log_visit_2.png"));
    }

    @Test
    public void k6LogStatisticsHouseholdRowShowsTheLogsOfTheDay() throws Exception {
        login(STAFF, STAFF_PWD);
        // as a household row of the visit-log statistics opens it (year 2024, June 15)
        Intent i = intentFor(LogAllActivity.class);
        i.putExtra("isFromLog", true);
        i.putExtra("familyId", "F0001");
        i.putExtra("familyYear", "2024");
        i.putExtra("month", "6");
        i.putExtra("day", "15");
        LogAllActivity all = open(i);
        ListView list = (ListView) all.findViewById(R.id.lv_log);
        waitForRows(list, 1);
        assertEquals("L0004", ((Map<?, ?>) list.getAdapter().getItem(1)).get("pkLogId"));
        // The write-log icon is hidden when the list comes from the statistics.
        assertEquals(View.GONE, all.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void k6AllPeopleActivityShowsAHouseholdsLogsWhenStarted() throws Exception {
        login(HELPER, HELPER_PWD);
        Intent i = intentFor(LogAllPeopleActivity.class);
        i.putExtra("familyId", "F0001");
        i.putExtra("familyName", "刘大山");
        i.putExtra("familyYear", "2024");
        i.putExtra("type", "");
        LogAllPeopleActivity all = open(i);
        List<Map<String, Object>> expected = server.getStore().where("logs",
                l -> "F0001".equals(l.get("orgId")) && "2024".equals(l.get("aar040")));
        // The logs sit in a fragment inside log_all_content. The activity has its own lv_log,
        // which the search skips.
        ListView list = listOfFragment(all);
        waitForRows(list, expected.size());
        assertEquals(String.valueOf(expected.size()), text(all, R.id.help_num));
        // its write-log button opens the report form for the household
        all.topPanel_.searchBtn.performClick();
        Intent report = takeStarted(all);
        assertEquals(LogReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("F0001", report.getStringExtra("familyId"));
    }

    // ---- K7 ---------------------------------------------------------------------------------

    @Test
    public void k7OldStyleReportFromACadresLogs() throws Exception {
        login(STAFF, STAFF_PWD);
        // as the cadre ranking opens one cadre's logs
        Intent i = intentFor(LogHelpCadresActivity.class);
        i.putExtra("userId", "B0001");
        i.putExtra("userName", "王立新");
        i.putExtra("year", "2024");
        i.putExtra("month", "");
        i.putExtra("day", "");
        LogHelpCadresActivity cadre = open(i);
        ListView list = (ListView) cadre.findViewById(R.id.lv_log);
        waitForRows(list, server.getStore().where("logs", l -> "B0001".equals(l.get("userId"))).size());
        // its write button stays hidden and unwired (first commit); the form opens with the extras that branch gives
        assertEquals(View.GONE, cadre.findViewById(R.id.search).getVisibility());
        Intent next = intentFor(LogOldReportActivity.class);
        // familyId carries the cadre's user id, which is later stored as the log's orgId.
        next.putExtra("familyId", "B0001");
        ActivityController<LogOldReportActivity> c = Robolectric.buildActivity(LogOldReportActivity.class, next).setup();
        final LogOldReportActivity r = c.get();
        // Waits for both the location and the private poorList1 field, read by reflection, so the
        // people chooser has its list before it is opened.
        waitUntil(() -> HERE.equals(text(r, R.id.tv_org_select)) && fieldOf(r, "poorList1") != null);

        // the people the log can be written for: the cadre, and the work teams of his villages
        r.findViewById(R.id.tv_poor_select).performClick();
        Window w = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        GridView helpers = (GridView) w.findViewById(R.id.gv_poor1);
        GridView teams = (GridView) w.findViewById(R.id.gv_poor2);
        // One helper and two village work teams are offered; the helper is picked.
        assertEquals(1, helpers.getAdapter().getCount());
        assertEquals(2, teams.getAdapter().getCount());
        helpers.performItemClick(helpers.getAdapter().getView(0, null, helpers), 0, 0);
        w.findViewById(R.id.submitBtn).performClick();
        assertEquals("王立新", text(r, R.id.tv_poor_select));
        openWhenLoaded(r.findViewById(R.id.select_helpmode_layout));
        pickHelpMode("走访慰问");
        ((EditText) r.findViewById(R.id.voice_cet)).setText("督导王立新走访工作");
        takePhoto(c, (GridView) r.findViewById(R.id.gv_photo));
        takePhoto(c, (GridView) r.findViewById(R.id.gv_photo));
        r.findViewById(R.id.tv_upload).performClick();
        waitUntil(r::isFinishing);
        assertEquals("日志发布成功~", latestToast());

        Map<String, Object> log = logWith("督导王立新走访工作");
        assertEquals("B0001", log.get("userId"));
        // The old form stores the user type "help", mode code "1" for "走访慰问", and the cadre's id
        // as orgId.
        assertEquals("help", log.get("userType"));
        assertEquals("1", log.get("bfType"));
        assertEquals("B0001", log.get("orgId"));
        assertEquals(2, ((List<?>) log.get("fileList")).size());
        assertEquals(2, distinctUploads((List<?>) log.get("fileList"), "fileUrl"));
    }

    @Test
    public void getMapActivityReturnsThePickedPlace() throws Exception {
        login(HELPER, HELPER_PWD);
        final GetMapActivity map = open(intentFor(GetMapActivity.class));
        // The map shows the fix's address once it arrives; confirming returns it as the result.
        waitUntil(() -> HERE.equals(text(map, R.id.tv_map_address)));
        map.findViewById(R.id.btn_map_ok).performClick();
        assertTrue(map.isFinishing());
        Intent data = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(HERE, data.getStringExtra("address"));
        // The result carries the latitude of the fix set in setUp.
        assertEquals(26.1251, data.getDoubleExtra("latitude", 0), 1e-9);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Taps "写日志" on the household's home row and starts the report form it opens. */
    private ActivityController<LogReportActivity> reportFor(HelpMainActivity home, String familyId) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.listview);
        // Taps the row's write-log button; the row is found by the same two keys used on the hub
        // path.
        showRow(list, rowIndex(list.getAdapter(), "AAA001", familyId)).findViewById(R.id.log_report).performClick();
        Intent i = takeStarted(home);
        assertEquals(LogReportActivity.class.getName(), i.getComponent().getClassName());
        // Built from the captured intent with setup, so callers can hand the controller to
        // takePhoto.
        return Robolectric.buildActivity(LogReportActivity.class, i).setup();
    }

    /** Fills the report form of the household with a text and "走访慰问" and saves it as a draft. */
    private void saveDraft(HelpMainActivity home, String familyId, String content) throws Exception {
        final LogReportActivity r = reportFor(home, familyId).get();
        pickHelpMode("走访慰问");
        ((EditText) r.findViewById(R.id.voice_cet)).setText(content);
        // Saving waits for the location, so the draft keeps the address a later upload is expected
        // to send.
        waitUntil(() -> HERE.equals(text(r, R.id.tv_org_select)));
        r.findViewById(R.id.tv_save).performClick();
        waitUntil(r::isFinishing);
        assertEquals("保存草稿成功", latestToast());
    }

    /** Home → 帮扶日志 → 草稿箱. */
    private LogDraftListActicity draftsFrom(HelpMainActivity home) throws Exception {
        // 帮扶日志 opens HelpLogActivity, whose top-panel button is labelled "草稿箱" and opens the
        // drafts.
        home.findViewById(R.id.help_log_layout).performClick();
        HelpLogActivity logs = open(takeStarted(home));
        TopPanelFpdxMap top = (TopPanelFpdxMap) logs.findViewById(R.id.topPanel);
        assertEquals("草稿箱", top.searchBtn.getText().toString());
        top.searchBtn.performClick();
        Intent i = takeStarted(logs);
        assertEquals(LogDraftListActicity.class.getName(), i.getComponent().getClassName());
        return open(i);
    }

    /** Picks the help mode in the list dialog now showing. */
    private static void pickHelpMode(String name) {
        // Works on the latest alert dialog, so the caller must have opened the chooser just
        // before. It fails with an AssertionError if no entry has the name.
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ListView modes = (ListView) dlg.getWindow().findViewById(R.id.city_list);
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            // Each entry is a map whose "dictName" holds the shown name; picking one must close
            // the dialog.
            if (name.equals(((Map<?, ?>) modes.getAdapter().getItem(i)).get("dictName"))) {
                modes.performItemClick(modes.getAdapter().getView(i, null, modes), i, i);
                assertTrue(!dlg.isShowing());
                return;
            }
        }
        throw new AssertionError("no help mode " + name);
    }

    /** Taps the voice button and says the words into the dictation dialog. */
    private static void speak(Activity a, String words) {
        a.findViewById(R.id.voice_iv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The voice button must open the dictation dialog. Its recognize call delivers the words,
        // and idle lets them reach the text field.
        assertTrue(d instanceof RecognizerDialog && d.isShowing());
        ((RecognizerDialog) d).recognize(words);
        idle();
    }

    /** Taps the view until the list dialog it opens holds the help modes loaded from the server. */
    private static void openWhenLoaded(final View trigger) throws Exception {
        // waitUntil runs the tap again until the list has entries. Each empty dialog is cancelled,
        // so the next tap's dialog becomes the latest one.
        waitUntil(() -> {
            trigger.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            boolean loaded = ((ListView) d.getWindow().findViewById(R.id.city_list)).getAdapter().getCount() > 0;
            if (!loaded) {
                d.cancel();
            }
            return loaded;
        });
    }

    private static String draftAt(ListView list, int pos) {
        // Draft list entries are HelpLogBean objects; the content is what tells the rows apart.
        return ((HelpLogBean) list.getAdapter().getItem(pos)).getHelpContent();
    }

    private Map<String, Object> logWith(String content) {
        // Finds the stored log by its exact content; a miss fails with a message naming it.
        Map<String, Object> log = server.getStore().find("logs", "logContent", content);
        assertNotNull("no stored log " + content, log);
        return log;
    }

    /**
     * Every built draft is for household F0001 with mode "1" and the coordinates of the fix. Only
     * the user, the time and the content differ.
     */
    private static HelpLogBean draft(String userId, String time, String content) {
        HelpLogBean b = new HelpLogBean();
        b.setUserId(userId);
        b.setHelpId(userId);
        b.setCreateTime(time);
        b.setHelpContent(content);
        b.setPoorId("F0001");
        b.setHouseHolderName("刘大山");
        b.setHelpMode("1");
        b.setUserName("王立新");
        b.setLongAndLat("115.8312,26.1251");
        b.setHelpImage("");
        return b;
    }

    private static ListView listOfFragment(LogAllPeopleActivity a) {
        View content = a.findViewById(R.id.log_all_content);
        ListView own = (ListView) a.findViewById(R.id.lv_log);
        ListView found = findList(content, own);
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first search that returns the first ListView other than skip, or null when the tree
     * holds none.
     */
    private static ListView findList(View v, ListView skip) {
        if (v instanceof ListView && v != skip) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i), skip);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
