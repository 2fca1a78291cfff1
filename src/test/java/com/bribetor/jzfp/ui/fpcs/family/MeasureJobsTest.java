/*
 * Robolectric tests of a household's help measures: the project list with its state counts, the
 * record lists, and the one-, two- and three-step forms that add or edit a record. Also covered
 * are record viewing with photos, training videos, the web page shown for a year kept on the web,
 * and overview and search screens opened directly. Most tests start from the hub that a helper
 * reaches by tapping household F0001 on the home list. From the hub a test goes to the project
 * list, then to one project's record list, then to its form. The effect of each save is checked in
 * the server store's projectRecords rows.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.test.TestMediaStore;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Help measures of a household (C10, C11) and the measure screens nothing present starts. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest extends AppTestBase {

    /**
     * Project ids as they appear in the proId field of stored records and in the projectId extra
     * of a form; records filters by them.
     */
    static final String LOAN = "ff8080814e2fe540014e304b5d010019";
    static final String POLICY = "ff8080814e2fe540014e304605bc0018";
    static final String INDUSTRY = "ff8080814e2fdbbb014e3041c6400005";

    /** Each test starts like a fresh process: the hub keeps its household in static fields. */
    @Before
    public void freshHub() throws Exception {
        // The hub keeps the current household in static fields, so without this reset a test would
        // see the household that an earlier test opened.
        resetHub();
    }

    // ---- C10 ------------------------------------------------------------------------------

    @Test
    public void c10ProjectsWithStatesThenTheRecordsOfOne() throws Exception {
        PoorMeasuresActivity pm = measures(hub("刘大山"));
        ListView lv = pm.findViewById(R.id.mlistView);
        // The four counts below add up to the eleven projects: 1 + 1 + 1 + 8.
        assertEquals(11, lv.getAdapter().getCount()); // the household projects in use
        assertEquals("刘大山", text(pm, R.id.cun_name_tv));
        assertEquals("1", text(pm, R.id.normal_num_tv)); // housing complete
        assertEquals("1", text(pm, R.id.ygydw_num_tv)); // the loan complete, its funds issued to the unit
        // 2 complete projects out of 11 is 2 / 11 × 100 = 18.1818…, shown with two decimals as
        // 18.18.
        assertEquals("18.18", text(pm, R.id.sorce_tv)); // both complete: 2 of the 11 projects
        assertEquals("1", text(pm, R.id.warning_num_tv)); // the policy record lacks its amount
        assertEquals("8", text(pm, R.id.wcj_num_tv)); // nothing recorded in 2024
        View policy = row(lv, "惠农政策(1)");
        assertEquals("信息不完整", text(policy, R.id.tip_title_tv));
        assertEquals("1、2024年第1批记录缺少：补贴金额(元)", text(policy, R.id.tip_content_tv));
        assertEquals(View.VISIBLE, policy.findViewById(R.id.title_imperfect).getVisibility());

        // The number in brackets is part of the row title; project matches the whole title, so it
        // must include the current record count.
        PoolMeasuresSubListActivity sub = project(pm, "精准扶贫专项贷款(1)");
        ListView records = sub.findViewById(R.id.mlistView);
        assertEquals(1, records.getAdapter().getCount());
        View rec = records.getAdapter().getView(0, null, records);
        assertEquals("年份：2024", text(rec, R.id.top_year_info_tv));
        assertTrue(showsTrimmed(rec, "农村信用社")); // the institution's code shown by its name
        assertTrue(showsTrimmed(rec, "50000"));
    }

    @Test
    public void c10AddAPolicyRecordThroughItsForm() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        PoolMeasuresSubListActivity sub = project(measures(hub), "惠农政策(1)");
        final HNZCAddActivity form = open(add(sub, HNZCAddActivity.class));
        // The policy types arrive from the server into listItem; picking a type before then would
        // find nothing to choose from.
        waitUntil(() -> !form.listItem.isEmpty()); // the policy types from the server
        rowInfo(form, R.id.zhengCeXXSJ).performClick();
        pickDate();
        rowInfo(form, R.id.zhengCeLX).performClick();
        // The picked label is stored as a code: the server record below holds B for this type.
        pick("退耕还林");
        rowInfo(form, R.id.ziJinFFSJ).performClick();
        pickDate();
        ((EditText) rowInfo(form, R.id.buTieJE)).setText("1200.5");
        ((EditText) rowInfo(form, R.id.reportPhone)).setText("13800000001");
        form.findViewById(R.id.save_member_information).performClick();
        // The form closes itself once the server accepts the save, so finishing marks the save as
        // done.
        waitUntil(form::isFinishing);
        Map<String, Object> rec = last(records("F0001", POLICY));
        Map<?, ?> f = (Map<?, ?>) rec.get("fields");
        assertEquals("B", f.get("zhengCeLX"));
        assertEquals("1200.5", f.get("buTieJE"));
        // reportUser is the name of the helper who is logged in, which the form adds on its own.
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
        // Step 1 passes its values on to step 2 instead of saving them; nothing reaches the server
        // until step 3.
        step1.submitBtn.performClick();
        FpcsFmcyAdd2Activity step2 = open(nextStarted(step1));
        ((EditText) step2.fields.get("zhuTS")).setText("4");
        step2.fields.get("daiDongZT").performClick();
        pick("合作社");
        // The lead was picked without its way, so the submit is refused and no next step is
        // started.
        step2.submitBtn.performClick(); // a lead without its way is refused
        assertEquals("请选择带动方式", latestToast());
        step2.fields.get("daiDongFS").performClick();
        pick("入股分红");
        step2.submitBtn.performClick();
        Intent i = nextStarted(step2);
        // Step 2 hands step 3 the project and household ids, so that step 3 can save the record on
        // its own.
        assertEquals(INDUSTRY, i.getStringExtra("projectId"));
        assertEquals("F0001", i.getStringExtra("bussId"));
        final FpcsFmcyAdd3Activity step3 = open(i);
        ((EditText) step3.findViewById(R.id.row_fuMinCYZSR).findViewById(R.id.row_info)).setText("18600");
        step3.findViewById(R.id.nextBtn).performClick();
        waitUntil(step3::isFinishing);
        // Step 3 closes the two earlier steps only after a successful save; the refused save in
        // the next test leaves them open.
        assertTrue(step1.isFinishing() && step2.isFinishing());
        Map<?, ?> f = (Map<?, ?>) last(records("F0001", INDUSTRY)).get("fields");
        assertEquals("2.5", f.get("shuCaiMS"));
        assertEquals("4", f.get("zhuTS"));
        assertEquals("入股分红", f.get("daiDongFS"));
        assertEquals("18600", f.get("fuMinCYZSR"));
    }

    /** C10: a save the server refuses says so and leaves the three steps open with their input. */
    @Test
    public void c10IndustrySaveRefusedByTheServerKeepsTheSteps() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "富民产业发展(0)");
        FpcsFmcyAdd1Activity step1 = open(add(sub, FpcsFmcyAdd1Activity.class));
        step1.fields.get("zhengCeXXSJ").performClick();
        pickDate();
        step1.submitBtn.performClick();
        FpcsFmcyAdd2Activity step2 = open(nextStarted(step1));
        step2.submitBtn.performClick();
        final FpcsFmcyAdd3Activity step3 = open(nextStarted(step2));
        ((EditText) step3.findViewById(R.id.row_fuMinCYZSR).findViewById(R.id.row_info)).setText("18600");
        // Removing the household while the forms are open makes the server refuse the save at step
        // 3; the lock is the one the server's handlers hold.
        synchronized (server.getStore()) { // meanwhile the household is gone from the server: it refuses the save
            server.getStore().t("households").removeIf(h -> "F0001".equals(h.get("PK_ID")));
        }
        step3.findViewById(R.id.nextBtn).performClick();
        // Waits for either outcome, so the test fails on the asserts below instead of timing out
        // when the form closes.
        waitUntil(() -> "数据保存失败 ！".equals(latestToast()) || step3.isFinishing()); // the answer has come
        assertEquals("数据保存失败 ！", latestToast());
        assertTrue(!step1.isFinishing() && !step2.isFinishing() && !step3.isFinishing());
        assertEquals(0, records("F0001", INDUSTRY).size());
    }

    @Test
    public void c10HealthRecordOfAMemberRefusesRefundsAboveTheCost() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "卫生扶贫(0)");
        final FpcsWsfpActivity form = open(add(sub, FpcsWsfpActivity.class));
        // The patient picker lists the household's members, so it is used only once all three have
        // arrived.
        waitUntil(() -> form.memberList.size() == 3); // the household's members from the server
        form.fields.get("zhengCeXXSJ").performClick();
        pickDate();
        form.fields.get("huanZheXM").performClick();
        pick("黄玉兰  配偶");
        // Picking a member also fills that member's ID number from the member data.
        assertEquals("362101196709150022", form.fields.get("huanZheSFZH").getText().toString());
        form.fields.get("zhuYuanSJ").performClick();
        pickDate();
        form.fields.get("jiBingMC").performClick();
        pick("尿毒症");
        ((EditText) form.fields.get("zhuYuanFY")).setText("3000");
        ((EditText) form.fields.get("xinNongHBXJE")).setText("2500");
        ((EditText) form.fields.get("daBingBXBXJE")).setText("1000");
        form.submitBtn.performClick();
        // The two refunds together exceed the cost: 2500 + 1000 = 3500, which is more than 3000,
        // so the form refuses the save.
        assertEquals("报销金额不能大于住院费", latestToast());
        ((EditText) form.fields.get("daBingBXBXJE")).setText("300");
        // With 2500 + 300 = 2800, which is not above 3000, the same check passes and the form
        // saves.
        form.submitBtn.performClick();
        waitUntil(form::isFinishing);
        Map<?, ?> f = (Map<?, ?>) last(records("F0001", "ff8080814e2fdbbb014e3048d507000a")).get("fields");
        assertEquals("黄玉兰", f.get("huanZheXM"));
        assertEquals("尿毒症", f.get("jiBingMC"));
        assertEquals("300", f.get("daBingBXBXJE"));
    }

    @Test
    public void c10EditAPolicyRecordChangesIt() throws Exception {
        // no present screen opens a form to edit: the form is started with the extras it reads, those
        // the record list hands to a record (household, subMap = the record's row, operateType edit)
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "惠农政策(1)");
        // A tap on the first record starts the view screen with the extras of that record; the
        // edit form reads the same extras.
        sub.<ListView>findViewById(R.id.mlistView).performItemClick(null, 0, 0);
        Intent view = nextStarted(sub);
        assertEquals(MeasureViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("edit", view.getStringExtra("operateType"));
        // Copying the intent keeps every extra, and setClass only changes the target to the policy
        // form.
        final HNZCAddActivity form = open(new Intent(view).setClass(sub, HNZCAddActivity.class));
        assertEquals("2024-01", rowInfo(form, R.id.zhengCeXXSJ).getText().toString());
        // The stored type code is turned back into its label once the policy types have arrived,
        // which is why this field is waited for.
        waitUntil(() -> "粮食直补".equals(rowInfo(form, R.id.zhengCeLX).getText().toString()));
        form.findViewById(R.id.save_member_information).performClick(); // its amount is still missing
        assertEquals("补贴金额不能为空", latestToast());
        ((EditText) rowInfo(form, R.id.buTieJE)).setText("960");
        form.findViewById(R.id.save_member_information).performClick();
        waitUntil(form::isFinishing);
        List<Map<String, Object>> recs = records("F0001", POLICY);
        // Two policy records before the save and two after it: the save replaced record FX0002 in
        // place.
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
        // The view screen builds its rows after the server answers, so children appear only then.
        waitUntil(() -> items.getChildCount() > 0);
        assertTrue(showsTrimmed(items, "农村危房改造"));
        assertTrue(showsTrimmed(items, "C级")); // the danger grade's code shown by its name
        assertTrue(showsTrimmed(items, "砖木、石木、土木结构"));
        assertTrue(showsTrimmed(items, "住房照片"));
        // findImage returns the first clickable image in depth-first order; here that is the house
        // photo.
        android.widget.ImageView photo = findImage(items);
        photo.performClick();
        Intent big = nextStarted(view);
        assertEquals(com.bribetor.jzfp.ui.index.ShowBigImage.class.getName(), big.getComponent().getClassName());
        // The photo is loaded from the server's files path, and the big-image screen receives the
        // full URL.
        assertTrue(big.getStringExtra("url").startsWith(server.getUrl() + "files/"));
    }

    @Test
    public void c10RequiredFieldLeftEmptyIsRefused() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "精准扶贫专项贷款(1)");
        final FpcsJzfpzxdkAddActivity form = open(add(sub, FpcsJzfpzxdkAddActivity.class));
        // The head's name is prefilled as the borrower before any member is picked.
        assertEquals("刘大山", text(form, R.id.daiKuanRXM)); // the head borrows unless another member is picked
        form.findViewById(R.id.save_btn).performClick();
        // Each save checks the next empty required field, so the toasts come one at a time in the
        // form's order.
        assertEquals("请选择政策享受时间", latestToast());
        // The institution row gets its click listener only once the institution options have
        // arrived from the server.
        waitUntil(() -> form.findViewById(R.id.daiKuanJRJG_layout).hasOnClickListeners()); // the options have come
        form.findViewById(R.id.zhengceXSSJ_layout).performClick();
        pickDate();
        form.findViewById(R.id.daiKuanJRJG_layout).performClick();
        pick("农业银行");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("请填写银行帐号", latestToast());
        // The one loan record already stored is still the only one, so the refused form saved
        // nothing.
        assertEquals(1, records("F0001", LOAN).size());
        assertTrue(!form.isFinishing());
    }

    /** C10 loan form: a stored record with a blank subsidy opens, a lone "." in the rate counts as 0, a save that fails on the network keeps the form. */
    @Test
    public void c10LoanRecordWithBlankSubsidyOpensTakesALoneDotAndKeepsAFailedSave() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "精准扶贫专项贷款(1)");
        Intent i = add(sub, FpcsJzfpzxdkAddActivity.class);
        Map<String, Object> stored = server.getStore().find("projectRecords", "id", "FX0001");
        // The stored fields are copied into a new map before the subsidy is blanked, so the record
        // in the store is left as it was.
        Map<String, Object> record = new HashMap<>((Map<String, Object>) stored.get("fields"));
        record.put("id", "FX0001");
        record.put("reportUser", stored.get("reportUser"));
        record.put("tieXiJE", "");
        SerializableMap subMap = new SerializableMap();
        subMap.setMap(record);
        i.putExtra("subMap", subMap);
        // The edit operateType and the subMap extra are what make the form load the record instead
        // of starting empty.
        i.putExtra("operateType", "edit");
        final FpcsJzfpzxdkAddActivity form = open(i);
        assertEquals("50000.00", text(form, R.id.daiKuanJE));
        assertEquals("", text(form, R.id.tieXiJE));
        assertEquals("6000.00", text(form, R.id.nianZengJSR));
        type(form, R.id.jiZhunLL, ".");
        // A lone "." in the rate is read as 0, so the yearly interest becomes 0.00 instead of
        // failing to parse.
        assertEquals("0.00", text(form, R.id.nianLiX));
        type(form, R.id.jiZhunLL, "4.35");
        // 2175 equals 50000 × 4.35%, the yearly interest at the rate typed above.
        type(form, R.id.tieXiJE, "2175");
        // Tag 01 is the institution code that the stored record holds; it is set once the options
        // have arrived.
        waitUntil(() -> "01".equals(form.findViewById(R.id.daiKuanJRJG).getTag())); // the options have come
        pointAtGoneServer();
        try {
            form.findViewById(R.id.save_btn).performClick();
            waitUntil(() -> "保存失败".equals(latestToast()));
        } finally {
            // Restored in finally, so the server URL points back at the test server even when the
            // wait above fails.
            Configuration.setServerUrl(server.getUrl());
        }
        assertTrue(!form.isFinishing());
        // The failed save keeps the form open with the value typed into it.
        assertEquals("2175", text(form, R.id.tieXiJE));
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
        // The player receives the same URL that the list sent in news_url.
        assertEquals(i.getStringExtra("news_url"), shadowOf(video).getVideoPath()); // handed to Android's player
        assertTrue(!play.isFinishing());
    }

    @Test
    public void c10AddARelocationRecordThroughItsTwoSteps() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "易地扶贫搬迁(0)");
        final YdbqAddFirstActivity first = open(add(sub, YdbqAddFirstActivity.class));
        // The form prefills the household's current housing area from the server.
        waitUntil(() -> "96".equals(text(first, R.id.yyzfmz_num_et))); // the housing area the household has
        // 96 square metres over 3 members is 32.0 per head.
        assertEquals("32.0", text(first, R.id.yjyyzfmz_val_tv)); // per head, 3 members
        first.findViewById(R.id.zcxssj_val_tv).performClick();
        pickDate();
        ((EditText) first.findViewById(R.id.gjhsjbzjj_num_et)).setText("60000");
        ((EditText) first.findViewById(R.id.qtbzzj_num_et)).setText("5000");
        ((EditText) first.findViewById(R.id.qzzczj_num_et)).setText("30000");
        // The total is the sum of the three funds: 60000 + 5000 + 30000 = 95000.0.
        assertEquals("95000.0", text(first, R.id.ztz_num_tv));
        first.findViewById(R.id.next_submit_btn).performClick();
        final YdbqAddSecondActivity second = open(nextStarted(first));
        waitUntil(() -> second.memberList.size() == 3);
        second.fields.get("banQianFS").performClick();
        pick("集中安置");
        second.fields.get("anZhiFS").performClick();
        pick("县城安置");
        // All other required fields are set, so the empty new-house area is the only reason for
        // the refusal.
        second.submitBtn.performClick(); // the new house's area is required
        assertEquals("新建住房面积(平方米)不能为空", latestToast());
        ((EditText) second.fields.get("xinJianZFMJ")).setText("90");
        second.submitBtn.performClick();
        waitUntil(second::isFinishing);
        assertTrue(first.isFinishing());
        Map<?, ?> f = (Map<?, ?>) last(records("F0001", "ff8080814e2fd41b014e30480b5d4a2c")).get("fields");
        assertEquals("60000", f.get("guoJiaHSJBZZJ"));
        assertEquals("95000.0", f.get("zongTouZ"));
        assertEquals("县城安置", f.get("anZhiFS"));
        // 90 square metres of new house over the household's 3 members is 30.0 per head.
        assertEquals("30.0", f.get("renJunXJZFMJ"));
    }

    /** C10: a lone "." typed into a fund field of the relocation form counts as 0 in the total. */
    @Test
    public void c10RelocationFundOfALoneDotCountsAsZero() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "易地扶贫搬迁(0)");
        final YdbqAddFirstActivity first = open(add(sub, YdbqAddFirstActivity.class));
        waitUntil(() -> "96".equals(text(first, R.id.yyzfmz_num_et)));
        ((EditText) first.findViewById(R.id.gjhsjbzjj_num_et)).setText("60000");
        ((EditText) first.findViewById(R.id.qtbzzj_num_et)).setText("."); // the start of ".5"
        // 60000 + 0 for the lone dot gives 60000.0, and the form stays open without an error.
        assertEquals("60000.0", text(first, R.id.ztz_num_tv));
        assertTrue(!first.isFinishing());
    }

    @Test
    public void c10AddAHousingRecordWithItsPhoto() throws Exception {
        PoolMeasuresSubListActivity sub = project(measures(hub("刘大山")), "农村危房改造(1)");
        FpcsWfgzAdd1Activity first = open(add(sub, FpcsWfgzAdd1Activity.class));
        rowInfo(first, R.id.row_zhengCeXSSJ).performClick();
        pickDate();
        rowInfo(first, R.id.row_has_house).performClick();
        pick("有");
        rowInfo(first, R.id.row_house_build_time).performClick();
        pick("1990-1999年");
        rowInfo(first, R.id.row_house_structure).performClick();
        pick("砖混结构");
        ((EditText) rowInfo(first, R.id.row_house_size)).setText("110");
        rowInfo(first, R.id.row_house_dange_grade).performClick();
        pick("D级");
        // the house photo: picked from the album, uploaded, handed back
        first.findViewById(R.id.row_house_photo).findViewById(R.id.row_info).performClick();
        Intent upIntent = nextStarted(first);
        final FpcsWfgzPhotoUploadActivity up = open(upIntent);
        up.findViewById(R.id.fam_pick_btn).performClick();
        // The pick button starts the album library's screen; its answer is then given through the
        // result callback on the next line.
        assertEquals(com.yanzhenjie.album.app.album.AlbumActivity.class.getName(), nextStarted(up).getComponent().getClassName());
        com.yanzhenjie.album.AlbumFile photo = new com.yanzhenjie.album.AlbumFile();
        photo.setPath(TestMediaStore.picture("house.jpg", 0).getAbsolutePath());
        java.util.ArrayList<com.yanzhenjie.album.AlbumFile> chosen = new java.util.ArrayList<>();
        chosen.add(photo);
        com.yanzhenjie.album.app.album.AlbumActivity.sResult.onAction(chosen); // the album screen's answer
        assertEquals("已选择1张照片，照片应清晰反映房屋全貌", text(up, R.id.fam_photo_tip));
        // The upload sends the picked file and then closes the upload screen, returning the bizId
        // of the uploaded group in its result.
        up.findViewById(R.id.fam_upload_btn).performClick();
        waitUntil(up::isFinishing);
        String group = shadowOf(up).getResultIntent().getStringExtra("bizId");
        // The upload screen's result is handed back to step 1 as the system would when it returns
        // RESULT_OK.
        shadowOf(first).receiveResult(upIntent, Activity.RESULT_OK, shadowOf(up).getResultIntent());
        // Once a photo group is set, step 1 shows the row that opens the photo view.
        assertEquals(View.VISIBLE, first.findViewById(R.id.row_has_pic).getVisibility());
        first.findViewById(R.id.row_has_pic).performClick();
        final FpcsWfgzPhotoViewActivity photos = open(nextStarted(first));
        waitUntil(() -> photos.<android.widget.GridView>findViewById(R.id.fam_photo_grid).getAdapter().getCount() == 1);
        // step 2: the renovation
        first.findViewById(R.id.nextBtn).performClick();
        final FpcsWfgzAdd2Activity second = open(nextStarted(first));
        second.fields.get("piZhunLRND").performClick();
        pickDate();
        ((EditText) second.fields.get("zhengFuBZED")).setText("20000");
        second.submitBtn.performClick();
        waitUntil(second::isFinishing);
        assertTrue(first.isFinishing());
        Map<?, ?> f = (Map<?, ?>) last(records("F0001", "ff8080814e2fd41b014e304702de4a2b")).get("fields");
        // The picked labels are stored as codes: 1 for the house answer and 03 for the danger
        // grade.
        assertEquals("1", f.get("youWuZF"));
        assertEquals("03", f.get("zhuFangWXXDJ"));
        assertEquals("1990-1999年", f.get("jianZaoND"));
        assertEquals(group, f.get("zhuFangZP"));
        assertEquals("20000", f.get("zhengFuBZED"));
        // The photo group is both the record's photo field and the BIZ_ID of exactly one stored
        // file.
        assertEquals(1, server.getStore().where("files", r -> group.equals(r.get("BIZ_ID"))).size());
    }

    // ---- C11 ------------------------------------------------------------------------------

    @Test
    public void c11NewStyleMeasuresByTypeThenThePeople() throws Exception {
        FSeachDetailActivity hub = hub("刘大山");
        // The measures button of the hub shows its count once the 2024 measures have loaded.
        assertEquals("享受措施3", text(hub, R.id.pool_measures_tv));
        hub.findViewById(R.id.pool_measures_tv).performClick();
        final PoorMeasuresActivity_New list = open(nextStarted(hub));
        final ListView lv = list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals("刘大山", text(list, R.id.cunNameView));
        View health = null;
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            View v = lv.getAdapter().getView(k, null, lv);
            // Keeps the last row whose title matches; if no row matches, health stays null and the
            // click below throws.
            health = "健康扶贫(2)".equals(text(v, R.id.title_tv)) ? v : health;
        }
        health.findViewById(R.id.layout).performClick();
        Intent i = nextStarted(list);
        // The health row asks the detail screen for type 500105 only.
        assertEquals("500105", i.getStringExtra("TYPE"));
        final PoorMeasuresDetailActivity_New detail = open(i);
        final ListView people = detail.findViewById(R.id.mlistView);
        waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        View block = people.getAdapter().getView(0, null, people);
        assertEquals("健康扶贫", text(block, R.id.title));
        ListView rows = block.findViewById(R.id.mlistView);
        // The one health block holds two rows, one for each measure counted in the title.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(showsTrimmed(rows.getAdapter().getView(0, null, rows), "大病医疗救助"));
    }

    @Test
    public void c11YearKeptOnTheWebOpensItsPage() throws Exception {
        final FSeachDetailActivity hub = hub("刘大山");
        hub.findViewById(R.id.layout_search).performClick();
        // The year list is a popup window, not a dialog, so it is found through the application's
        // latest popup.
        ListView years = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        for (int k = 0; k < years.getAdapter().getCount(); k++) {
            if ("2022".equals(((Map<?, ?>) years.getAdapter().getItem(k)).get("value"))) {
                // Every entry whose value is 2022 is tapped; the year list shows it once.
                years.performItemClick(null, k, k);
            }
        }
        // For 2022 the button shows no count, and a tap opens a web page instead of the measures
        // list.
        waitUntil(() -> "享受措施".equals(text(hub, R.id.pool_measures_tv)));
        hub.findViewById(R.id.pool_measures_tv).performClick();
        Intent i = nextStarted(hub);
        assertEquals(com.bribetor.jzfp.ui.WebAppActivity.class.getName(), i.getComponent().getClassName());
        String url = i.getStringExtra("url");
        assertEquals(server.getUrl() + "fpxm-project/measure-page?bussId=F0001&year=2022", url);
        Activity web = open(i);
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Reads the page straight from the test server to check that the URL the screen loads
        // serves that year's measures.
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("刘大山 2022年帮扶措施") && page.contains("饮水安全"));
    }

    // ---- screens nothing present starts ---------------------------------------------------

    @Test
    public void specificProjectListsEveryYearAndRoutesAddAndView() throws Exception {
        // Opened directly as the helper, with the household passed in as a HouseHoldInfo extra.
        login(HELPER, HELPER_PWD);
        HouseHoldInfo info = new HouseHoldInfo();
        info.PK_ID = "F0001";
        info.PERSON_NAME = "刘大山";
        info.ADDRESS = "东岭镇桃源村一组12号";
        final SpecificFpcsListActivity list = open(intentFor(SpecificFpcsListActivity.class).putExtra("HouseHoldInfo", info)
                .putExtra("proId", POLICY).putExtra("proName", "惠农政策"));
        final ListView lv = list.findViewById(R.id.mlistView);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals("惠农政策", text(list, R.id.pool_measures_title_tv));
        assertEquals("刘大山", text(list, R.id.personNameView));
        // Unlike the record list of the hub, this list shows the records of every year.
        assertEquals(2, lv.getAdapter().getCount()); // 2024 and 2023
        assertTrue(showsTrimmed(lv.getAdapter().getView(1, null, lv), "农资综合补贴"));
        list.findViewById(R.id.add_iv).performClick();
        Intent add = nextStarted(list);
        assertEquals(HNZCAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(POLICY, add.getStringExtra("projectId"));
        // Row 1 holds the 2023 record; tapping it opens the view screen, which shows its amount.
        lv.performItemClick(null, 1, 1);
        final MeasureViewActivity view = open(nextStarted(list));
        waitUntil(() -> showsTrimmed(view.findViewById(R.id.measure_view), "420"));
    }

    @Test
    public void measureOverviewByProjectThenAreasThenHouseholds() throws Exception {
        login(STAFF, STAFF_PWD);
        final FpcsIndexActivity index = open(intentFor(FpcsIndexActivity.class));
        waitUntil(() -> !text(index, R.id.yjzb).isEmpty());
        // The index fills its figures from one server answer; waiting for yjzb ensures cs_count
        // has arrived too.
        assertEquals("2", text(index, R.id.cs_count)); // households with a measure this year
        index.findViewById(R.id.hcs_layout).performClick();
        final ElevenFpcsListActivity eleven = open(nextStarted(index));
        final ListView lv = eleven.findViewById(R.id.listView);
        waitUntil(() -> lv.getAdapter() != null);
        View loan = lv.getAdapter().getView(0, null, lv);
        assertEquals("精准扶贫专项贷款", text(loan, R.id.csName));
        assertEquals("1", text(loan, R.id.titleValue)); // one poor household has a loan
        loan.findViewById(R.id.itemLayout).performClick();
        Intent towns = nextStarted(eleven); // a county user goes on by area
        assertEquals(FpcsAreaActivity.class.getName(), towns.getComponent().getClassName());
        FpcsAreaActivity town = open(towns);
        // The first area screen starts the screen for the picked town, which lists its villages.
        Activity village = open(tapArea(town, "东岭镇"));
        FpcsFamilyListActivity families = open(tapArea(village, "桃源村"));
        final ListView fl = families.findViewById(R.id.fam_list);
        waitUntil(() -> fl.getAdapter().getCount() > 0);
        assertEquals(1, fl.getAdapter().getCount());
        assertTrue(showsTrimmed(fl.getAdapter().getView(0, null, fl), "刘大山"));
    }

    @Test
    public void measureSearchByConditionsListsHouseholds() throws Exception {
        // The search conditions need area codes in the local database, so they are fetched and
        // saved before the search screen opens.
        Map<?, ?> areas = (Map<?, ?>) new com.bribetor.jzfp.client.village.VillageClient().getAreaCode().get("data");
        new com.bribetor.jzfp.db.AreaCodeService(org.robolectric.RuntimeEnvironment.getApplication())
                .saveAreaCodes((List<Map>) areas.get("areaList"));
        login(STAFF, STAFF_PWD);
        FpcsSearchIndexActivity index = open(intentFor(FpcsSearchIndexActivity.class));
        android.widget.GridView grid = index.findViewById(R.id.gridview);
        int pos = -1;
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            // Finds the grid cell whose project id is POLICY; the last match wins, and -1 remains
            // if none matches.
            pos = POLICY.equals(((Map<?, ?>) grid.getAdapter().getItem(k)).get("PK_PROJECT_ID")) ? k : pos;
        }
        grid.performItemClick(null, pos, pos);
        final FpcsSearchActivity search = open(nextStarted(index));
        final ViewGroup conditions = search.findViewById(R.id.fpcs_search_item_ll);
        // The condition rows come from the server for the chosen project; the second row is the
        // policy type.
        waitUntil(() -> conditions.getChildCount() == 2); // year and policy type
        conditions.getChildAt(1).performClick();
        pick("农资综合补贴");
        search.findViewById(R.id.searchBtn).performClick();
        Intent i = nextStarted(search);
        // The picked type travels as its code inside the whereJson extra.
        assertTrue(i.getStringExtra("whereJson").contains("\"zhengCeLX\":\"I\""));
        final FpcsFamilyListActivity families = open(i);
        final ListView fl = families.findViewById(R.id.fam_list);
        waitUntil(() -> text(families, R.id.fam_header_tv).contains("户符合查询条件"));
        assertEquals(1, fl.getAdapter().getCount());
        assertTrue(showsTrimmed(fl.getAdapter().getView(0, null, fl), "刘大山"));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** The helper cadre logs in and taps the household on his home list: the hub, loaded. */
    private FSeachDetailActivity hub(final String name) throws Exception {
        // tapHelperHousehold logs in and taps the household row, and loadedHub waits until the hub
        // shows the name.
        return loadedHub(open(tapHelperHousehold(name)), name);
    }

    /** The hub's 帮扶措施 button: the project list, loaded. */
    private static PoorMeasuresActivity measures(FSeachDetailActivity hub) throws Exception {
        hub.findViewById(R.id.pool_measures_btn).performClick();
        final PoorMeasuresActivity pm = open(nextStarted(hub));
        // The list gets its adapter only after the project answer, so callers get a list that is
        // already filled.
        waitUntil(() -> pm.<ListView>findViewById(R.id.mlistView).getAdapter() != null);
        return pm;
    }

    /** Taps the project row with the title: its record list. */
    private static PoolMeasuresSubListActivity project(PoorMeasuresActivity pm, String title) throws Exception {
        // The tap goes to the title area of the row, the view that opens the project's records.
        row(pm.findViewById(R.id.mlistView), title).findViewById(R.id.title_rl).performClick();
        return open(nextStarted(pm));
    }

    /** The project row showing the title. */
    private static View row(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row with a null convert view instead of reading laid-out children, so
            // rows beyond the screen are found too.
            View v = lv.getAdapter().getView(i, null, lv);
            if (title.equals(text(v, R.id.title_tv))) {
                return v;
            }
        }
        // Fails with the title when no row matches, which also catches a count in brackets that is
        // off.
        throw new AssertionError("no project " + title);
    }

    /** Presses the record list's add button; returns the form it starts. */
    private static Intent add(PoolMeasuresSubListActivity sub, Class<?> form) {
        sub.findViewById(R.id.add_iv).performClick();
        Intent i = nextStarted(sub);
        assertEquals(form.getName(), i.getComponent().getClassName());
        // Every add button starts its form in create mode; add fails otherwise.
        assertEquals("create", i.getStringExtra("operateType"));
        return i;
    }

    private List<Map<String, Object>> records(String familyId, String proId) {
        // Only rows whose psiFlag is 2 count as records; matching is on both the household and the
        // project.
        return server.getStore().where("projectRecords", r -> "2".equals(r.get("psiFlag")) && familyId.equals(r.get("bussId"))
                && proId.equals(r.get("proId")));
    }

    /** Confirms the latest date picker (today). */
    private static void pickDate() {
        // The date picker opens with today's date, so confirming it picks today; idle then runs
        // whatever the confirmation posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_ok).performClick();
        idle();
    }

    /** Taps the area row with the name; returns what it starts. */
    private static Intent tapArea(Activity areas, String name) throws Exception {
        final ListView lv = areas.findViewById(R.id.fam_list);
        // The areas come from the server, so the rows are waited for before they are searched.
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            if (name.equals(((Map<?, ?>) lv.getAdapter().getItem(k)).get("title"))) {
                // Clicks every row whose title matches, and the method then returns the intent
                // that the activity started last.
                lv.performItemClick(null, k, k);
            }
        }
        return nextStarted(areas);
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
        // Form rows share one layout, and the field's view inside it is the one with id row_info.
        return a.findViewById(row).findViewById(R.id.row_info);
    }

    /** Whether a text view in the tree shows the text, leading and trailing blanks aside. */
    private static boolean showsTrimmed(View v, String text) {
        // Blanks are trimmed because some rows pad their values with spaces.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsTrimmed(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
