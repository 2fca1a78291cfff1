package com.bribetor.jzfp.ui.fpzs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.analysis.JzzsMainActivity;
import com.bribetor.jzfp_jx.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class I12ScratchTest extends AppTestBase {

    static void shot(Activity a, String name) throws Exception {
        waitUntil(() -> true);
        Thread.sleep(2500);
        waitUntil(() -> true);
        View decor = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/i12/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("==== " + name);
        dump(decor, "");
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = ""; try { id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = nextStarted(from);
        System.out.println("started " + next + " " + (next == null ? "" : next.getExtras()));
        return open(next);
    }

    @Test
    public void screens() throws Exception {
        login(STAFF, STAFF_PWD);
        JzzsMainActivity main = open(intentFor(JzzsMainActivity.class));
        Activity splash = tap(main, R.id.fpcx_layout);
        Activity idx = tap(splash, R.id.h_tpzb_layout);
        waitUntil(() -> true); Thread.sleep(500); waitUntil(() -> true);
        Activity area = tap(idx, R.id.tpzb_layout);
        Thread.sleep(500); waitUntil(() -> true);
        ListView lv = area.findViewById(R.id.listView);
        lv.performItemClick(null, 0, 0);
        Thread.sleep(800); waitUntil(() -> true);
        shot(area, "area_town");
        lv.performItemClick(null, 0, 0);
        Intent fl = nextStarted(area);
        System.out.println("famlist " + fl.getExtras());
        Activity fam = open(fl);
        shot(fam, "famlist");
        ListView fv = fam.findViewById(R.id.mlistView);
        fv.getChildAt(1).findViewById(R.id.adapter_fpcx_unfold).performClick();
        shot(fam, "famlist_open");
        ((com.bribetor.jzfp.view.TopPanel) fam.findViewById(R.id.topPanel)).searchBtn.performClick(); Activity search = open(nextStarted(fam));
        shot(search, "search");
        Activity det = tap(idx, R.id.tpzbph_layout);
        Thread.sleep(500); waitUntil(() -> true);
        det.findViewById(R.id.area_select_tv).performClick();
        shot(det, "detail_select");
        det.findViewById(R.id.content_tab_right_tv).performClick();
        det.findViewById(R.id.close_iv).performClick();
        shot(det, "detail_items");
        shot(tap(det, R.id.right_top_tv), "fpcxrank");
        Activity vidx = tap(splash, R.id.c_tpzb_layout);
        Activity vl = tap(vidx, R.id.tpzb_layout);
        Thread.sleep(500); waitUntil(() -> true);
        ((ListView) vl.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        shot(vl, "vlist_town");
        Activity vdet = tap(vidx, R.id.tpzbph_layout);
        shot(tap(vdet, R.id.right_top_tv), "vrank");
    }
}
