package com.bribetor.jzfp.ui.fpcs.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I8ScratchTest extends AppTestBase {

    @Test
    public void walk() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        PoorMeasuresActivity pm = pm(hub);
        shot(pm, "pm");
        String[][] forms = {{"精准扶贫专项贷款(1)", "zxdk"}, {"惠农政策(1)", "hnzc"}, {"富民产业发展(0)", "fmcy1"}, {"农村危房改造(1)", "wfgz1"},
                {"易地扶贫搬迁(0)", "ydbq1"}, {"卫生扶贫(0)", "wsfp"}, {"社会救助(0)", "shjz"}};
        for (String[] f : forms) {
            PoolMeasuresSubListActivity sl = sub(pm, f[0]);
            if (f[1].equals("wfgz1")) {
                shot(sl, "sub");
                sl.<ListView>findViewById(R.id.mlistView).performItemClick(null, 0, 0);
                Activity v = open(nextStarted(sl));
                Thread.sleep(800);
                shot(v, "view");
            }
            sl.findViewById(R.id.add_iv).performClick();
            Activity form = open(nextStarted(sl));
            Thread.sleep(600);
            shot(form, f[1]);
        }
        hub.findViewById(R.id.pool_measures_tv).performClick();
        Activity nl = open(nextStarted(hub));
        Thread.sleep(600);
        shot(nl, "new");
    }

    @Test
    public void orphans() throws Exception {
        login(STAFF, STAFF_PWD);
        Activity index = open(intentFor(FpcsIndexActivity.class));
        shot(index, "oindex");
        index.findViewById(R.id.hcs_layout).performClick();
        Activity eleven = open(nextStarted(index));
        shot(eleven, "oeleven");
        ListView lv = eleven.findViewById(R.id.listView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.itemLayout).performClick();
        Activity area = open(nextStarted(eleven));
        shot(area, "oarea");
        Activity si = open(intentFor(FpcsSearchIndexActivity.class));
        shot(si, "osindex");
    }

    PoorMeasuresActivity pm(FSeachDetailActivity hub) throws Exception {
        hub.findViewById(R.id.pool_measures_btn).performClick();
        final PoorMeasuresActivity pm = open(nextStarted(hub));
        final ListView lv = pm.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null);
        return pm;
    }

    PoolMeasuresSubListActivity sub(PoorMeasuresActivity pm, String title) throws Exception {
        ListView lv = pm.findViewById(R.id.mlistView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (title.equals(((TextView) v.findViewById(R.id.title_tv)).getText().toString())) {
                v.findViewById(R.id.title_rl).performClick();
            }
        }
        return open(nextStarted(pm));
    }

    FSeachDetailActivity hub(String name) throws Exception {
        HelpMainActivity main = Robolectric.buildActivity(HelpMainActivity.class, login(HELPER, HELPER_PWD)).setup().get();
        ListView list = main.findViewById(R.id.listview);
        int pos = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            pos = name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("PERSON_NAME")) ? i : pos;
        }
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        final FSeachDetailActivity hub = open(nextStarted(main));
        waitUntil(() -> name.equals(((TextView) hub.findViewById(R.id.personNameView)).getText().toString())
                && ((TextView) hub.findViewById(R.id.pool_measures_tv)).getText().toString().matches("享受措施\\d+"));
        return hub;
    }

    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, 1400);
        Bitmap b = Bitmap.createBitmap(540, 1400, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream(new File("/tmp/i8_" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
