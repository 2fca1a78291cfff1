/*
 * Drives the helper's sign-in screens end to end under Robolectric, against the test server that
 * the base class holds. Each sign-in test logs in as the helper through openSignIn, which opens
 * the home screen and taps its sign-in tile, and then works the list, the location dialog, the
 * place picker, the chart or the calendar. Extra sign-ins are seeded straight into the server
 * store's signs table with stored, always for user B0001, and assertions read both the views and
 * the store. setUp grants location permissions before any screen asks for a fix, and tearDown
 * clears the test location afterwards. The last test logs in as staff instead and checks the shake
 * screen against the householdSigns table.
 */
package com.bribetor.jzfp.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bribetor.jzfp.chats.charts.BarChart;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.LocationUtils;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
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

/** L1 sign-in from the helper home's 签到 tile, with its chart and calendar screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTestBase {

    /**
     * Both location permissions are granted on the shadow application before each test, so the
     * screens that read the location find them already granted.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    @After
    public void tearDown() {
        // setTestLocation is called on the class, so the location lives in static state; resetting
        // it after each test keeps one test's fix from carrying into the next.
        LocationClient.setTestLocation(null);
    }

    /** Logs in as the helper, opens the home and taps its 签到 tile; returns the sign-in screen with its list loaded. */
    private SignInActivity openSignIn() throws Exception {
        Intent intent = login(HELPER, HELPER_PWD);
        final ActivityController<HelpMainActivity> home = Robolectric.buildActivity(HelpMainActivity.class, intent).setup();
        // The home screen fills Cache.SIGN_IN_NUM from the server; waiting for a non-empty value
        // means the home has loaded before the tile is tapped, and the first test can then compare
        // the cached number with the store.
        waitUntil(() -> Cache.SIGN_IN_NUM != null && !Cache.SIGN_IN_NUM.isEmpty());
        home.get().findViewById(R.id.sign_in_layout).performClick();
        // nextStarted hands back the intent that the tile started, and open builds that activity.
        // The adapter is only set once the first page of sign-ins arrives, so the wait returns a
        // screen whose rows can already be read.
        final SignInActivity s = open(nextStarted(home.get()));
        waitUntil(() -> list(s).getAdapter() != null);
        return s;
    }

    private static ListView list(Activity a) {
        // The list is looked up on each call rather than kept in a field, so every call reads the
        // list of the activity passed in.
        return (ListView) a.findViewById(R.id.sign_listview);
    }

    /** The address shown by the sign-in row at data index i (the list's first row is the pull header). */
    private static String rowAddress(ListView l, int i) {
        // The adapter position is i + 1 to step over the pull header, so for i = 0 position 1 is
        // rendered, which is the newest sign-in. getView is called with no recycled view, so each
        // call builds a fresh row.
        View row = l.getAdapter().getView(i + 1, null, l);
        return ((TextView) row.findViewById(R.id.tv_sign_address)).getText().toString();
    }

    private List<Map<String, Object>> signs() {
        // The store is read again on every call, so a count taken before and after a submit shows
        // exactly how many rows the app added for B0001.
        return server.getStore().where("signs", r -> "B0001".equals(r.get("userId")));
    }

    /** Adds a sign-in of B0001 to the server's data at the given time. */
    private void stored(String time, String address) {
        // Every seeded row gets the same user fields and coordinates, so only the time and the
        // address differ between rows. The id is drawn from the store with the S prefix.
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", server.getStore().newId("S"));
        s.put("userId", "B0001");
        s.put("userName", "王立新");
        s.put("userType", "help");
        s.put("CREATE_TIME", time);
        s.put("ADDRESS", address);
        s.put("LATVALUE", "26.1251");
        s.put("LONGVALUE", "115.8312");
        server.getStore().t("signs").add(s);
    }

    private static AlertDialog shownDialog() {
        // getLatestAlertDialog still returns the last dialog after it has been dismissed, so
        // isShowing is checked as well. null here means that no dialog is on screen.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void l1SignInAtAPickedPlaceThenListAndCountIncludeIt() throws Exception {
        final SignInActivity s = openSignIn();
        // before counts B0001's sign-ins in the store. The home tile's cached number must equal
        // it, which ties Cache.SIGN_IN_NUM to the server total.
        final int before = signs().size();
        int homeCount = Integer.parseInt(Cache.SIGN_IN_NUM);
        assertEquals(before, homeCount);
        assertEquals("本月实际签到", text(s, R.id.sign_top_left_desc));
        // A monthly count of 0 shows that none of the seeded sign-ins fall in the current month.
        assertEquals("0次", text(s, R.id.current_month_signin_num));
        assertEquals("我要签到", text(s, R.id.singinTv));
        assertEquals(before + 1, list(s).getAdapter().getCount()); // the pull header; a short page has no footer
        assertEquals("东岭镇竹林村村委会", rowAddress(list(s), 0)); // newest first

        // 我要签到: the fix (near 桃源村) is reverse-geocoded and offered for confirmation
        locateAt(26.1251, 115.8312);
        // Tapping 我要签到 takes the fix and resolves it to an address, then opens the confirmation
        // dialog; the wait polls until that dialog is actually showing.
        s.findViewById(R.id.singinTv).performClick();
        waitUntil(() -> shownDialog() != null);
        Window w = shownDialog().getWindow();
        assertEquals("江西省青山市东岭县东岭镇桃源村", ((TextView) w.findViewById(R.id.address_tv)).getText().toString());
        // another place: the picker lists the places near the fix, nearest first
        w.findViewById(R.id.btn_address).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(LocationUtils.class.getName(), pick.getComponent().getClassName());
        final LocationUtils picker = open(pick);
        final ListView places = (ListView) picker.findViewById(R.id.listView);
        waitUntil(() -> places.getAdapter() != null);
        // The place is found by its name column rather than by position, because the picker orders
        // rows by distance from the fix. If several rows matched the name, the last index would
        // win.
        int zl = -1;
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if ("东岭镇竹林村".equals(((Map<?, ?>) places.getAdapter().getItem(i)).get("name"))) {
                zl = i;
            }
        }
        View place = places.getAdapter().getView(zl, null, places);
        assertEquals("东岭镇竹林村", ((TextView) place.findViewById(R.id.location_address)).getText().toString());
        assertEquals("江西省青山市东岭县东岭镇竹林村", ((TextView) place.findViewById(R.id.location_address_desc)).getText().toString());
        // Clicking a row finishes the picker with a result. Robolectric does not deliver that
        // result on its own, so the picker's result code and intent are passed to the sign-in
        // screen by hand.
        places.performItemClick(null, zl, zl);
        assertTrue(picker.isFinishing());
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // confirm the picked place
        w = shownDialog().getWindow();
        assertEquals("江西省青山市东岭县东岭镇竹林村", ((TextView) w.findViewById(R.id.textInputView)).getText().toString());
        w.findViewById(R.id.submitBtn).performClick();
        // The checks below run only once the button reads 今日已签到, which marks the submit as
        // finished on the screen.
        waitUntil(() -> "今日已签到".equals(text(s, R.id.singinTv)));

        assertEquals(before + 1, signs().size());
        // The saved row carries the picked place's coordinates, not the fix's. The fix was set to
        // 26.1251, 115.8312, but the stored values are 26.1302, 115.8405.
        Map<String, Object> saved = server.getStore().find("signs", "ADDRESS", "江西省青山市东岭县东岭镇竹林村");
        assertEquals("B0001", saved.get("userId"));
        assertEquals("王立新", saved.get("userName"));
        assertEquals(115.8405, Double.parseDouble((String) saved.get("LONGVALUE")), 1e-9);
        assertEquals(26.1302, Double.parseDouble((String) saved.get("LATVALUE")), 1e-9);
        // The cached home count grows by one as well; for example, a homeCount of 5 becomes "6".
        assertEquals(String.valueOf(homeCount + 1), Cache.SIGN_IN_NUM);
        assertFalse(s.findViewById(R.id.singinTv).isEnabled());
        assertEquals("1次", text(s, R.id.current_month_signin_num));
        // After the submit the adapter holds the before rows, the header and the new sign-in:
        // before + 2 positions.
        assertEquals(before + 2, list(s).getAdapter().getCount());
        assertEquals("江西省青山市东岭县东岭镇竹林村", rowAddress(list(s), 0));

        // a row opens the map at its place
        list(s).performItemClick(null, 1, 1);
        Intent map = nextStarted(s);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("sign", map.getStringExtra("from"));
        assertEquals(115.8405, map.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("江西省青山市东岭县东岭镇竹林村", map.getStringExtra("mLocation"));
    }

    /** A full page shows the loading footer; a tap on it opens nothing and does not crash. */
    @Test
    public void l1TapOnTheLoadingFooterOfAFullPageOpensNothing() throws Exception {
        // Fifteen seeded rows on top of the seed data are expected to fill the first page. A full
        // page is what makes the list add its loading footer.
        for (int i = 0; i < 15; i++) {
            stored(String.format("2024-05-%02d 09:00:00", i + 1), "东岭镇桃源村村委会");
        }
        SignInActivity s = openSignIn();
        ListView l = list(s);
        assertEquals(1, l.getFooterViewsCount());
        // The footer sits at the adapter's last position, count - 1. Started activities are
        // cleared first, so nextStarted can only return something that the footer tap started.
        int footer = l.getAdapter().getCount() - 1;
        shadowOf(s).clearNextStartedActivities();
        l.performItemClick(null, footer, footer);
        assertNull(nextStarted(s));
    }

    @Test
    public void l1FixWithoutAnAddressIsNotSubmitted() throws Exception {
        SignInActivity s = openSignIn();
        int before = server.getStore().t("signs").size();
        locateAt(40.0, 100.0); // far from every known place: no address for the fix
        s.findViewById(R.id.singinTv).performClick();
        // Without an address the screen only shows this toast. No dialog opens, nothing is posted,
        // and the button keeps its label.
        waitUntil(() -> "获取位置信息失败".equals(latestToast()));
        assertNull(shownDialog());
        assertEquals(before, server.getStore().t("signs").size());
        assertEquals("我要签到", text(s, R.id.singinTv));
    }

    @Test
    public void l1ChartShowsTheSignInsPerMonth() throws Exception {
        SignInActivity s = openSignIn();
        // One sign-in is seeded now and two on days 3 and 4 of the month two back. substring(0, 8)
        // keeps the "yyyy-MM-" prefix, so the third row differs from the second only in its day
        // and time.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        stored(f.format(c.getTime()), "东岭镇桃源村村委会");
        c.add(Calendar.MONTH, -2);
        c.set(Calendar.DAY_OF_MONTH, 3);
        String twoAgo = f.format(c.getTime());
        stored(twoAgo, "东岭镇竹林村村委会");
        stored(twoAgo.substring(0, 8) + "04 10:00:00", "东岭镇竹林村村委会");

        s.findViewById(R.id.sign_chart_layout).performClick();
        final SignInChartActivity chart = open(nextStarted(s));
        final BarChart bars = (BarChart) chart.findViewById(R.id.sign_chart);
        waitUntil(() -> bars.getData() != null);
        BarData d = bars.getData();
        // The chart spans twelve months ending with the current one: index 11 is this month, 10
        // the last month and 9 two months back. Here they hold 1, 0 and 2.
        assertEquals(12, d.getXValCount());
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            values.add(d.getDataSetByIndex(0).getEntryForXIndex(i).getVal());
        }
        // Calendar.MONTH is 0-based, so adding 1 gives the number shown in the label.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", d.getXVals().get(11));
        assertEquals(1f, values.get(11), 0);
        assertEquals(0f, values.get(10), 0);
        assertEquals(2f, values.get(9), 0);
        int inYear = 0;
        for (float v : values) {
            inYear += (int) v;
        }
        assertEquals(3, inYear); // the seed sign-ins are older than a year
        assertEquals("共签到3次", text(chart, R.id.sign_total));
    }

    @Test
    public void l1CalendarMarksTheDaysAndListsTheirSignIns() throws Exception {
        SignInActivity s = openSignIn();
        // Seeds three sign-ins in the current month: two on the 1st and one on the 2nd. That gives
        // the summary 3 sign-ins on 2 days.
        String month = new SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        stored(month + "-01 08:30:00", "东岭镇桃源村村委会");
        stored(month + "-01 17:10:00", "东岭镇竹林村村委会");
        stored(month + "-02 09:00:00", "石桥乡石桥村村委会");

        s.findViewById(R.id.sign_calendar_layout).performClick();
        final SignInCalendarActivity cal = open(nextStarted(s));
        // substring(5) drops the "yyyy-" prefix, so a month string ending in "05" parses to 5.
        // That number is used to build the expected summary texts.
        final int m = Integer.parseInt(month.substring(5));
        waitUntil(() -> (m + "月共签到3次，签到2天").equals(text(cal, R.id.calendar_summary)));
        GridView grid = (GridView) cal.findViewById(R.id.calendar_grid);
        ListView signList = (ListView) cal.findViewById(R.id.calendar_sign_list);
        assertEquals(3, signList.getAdapter().getCount());
        // the 1st is marked (white on a dot); the 3rd is not
        int first = -1;
        // The grid may pad the month with leading cells, so day 1 is located by its Integer item
        // rather than assumed at index 0. Day 3 is then taken as two cells further on.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Integer.valueOf(1).equals(grid.getAdapter().getItem(i))) {
                first = i;
            }
        }
        TextView day1 = (TextView) grid.getAdapter().getView(first, null, grid);
        TextView day3 = (TextView) grid.getAdapter().getView(first + 2, null, grid);
        // A marked day is drawn on a background dot. A day with no sign-in has no background at
        // all.
        assertTrue(day1.getBackground() != null);
        assertNull(day3.getBackground());
        // a tap on the 1st lists that day's sign-ins with name, place and time
        grid.performItemClick(day1, first, first);
        assertEquals(m + "月1日签到2次", text(cal, R.id.calendar_summary));
        assertEquals(2, signList.getAdapter().getCount());
        // Row 0 holds the 17:10 sign-in, so the day's list puts the later time first.
        View row = signList.getAdapter().getView(0, null, signList);
        assertEquals("王立新", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("东岭镇竹林村村委会", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(month + "-01 17:10:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }
    @Test
    public void l1ShakeToSignListsNearbyHouseholdsAndSignsInAtOne() throws Exception {
        locateAt(26.1252, 115.8313); // in 桃源村, beside the seed households
        // This test uses the staff login and its MainActivity instead of the helper home.
        final com.bribetor.jzfp.ui.MainActivity main = open(login(STAFF, STAFF_PWD));
        waitUntil(() -> ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null);
        // The mine button shows the tab that holds the shake entry. idle() lets that tab settle
        // before its layout is clicked.
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(R.id.shake_layout).performClick();
        final com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity shake = open(nextStarted(main));
        // Tapping the image starts the nearby search. The wait ends once at least one household is
        // listed.
        shake.findViewById(R.id.shake_image).performClick();
        waitUntil(() -> ((ListView) shake.findViewById(R.id.shake_list)).getAdapter().getCount() > 0);
        ListView near = (ListView) shake.findViewById(R.id.shake_list);
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) near.getAdapter().getItem(0);
        // The household in row 0 is captured before the click, so its PK_ID can be compared with
        // familyId on the saved row. The dialog's positive button confirms the sign-in.
        near.performItemClick(near.getAdapter().getView(0, null, near), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !server.getStore().t("householdSigns").isEmpty());
        assertEquals(first.get("PK_ID"), server.getStore().t("householdSigns").get(0).get("familyId"));
    }

}
