package com.bribetor.jzfp.ui;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp_jx.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class I23ScratchTest extends AppTestBase {

    static void shot(Activity a, String name) throws Exception {
        waitUntil(() -> true);
        Thread.sleep(300);
        waitUntil(() -> true);
        View decor = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics(); int w = dm.widthPixels, h = dm.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/i23_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        if (System.getProperty("dump") != null) dump(decor, "");
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = ""; try { id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void shots() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        shot(login, "login");
        MainActivity main = open(login(STAFF, STAFF_PWD));
        Thread.sleep(800);
        shot(main, "main0");
        int[] tabs = {R.id.btn_flow_market, R.id.btn_find, R.id.btn_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.onTabClicked(main.findViewById(tabs[i]));
            Thread.sleep(500);
            shot(main, "main" + (i + 1));
        }
        ((com.bribetor.jzfp.view.TopPanel) main.findViewById(R.id.topPanel)).menuBtn.performClick();
        shot(open(shadowOf(main).getNextStartedActivity()), "center");
        shot(open(intentFor(com.bribetor.jzfp.ui.sys.SettingActivity.class)), "setting");
        HelpMainActivity help = open(login(HELPER, HELPER_PWD));
        Thread.sleep(800);
        shot(help, "help");
        help.findViewById(R.id.help_base_info).performClick();
        shot(open(shadowOf(help).getNextStartedActivity()), "mine");
    }
}
