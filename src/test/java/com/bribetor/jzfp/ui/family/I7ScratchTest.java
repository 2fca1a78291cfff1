package com.bribetor.jzfp.ui.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp_jx.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I7ScratchTest extends AppTestBase {
    static void shot(Activity a, String name, int h) throws Exception {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, h);
        Bitmap b = Bitmap.createBitmap(540, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream("/tmp/i7_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    Activity sub(Activity hub, int id, String name) throws Exception {
        hub.findViewById(id).performClick();
        Intent i = shadowOf(hub).getNextStartedActivity();
        System.out.println("I7 " + name + " -> " + i.getComponent().getClassName() + " " + i.getExtras());
        Activity a = open(i);
        settle();
        shot(a, name, 1400);
        return a;
    }

    @Test
    public void screens() throws Exception {
        login(STAFF, STAFF_PWD);
        final FSeachDetailActivity hub = open(intentFor(FSeachDetailActivity.class).putExtra("QAAA001", "F0001").putExtra("QYEAR", "2024").putExtra("isYbtph", true));
        waitUntil(() -> "刘大山".equals(((TextView) hub.findViewById(R.id.personNameView)).getText().toString()));
        settle();
        shot(hub, "hub", 1800);
        sub(hub, R.id.projectInfo, "income");
        sub(hub, R.id.jianceInfo, "monitor");
        sub(hub, R.id.bangfuInfo, "measures");
        sub(hub, R.id.scshzl_btn, "productliving");
        sub(hub, R.id.taskp, "principals");
        sub(hub, R.id.ydbq, "ydbq");
        Activity l = sub(hub, R.id.help_plan, "bfjhlist");
        hub.findViewById(R.id.baseInfoTitleView).performClick();
        Intent bi = shadowOf(hub).getNextStartedActivity();
        java.io.Serializable hh = bi.getSerializableExtra("HouseHoldInfo");
        String[][] orphans = {{"FamilyBaseInfoActivity", "base"}, {"FamilyBfcxListActivity", "bfcx"}, {"PersonInChargeActivity", "pic"}};
        for (String[] o : orphans) {
            Activity a = open(intentFor((Class<? extends Activity>) Class.forName("com.bribetor.jzfp.ui.family." + o[0])).putExtra("HouseHoldInfo", hh).putExtra("mYear", "2024"));
            settle();
            shot(a, o[1], 1400);
        }
        Activity a = open(intentFor(FamilyFiveSearchActivity.class).putExtra("familyId", "F0001").putExtra("mYear", "2024"));
        settle();
        shot(a, "five", 1400);
        a = open(intentFor(ProjectInfoActivity.class).putExtra("id", "F0001"));
        settle();
        shot(a, "project", 1400);
        a = open(intentFor(com.bribetor.jzfp.ui.byh.KnhDetailActivity.class).putExtra("QAAA001", "F0003").putExtra("QYEAR", "2024"));
        settle();
        shot(a, "knh", 1400);
        a = open(intentFor(FamilyBfjhActivity.class).putExtra("infoId", "").putExtra("year", "2024").putExtra("familyId", "F0001").putExtra("type", "0").putExtra("userId", ""));
        settle();
        shot(a, "bfjh", 1000);
        a = open(intentFor(FamilyBfcxDetailActivity.class).putExtra("familyId", "F0001").putExtra("dataNum", "1").putExtra("dataYear", "2024"));
        settle();
        shot(a, "bfcxdetail", 1000);
        java.util.Map<?, ?> areas = (java.util.Map<?, ?>) new com.bribetor.jzfp.client.village.VillageClient().getAreaCode().get("data");
        new com.bribetor.jzfp.db.AreaCodeService(org.robolectric.RuntimeEnvironment.getApplication()).saveAreaCodes((java.util.List<java.util.Map>) areas.get("areaList"));
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.bribetor.jzfp.ui.household.HouseholdSearchFragment()).commitNow();
        settle();
        shot(host, "fragment", 1000);
    }
}
