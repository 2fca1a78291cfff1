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
        hub.findViewById(R.id.pool_measures_btn).performClick();
        final PoorMeasuresActivity pm = open(nextStarted(hub));
        final ListView lv = pm.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null);
        shot(pm, "pm");
        ((ViewGroup) lv.getAdapter().getView(0, null, lv)).findViewById(R.id.title_rl).performClick();
        Intent sub = nextStarted(pm);
        PoolMeasuresSubListActivity sl = open(sub);
        shot(sl, "sub");
        sl.findViewById(R.id.add_iv).performClick();
        Activity form = open(nextStarted(sl));
        waitUntil(() -> true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shot(form, "zxdk");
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
        shadowOf(Looper.getMainLooper()).idle();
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
