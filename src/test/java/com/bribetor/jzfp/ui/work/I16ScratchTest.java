package com.bribetor.jzfp.ui.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I16ScratchTest extends AppTestBase {

    static void snap(Activity a, String name) throws Exception {
        waitUntil(() -> true);
        Thread.sleep(300);
        waitUntil(() -> true);
        View decor = a.getWindow().getDecorView();
        int w = 540, h = 960;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        System.out.println("=== " + name + " toast=" + ShadowToast.getTextOfLatestToast());
        dump(decor, "");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (OutputStream os = new FileOutputStream(new File("/tmp/i16/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + text + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#"; } }

    private MainActivity workTab() throws Exception {
        final MainActivity main = open(login(System.getProperty("i16.acct", STAFF), System.getProperty("i16.pwd", STAFF_PWD)));
        waitUntil(() -> ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null);
        main.findViewById(R.id.btn_mine).performClick();
        waitUntil(() -> main.findViewById(R.id.walkaround_layout) != null && main.findViewById(R.id.walkaround_layout).isShown());
        return main;
    }

    @Test
    public void screens() throws Exception {
        MainActivity main = workTab();
        snap(main, "work");
        String only = System.getProperty("i16.only", "");
        int[] ids = {R.id.confirm_layout, R.id.walkaround_layout, R.id.collect_layout, R.id.policy_layout, R.id.novisit_layout, R.id.ask_layout, R.id.help_layout, R.id.sign_layout};
        String[] names = {"confirm", "walk", "collect", "policy", "novisit", "ask", "help", "sign"};
        for (int i = 0; i < ids.length; i++) {
            if (!only.isEmpty() && !only.contains(names[i])) continue;
            try {
                main.findViewById(ids[i]).performClick();
                Intent next = nextStarted(main);
                System.out.println("### " + names[i] + " -> " + (next == null ? null : next.getComponent().getClassName()) + " toast=" + ShadowToast.getTextOfLatestToast());
                if (next == null) continue;
                shadowNext(main);
                Activity a = open(next);
                snap(a, names[i]);
            } catch (Throwable t) {
                System.out.println("!!! " + names[i]);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void tiles() throws Exception {
        final MainActivity main = open(login(STAFF, STAFF_PWD));
        waitUntil(() -> ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        String only = System.getProperty("i16.only", "");
        for (String code : new String[] {"980201", "980202", "980203", "980204"}) {
            if (!only.isEmpty() && !only.contains(code)) continue;
            try {
                int pos = -1;
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (String.valueOf(grid.getAdapter().getItem(i)).contains(code)) pos = i;
                }
                grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
                Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
                System.out.println("### " + code + " -> " + (next == null ? null : next.getComponent().getClassName()));
                if (next == null) continue;
                Activity a = open(next);
                snap(a, "t" + code);
            } catch (Throwable t) {
                System.out.println("!!! " + code);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void orphans() throws Exception {
        open(login(STAFF, STAFF_PWD));
        String only = System.getProperty("i16.only", "");
        for (Class<? extends Activity> c : java.util.Arrays.<Class<? extends Activity>>asList(
                com.bribetor.jzfp.ui.statistics.StatisticsActivity.class, HelpCardesYearListActivity.class)) {
            if (!only.isEmpty() && !only.contains(c.getSimpleName())) continue;
            try { snap(open(intentFor(c)), c.getSimpleName()); } catch (Throwable t) { System.out.println("!!! " + c); t.printStackTrace(System.out); }
        }
    }

    @Test
    public void helperOrphans() throws Exception {
        open(login(HELPER, HELPER_PWD));
        String only = System.getProperty("i16.only", "");
        for (Class<? extends Activity> c : java.util.Arrays.<Class<? extends Activity>>asList(
                com.bribetor.jzfp.ui.wteam.BfPkcListActivity.class, com.bribetor.jzfp.ui.wteam.BfPkhListActivity.class)) {
            if (!only.isEmpty() && !only.contains(c.getSimpleName())) continue;
            try { snap(open(intentFor(c)), c.getSimpleName()); } catch (Throwable t) { System.out.println("!!! " + c); t.printStackTrace(System.out); }
        }
    }

    static void shadowNext(Activity a) { org.robolectric.Shadows.shadowOf(a).getNextStartedActivity(); }
}
