package com.bribetor.jzfp.i4tmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I4ShotsTest extends AppTestBase {
    static void shot(View decor, String name) throws Exception {
        int w = 540, h = 960;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream("/tmp/i4_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
    }
    static Activity next(Activity a) throws Exception { return open(shadowOf(a).getNextStartedActivity()); }

    @Test
    public void shots() throws Exception {
        Configuration.setServerUrl(server.getUrl() + "app/");
        login("cun01", "Cun@2024");
        MainActivity main = open(login(STAFF, STAFF_PWD));
        ((TopPanel) main.findViewById(R.id.topPanel)).menuBtn.performClick();
        Activity centre = next(main);
        shot(centre.getWindow().getDecorView(), "centre");
        centre.findViewById(R.id.setting_exit_rl).performClick();
        shot(next(centre).getWindow().getDecorView(), "cut");
        centre.findViewById(R.id.setting_edit_pwd_rl).performClick();
        shot(next(centre).getWindow().getDecorView(), "changepwd");
        shot(open(intentFor(com.bribetor.jzfp.ui.sys.SettingActivity.class)).getWindow().getDecorView(), "setting");
        Activity g = open(intentFor(com.bribetor.jzfp.ui.sys.GPRSActivity.class));
        shot(g.getWindow().getDecorView(), "gprs");
        shot(open(intentFor(com.bribetor.jzfp.ui.sys.findpasswd.SetPassQuesActivity.class)).getWindow().getDecorView(), "ques");
        shot(open(intentFor(com.bribetor.jzfp.ui.sys.OpinionFeedbackActivity.class)).getWindow().getDecorView(), "feedback");
        shot(open(intentFor(com.bribetor.jzfp.ui.sys.ScanActivity.class)).getWindow().getDecorView(), "scan");
        open(login(HELPER, HELPER_PWD));
        HelpMainActivity.helpMainActivity.findViewById(R.id.help_base_info).performClick();
        Activity mine = next(HelpMainActivity.helpMainActivity);
        mine.findViewById(R.id.showLayout1).performClick();
        shot(mine.getWindow().getDecorView(), "mine");
        open(login("bfgb02", "DEFAULT_PASSWORD_PLACEHOLDER"));
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        shot(d.getWindow().getDecorView(), "forced");
    }
}
