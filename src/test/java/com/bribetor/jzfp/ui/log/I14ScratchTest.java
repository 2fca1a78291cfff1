package com.bribetor.jzfp.ui.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bribetor.jxjzfp.db.dao.HelpLogDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.log.bfzrr.LogDraftListActicity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.ui.log.image.GetMapActivity;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I14ScratchTest extends AppTestBase {

    static void shot(View decor, String name) throws Exception {
        int w = 540, h = 960;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream(new File("/tmp/i14/shots/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        BDLocation here = new BDLocation();
        here.setLatitude(26.1251);
        here.setLongitude(115.8312);
        here.setAddrStr("x");
        LocationClient.setTestLocation(here);
        java.lang.reflect.Field f = HelpLogDao.class.getDeclaredField("helpLogDao");
        f.setAccessible(true);
        f.set(null, null);
        login(HELPER, HELPER_PWD);
        Intent i = intentFor(LogReportActivity.class);
        i.putExtra("familyId", "F0001");
        i.putExtra("familyName", "刘大山");
        i.putExtra("familyNum", "362101196503120011");
        final LogReportActivity r = open(i);
        shot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "modes");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) r.findViewById(R.id.voice_cet)).setText("入户走访");
        waitUntil(() -> ((android.widget.TextView) r.findViewById(R.id.tv_org_select)).getText().length() > 0);
        shot(r.getWindow().getDecorView(), "report");
        final LogReportActivity r2 = open(intentFor(LogReportActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shot(r2.getWindow().getDecorView(), "report_nohh");

        HelpLogBean b = new HelpLogBean();
        b.setUserId("B0001"); b.setCreateTime("2024-06-01 10:00:00"); b.setHelpContent("走访内容"); b.setHouseHolderName("刘大山");
        b.setUserName("王立新"); b.setHelpPersonUnit("东岭县农业农村局"); b.setLocation("东岭镇桃源村"); b.setLongAndLat("1,2");
        HelpLogDao.getInstance().insertData(b);
        final LogDraftListActicity d = open(intentFor(LogDraftListActicity.class));
        waitUntil(() -> ((android.widget.ListView) d.findViewById(R.id.lv_log)).getAdapter() != null);
        shot(d.getWindow().getDecorView(), "drafts");

        Intent a = intentFor(LogAllActivity.class);
        a.putExtra("isFromMain", true);
        final LogAllActivity all = open(a);
        waitUntil(() -> ((android.widget.ListView) all.findViewById(R.id.lv_log)).getAdapter() != null);
        shot(all.getWindow().getDecorView(), "all");
        LogAllSearchActivity s = open(intentFor(LogAllSearchActivity.class));
        shot(s.getWindow().getDecorView(), "search");

        Intent o = intentFor(LogOldReportActivity.class);
        o.putExtra("familyId", "B0001");
        final LogOldReportActivity old = open(o);
        waitUntil(() -> { java.lang.reflect.Field p = LogOldReportActivity.class.getDeclaredField("poorList1"); p.setAccessible(true); return p.get(old) != null; });
        old.findViewById(R.id.tv_poor_select).performClick();
        shot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "poor");
        android.widget.GridView pg = (android.widget.GridView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.gv_poor1);
        android.widget.TextView tv = (android.widget.TextView) pg.getChildAt(0).findViewById(R.id.tv_poor);
        System.out.println("POORCELL [" + tv.getText() + "] " + tv.getWidth() + "x" + tv.getHeight() + " color " + Integer.toHexString(tv.getCurrentTextColor()) + " vis " + tv.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        android.widget.GridView g = (android.widget.GridView) old.findViewById(R.id.gv_photo);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shot(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "popup");
        shot(old.getWindow().getDecorView(), "old");
        final GetMapActivity m = open(intentFor(GetMapActivity.class));
        waitUntil(() -> ((android.widget.TextView) m.findViewById(R.id.tv_map_address)).getText().length() > 8);
        shot(m.getWindow().getDecorView(), "map");
    }
}
