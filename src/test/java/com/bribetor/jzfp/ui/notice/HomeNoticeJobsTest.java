/*
 * Drives the home screen, the notice and policy list, the notice search, the viewer, the news list
 * and the village reminder through Robolectric, against the test server that AppTestBase provides.
 * The server's store both seeds the data and gives the expected counts. Each test logs in and
 * opens a screen, then waits with waitUntil for data that loads asynchronously. It follows the
 * chain of screens by taking the Intent that each tap started and opening it. Results that come
 * back from the search or the viewer are delivered by hand with receiveResult, so a list reloads
 * only after that call. Tests that add store rows do so before logging in, because the screens
 * read the store when they load.
 */
package com.bribetor.jzfp.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.consultation.ConsultationListActivity;
import com.bribetor.jzfp.ui.zpfp.ListAcitiviy;
import com.bribetor.jzfp.view.MyDialog;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1–B4: home tab, notices and policies, news, the village user's verification reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeJobsTest extends AppTestBase {

    @Test
    public void b1HomeShowsAreaMembersTickerAndMenuGrid() throws Exception {
        // The ticker's adapter is set only once its data has loaded, so every read of it waits for
        // a non-null adapter first.
        final MainActivity main = open(login(STAFF, STAFF_PWD));
        final ListView ticker = (ListView) main.findViewById(R.id.notice_list);
        waitUntil(() -> ticker.getAdapter() != null);

        assertEquals("东岭县", text(main, R.id.tv_jzzs_areaname));
        // The expected figure is derived from the store rather than written in: it takes the
        // households whose areaCode starts with the county prefix 369901 and passes them through
        // memberCount, so changing the seed data keeps the test consistent.
        int members = memberCount(filter(server.getStore().t("households"), h -> String.valueOf(h.get("areaCode")).startsWith("369901")));
        assertEquals(String.valueOf(members), text(main, R.id.tv_jzzs_df));
        // the ticker starts with the newest notice and opens it
        View row = ticker.getAdapter().getView(0, null, ticker);
        assertEquals("关于做好2024年脱贫人口收入监测工作的通知", ((TextView) row.findViewById(R.id.notice_text_tv)).getText().toString());
        // Tapping the ticker row must start the viewer with the notice's key in contentKey, while
        // the notice_more link inside the same row goes to the full list instead.
        ticker.performItemClick(row, 0, 0);
        Intent view = takeStarted(main);
        assertEquals(NoticeViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("N0001", view.getStringExtra("contentKey"));
        row.findViewById(R.id.notice_more).performClick();
        assertEquals(NoticeListActivity.class.getName(), takeStarted(main).getComponent().getClassName());

        // grid: the local first tile plus the user's menu; the policy tile carries the unread count
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The expected tile count is one local tile plus every store menu whose roles list
        // contains county, which is the role this login is expected to get.
        List<?> menus = server.getStore().where("menus", m -> ((List<?>) m.get("roles")).contains("county"));
        assertEquals(1 + menus.size(), grid.getAdapter().getCount());
        // The badge of tile 980207, which opens the policies, must read 2; this matches the two
        // unread policies that the read-count test starts from.
        View policyTile = grid.getAdapter().getView(rowIndex(grid.getAdapter(), "value", "980207"), null, grid);
        assertEquals("2", ((TextView) policyTile.findViewById(R.id.count_text)).getText().toString());
        assertTrue(tapTile(main, "980207").getComponent().getClassName().endsWith("NoticeListActivity"));
        // a county user gets no verification reminder (B4 is for village users)
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof MyDialog));
        }
    }

    @Test
    public void b2PolicySearchByCategoryNarrowsTheList() throws Exception {
        final MainActivity main = staffHome(STAFF, STAFF_PWD);
        // The policy tile carries type=policy, and the list and the search screen must both pass
        // it on so that the search loads policy categories only.
        Intent toList = tapTile(main, "980207");
        assertEquals("policy", toList.getStringExtra("type"));
        final NoticeListActivity list = open(toList);
        final ListView lv = (ListView) list.findViewById(R.id.listView);
        waitUntil(() -> rows(lv) == 3);

        ((TopPanel) list.findViewById(R.id.topPanel)).searchBtn.performClick();
        Intent toSearch = takeStarted(list);
        assertEquals("policy", toSearch.getStringExtra("type"));
        final NoticeSearchActivity search = open(toSearch);
        // The loading dialog is captured before the wait, so the wait tracks this dialog being
        // dismissed and not some later dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing()); // the policy categories have come
        search.findViewById(R.id.row_assortment).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.assortment_list);
        // The chooser must offer exactly the store categories whose kind is policy.
        assertEquals(server.getStore().where("categories", c -> "policy".equals(c.get("kind"))).size(), choices.getAdapter().getCount());
        int pos = rowIndex(choices.getAdapter(), "categoryName", "健康扶贫");
        choices.performItemClick(choices.getAdapter().getView(pos, null, choices), pos, pos);
        // Both date pickers are opened and left with back, so the test covers that a cancelled
        // picker leaves both dates unset.
        for (int row : new int[] {R.id.row_starttime, R.id.row_endtime}) {
            search.findViewById(row).performClick();                // a date picker left with the back key sets no date
            ShadowDialog.getLatestDialog().onBackPressed();
        }
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        // Joining both extras covers both with one assertion: the result is empty only if both are
        // empty strings, and a null extra would appear as the text null.
        assertEquals("", picked.getStringExtra("starttime") + picked.getStringExtra("endtime")); // no dates sent

        // The search result is handed to the list by hand, and the list then reloads with category
        // 健康扶贫 and shrinks to one row.
        shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, picked);
        waitUntil(() -> rows(lv) == 1);
        assertEquals("健康扶贫", ((TopPanel) list.findViewById(R.id.topPanel)).titleText.getText().toString());
        // Position 1 is the first data row, because the list header takes position 0.
        assertEquals("脱贫人口大病医疗救助实施办法", ((Map<?, ?>) lv.getItemAtPosition(1)).get("ccontentTitle"));
    }

    @Test
    public void b2SearchThatFindsNothingShowsEmptyList() throws Exception {
        login(STAFF, STAFF_PWD);
        // With no type extra the list shows general notices instead of policies.
        final NoticeListActivity list = open(intentFor(NoticeListActivity.class));
        final ListView lv = (ListView) list.findViewById(R.id.listView);
        waitUntil(() -> rows(lv) == 2); // general notices of the user's county: N0001, N0002

        ((TopPanel) list.findViewById(R.id.topPanel)).searchBtn.performClick();
        Intent toSearch = takeStarted(list);
        NoticeSearchActivity search = open(toSearch);
        // Without a type the category row is hidden, so the only criterion left is the title typed
        // into the input dialog.
        assertEquals(View.GONE, search.findViewById(R.id.row_assortment).getVisibility());
        search.findViewById(R.id.row_title).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textInputView)).setText("没有这个标题");
        input.findViewById(R.id.saveBtn).performClick();
        search.findViewById(R.id.searchBtn).performClick();

        shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // A search that matches nothing must show the empty image and leave no data rows.
        waitUntil(() -> list.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(lv));
    }

    @Test
    public void b2OpeningAPolicyMarksItReadAndUpdatesCounts() throws Exception {
        login(STAFF, STAFF_PWD);
        Intent toList = intentFor(NoticeListActivity.class).putExtra("type", "policy");
        final NoticeListActivity list = open(toList);
        final ListView lv = (ListView) list.findViewById(R.id.listView);
        waitUntil(() -> rows(lv) == 3);
        assertEquals("已读1条", text(list, R.id.notice_read));
        assertEquals("未读2条", text(list, R.id.notice_unread));
        int pos = rowIndex(lv.getAdapter(), "ccontentKey", "N0005");
        // Read flags arrive as the strings 0 and 1, not as booleans.
        assertEquals("0", ((Map<?, ?>) lv.getItemAtPosition(pos)).get("isRead"));

        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent toView = takeStarted(list);
        assertEquals("N0005", toView.getStringExtra("contentKey"));
        final NoticeViewActivity view = open(toView);
        waitUntil(() -> text(view, R.id.notice_title).length() > 0);
        assertEquals("关于开展防返贫监测帮扶集中排查的通知", text(view, R.id.notice_title));
        assertTrue(text(view, R.id.notice_content).contains("集中排查"));
        // Opening the viewer must record the read on the server, so U0001 is added to the notice's
        // readBy list in the store.
        assertTrue(((List<?>) server.getStore().find("notices", "ccontentKey", "N0005").get("readBy")).contains("U0001"));

        view.finish();
        // Only the viewer's result code is forwarded, with no data. The list reloads, and the
        // counts move from 1 read and 2 unread to 2 read and 1 unread.
        shadowOf(list).receiveResult(toView, shadowOf(view).getResultCode(), null);
        waitUntil(() -> "已读2条".equals(text(list, R.id.notice_read)));
        assertEquals("未读1条", text(list, R.id.notice_unread));
        // The position is looked up again because the reload rebuilds the adapter.
        pos = rowIndex(lv.getAdapter(), "ccontentKey", "N0005");
        View row = lv.getAdapter().getView(pos, null, lv);
        assertEquals("已读", ((TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
    }

    @Test
    public void b2UnknownNoticeShowsServerMessage() throws Exception {
        login(STAFF, STAFF_PWD);
        // NOPE is a key the store doesn't hold, so the server's message must appear as a toast and
        // the title must stay empty.
        final NoticeViewActivity view = open(intentFor(NoticeViewActivity.class).putExtra("contentKey", "NOPE"));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("内容不存在", latestToast());
        assertEquals("", text(view, R.id.notice_title));
    }

    @Test
    public void b3NewsListByCategoryOpensArticle() throws Exception {
        final MainActivity main = staffHome(STAFF, STAFF_PWD);
        final ConsultationListActivity news = open(tapTile(main, "980209"));
        final ListView lv = (ListView) news.findViewById(R.id.listView);
        waitUntil(() -> rows(lv) == 1);
        assertEquals("N0006", ((Map<?, ?>) lv.getItemAtPosition(1)).get("ccontentKey"));

        TopPanel top = (TopPanel) news.findViewById(R.id.topPanel);
        top.searchBtn.performClick();
        // The category chooser is a PopupWindow opened by the search button, so it is reached
        // through the application shadow and not through the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = (ListView) popup.getContentView().findViewById(R.id.listView);
        assertEquals(server.getStore().where("categories", c -> "consult".equals(c.get("kind"))).size(), kinds.getCount());
        int pos = rowIndex(kinds.getAdapter(), "categoryName", "经验交流");
        kinds.performItemClick(kinds.getAdapter().getView(pos, null, kinds), pos, pos);
        // Advancing the main looper by one second runs any delayed work posted after the choice,
        // before the wait starts polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row count is 1 both before and after the switch (N0006, then N0007), so the wait
        // also checks the key to tell the reloaded list apart.
        waitUntil(() -> rows(lv) == 1 && "N0007".equals(((Map<?, ?>) lv.getItemAtPosition(1)).get("ccontentKey")));
        assertEquals("经验交流", top.titleText.getText().toString());

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent toView = takeStarted(news);
        assertEquals(NoticeViewActivity.class.getName(), toView.getComponent().getClassName());
        final NoticeViewActivity view = open(toView);
        waitUntil(() -> "西河县推广油茶产业帮扶经验".equals(text(view, R.id.notice_title)));
    }

    /** B3: a full page of news shows the load-more row; tapping that row opens no article and keeps the list. */
    @Test
    public void b3TappingTheLoadMoreRowOfTheNewsList() throws Exception {
        // Adds 19 news items under the same category, area and type as N0006, so that together
        // with it they fill a first page of 20 and the list adds its load-more footer.
        List<Map<String, Object>> notices = server.getStore().t("notices");
        for (int i = 1; i <= 19; i++) { // with N0006 a full first page of 20
            Map<String, Object> n = new java.util.LinkedHashMap<>();
            n.put("ccontentKey", "NX" + i);
            n.put("ccontentTitle", "扶贫动态" + i);
            // The dates run from 2024-04-01 to 2024-04-19, so each item is distinct when the list
            // sorts them.
            n.put("createTime", String.format("2024-04-%02d 09:00:00", i));
            n.put("categoryKey", "1");
            n.put("areaCode", "369901001001");
            n.put("type", "5");
            n.put("content", "<p>扶贫动态" + i + "</p>");
            n.put("readBy", new java.util.ArrayList<>());
            notices.add(n);
        }
        final ConsultationListActivity news = open(tapTile(staffHome(STAFF, STAFF_PWD), "980209"));
        final ListView lv = (ListView) news.findViewById(R.id.listView);
        waitUntil(() -> rows(lv) == 20 && lv.getFooterViewsCount() == 1);
        // The count is 22 (1 header, 20 news, 1 footer), so the footer is at position 21.
        int footer = lv.getCount() - 1; // header, 20 news, the load-more row
        lv.performItemClick(lv.getAdapter().getView(footer, null, lv), footer, footer);
        // Tapping the footer must start nothing, so takeStarted yields null here and the list
        // stays open.
        assertNull(takeStarted(news));
        assertTrue(!news.isFinishing());
    }

    @Test
    public void b4VillageUserIsRemindedOfApplicationsToVerify() throws Exception {
        // Of the four rows only A1 and A2 count: they are in the user's village and have state
        // 000. A3 is left out by its state and A4 by its area, which gives the expected 2.
        List<Map<String, Object>> apps = server.getStore().t("applications");
        apps.add(application("A1", "369901001001", "000"));
        apps.add(application("A2", "369901001001", "000"));
        apps.add(application("A3", "369901001001", "999")); // already verified
        apps.add(application("A4", "369902001001", "000")); // another village
        final MainActivity main = open(login("cun01", "Cun@2024"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog); // the task waits 1 s first
        Dialog reminder = ShadowDialog.getLatestDialog();
        View root = reminder.getWindow().getDecorView();
        assertNotNull(findByText(root, "消息提醒"));
        assertNotNull(findByText(root, "待核实的农户申报：2"));
        // The dialog's 去核实 button must lead to ListAcitiviy.
        findByText(root, "去核实").performClick();
        assertEquals(ListAcitiviy.class.getName(), takeStarted(main).getComponent().getClassName());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static Map<String, Object> application(String id, String area, String state) {
        Map<String, Object> a = new java.util.LinkedHashMap<>();
        a.put("ID", id);
        a.put("areaCode", area);
        a.put("STATE", state);
        a.put("XM", "申报人" + id);
        return a;
    }

    /** Data rows of a pull-to-refresh list (its header is row 0; a footer may follow). */
    private static int rows(ListView lv) {
        // Returns -1 while there is no adapter, so a wait for 0 rows can't pass before the list
        // has loaded.
        Adapter ad = lv.getAdapter();
        if (ad == null) {
            return -1;
        }
        int n = 0;
        for (int i = 0; i < ad.getCount(); i++) {
            // Only Map items count as data, so the header and footer positions, whose items aren't
            // Maps, add nothing.
            n += ad.getItem(i) instanceof Map ? 1 : 0;
        }
        return n;
    }
}
