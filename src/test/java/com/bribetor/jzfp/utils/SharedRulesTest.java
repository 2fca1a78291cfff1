/*
 * Exercises shared app code under Robolectric, using the test server, waitUntil and latestToast
 * inherited from AppTestBase. A SysClient feedback call is checked end to end: its fields reach
 * the server's store, a refused request comes back as a parsed reply, and an HTTP error surfaces
 * as an IOException. A settings-screen refresh fills the area table, which AreaCodeService then
 * reads level by level. The text, date, ID-card and regex helpers are pinned to sample inputs, and
 * a PullToRefreshListView is dragged by hand to test its refresh threshold.
 */
package com.bribetor.jzfp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared http, client, area, text and list classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest extends AppTestBase {

    @Test
    public void clientCallSendsFieldsAndParsesReply() throws Exception {
        SysClient client = new SysClient();
        // The text holds & and %, so a field that was not form-encoded would arrive split or
        // altered; the stored content must match it exactly.
        Map<String, Object> res = client.OpinionFeedback("U0001", "村道路灯&需要维修 100%");
        assertEquals("000", res.get("resCode"));
        List<Map<String, Object>> saved = server.getStore().t("feedbacks");
        assertEquals(1, saved.size());
        assertEquals("U0001", saved.get(0).get("userId"));
        assertEquals("村道路灯&需要维修 100%", saved.get(0).get("content"));

        // a refusal comes back as a parsed reply whose resCode is not "000" and nothing is stored
        res = client.OpinionFeedback("U0001", "");
        assertFalse("000".equals(res.get("resCode")));
        assertEquals("反馈内容不能为空", res.get("resMsg"));
        assertEquals(1, saved.size());

        // an HTTP error is an exception, not a reply
        try {
            // An unknown path makes the server answer with an error status; getResPostJson must
            // throw rather than return a map, so a failed call is never mistaken for a refused
            // request.
            HttpClient.getResPostJson(Configuration.getServerUrl() + "no/such/path", new HashMap<String, String>());
            fail("404 taken as a reply");
        } catch (IOException expected) {
        }
    }

    @Test
    public void areaListsByParentAfterSettingRefresh() throws Exception {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The refresh row starts the area sync, and its success toast marks the end, so the table
        // is read only after waitUntil sees that toast.
        setting.findViewById(R.id.setting_refresh_areacode_rl).performClick();
        waitUntil(() -> "数据同步成功~".equals(latestToast()));
        AreaCodeService areas = new AreaCodeService(setting);
        assertEquals(names(areas.findCityList()), "[青山市]");
        // Each level is listed by the 12-digit code of its parent, for example 369901000000 for
        // towns and 369901001000 for villages; names are compared in the order the service returns
        // them.
        assertEquals(names(areas.findCountyList("369900000000")), "[东岭县, 西河县]");
        assertEquals(names(areas.findTownList("369901000000")), "[东岭镇, 石桥乡]");
        assertEquals(names(areas.findVillageList("369901001000")), "[桃源村, 竹林村]");
        // A parent code with no children gives an empty list rather than null or an error.
        assertEquals(names(areas.findVillageList("369909009000")), "[]");
        assertEquals("西河镇", areas.getAreaNameByCode("369902001000"));
    }

    /**
     * Reduces a list to its names in list order through List.toString, so an empty list reads
     * "[]".
     */
    private static String names(List<AreaCode> list) {
        List<String> out = new ArrayList<String>();
        for (AreaCode a : list) {
            out.add(a.getAreaName());
        }
        return out.toString();
    }

    @Test
    public void textDateIdAndInputRules() {
        assertEquals("", StringHelper.convertToString(null));
        assertEquals("", StringHelper.convertNullToString("null"));
        assertTrue(StringHelper.isBlank("  ") && StringHelper.isNotBlank(" a"));
        // An 11-digit mobile number passes, and so does a landline with an area code and a hyphen;
        // five digits do not.
        assertTrue(StringHelper.checkPhone("13800000001") && StringHelper.checkPhone("0797-8234001"));
        assertFalse(StringHelper.checkPhone("12345"));

        assertEquals(1, TimeHelper.compareToDate("2024-05-02", "2024-05-01", "yyyy-MM-dd"));
        assertEquals(-1, TimeHelper.compareToDate("2024-04-30", "2024-05-01", "yyyy-MM-dd"));
        // An empty first date gives 0, the same result as equal dates.
        assertEquals(0, TimeHelper.compareToDate("", "2024-05-01", "yyyy-MM-dd"));
        // The month is 1-based, so 2 is February; 2024 is a leap year, hence 29.
        assertEquals(29, TimeHelper.getDaysByYearMonth(2024, 2));
        assertEquals("2024-03-05", TimeHelper.formatDate("2024-03-05 10:11:12.0", "yyyy-MM-dd"));

        assertTrue(IDCardUtil.isIDCard("369901198205120017") && IDCardUtil.isIDCard("11010519491231002x"));
        assertFalse(IDCardUtil.isIDCard("369901198205120018")); // wrong check digit
        assertFalse(IDCardUtil.isIDCard("369901198213120017")); // month 13
        assertTrue(IDCardUtil.isIDCard("369901820512001"));     // old 15-digit form

        // Input passes only when a special character joins the letters and digits, as the failing
        // case shows.
        assertTrue(RegexlUtils.checkInput("Bfgb@2024") && RegexlUtils.checkInput("abc12345#"));
        assertFalse(RegexlUtils.checkInput("abc12345"));
        assertTrue(RegexlUtils.isMobile("13800000001") && !RegexlUtils.isMobile("23800000001"));
        assertTrue(RegexlUtils.isCDMAMobile("13312345678") && !RegexlUtils.isCDMAMobile("13812345678"));
    }

    @Test
    public void pullDownPastHeaderCallsRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        // Exact measure and layout give the list a 480 by 800 size and laid-out children before
        // any touch arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        final int[] calls = {0};
        list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }
        });
        // The header height is 56 dp converted to pixels; each drag is sized as a multiple of it.
        float header = 56 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        drag(list, header);         // half way: no refresh
        assertEquals(0, calls[0]);
        drag(list, 3 * header);     // past the header: refresh
        assertEquals(1, calls[0]);
    }

    /**
     * Sends a down, two moves and an up straight to onTouchEvent, 50 ms apart, moving y from 10 by
     * half of dy and then by all of it; with density 1 a three-header drag of 168 px goes 10, 94,
     * 178.
     */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + dy / 2, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }
}
