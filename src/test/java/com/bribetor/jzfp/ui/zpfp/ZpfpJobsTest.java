package com.bribetor.jzfp.ui.zpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Anti-return-to-poverty monitoring N1–N3: the hub, visit reports, the visit list and verification, details and statistics. */
@RunWith(RobolectricTestRunner.class)
public class ZpfpJobsTest extends AppTestBase {

    @Test
    public void n1StatisticsCountTheAreasApplicationsAndListThem() throws Exception {
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_nh_statistics).performClick();
        final NhStatisticsActivity nh = open(nextStarted(hub));
        final RecyclerView rv = nh.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 3); // 东岭县, then 东岭镇 and 石桥乡
        assertEquals("东岭县", text(row(rv, 0), R.id.area_name_tv));
        assertEquals("3", text(row(rv, 0), R.id.amount_count)); // self-applications in the county
        assertEquals("2", text(row(rv, 0), R.id.first_count)); // of them waiting for the visit
        assertEquals("2", text(row(rv, 1), R.id.first_count));
        row(rv, 0).findViewById(R.id.first_count).performClick();
        final StatisticsListAcitiviy list = open(nextStarted(nh));
        final RecyclerView lrv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> count(lrv) == 2);
        assertEquals("钟永华", text(row(lrv, 0), R.id.name_text));
    }


    @Test
    public void n1VisitReportOfAFarmerHouseholdIsStoredWaitingForTheVisit() throws Exception {
        FirstActivity hub = hub();
        hub.findViewById(R.id.ffp_verify).performClick();
        final IdVerificationActivity check = open(nextStarted(hub));
        ((EditText) check.findViewById(R.id.editText_key)).setText("36210119880512007X");
        check.findViewById(R.id.searchbtn).performClick();
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent i = nextStarted(check);
        assertEquals("1", i.getStringExtra("QCODE")); // not on file: a farmer household, members entered by hand
        final InfoReportActivity report = open(i);
        final RecyclerView reasons = report.findViewById(R.id.recyclerView);
        waitUntil(() -> count(reasons) == 10);
        assertEquals(View.VISIBLE, report.findViewById(R.id.yj_layout).getVisibility()); // 住建局: C级危房
        assertEquals("住房安全", text(row(report.<RecyclerView>findViewById(R.id.yj_recyclerView), 0), R.id.name_text));
        ((EditText) report.findViewById(R.id.name_edit)).setText("张有福");
        ((EditText) report.findViewById(R.id.tel_edit)).setText("13870001234");
        tapRow(reasons, "因病");
        tapRow(reasons, "因住房出现安全问题");
        addMember(report, "张有福", "36210119880512007X", "户主");
        addMember(report, "王小燕", "362101198709030023", "配偶");
        assertEquals(2, count(report.findViewById(R.id.member_recyclerView)));
        ((EditText) report.findViewById(R.id.remark_edit)).setText("房屋墙体开裂，妻子住院治疗");
        pickPhoto(report, R.id.mygridview);
        sign(report.findViewById(R.id.signatureView));
        report.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> report.findViewById(R.id.sign_image).getVisibility() == View.VISIBLE);
        sign(report.findViewById(R.id.signatureView2));
        report.findViewById(R.id.upload_btn).performClick();
        waitUntil(report::isFinishing);
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> ap = server.getStore().find("applications", "ZJH", "36210119880512007X");
        assertEquals("000", ap.get("STATE")); // waits for the home visit
        assertEquals("03", ap.get("IN_FROM"));
        assertEquals("01,08", ap.get("HELP_REASON"));
        assertEquals(2, ((List<?>) ap.get("members")).size());
        Map<String, Object> apply = server.getStore().where("fzfpTasks", t -> ap.get("ID").equals(t.get("APPLAY_ID")) && "00".equals(t.get("TASK_TYPE"))).get(0);
        assertEquals("房屋墙体开裂，妻子住院治疗", apply.get("PROCESS_CONTENT"));
        assertEquals("[52, 53, 58]", codes(apply.get("TASK_ID")));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Logs in as county staff and taps the first tile of the home grid (防返贫监测). */
    private FirstActivity hub() throws Exception {
        MainActivity main = open(login(STAFF, STAFF_PWD));
        final GridView grid = main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 0, 0);
        Intent i = nextStarted(main);
        assertEquals(FirstActivity.class.getName(), i.getComponent().getClassName());
        return open(i);
    }


    private static void tapRow(RecyclerView rv, String name) {
        for (int k = 0; k < count(rv); k++) {
            if (hasText(row(rv, k), name)) {
                View v = row(rv, k);
                (v.getId() == R.id.item_layout ? v : v.findViewById(R.id.item_layout)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            if (hasText(((ViewGroup) v).getChildAt(k), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the add button, fills the member form, picks the relation and confirms; the form hands the member back. */
    private static void addMember(Activity form, String name, String card, String relation) throws Exception {
        form.findViewById(R.id.add_btn).performClick();
        Intent add = nextStarted(form);
        final MemberAddActivity m = open(add);
        ((EditText) m.findViewById(R.id.name_edit)).setText(name);
        ((EditText) m.findViewById(R.id.cardno_edit)).setText(card);
        m.findViewById(R.id.gx_text).performClick();
        Intent pick = nextStarted(m);
        TypeChosseAcitiviy types = open(pick);
        tapRow(types.findViewById(R.id.recyclerView), relation);
        shadowOf(m).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        m.findViewById(R.id.upload_btn).performClick();
        waitUntil(m::isFinishing);
        shadowOf(form).receiveResult(add, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke across the pad. */
    private static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 30, 0));
    }

    /** The add tile → 从相册中选择 → a picture picked in the album. */
    private static void pickPhoto(Activity a, int gridId) throws Exception {
        GridView grid = a.findViewById(gridId);
        int n = grid.getAdapter().getCount();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.m_photo_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil(() -> grid.getAdapter().getCount() == n + 1);
    }

    /** The bizCodes of the files the server holds for a task. */
    private String codes(Object taskId) {
        List<String> c = new java.util.ArrayList<>();
        for (Map<String, Object> f : server.getStore().where("files", x -> String.valueOf(taskId).equals(x.get("BIZ_ID")))) {
            c.add(String.valueOf(f.get("bizCode")));
        }
        java.util.Collections.sort(c);
        return c.toString();
    }

    /** The device's media store: one picture. */
    public static class Album extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {picture.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Album.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.png");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", Album.picture);
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The laid-out view of a row. */
    private static View row(RecyclerView rv, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
            h = rv.findViewHolderForAdapterPosition(pos);
        }
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
