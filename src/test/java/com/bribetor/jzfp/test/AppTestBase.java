package com.bribetor.jzfp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.server.StubServer;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp_jx.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts stubs/server for each test, points the app at it, and drives screens the way a user does. */
public abstract class AppTestBase {

    public static final String STAFF = "admin";
    public static final String STAFF_PWD = "Admin@123";
    public static final String HELPER = "bfgb01";
    public static final String HELPER_PWD = "Bfgb@2024";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Configuration.setServerUrl(server.getUrl());
    }

    @After
    public void stopServer() throws Exception {
        // The AsyncTasks a test leaves queued (the app runs them one after another) finish here,
        // not during the next test.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(15, TimeUnit.SECONDS);
        idle();
        server.stop();
    }

    /** Points the app at an address where no server listens (a stub server started and stopped again), so its requests fail on the network. */
    public static void pointAtGoneServer() throws Exception {
        StubServer gone = StubServer.start(0);
        gone.stop();
        Configuration.setServerUrl(gone.getUrl());
    }

    /** Runs the main looper (and so the results of the app's AsyncTasks) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- started screens ----------------------------------------------------------------------

    /** The next activity the given one started, or null; left on the list. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** The next activity the given one started, or null; taken off the list, so the one after comes next. */
    public static Intent takeStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the given activity has started another one; returns its intent, taken off the list. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return takeStarted(activity);
    }

    /** Starts the activity of the intent the way the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses the view and starts the screen it started. */
    public static <T extends Activity> T tapAndOpen(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return open(takeStarted(from));
    }

    public static Intent intentFor(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    // ---- login and the home screens ---------------------------------------------------------

    /** Opens the login screen, types the account and password and presses the button. */
    public static UserLoginActivity typeLogin(String account, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in and returns the intent of the home screen the login screen started. */
    public static Intent login(String account, String password) throws Exception {
        return awaitStarted(typeLogin(account, password));
    }

    /** Logs in as a staff account and starts its home screen; returns it once the menu grid holds the user's tiles. */
    public static MainActivity staffHome(String account, String pwd) throws Exception {
        final MainActivity main = open(login(account, pwd));
        final GridView grid = (GridView) main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        return main;
    }

    /** Taps the home grid tile with the given menu value; returns the intent it started (taken). */
    public static Intent tapTile(Activity home, String value) {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        int p = rowIndex(grid.getAdapter(), "value", value);
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        return takeStarted(home);
    }

    /** Shows a tab of the staff home screen (through its android:onClick handler where the layout does not wire it). */
    public static void pressTab(MainActivity main, int tabId) {
        View tab = main.findViewById(tabId);
        if (tab.hasOnClickListeners()) {
            tab.performClick();
        } else {
            main.onTabClicked(tab);
        }
    }

    /** The shown fragment of the class, or null. */
    public static <T extends Fragment> T shownFragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Logs in as the helper cadre and starts his home screen; returns it once the refresh its onResume starts has come. */
    public static ActivityController<HelpMainActivity> helperHome() throws Exception {
        Intent intent = login(HELPER, HELPER_PWD);
        assertEquals(HelpMainActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<HelpMainActivity> home = Robolectric.buildActivity(HelpMainActivity.class, intent).create();
        // the list from the login data; the refresh that onResume starts (bfzrr/refresh) replaces it
        final ListView list = (ListView) home.get().findViewById(R.id.listview);
        final Object first = list.getAdapter();
        home.start().postCreate(null).resume().visible();
        waitUntil(() -> list.getAdapter() != first);
        return home;
    }

    /** Logs in as the helper cadre and taps the household of the head's name on his home list; returns the intent it started. */
    public static Intent tapHelperHousehold(String name) throws Exception {
        HelpMainActivity main = Robolectric.buildActivity(HelpMainActivity.class, login(HELPER, HELPER_PWD)).setup().get();
        ListView list = main.findViewById(R.id.listview);
        int pos = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            pos = name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("PERSON_NAME")) ? i : pos;
        }
        list.setSelection(pos);
        idle();
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        return nextStarted(main);
    }

    /** Waits until the household hub shows the head's name, its measures and its income. */
    public static FSeachDetailActivity loadedHub(final FSeachDetailActivity hub, final String name) throws Exception {
        waitUntil(() -> name.equals(text(hub, R.id.personNameView)) && text(hub, R.id.pool_measures_tv).matches("享受措施\\d+")
                && text(hub, R.id.perincome).length() > 0);
        return hub;
    }

    /** The household hub keeps its household in static fields: each test starts like a fresh process. */
    public static void resetHub() throws Exception {
        setStatic(FSeachDetailActivity.class, "houseHoldInfo", null);
        setStatic(FSeachDetailActivity.class, "dataMap", new HashMap<String, Object>());
    }

    // ---- device and app state ----------------------------------------------------------------

    /** What the personal centre's "数据同步" does: the area tree from the server into the local area table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void syncAreaTable() throws Exception {
        Map<String, Object> res = new VillageClient().getAreaCode();
        AreaCodeService areas = new AreaCodeService(RuntimeEnvironment.getApplication());
        areas.deleteAreaCodes();
        areas.saveAreaCodes((List<Map>) ((Map) res.get("data")).get("areaList"));
    }

    /** The position fix the location client hands the app from now on; returned for further fields. */
    public static BDLocation locateAt(double lat, double lng) {
        BDLocation here = new BDLocation();
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationClient.setTestLocation(here);
        return here;
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The value of an object's own (private) field. */
    public static Object fieldOf(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    public static <T> List<T> filter(List<T> rows, Predicate<T> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    // ---- the server's records ----------------------------------------------------------------

    /** The number of members the server holds for the households. */
    public int memberCount(List<Map<String, Object>> households) {
        int n = 0;
        for (Map<String, Object> h : households) {
            n += filter(server.getStore().t("members"), m -> h.get("PK_ID").equals(m.get("familyId"))).size();
        }
        return n;
    }

    /** The codes of the areas right under the area. */
    public List<String> childAreaCodes(String area) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> a : filter(server.getStore().t("areas"), a -> area.equals(a.get("parentCode")))) {
            out.add(String.valueOf(a.get("areaCode")));
        }
        return out;
    }

    /** How many different, non-empty files the server serves at the addresses (under urlKey) of the file records. */
    public static int distinctUploads(List<?> files, String urlKey) throws Exception {
        Set<String> contents = new HashSet<>();
        for (Object f : files) {
            HttpURLConnection con = (HttpURLConnection) new URL(String.valueOf(((Map<?, ?>) f).get(urlKey))).openConnection();
            assertEquals(200, con.getResponseCode());
            try (InputStream in = con.getInputStream()) {
                byte[] b = in.readAllBytes();
                if (b.length > 0) {
                    contents.add(new String(b, StandardCharsets.ISO_8859_1));
                }
            }
        }
        return contents.size();
    }

    // ---- photos ------------------------------------------------------------------------------

    /** Add tile → 拍照: the camera writes a picture (of a colour of its own) where it was asked to; back on the form the grid shows it. */
    public static void takePhoto(ActivityController<? extends Activity> c, GridView grid) throws Exception {
        Activity a = c.get();
        long now = System.currentTimeMillis(); // forms name a shot by the millisecond; a user's shots never share one
        while (System.currentTimeMillis() == now) {
            Thread.onSpinWait();
        }
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        idle();
        // the newest start for a result is the camera's; all starts so far are then taken off the lists
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int before = Bimp.drr.size();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(90, 140 - 60 * before, 60));
        File file = "file".equals(out.getScheme()) ? new File(out.getPath()) : fileOf(out);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        c.pause().stop().restart().start().resume();
        waitUntil(() -> Bimp.bmp.size() == before + 1 && Bimp.drr.size() == before + 1);
        assertEquals(file.getPath(), Bimp.drr.get(before));
    }

    /** The file behind a FileProvider address of the "external" root. */
    public static File fileOf(Uri uri) {
        assertEquals("com.bribetor.jzfp_jx.fileprovider", uri.getAuthority());
        List<String> seg = new ArrayList<>(uri.getPathSegments());
        assertEquals("external", seg.remove(0));
        return new File(Environment.getExternalStorageDirectory(), String.join("/", seg));
    }

    // ---- views -------------------------------------------------------------------------------

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value of a label/value row included under the given id. */
    public static String info(Activity a, int rowId) {
        return text(a.findViewById(rowId), R.id.row_info);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The first text view in the tree that shows exactly the text, or null. */
    public static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View v, String text) {
        return findByText(v, text) != null;
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the view (a container or a list) shows the text. */
    public static void waitForText(Activity a, int id, String text) throws Exception {
        final View v = a.findViewById(id);
        waitUntil(() -> v instanceof ListView ? dataRowViews((ListView) v).stream().anyMatch(r -> hasText(r, text)) : hasText(v, text));
    }

    /** Taps the row of the latest dialog's list that shows the text. */
    public static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.city_list);
        int p = positionOfText(lv, text);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        idle();
    }

    // ---- lists -------------------------------------------------------------------------------

    /** A finger drag over the list, from near one edge to the other (up: to its end; down: to its top, then a pull). */
    public static void drag(ListView v, boolean up) {
        int h = v.getHeight();
        int y0 = up ? h - 5 : 5;
        int y1 = up ? 5 : h - 5;
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int s = 1; s <= 30; s++) { // the last moves hold still, so the finger lifts without a fling
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * Math.min(s, 20) / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, y1, 0));
        idle();
    }

    /** The adapter of a list without its header and footer rows. */
    public static Adapter dataAdapter(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The number of data rows (headers and footers left out). */
    public static int dataRowCount(AdapterView<?> list) {
        Adapter a = dataAdapter(list);
        return a == null ? 0 : a.getCount();
    }

    /** The row view of data position pos, as the list would show it. */
    public static View dataRowView(AdapterView<?> list, int pos) {
        return dataAdapter(list).getView(pos, null, list);
    }

    /** The data rows of a list (headers and footers left out), drawn by its adapter. */
    public static List<View> dataRowViews(AdapterView<?> list) {
        List<View> out = new ArrayList<>();
        for (int p = 0; p < dataRowCount(list); p++) {
            out.add(dataRowView(list, p));
        }
        return out;
    }

    /** The texts of one view in every data row. */
    public static List<String> columnTexts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : dataRowViews(list)) {
            out.add(text(row, id));
        }
        return out;
    }

    /** Waits until the list holds the number of data rows. */
    public static void waitForRows(final ListView list, final int rows) throws Exception {
        waitUntil(() -> list.getAdapter() != null && dataRowCount(list) == rows);
    }

    /** Waits until the list has n rows (n < 0: at least one), then returns the texts of their textId views. */
    public static List<String> rowTexts(Activity a, int listId, int textId, int n) throws Exception {
        final ListView lv = (ListView) a.findViewById(listId);
        waitUntil(() -> n < 0 ? dataRowCount(lv) > 0 : dataRowCount(lv) == n && (n > 0 || lv.getAdapter() != null));
        return columnTexts(lv, textId);
    }

    /** Waits until the list has rows; returns the first data row that shows the text. */
    public static View rowShowing(Activity a, int listId, String text) throws Exception {
        final ListView lv = (ListView) a.findViewById(listId);
        waitUntil(() -> dataRowCount(lv) > 0);
        for (View row : dataRowViews(lv)) {
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list position of the row whose view (drawn by the list's adapter) shows the text. */
    public static int positionOfText(AdapterView<?> v, String text) {
        for (int p = 0; p < v.getAdapter().getCount(); p++) {
            if (hasText(((ListAdapter) v.getAdapter()).getView(p, null, v), text)) {
                return p;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The position of the first row whose item is a map holding the value under the key. */
    public static int rowIndex(Adapter a, String key, Object value) {
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
                return i;
            }
        }
        throw new AssertionError("no row with " + key + "=" + value);
    }

    /** Scrolls the row into view (the list builds it) and returns its view. */
    public static View showRow(ListView list, int pos) {
        list.setSelection(pos);
        idle();
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    /** The rows of a BaseQuickAdapter list as the server sent them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> quickRows(RecyclerView rv) {
        return ((BaseQuickAdapter<Map<String, Object>, ?>) rv.getAdapter()).getData();
    }
}
