/*
 * Robolectric tests that log in as helper B0001 against the stub server from the base class and
 * check the helper's home screen and the achievement poster it pops up. Expected figures are
 * worked out from the server's store (households paired with B0001, its logs, the other helper
 * cadres), so they follow whatever the stub data holds. openHome keeps the activity controller in
 * a field so later steps can pause, resume or destroy the same screen. Checks compare shown texts,
 * the intents taps start and the content a share writes.
 */
package com.bribetor.jzfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.log.HelpLogActivity;
import com.bribetor.jzfp.ui.log.LogRecordActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.ui.sys.CutUserMainActivity;
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.ui.work.SignInActivity;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** H1 the helper cadre's home screen and H2 its achievement poster, from the helper's login. */
@RunWith(RobolectricTestRunner.class)
public class HelperHomeJobsTest extends AppTestBase {

    /**
     * Controller of the home screen opened by openHome; null until then, and needed for the
     * lifecycle calls in the refresh, timer and poster tests.
     */
    private ActivityController<HelpMainActivity> home;

    /** Logs in as the helper and starts the home screen the login started; waits for the refreshed list. */
    private HelpMainActivity openHome() throws Exception {
        home = helperHome();
        return home.get();
    }

    /**
     * Households whose helperIds list contains B0001; a record without a list under helperIds
     * would throw here, so every household in the store needs one.
     */
    private List<Map<String, Object>> pairedHouseholds() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : server.getStore().t("households")) {
            if (((List<?>) h.get("helperIds")).contains("B0001")) {
                out.add(h);
            }
        }
        return out;
    }

    @Test
    public void h1DashboardCountsRowsAndTiles() throws Exception {
        HelpMainActivity main = openHome();
        List<Map<String, Object>> paired = pairedHouseholds();
        // Only logs of B0001 marked as help logs count toward the dashboard's log figure.
        int helpLogs = server.getStore().where("logs", r -> "B0001".equals(r.get("userId")) && "help".equals(r.get("userType"))).size();
        assertEquals(paired.size() + "户", text(main, R.id.help_object_h_num));
        assertEquals("1村", text(main, R.id.help_object_c_num));
        assertEquals(helpLogs + "条", text(main, R.id.help_people_log_num));
        // The shown text is passed as the message, so a failure prints it.
        assertTrue(text(main, R.id.tv_submitlog), text(main, R.id.tv_submitlog).matches("你已\\d+天未上报信息"));

        ListView list = (ListView) main.findViewById(R.id.listview);
        // Rows are the headers, one village row (the "1村" above) and one per paired household;
        // e.g. 1 header and 3 households give 5.
        assertEquals(list.getHeaderViewsCount() + 1 + paired.size(), list.getAdapter().getCount());
        // a household row: name, and a tap opens the household detail
        int hu = rowIndex(list.getAdapter(), "type", "1");
        Map<?, ?> h = (Map<?, ?>) list.getAdapter().getItem(hu);
        // showRow scrolls the row into view so the list builds the real child view, whose clicks
        // and links are then used.
        View row = showRow(list, hu);
        assertEquals(h.get("PERSON_NAME"), ((TextView) row.findViewById(R.id.poor_name)).getText().toString());
        list.performItemClick(row, hu, hu);
        // takeStarted removes the intent, so each later takeStarted sees only what the next tap
        // started.
        Intent next = takeStarted(main);
        assertEquals(FSeachDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(h.get("PK_ID"), next.getStringExtra("QAAA001"));
        // its "写日志" link shows its word and opens the log report for that household
        assertEquals("写日志", ((TextView) row.findViewById(R.id.log_report)).getText().toString());
        row.findViewById(R.id.log_report).performClick();
        next = takeStarted(main);
        assertEquals(LogReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(h.get("PK_ID"), next.getStringExtra("familyId"));
        // the paired village's row opens the village detail
        int cun = rowIndex(list.getAdapter(), "type", "2");
        row = showRow(list, cun);
        assertEquals("桃源村", ((TextView) row.findViewById(R.id.village_name)).getText().toString());
        list.performItemClick(row, cun, cun);
        next = takeStarted(main);
        assertEquals(VillageSeachDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V0001", next.getStringExtra("village_id"));
        // the notice ticker: a notice's title; a tap opens that notice
        final ListView ticker = (ListView) main.findViewById(R.id.notice_list);
        // The ticker's adapter is set only once the notices have arrived, so the test waits for
        // it.
        waitUntil(() -> ticker.getAdapter() != null);
        View notice = ticker.getAdapter().getView(0, null, ticker);
        ticker.performItemClick(notice, 0, 0);
        next = takeStarted(main);
        assertEquals(NoticeViewActivity.class.getName(), next.getComponent().getClassName());
        // The notice is found in the store by the key the intent carries, tying the tapped row's
        // title to the opened notice.
        Map<String, Object> shown = server.getStore().find("notices", "ccontentKey", next.getStringExtra("contentKey"));
        assertEquals(shown.get("ccontentTitle"), ((TextView) notice.findViewById(R.id.notice_text_tv)).getText().toString());
        // tiles, the head and the switch
        int[] tiles = {R.id.help_log_layout, R.id.help_people_layout, R.id.sign_in_layout, R.id.notice_layout, R.id.help_base_info, R.id.help_switch};
        Class<?>[] targets = {HelpLogActivity.class, LogRecordActivity.class, SignInActivity.class, NoticeListActivity.class,
                HelpMineInfoActivity.class, CutUserMainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            next = takeStarted(main);
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void h1ResumeRefreshesFromServer() throws Exception {
        final HelpMainActivity main = openHome();
        // A copy of log L0001 under a new key, so the original record stays as it was; its orgId
        // is kept, so it belongs to the same household.
        Map<String, Object> log = new java.util.LinkedHashMap<>(server.getStore().find("logs", "pkLogId", "L0001"));
        log.put("pkLogId", "LNEW");
        // Stamped with the current time so the dashboard sees a report made today.
        log.put("reportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.getStore().t("logs").add(log);
        final ListView list = (ListView) main.findViewById(R.id.listview);
        // The refresh on resume installs a new adapter, so identity against the old one shows the
        // refresh has arrived.
        final Object before = dataAdapter(list);
        home.pause().resume();
        waitUntil(() -> dataAdapter(list) != before);
        assertEquals("今天你已上报日志", text(main, R.id.tv_submitlog));
        // The loop keeps the last matching position; with no match pos stays -1 and showRow fails
        // its assertion.
        int pos = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (log.get("orgId").equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("PK_ID"))) {
                pos = i;
            }
        }
        View row = showRow(list, pos);
        // The month count of "1" holds only if the household has no other log in the current month
        // in the stub data.
        assertEquals("1", ((TextView) row.findViewById(R.id.current_month_num)).getText().toString());
    }

    /** H1: the timer that scrolls the notices ends when the home screen is destroyed. */
    @Test
    public void h1NoticeTimerEndsWithTheScreen() throws Exception {
        final HelpMainActivity main = openHome();
        // autoUpdate is filled in after start, so the test waits until the field holds the timer.
        waitUntil(() -> fieldOf(main, "autoUpdate") != null);
        Timer timer = (Timer) fieldOf(main, "autoUpdate");
        home.pause().stop().destroy();
        // Scheduling on a cancelled Timer throws IllegalStateException; if it does not, the timer
        // is cancelled here before failing so it does not keep running.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000L);
            timer.cancel();
            fail("the notice timer still runs after the screen is destroyed");
        } catch (IllegalStateException cancelled) {
            // Timer already cancelled
        }
    }

    @Test
    public void h2PosterShowsRatiosAndShareSavesPicture() throws Exception {
        // The stored user is changed before login, so the login data carries the prize and the
        // poster shows on opening.
        Map<String, Object> u = server.getStore().find("users", "userId", "B0001");
        u.put("prizeType", "优秀帮扶责任人");
        u.put("isJd", "1");
        openHome();
        AlertDialog poster = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(poster.isShowing());
        Window w = poster.getWindow();
        assertEquals("优秀帮扶责任人", ((TextView) w.findViewById(R.id.prize_type_tv)).getText().toString());
        // share of paired households visited, share of the other helper cadres with fewer log days
        List<Map<String, Object>> paired = pairedHouseholds();
        int visited = 0;
        // A paired household counts as visited once it has at least one B0001 log with its id as
        // orgId; e.g. 2 of 4 visited gives 50.0.
        for (Map<String, Object> h : paired) {
            visited += server.getStore().where("logs", r -> "B0001".equals(r.get("userId")) && h.get("PK_ID").equals(r.get("orgId"))).isEmpty() ? 0 : 1;
        }
        int others = 0;
        int fewer = 0;
        // Other helper cadres are users flagged isWteam "1" besides B0001; only those with
        // strictly fewer log days count, e.g. 3 of 5 gives 60.0.
        for (Map<String, Object> o : server.getStore().where("users", r -> "1".equals(r.get("isWteam")) && !"B0001".equals(r.get("userId")))) {
            others++;
            fewer += logDays(String.valueOf(o.get("userId"))) < logDays("B0001") ? 1 : 0;
        }
        // The shown percentages may differ from the computed ones by rounding, up to 0.01.
        assertEquals(100.0 * visited / paired.size(), percent(w, R.id.day_dbl), 0.01);
        assertEquals(100.0 * fewer / others, percent(w, R.id.help_dbl), 0.01);
        assertTrue(((TextView) w.findViewById(R.id.use_grade_tv)).getText().toString().contains("户贫困户成功脱贫"));

        w.findViewById(R.id.share_pic_img).performClick();
        idle();
        assertEquals("截屏已成功保存到相册！", latestToast());
        // The last insert into the media store must be a PNG in external images, the picture the
        // share saved.
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(saved.size() - 1).getUri());
        assertEquals("image/png", saved.get(saved.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(View.VISIBLE, w.findViewById(R.id.share_pic_img).getVisibility());
    }

    /**
     * Distinct report days, taken as the first 10 characters (yyyy-MM-dd) of reportTime; two logs
     * on one day count once, and a shorter reportTime would throw.
     */
    private int logDays(String userId) {
        java.util.Set<String> days = new java.util.HashSet<>();
        for (Map<String, Object> l : server.getStore().where("logs", r -> userId.equals(r.get("userId")))) {
            days.add(String.valueOf(l.get("reportTime")).substring(0, 10));
        }
        return days.size();
    }

    /**
     * Shown value without its trailing percent sign; e.g. "66.67%" gives 66.67.
     */
    private static double percent(Window w, int id) {
        String t = ((TextView) w.findViewById(id)).getText().toString();
        assertTrue(t, t.endsWith("%"));
        return Double.parseDouble(t.substring(0, t.length() - 1));
    }
}
