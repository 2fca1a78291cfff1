/*
 * Drives the helper's log screens under Robolectric against the test server's store: the own-log
 * list, the all-log tab, the record statistics and calendar, and one log's detail. fromHome logs
 * in as the helper and taps a home tile, and openDetail builds on it to open one log by id from
 * the helper's own list. addLogNow copies seed log L0001 with the current time, giving logs the
 * screens treat as today's. Tests change the store before opening a screen and check both the
 * views and the store after acting. The detail's log id is read back from the static Cache.map.
 */
package com.bribetor.jzfp.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.calendarview.CircleCalendarView;
import com.bribetor.jzfp.utils.calendarview.MonthView;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** K1 the helper's logs, K2 log record statistics and calendar, K3 a log's detail; all from the helper's login. */
@RunWith(RobolectricTestRunner.class)
public class HelpLogJobsTest extends AppTestBase {

    // ---- helpers ----------------------------------------------------------------------------

    /** Logs in as the helper, waits for the home screen's refresh, taps the tile and starts the screen it opens. */
    private <T extends Activity> T fromHome(int tile, Class<T> expected) throws Exception {
        HelpMainActivity home = helperHome().get();
        home.findViewById(tile).performClick();
        // takeStarted returns the next started intent, so the assert fails if the tile opened
        // nothing or a different screen.
        Intent next = takeStarted(home);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The list view of the fragment of the given class. */
    private static ListView listOf(FragmentActivity a, Class<? extends Fragment> cls, int id) {
        // The log screen holds its tabs as fragments. Only the one of the given class that has a
        // view is searched, and none such is an AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private List<Map<String, Object>> logsOf(String userId) {
        return server.getStore().where("logs", r -> userId.equals(r.get("userId")));
    }

    /** A log of the helper on F0001 reported now (copied from a seed log). */
    private Map<String, Object> addLogNow(String id) {
        // The copy is shallow, so commentList is given its own list below. Otherwise the new log
        // and L0001 would share comments.
        Map<String, Object> log = new LinkedHashMap<>(server.getStore().find("logs", "pkLogId", "L0001"));
        log.put("pkLogId", id);
        log.put("logContent", "今天上户走访");
        // A report time of now, in the yyyy-MM-dd HH:mm:ss form the seeds use, makes the log
        // today's.
        log.put("reportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        log.put("commentList", new ArrayList<>());
        server.getStore().t("logs").add(log);
        return log;
    }

    /** Opens the detail of a log from the helper's own list, as a user does. */
    private LogDetailActivity openDetail(String logId) throws Exception {
        HelpLogActivity logs = fromHome(R.id.help_log_layout, HelpLogActivity.class);
        ListView list = listOf(logs, MineLogFragment.class, R.id.lv_log);
        // The first page holds at most 15 rows, so this waits for 15 or for all the helper's logs
        // if fewer.
        waitForRows(list, Math.min(15, logsOf("B0001").size()));
        int pos = rowIndex(list.getAdapter(), "pkLogId", logId);
        // showRow scrolls the row into view and returns it, so the click passes a real row view.
        list.performItemClick(showRow(list, pos), pos, pos);
        Intent next = takeStarted(logs);
        assertEquals(LogDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, which the month view reads as a tap on that
        // spot.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---- K1 ---------------------------------------------------------------------------------

    @Test
    public void k1MineLogsListAndDeleteTodaysLog() throws Exception {
        addLogNow("LTODAY");
        int mine = logsOf("B0001").size();
        HelpLogActivity logs = fromHome(R.id.help_log_layout, HelpLogActivity.class);
        assertEquals("帮扶日志", ((TopPanelFpdxMap) logs.findViewById(R.id.topPanel)).titleText.getText().toString());
        ListView list = listOf(logs, MineLogFragment.class, R.id.lv_log);
        waitForRows(list, mine);
        // newest first: today's log can be deleted, older ones not
        int today = rowIndex(list.getAdapter(), "pkLogId", "LTODAY");
        // Newest first, so the log reported now sits at the first data position, right after the
        // headers.
        assertEquals(list.getHeaderViewsCount(), today);
        assertEquals(View.VISIBLE, showRow(list, today).findViewById(R.id.tv_del).getVisibility());
        int old = rowIndex(list.getAdapter(), "pkLogId", "L0001");
        assertEquals(View.GONE, showRow(list, old).findViewById(R.id.tv_del).getVisibility());

        showRow(list, today).findViewById(R.id.tv_del).performClick();
        // One row fewer once the server has confirmed the delete.
        waitForRows(list, mine - 1);
        assertEquals("删除成功！", latestToast());
        assertNull(server.getStore().find("logs", "pkLogId", "LTODAY"));
        // The deleted id must not linger among the adapter's items; non-map items such as a footer
        // are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            assertFalse(item instanceof Map && "LTODAY".equals(((Map<?, ?>) item).get("pkLogId")));
        }
    }

    @Test
    public void k1MineLogsLoadTheNextPageAtTheEnd() throws Exception {
        // 16 new logs on top of the seeds give the helper more than one page of 15.
        for (int i = 0; i < 16; i++) {
            addLogNow("LPAGE" + i);
        }
        int mine = logsOf("B0001").size();
        HelpLogActivity logs = fromHome(R.id.help_log_layout, HelpLogActivity.class);
        ListView list = listOf(logs, MineLogFragment.class, R.id.lv_log);
        waitForRows(list, 15);
        // scrolling to the end (the footer) loads page 2
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        // Each round advances the main looper by 100 ms and sleeps 20 ms of real time so the page
        // request can finish. It stops after 100 rounds, and waitForRows makes the final check.
        for (int i = 0; i < 100 && dataRowCount(list) < mine; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        waitForRows(list, mine);
    }

    /** A tap on the loading footer under a full page of the helper's logs opens nothing and does not crash. */
    @Test
    public void k1TapOnTheLoadingFooterOpensNothing() throws Exception {
        for (int i = 0; i < 16; i++) {
            addLogNow("LPAGE" + i);
        }
        HelpLogActivity logs = fromHome(R.id.help_log_layout, HelpLogActivity.class);
        ListView list = listOf(logs, MineLogFragment.class, R.id.lv_log);
        waitForRows(list, 15);
        // A full page shows one footer, and it is the last adapter position.
        assertEquals(1, list.getFooterViewsCount());
        int footer = list.getAdapter().getCount() - 1;
        // Tapping the footer's position must start no screen.
        list.performItemClick(null, footer, footer);
        assertNull(takeStarted(logs));
    }

    @Test
    public void k1AllLogsTabShowsLogsOnPairedHouseholdsAndOpensDetail() throws Exception {
        HelpLogActivity logs = fromHome(R.id.help_log_layout, HelpLogActivity.class);
        logs.findViewById(R.id.all_log_layout).performClick();
        idle();
        ListView list = listOf(logs, AllLogFragment.class, R.id.lv_log);
        // the helper's logs and the others' logs on his households (the village cadre's L0006 on F0008)
        List<Map<String, Object>> expected = new ArrayList<>(logsOf("B0001"));
        expected.add(server.getStore().find("logs", "pkLogId", "L0006"));
        waitForRows(list, expected.size());
        int pos = rowIndex(list.getAdapter(), "pkLogId", "L0006");
        View row = showRow(list, pos);
        assertEquals("何春梅", ((TextView) row.findViewById(R.id.tv_family_name)).getText().toString());
        list.performItemClick(row, pos, pos);
        Intent next = takeStarted(logs);
        assertEquals(LogDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail learns its log from Cache.map, so a tapped row must put its pkLogId there.
        assertEquals("L0006", Cache.map.get("pkLogId"));
    }

    // ---- K2 ---------------------------------------------------------------------------------

    @Test
    public void k2RecordStatisticsOfAYearAndCalendarDayOpensLog() throws Exception {
        LogRecordActivity rec = fromHome(R.id.help_people_layout, LogRecordActivity.class);
        TopPanelFpdxMap top = (TopPanelFpdxMap) rec.findViewById(R.id.topPanel);
        assertEquals("帮扶记录", top.titleText.getText().toString());
        // pick the year 2024 in the title bar's popup
        top.searchBtn.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView years = (ListView) popup.getContentView().findViewById(R.id.list_view);
        // Keeps the last matching index. y stays -1 if the popup has no 2024 row.
        int y = -1;
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            y = "2024".equals(((Map<?, ?>) years.getAdapter().getItem(i)).get("value")) ? i : y;
        }
        years.performItemClick(null, y, y);
        idle();
        assertEquals("2024年", top.searchBtn.getText().toString());
        final PieChart chart = (PieChart) rec.findViewById(R.id.chart1);
        waitUntil(() -> chart.getData() != null);
        // one slice per help mode of the helper's 2024 logs
        java.util.Set<Object> modes = new java.util.HashSet<>();
        for (Map<String, Object> l : logsOf("B0001")) {
            if (String.valueOf(l.get("reportTime")).startsWith("2024")) {
                modes.add(l.get("bfType"));
            }
        }
        assertEquals(modes.size(), chart.getData().getXValCount());
        assertTrue(((TextView) rec.findViewById(R.id.tv_rank_xian)).getText().toString().startsWith("县排名："));
        // the month strip: June 2024 only
        modes.clear();
        for (Map<String, Object> l : logsOf("B0001")) {
            if (String.valueOf(l.get("reportTime")).startsWith("2024-06")) {
                modes.add(l.get("bfType"));
            }
        }
        // Held so the wait can tell by identity when the chart's data has been replaced for the
        // month.
        final Object yearData = chart.getData();
        AdapterView<?> strip = (AdapterView<?>) rec.findViewById(R.id.ht_listview);
        // The strip's seventh child, which the expected slice count ties to June 2024.
        strip.performItemClick(strip.getChildAt(6), 6, 6);
        waitUntil(() -> chart.getData() != yearData);
        assertEquals(modes.size(), chart.getData().getXValCount());

        // calendar tab: back to June 2024, tap the 15th, tap its log
        rec.findViewById(R.id.all_log_layout).performClick();
        idle();
        final CircleCalendarView cal = (CircleCalendarView) rec.findViewById(R.id.circleMonthView);
        // The calendar's first child is its header: child 0 steps back a month, child 1 shows the
        // month title.
        final TextView title = (TextView) ((android.view.ViewGroup) cal.getChildAt(0)).getChildAt(1);
        View prev = ((android.view.ViewGroup) cal.getChildAt(0)).getChildAt(0);
        waitUntil(() -> title.getText().toString().startsWith("2024年"));
        // Steps back a month at a time until the title reads 2024年6月.
        while (!"2024年6月".equals(title.getText().toString())) {
            prev.performClick();
            idle();
        }
        MonthView month = (MonthView) cal.getChildAt(1);
        final ListView list = (ListView) rec.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        // June 2024 starts on a Saturday: the 15th is the last cell of the third week
        float cellW = month.getWidth() / 7f;
        float dp = rec.getResources().getDisplayMetrics().density;
        // x is 6.5 cell widths, the middle of the seventh column. y is a 32 dp offset plus 2.5
        // rows of 44 dp, the middle of the third week, where the 15th falls.
        tap(month, cellW * 6.5f, 32 * dp + 44 * dp * 2.5f);
        // The list then shows only that day's logs, which is one log: L0004.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("L0004", ((Map<?, ?>) list.getAdapter().getItem(0)).get("pkLogId"));
        list.performItemClick(showRow(list, 0), 0, 0);
        Intent next = takeStarted(rec);
        assertEquals(LogDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L0004", Cache.map.get("pkLogId"));
    }

    // ---- K3 ---------------------------------------------------------------------------------

    @Test
    public void k3DetailShowsContentImagesAndOpensThem() throws Exception {
        LogDetailActivity d = openDetail("L0011");
        assertEquals(server.getStore().find("logs", "pkLogId", "L0011").get("logContent"), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("何春梅", ((TextView) d.findViewById(R.id.tv_family_name)).getText().toString());
        assertEquals("产业帮扶", ((TextView) d.findViewById(R.id.tv_help_mode)).getText().toString());
        GridView grid = (GridView) d.findViewById(R.id.gv_pictures);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping image 1 must open the pager on that same index with the full URL list.
        grid.performItemClick(null, 1, 1);
        Intent next = takeStarted(d);
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("image_index", 0));
        assertTrue(next.getStringArrayExtra("image_urls")[1].endsWith("files/log_visit_2.png"));
        ViewPager pager = (ViewPager) ((Activity) open(next)).findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the household opens its detail
        d.findViewById(R.id.ll_family_name).performClick();
        next = takeStarted(d);
        assertEquals(FSeachDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F0008", next.getStringExtra("QAAA001"));
    }

    @Test
    public void k3CommentIsSavedAndShows() throws Exception {
        LogDetailActivity d = openDetail("L0011");
        ListView comments = (ListView) d.findViewById(R.id.lv_comment);
        // L0011 starts with one comment, so a posted one becomes row 1.
        assertEquals(1, comments.getAdapter().getCount());
        ((EditText) d.findViewById(R.id.et_comment)).setText("收到，下月一起回访。");
        d.findViewById(R.id.tv_comment_commit).performClick();
        waitUntil(() -> "发布成功".equals(latestToast()));
        comments = (ListView) d.findViewById(R.id.lv_comment);
        assertEquals(2, comments.getAdapter().getCount());
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("收到，下月一起回访。", ((TextView) row.findViewById(R.id.adapter_comment_content)).getText().toString());
        // The counter follows the list, from one comment to 评论 2 条.
        assertEquals("评论 2 条", ((TextView) d.findViewById(R.id.tv_comment)).getText().toString());
        List<?> stored = (List<?>) server.getStore().find("logs", "pkLogId", "L0011").get("commentList");
        assertEquals("收到，下月一起回访。", ((Map<?, ?>) stored.get(1)).get("commentContent"));
        // The stored comment carries the logged-in helper's user name.
        assertEquals("王立新", ((Map<?, ?>) stored.get(1)).get("userName"));
    }

    /** A comment whose request fails (server unreachable) shows "提交失败！" and keeps the typed text. */
    @Test
    public void k3CommentThatFailsOnTheNetworkKeepsTheText() throws Exception {
        LogDetailActivity d = openDetail("L0011");
        // Points the app at a server that does not answer. The finally restores the real URL,
        // since Configuration is shared with later tests.
        pointAtGoneServer();
        try {
            ((EditText) d.findViewById(R.id.et_comment)).setText("收到，下月一起回访。");
            d.findViewById(R.id.tv_comment_commit).performClick();
            waitUntil(() -> "提交失败！".equals(latestToast()));
        } finally {
            Configuration.setServerUrl(server.getUrl());
        }
        // The text survives the failure, and the store still holds only the one seeded comment.
        assertEquals("收到，下月一起回访。", ((EditText) d.findViewById(R.id.et_comment)).getText().toString());
        assertEquals(1, ((List<?>) server.getStore().find("logs", "pkLogId", "L0011").get("commentList")).size());
    }

    @Test
    public void k3DeleteAfterConfirmRemovesLog() throws Exception {
        final LogDetailActivity d = openDetail("L0012");
        d.findViewById(R.id.delete_tv).performClick();
        // The confirmation is a custom view, so its ok button is found through the dialog's
        // window.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        waitUntil(d::isFinishing);
        assertEquals("删除成功！", latestToast());
        assertNull(server.getStore().find("logs", "pkLogId", "L0012"));
    }

    @Test
    public void k3VideoLogOpensPlayer() throws Exception {
        // addLogNow returns the same map it put in the store, so the file list added here is seen
        // by the server.
        Map<String, Object> log = addLogNow("LVIDEO");
        List<Map<String, Object>> files = new ArrayList<>();
        Map<String, Object> f = new LinkedHashMap<>();
        // A single file of bizType 200 makes single_pic open the player. The intent's URL ends in
        // files/visit.mp4, not in this query form.
        f.put("fileUrl", "files/?name=visit.mp4");
        f.put("bizType", "200");
        files.add(f);
        log.put("fileList", files);
        LogDetailActivity d = openDetail("LVIDEO");
        d.findViewById(R.id.single_pic).performClick();
        Intent next = takeStarted(d);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("news_url").endsWith("files/visit.mp4"));
    }

    // ---- rules --------------------------------------------------------------------------------

    @Test
    public void emptyCommentIsRefused() throws Exception {
        LogDetailActivity d = openDetail("L0012");
        d.findViewById(R.id.tv_comment_commit).performClick();
        idle();
        assertEquals("请输入您的评论！", latestToast());
        // No request reaches the store: L0012's comment list stays empty.
        assertTrue(((List<?>) server.getStore().find("logs", "pkLogId", "L0012").get("commentList")).isEmpty());
    }

    @Test
    public void withoutPairedHouseholdsTheLogTilesRefuse() throws Exception {
        // Removes the helper from every household's helper list, leaving him paired with none.
        for (Map<String, Object> h : server.getStore().t("households")) {
            ((List<?>) h.get("helperIds")).remove("B0001");
        }
        Intent intent = login(HELPER, HELPER_PWD);
        // Built directly from the login intent, so the test can wait on the home hint itself.
        ActivityController<HelpMainActivity> home = Robolectric.buildActivity(HelpMainActivity.class, intent).setup();
        final TextView hint = (TextView) home.get().findViewById(R.id.tv_submitlog);
        waitUntil(() -> "您暂无帮扶结对的贫困户".equals(hint.getText().toString()));
        home.get().findViewById(R.id.help_log_layout).performClick();
        // The tile starts no screen and only shows the same hint as a toast.
        assertNull(takeStarted(home.get()));
        assertEquals("您暂无帮扶结对的贫困户", latestToast());
    }
}
