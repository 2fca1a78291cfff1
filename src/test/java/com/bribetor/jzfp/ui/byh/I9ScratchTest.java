package com.bribetor.jzfp.ui.byh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.family.FamilyDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberInformationActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberMessageActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresDetailActivity_New;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I9ScratchTest extends AppTestBase {
    static void shot(Activity a, String name, int h) throws Exception {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, h);
        Bitmap b = Bitmap.createBitmap(540, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/i9/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    <T extends Activity> T go(Intent i, String name) throws Exception {
        T a = open(i);
        Thread.sleep(1500);
        waitUntil(() -> true);
        shot(a, name, 1400);
        return a;
    }
    @Test
    public void screens() throws Exception {
        login(STAFF, STAFF_PWD);
        go(intentFor(ByhSearchActivity.class), "search");
        go(intentFor(byhListActivity.class).putExtra("areaCode", "369901").putExtra("areaName", "东岭县").putExtra("year", "2024").putExtra("qtype", "0"), "list");
        ByhDetailActivity d = go(intentFor(ByhDetailActivity.class).putExtra("QAAA001", "F0003").putExtra("QYEAR", "2024"), "byhdetail");
        HouseHoldInfo h = (HouseHoldInfo) org.robolectric.util.ReflectionHelpers.getStaticField(ByhDetailActivity.class, "houseHoldInfo");
        go(intentFor(ByhHouseholdInfoActivity.class).putExtra("HouseHoldInfo", h).putExtra("mYear", "2024"), "hhinfo");
        go(intentFor(IncomeInfoActivity.class).putExtra("houseHoldInfo", h).putExtra("mYear", "2024").putExtra("flag", 2), "income");
        go(intentFor(MonitorInfoActivity.class).putExtra("houseHoldInfo", h).putExtra("mYear", "2024").putExtra("flag", 2), "monitor");
        go(intentFor(ByhProductLivingActivity.class).putExtra("HouseHoldInfo", h).putExtra("mYear", "2024").putExtra("flag", 1), "living");
        go(intentFor(HelpPrincipalListActivity.class).putExtra("houseHoldInfo", h).putExtra("mYear", "2024").putExtra("flag", 2), "helpers");
        go(intentFor(KnhSeachDetailActivity.class).putExtra("QAAA001", "F0004").putExtra("QYEAR", "2024"), "knh");
        go(intentFor(ByhMemberListActivity.class).putExtra("familyId", "F0003").putExtra("cunName", "竹林村").putExtra("personName", "赵永福").putExtra("mYear", "2024").putExtra("flag", 1).putExtra("id", "F0003"), "members");
        go(intentFor(ByhMemberInfoActivity.class).putExtra("memberId", "M0102").putExtra("familyId", "F0101").putExtra("mYear", "2024").putExtra("flag", 1).putExtra("id", "F0101"), "memberinfo");
        go(intentFor(FamilyMemberInformationActivity.class).putExtra("memberId", "M0007").putExtra("familyId", "F0003").putExtra("mYear", "2024"), "memberform");
        go(intentFor(FamilyDetailActivity.class).putExtra("familyId", "F0003"), "familyform");
        go(intentFor(FamilyMemberMessageActivity.class).putExtra("memberId", "M0008").putExtra("familyId", "F0003"), "membermsg");
        go(intentFor(PoorMeasuresDetailActivity_New.class).putExtra("TYPE", "500101").putExtra("aaa001", "F0101").putExtra("ahh002", "M0102").putExtra("year", "2024"), "measures");
    }
}
