package com.bribetor.jzfp.ui.fpcs.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help measures of a household (C10, C11) and the measure screens nothing present starts. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest extends AppTestBase {

    static final String LOAN = "ff8080814e2fe540014e304b5d010019";
    static final String POLICY = "ff8080814e2fe540014e304605bc0018";
    static final String INDUSTRY = "ff8080814e2fdbbb014e3041c6400005";

    /** Each test starts like a fresh process: the hub keeps its household in static fields. */
    @Before
    public void freshHub() throws Exception {
        for (String f : new String[] {"houseHoldInfo", "dataMap"}) {
            java.lang.reflect.Field field = FSeachDetailActivity.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, "dataMap".equals(f) ? new java.util.HashMap<String, Object>() : null);
        }
    }

    // ---- C10 ------------------------------------------------------------------------------

    @Test
    public void c10ProjectsWithStatesThenTheRecordsOfOne() throws Exception {
        PoorMeasuresActivity pm = measures(hub("刘大山"));
        ListView lv = pm.findViewById(R.id.mlistView);
        assertEquals(11, lv.getAdapter().getCount()); // the household projects in use
        assertEquals("刘大山", text(pm, R.id.cun_name_tv));
        assertEquals("2", text(pm, R.id.normal_num_tv)); // loan and housing complete
        assertEquals("1", text(pm, R.id.warning_num_tv)); // the policy record lacks its amount
        assertEquals("8", text(pm, R.id.wcj_num_tv)); // nothing recorded in 2024
        View policy = row(lv, "惠农政策(1)");
        assertEquals("信息不完整", text(policy, R.id.tip_title_tv));
        assertEquals("1、2024年第1批记录缺少：补贴金额(元)", text(policy, R.id.tip_content_tv));
        assertEquals(View.VISIBLE, policy.findViewById(R.id.title_imperfect).getVisibility());

        PoolMeasuresSubListActivity sub = project(pm, "精准扶贫专项贷款(1)");
        ListView records = sub.findViewById(R.id.mlistView);
        assertEquals(1, records.getAdapter().getCount());
        View rec = records.getAdapter().getView(0, null, records);
        assertEquals("年份：2024", text(rec, R.id.top_year_info_tv));
        assertTrue(hasText(rec, "农村信用社")); // the institution's code shown by its name
        assertTrue(hasText(rec, "50000"));
    }

    @Test
    public void c10AddAPolicyRecordThroughItsForm() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        PoolMeasuresSubListActivity sub = project(measures(hub), "惠农政策(1)");
        final HNZCAddActivity form = open(add(sub, HNZCAddActivity.class));
        waitUntil(() -> !form.listItem.isEmpty()); // the policy types from the server
        rowInfo(form, R.id.zhengCeXXSJ).performClick();
        pickDate();
        rowInfo(form, R.id.zhengCeLX).performClick();
        pick("退耕还林");
        rowInfo(form, R.id.ziJinFFSJ).performClick();
        pickDate();
        ((EditText) rowInfo(form, R.id.buTieJE)).setText("1200.5");
        ((EditText) rowInfo(form, R.id.reportPhone)).setText("13800000001");
        form.findViewById(R.id.save_member_information).performClick();
        waitUntil(form::isFinishing);
        Map<String, Object> rec = last(records("F0001", POLICY));
        Map<?, ?> f = (Map<?, ?>) rec.get("fields");
        assertEquals("B", f.get("zhengCeLX"));
        assertEquals("1200.5", f.get("buTieJE"));
        assertEquals("王立新", rec.get("reportUser"));
        // back on the hub, the list now counts it
        PoorMeasuresActivity again = measures(hub);
        assertNotNull(row(again.findViewById(R.id.mlistView), "惠农政策(2)"));
    }

    @Test
    public void c10AddAnIndustryRecordThroughItsThreeSteps() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "富民产业发展(0)");
        FpcsFmcyAdd1Activity step1 = open(add(sub, FpcsFmcyAdd1Activity.class));
        step1.fields.get("zhengCeXXSJ").performClick();
        pickDate();
        ((EditText) step1.fields.get("shuCaiMS")).setText("2.5");
        ((EditText) step1.fields.get("linGuoMS")).setText("3");
        step1.submitBtn.performClick();
        FpcsFmcyAdd2Activity step2 = open(nextStarted(step1));
        ((EditText) step2.fields.get("zhuTS")).setText("4");
        step2.fields.get("daiDongZT").performClick();
        pick("合作社");
        step2.submitBtn.performClick(); // a lead without its way is refused
        assertEquals("请选择带动方式", ShadowToast.getTextOfLatestToast());
        step2.fields.get("daiDongFS").performClick();
        pick("入股分红");
        step2.submitBtn.performClick();
        Intent i = nextStarted(step2);
        assertEquals(INDUSTRY, i.getStringExtra("projectId"));
        assertEquals("F0001", i.getStringExtra("bussId"));
        final FpcsFmcyAdd3Activity step3 = open(i);
        ((EditText) step3.findViewById(R.id.row_fuMinCYZSR).findViewById(R.id.row_info)).setText("18600");
        step3.findViewById(R.id.nextBtn).performClick();
        waitUntil(step3::isFinishing);
        assertTrue(step1.isFinishing() && step2.isFinishing());
        Map<?, ?> f = (Map<?, ?>) last(records("F0001", INDUSTRY)).get("fields");
        assertEquals("2.5", f.get("shuCaiMS"));
        assertEquals("4", f.get("zhuTS"));
        assertEquals("入股分红", f.get("daiDongFS"));
        assertEquals("18600", f.get("fuMinCYZSR"));
    }

    @Test
    public void c10EditAPolicyRecordChangesIt() throws Exception {
        // no present screen opens a form to edit: the form is started with the extras it reads, those
        // the record list hands to a record (household, subMap = the record's row, operateType edit)
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "惠农政策(1)");
        sub.<ListView>findViewById(R.id.mlistView).performItemClick(null, 0, 0);
        Intent view = nextStarted(sub);
        assertEquals(MeasureViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("edit", view.getStringExtra("operateType"));
        final HNZCAddActivity form = open(new Intent(view).setClass(sub, HNZCAddActivity.class));
        assertEquals("2024-01", rowInfo(form, R.id.zhengCeXXSJ).getText().toString());
        waitUntil(() -> "粮食直补".equals(rowInfo(form, R.id.zhengCeLX).getText().toString()));
        form.findViewById(R.id.save_member_information).performClick(); // its amount is still missing
        assertEquals("补贴金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rowInfo(form, R.id.buTieJE)).setText("960");
        form.findViewById(R.id.save_member_information).performClick();
        waitUntil(form::isFinishing);
        List<Map<String, Object>> recs = records("F0001", POLICY);
        assertEquals(2, recs.size()); // changed, not added
        Map<String, Object> rec = server.getStore().find("projectRecords", "id", "FX0002");
        assertEquals("960", ((Map<?, ?>) rec.get("fields")).get("buTieJE"));
        assertEquals("A", ((Map<?, ?>) rec.get("fields")).get("zhengCeLX"));
    }

    @Test
    public void c10ViewARecordWithItsPhotos() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "农村危房改造(1)");
        sub.<ListView>findViewById(R.id.mlistView).performItemClick(null, 0, 0);
        final MeasureViewActivity view = open(nextStarted(sub));
        final ViewGroup items = view.findViewById(R.id.measure_view);
        waitUntil(() -> items.getChildCount() > 0);
        assertTrue(hasText(items, "农村危房改造"));
        assertTrue(hasText(items, "C级")); // the danger grade's code shown by its name
        assertTrue(hasText(items, "砖木、石木、土木结构"));
        assertTrue(hasText(items, "住房照片"));
        android.widget.ImageView photo = findImage(items);
        photo.performClick();
        Intent big = nextStarted(view);
        assertEquals(com.bribetor.jzfp.ui.index.ShowBigImage.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("url").startsWith(server.getUrl() + "files/"));
    }

    @Test
    public void c10RequiredFieldLeftEmptyIsRefused() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "精准扶贫专项贷款(1)");
        final FpcsJzfpzxdkAddActivity form = open(add(sub, FpcsJzfpzxdkAddActivity.class));
        assertEquals("刘大山", text(form, R.id.daiKuanRXM)); // the head borrows unless another member is picked
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择政策享受时间", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> form.findViewById(R.id.daiKuanJRJG_layout).hasOnClickListeners()); // the options have come
        form.findViewById(R.id.zhengceXSSJ_layout).performClick();
        pickDate();
        form.findViewById(R.id.daiKuanJRJG_layout).performClick();
        pick("农业银行");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("请填写银行帐号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, records("F0001", LOAN).size());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void c10TrainingVideoOfAProjectPlays() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "富民产业发展(0)");
        sub.findViewById(R.id.video_play_iv).performClick();
        Intent i = nextStarted(sub);
        assertEquals(com.bribetor.jzfp.ui.video.VideoPlayActivity.class.getName(), i.getComponent().getClassName());
        com.bribetor.jzfp.ui.video.VideoPlayActivity play = open(i);
        assertEquals("富民产业发展信息户级采集", text(play, R.id.vedio_title));
        assertTrue(text(play, R.id.vedio_content).startsWith("填报说明"));
        android.widget.VideoView video = play.findViewById(R.id.surface_view);
        assertEquals(i.getStringExtra("news_url"), shadowOf(video).getVideoPath()); // handed to Android's player
        assertTrue(!play.isFinishing());
    }

    // ---- C11 ------------------------------------------------------------------------------

    @Test
    public void c11NewStyleMeasuresByTypeThenThePeople() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        assertEquals("享受措施3", text(hub, R.id.pool_measures_tv));
        hub.findViewById(R.id.pool_measures_tv).performClick();
        final PoorMeasuresActivity_New list = open(nextStarted(hub));
        final ListView lv = list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals("刘大山", text(list, R.id.cunNameView));
        View health = null;
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            View v = lv.getAdapter().getView(k, null, lv);
            health = "健康扶贫(2)".equals(text(v, R.id.title_tv)) ? v : health;
        }
        health.findViewById(R.id.layout).performClick();
        Intent i = nextStarted(list);
        assertEquals("500105", i.getStringExtra("TYPE"));
        final PoorMeasuresDetailActivity_New detail = open(i);
        final ListView people = detail.findViewById(R.id.mlistView);
        waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        View block = people.getAdapter().getView(0, null, people);
        assertEquals("健康扶贫", text(block, R.id.title));
        ListView rows = block.findViewById(R.id.mlistView);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(hasText(rows.getAdapter().getView(0, null, rows), "大病医疗救助"));
    }

    @Test
    public void c11YearKeptOnTheWebOpensItsPage() throws Exception {
        final FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.layout_search).performClick();
        ListView years = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        for (int k = 0; k < years.getAdapter().getCount(); k++) {
            if ("2022".equals(((Map<?, ?>) years.getAdapter().getItem(k)).get("value"))) {
                years.performItemClick(null, k, k);
            }
        }
        waitUntil(() -> "享受措施".equals(text(hub, R.id.pool_measures_tv)));
        hub.findViewById(R.id.pool_measures_tv).performClick();
        Intent i = nextStarted(hub);
        assertEquals(com.bribetor.jzfp.ui.WebAppActivity.class.getName(), i.getComponent().getClassName());
        String url = i.getStringExtra("url");
        assertEquals(server.getUrl() + "fpxm-project/measure-page?bussId=F0001&year=2022", url);
        Activity web = open(i);
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("刘大山 2022年帮扶措施") && page.contains("饮水安全"));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** The helper cadre logs in and taps the household on his home list: the hub, loaded. */
    private FSeachDetailActivity hub(final String name) throws Exception {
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
        waitUntil(() -> name.equals(text(hub, R.id.personNameView)) && text(hub, R.id.pool_measures_tv).matches("享受措施\\d*"));
        return hub;
    }

    /** The hub's 帮扶措施 button: the project list, loaded. */
    private static PoorMeasuresActivity measures(FSeachDetailActivity hub) throws Exception {
        hub.findViewById(R.id.pool_measures_btn).performClick();
        final PoorMeasuresActivity pm = open(nextStarted(hub));
        waitUntil(() -> pm.<ListView>findViewById(R.id.mlistView).getAdapter() != null);
        return pm;
    }

    /** Taps the project row with the title: its record list. */
    private static PoolMeasuresSubListActivity project(PoorMeasuresActivity pm, String title) throws Exception {
        row(pm.findViewById(R.id.mlistView), title).findViewById(R.id.title_rl).performClick();
        return open(nextStarted(pm));
    }

    /** The project row showing the title. */
    private static View row(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (title.equals(text(v, R.id.title_tv))) {
                return v;
            }
        }
        throw new AssertionError("no project " + title);
    }

    /** Presses the record list's add button; returns the form it starts. */
    private static Intent add(PoolMeasuresSubListActivity sub, Class<?> form) {
        sub.findViewById(R.id.add_iv).performClick();
        Intent i = nextStarted(sub);
        assertEquals(form.getName(), i.getComponent().getClassName());
        assertEquals("create", i.getStringExtra("operateType"));
        return i;
    }

    private List<Map<String, Object>> records(String familyId, String proId) {
        return server.getStore().where("projectRecords", r -> "2".equals(r.get("psiFlag")) && familyId.equals(r.get("bussId"))
                && proId.equals(r.get("proId")));
    }

    private static Map<String, Object> last(List<Map<String, Object>> l) {
        return l.get(l.size() - 1);
    }

    /** Confirms the latest date picker (today). */
    private static void pickDate() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the text in the latest list dialog. */
    private static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.city_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (hasText(lv.getAdapter().getView(i, null, lv), text)) {
                lv.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    private static android.widget.ImageView findImage(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) {
            return (android.widget.ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                android.widget.ImageView found = findImage(((ViewGroup) v).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView rowInfo(Activity a, int row) {
        return a.findViewById(row).findViewById(R.id.row_info);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
