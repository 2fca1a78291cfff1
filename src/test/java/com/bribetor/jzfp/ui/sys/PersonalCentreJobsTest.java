/*
 * Drives the personal-centre, helper-profile, security-question and password-recovery, settings,
 * data-plan and scan screens end to end under Robolectric, against the stub server that
 * AppTestBase provides. Each test logs in, opens a screen by a tap or an explicit intent, and acts
 * on its views. It then checks toasts, started intents, shared preferences and the records in the
 * server store. Expected values are mostly read back from server.getStore() rather than written
 * out, so they follow the stub data. Tests that point the app at a gone server put Configuration's
 * server URL back before their final assertions.
 */
package com.bribetor.jzfp.ui.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.HelpMineInfoActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.SysAboutAppActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.sys.findpasswd.EnterAccountActivity;
import com.bribetor.jzfp.ui.sys.findpasswd.ModifyPasswdActivity;
import com.bribetor.jzfp.ui.sys.findpasswd.SetPassQuesActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A6 personal centre, A7 helper's profile, A8 security questions, settings, my benefits (GPRS), B5 scan. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest extends AppTestBase {

    /** Staff login, then the home tab's left title icon. */
    IndividualCenterActivity centre() throws Exception {
        // The staff login intent opens MainActivity. Its top panel's menu button then starts the
        // personal centre, and opening the intent taken from main returns the very screen that tap
        // started.
        MainActivity main = open(login(STAFF, STAFF_PWD));
        ((TopPanel) main.findViewById(R.id.topPanel)).menuBtn.performClick();
        return open(takeStarted(main));
    }

    /**
     * Gives the stub server's client record with clientType 1. The version-check test reads its
     * clientVersion, clientSize, clientUpdateDesc, apk and clientInfoDes fields, and also writes a
     * newer clientVersion into it.
     */
    Map<String, Object> client() {
        return server.getStore().find("clients", "clientType", "1");
    }

    /** The latest dialog once it holds the given view. */
    static Dialog dialogWith(final int id) throws Exception {
        // Checking for the view id, not just for any dialog, matters when a dialog was already
        // shown. After the same-version dialog, the latest dialog stays that one until the update
        // offer holding iv_size appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** What the server answers the given form; the screens that only show the reply toast its resMsg. */
    String resMsg(String path, Map<String, String> form) throws Exception {
        // Posts the form to the configured server URL joined with path and returns the resMsg of
        // the parsed JSON. If the key is missing, String.valueOf gives the text null instead of
        // throwing.
        return String.valueOf(JSONUtil.readJsonMapObject(HttpClient.getResPostJson(Configuration.getServerUrl() + path, form)).get("resMsg"));
    }

    @Test
    public void a6PersonalCentreShowsUserAndOpensAboutPage() throws Exception {
        IndividualCenterActivity centre = centre();
        // Each label is compared with the staff user's own store record. The village line is
        // compared with the name of the area that record's areaCode points to.
        Map<String, Object> u = server.getStore().find("users", "account", STAFF);
        assertEquals(u.get("userName"), text(centre.getWindow().getDecorView(), R.id.individual_name));
        assertEquals(u.get("userRole"), text(centre.getWindow().getDecorView(), R.id.individual_account));
        assertEquals(u.get("orgName"), text(centre.getWindow().getDecorView(), R.id.individual_belong));
        assertEquals(server.getStore().find("areas", "areaCode", u.get("areaCode")).get("areaName"),
                text(centre.getWindow().getDecorView(), R.id.individual_belong_village));
        // Tapping About opens a WebAppActivity. The test checks its url extra, its title and the
        // page the web view last loaded.
        WebAppActivity web = tapAndOpen(centre, R.id.setting_about_rl);
        String url = "http://127.0.0.1:" + server.getPort() + "/home/Index!about.do"; // the server setting less its "app/"
        assertEquals(url, web.getIntent().getStringExtra("url"));
        assertEquals("关于", ((TopPanel) web.findViewById(R.id.topPanel)).titleText.getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Fetching the same URL directly shows that the about page reports the client record's
        // clientVersion.
        assertTrue(HttpClient.getResPostJson(url, Map.of()).contains("版本 " + client().get("clientVersion")));
    }

    @Test
    public void a6FeedbackIsStoredAndEmptyTextRefused() throws Exception {
        final OpinionFeedbackActivity feedback = tapAndOpen(centre(), R.id.setting_feedback_rl);
        // The first submit has nothing typed, so it must be refused with a toast while the screen
        // stays open. Only the submit after typing finishes the activity.
        feedback.findViewById(R.id.bt_ok).performClick();
        assertEquals("意见内容不能为空,请输入您的意见！", latestToast());
        type(feedback, R.id.inputview, "希望增加离线地图");
        feedback.findViewById(R.id.bt_ok).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("您的意见已提交!", latestToast());
        // Exactly one feedback record is expected, which shows the empty submit sent nothing to
        // the server. U0001 is the user id the test expects for the staff login.
        List<Map<String, Object>> saved = server.getStore().t("feedbacks");
        assertEquals(1, saved.size());
        assertEquals("希望增加离线地图", saved.get(0).get("content"));
        assertEquals("U0001", saved.get(0).get("userId"));
    }

    @Test
    public void a6VersionCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        IndividualCenterActivity centre = centre();
        centre.findViewById(R.id.setting_version_update_rl).performClick();
        // With the store's clientVersion unchanged, the check offers no update, and iv_content_ver
        // shows that same version.
        Dialog same = dialogWith(R.id.btn_no_change);
        assertEquals(client().get("clientVersion"), text(same.getWindow().getDecorView(), R.id.iv_content_ver));
        same.findViewById(R.id.btn_no_change).performClick();
        // a newer client is published
        client().put("clientVersion", "1.1.0");
        // The second check must see the 1.1.0 just written into the client record. The offer
        // therefore reads [V1.1.0], then the record's clientSize, then M.
        centre.findViewById(R.id.setting_version_update_rl).performClick();
        Dialog offer = dialogWith(R.id.iv_size);
        assertEquals("[V1.1.0]新版本大小为" + client().get("clientSize") + "M", text(offer.getWindow().getDecorView(), R.id.iv_size));
        assertEquals(client().get("clientUpdateDesc"), text(offer.getWindow().getDecorView(), R.id.iv_content));
        // External storage is reported as mounted before the offer is accepted, so the download
        // runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offer.findViewById(R.id.btn_ok).performClick();
        // The started intent must be a VIEW of the APK MIME type. The file its data URI points at
        // must match the served apk file byte for byte.
        Intent install = awaitStarted(centre);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = Files.readAllBytes(new File("stubs/server/data/files/" + client().get("apk")).toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(Uri.parse(install.getDataString()).getPath()).toPath()));
        // the about screen now tells what the installed client is
        SysAboutAppActivity about = open(intentFor(SysAboutAppActivity.class));
        // The version line stays V1.0.0 even though the store now publishes 1.1.0, while the
        // description comes from the record's clientInfoDes.
        assertEquals("V1.0.0", text(about.getWindow().getDecorView(), R.id.sys_version_num));
        assertEquals(client().get("clientInfoDes"), text(about.getWindow().getDecorView(), R.id.sys_version_content));
    }

    @Test
    public void a6RefreshAreaCodesFillsTheLocalAreaTable() throws Exception {
        IndividualCenterActivity centre = centre();
        // The sync counts as done once the success toast shows. By then the isSync flag in the
        // AREA_INFO preferences must be true.
        centre.findViewById(R.id.setting_refresh_areacode_rl).performClick();
        waitUntil(() -> "数据同步成功~".equals(latestToast()));
        assertTrue(prefs("AREA_INFO").getBoolean("isSync", false));
        // A fresh AreaCodeService reads the local table. One village's name, and the number of
        // towns under county 369901000000, are compared with the server's areas.
        AreaCodeService areas = new AreaCodeService(RuntimeEnvironment.getApplication());
        assertEquals(server.getStore().find("areas", "areaCode", "369901001001").get("areaName"), areas.getAreaNameByCode("369901001001"));
        assertEquals(server.getStore().where("areas", a -> "369901000000".equals(a.get("parentCode"))).size(),
                areas.findTownList("369901000000").size());
    }

    /** A6: after a version check, refreshing the area codes without a server says so and keeps the local area table. */
    @Test
    public void a6RefreshAreaCodesWithoutServerKeepsTheLocalAreaTable() throws Exception {
        IndividualCenterActivity centre = centre();
        // A first successful sync fills the local table, so the later failed sync can be shown to
        // leave that table intact.
        centre.findViewById(R.id.setting_refresh_areacode_rl).performClick();
        waitUntil(() -> "数据同步成功~".equals(latestToast()));
        // A version check runs between the two syncs, and its no-change dialog is dismissed before
        // the server goes away.
        centre.findViewById(R.id.setting_version_update_rl).performClick();
        dialogWith(R.id.btn_no_change).findViewById(R.id.btn_no_change).performClick();
        pointAtGoneServer();
        // Resetting the toasts lets the non-null wait below see only the failed sync's toast, not
        // the earlier success toast.
        ShadowToast.reset();
        centre.findViewById(R.id.setting_refresh_areacode_rl).performClick();
        waitUntil(() -> latestToast() != null);
        // The server URL is restored before the assertions, so a failing assertion cannot leave
        // the configuration pointing at the gone server.
        Configuration.setServerUrl(server.getUrl());
        assertEquals("服务器链接失败,请稍候重试!", latestToast());
        assertEquals(server.getStore().find("areas", "areaCode", "369901001001").get("areaName"),
                new AreaCodeService(RuntimeEnvironment.getApplication()).getAreaNameByCode("369901001001"));
    }

    @Test
    public void a7HelperProfileShowsFieldsExpandsAndLinks() throws Exception {
        // The helper login is opened, and the helper home is then reached through the static
        // HelpMainActivity.helpMainActivity reference.
        open(login(HELPER, HELPER_PWD));
        HelpMineInfoActivity mine = tapAndOpen(HelpMainActivity.helpMainActivity, R.id.help_base_info);
        View root = mine.getWindow().getDecorView();
        assertEquals("王立新", text(root, R.id.village_help_mineinfo_name));
        assertEquals("东岭县农业农村局", text(root, R.id.village_help_mineinfo_phone));
        // Both containers start collapsed with three rows. Expanding the personal one gives eight
        // rows, where index 3 is the first added field. Tapping again drops it back to three.
        LinearLayout person = (LinearLayout) mine.findViewById(R.id.container_layout1);
        LinearLayout unit = (LinearLayout) mine.findViewById(R.id.container_layout2);
        assertEquals(3, person.getChildCount());
        assertEquals(3, unit.getChildCount());
        mine.findViewById(R.id.showLayout1).performClick();
        assertEquals("收起", text(root, R.id.showTv1));
        assertEquals(8, person.getChildCount());
        assertEquals("性别", text(person.getChildAt(3), R.id.ketTv));
        assertEquals("男", text(person.getChildAt(3), R.id.valueTv));
        mine.findViewById(R.id.showLayout1).performClick();
        assertEquals(3, person.getChildCount());
        mine.findViewById(R.id.showLayout2).performClick();
        // The unit container grows from three rows to ten, and its last row, index 9, holds the
        // unit's e-mail address.
        assertEquals(10, unit.getChildCount());
        assertEquals("nyj@example.org", text(unit.getChildAt(9), R.id.valueTv));
        // The link rows and target classes are paired by index. Each tap is checked against the
        // component of the intent that tap started.
        int[] links = {R.id.set_pwd_layout, R.id.change_pwd_layout, R.id.cut_user_layout};
        Class<?>[] targets = {SetPassQuesActivity.class, ChangePasswordActivity.class, CutUserNameActivity.class};
        for (int i = 0; i < links.length; i++) {
            mine.findViewById(links[i]).performClick();
            assertEquals(targets[i].getName(), takeStarted(mine).getComponent().getClassName());
        }
    }

    @Test
    public void a8SecurityAnswersNeedAllThreeAndShowServerMessage() throws Exception {
        // Only the login result is needed here, so the security-question screen is opened directly
        // by intent without going through the home screen.
        login(HELPER, HELPER_PWD);
        SetPassQuesActivity ques = open(intentFor(SetPassQuesActivity.class));
        type(ques, R.id.step_first, "李明");
        type(ques, R.id.step_second, "王强");
        // With two of the three answers typed, the submit is refused locally before anything is
        // sent.
        ques.findViewById(R.id.btn_submit).performClick();
        assertEquals("请设置所有的密保问题!", latestToast());
        type(ques, R.id.step_thrid, "张伟");
        ques.findViewById(R.id.btn_submit).performClick();
        // The expected toast is the resMsg the server returns for analysis/data with an empty
        // chartId, so no reply text is written into the test.
        final String expected = resMsg("analysis/data", Map.of("chartId", ""));
        waitUntil(() -> expected.equals(latestToast()));
    }

    @Test
    public void a8RecoveryScreensCheckInputThenAskServer() throws Exception {
        // The recovery screens are opened without a login, and they expect the same server message
        // as the security-question test.
        final String expected = resMsg("analysis/data", Map.of("chartId", ""));
        EnterAccountActivity enter = open(intentFor(EnterAccountActivity.class));
        // 12345 is refused by the local phone check. 13800000001 passes it, and the test then
        // waits for the server's reply toast.
        type(enter, R.id.phone, "12345");
        enter.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的帮扶责任人手机号", latestToast());
        type(enter, R.id.phone, "13800000001");
        enter.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> expected.equals(latestToast()));

        ModifyPasswdActivity modify = open(intentFor(ModifyPasswdActivity.class));
        // abcdefgh has only lowercase letters, one of the four classes, and 12345678 in the
        // confirm field has only digits. Xin#2025pw has uppercase, lowercase, digits and a symbol,
        // so it passes both checks.
        type(modify, R.id.new_passwd, "abcdefgh");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("新密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类", latestToast());
        type(modify, R.id.new_passwd, "Xin#2025pw");
        type(modify, R.id.sure_passwd, "12345678");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("确认密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类", latestToast());
        type(modify, R.id.sure_passwd, "Xin#2025pw");
        modify.findViewById(R.id.btn_submit).performClick();
        // Pending main-looper work is run before the wait, so the submit's request is started
        // before the reply toast is polled.
        idle();
        waitUntil(() -> expected.equals(latestToast()));
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndExitLogsOut() throws Exception {
        // MainActivity is kept so the exit row can be shown to finish it as well as the settings
        // screen.
        MainActivity main = open(login(STAFF, STAFF_PWD));
        SettingActivity settings = open(intentFor(SettingActivity.class));
        WebAppActivity web = tapAndOpen(settings, R.id.setting_about_rl);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/home/Index!about.do", web.getIntent().getStringExtra("url"));
        // The rows and target classes are paired by index, and the demo button is expected to open
        // ScanActivity.
        int[] rows = {R.id.setting_feedback_rl, R.id.setting_edit_pwd_rl, R.id.demo_btn};
        Class<?>[] targets = {OpinionFeedbackActivity.class, ChangePasswordActivity.class, ScanActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(targets[i].getName(), takeStarted(settings).getComponent().getClassName());
        }
        settings.findViewById(R.id.setting_exit_rl).performClick();
        assertEquals(UserLoginActivity.class.getName(), takeStarted(settings).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // Passing x as the default proves that user_password is stored as an empty string on exit,
        // not simply removed.
        assertEquals("", prefs("save_setting_info").getString("user_password", "x"));
    }

    @Test
    public void gprsOrdersTheMonthlyDataPlanOnceForATelecomNumber() throws Exception {
        login(STAFF, STAFF_PWD);
        // A login without opening MainActivity is enough to give GPRSActivity a session.
        GPRSActivity gprs = open(intentFor(GPRSActivity.class));
        // Each refused case fills both number fields: a number refused as not a telecom number, an
        // empty confirmation, and a confirmation that differs in the last digit.
        String[][] refused = {
            {"13800000001", "13800000001", "该号码必须为电信号码！"},
            {"18912345678", "", "确认手机号不能为空"},
            {"18912345678", "18912345679", "两次输入的手机号码不一致"},
        };
        for (String[] c : refused) {
            type(gprs, R.id.account_tv, c[0]);
            type(gprs, R.id.account_confrim_tv, c[1]);
            gprs.findViewById(R.id.bt_ok).performClick();
            assertEquals(c[2], latestToast());
        }
        // No order reaches the server for any of the refused cases.
        assertTrue(server.getStore().t("benefitOrders").isEmpty());
        // account_tv still holds 18912345678 from the last refused case, so only the confirmation
        // needs typing again.
        type(gprs, R.id.account_confrim_tv, "18912345678");
        gprs.findViewById(R.id.bt_ok).performClick();
        waitUntil(() -> "流量包领取成功，将充值到号码18912345678".equals(latestToast()));
        // A success shows result_iv, and tapping it hides the framelayout overlay before the next
        // order.
        assertEquals(View.VISIBLE, gprs.findViewById(R.id.result_iv).getVisibility());
        assertEquals("18912345678", server.getStore().t("benefitOrders").get(0).get("mobile"));
        gprs.findViewById(R.id.result_iv).performClick();
        assertEquals(View.GONE, gprs.findViewById(R.id.framelayout).getVisibility());
        // a second order in the same month is refused
        gprs.findViewById(R.id.bt_ok).performClick();
        // The repeat order is refused with the already-ordered message, and the stored order count
        // stays at one.
        waitUntil(() -> "本月已为号码18912345678领取过流量包".equals(latestToast()));
        assertEquals(1, server.getStore().t("benefitOrders").size());
        // an order that fails on the network says so, not the earlier reply's message
        gprs.findViewById(R.id.result_iv).performClick();
        // With the server gone, the toast must be the request-failure text, and result_iv is shown
        // again.
        pointAtGoneServer();
        gprs.findViewById(R.id.bt_ok).performClick();
        waitUntil(() -> "服务器请求失败,请稍候重试!".equals(latestToast()));
        Configuration.setServerUrl(server.getUrl());
        assertEquals(View.VISIBLE, gprs.findViewById(R.id.result_iv).getVisibility());
    }

    @Test
    public void b5ScanFromHomeOpensTheHouseholdDetail() throws Exception {
        // The home panel's search button is expected to start the scan screen.
        MainActivity main = open(login(STAFF, STAFF_PWD));
        ((TopPanel) main.findViewById(R.id.topPanel)).searchBtn.performClick();
        ScanActivity scan = open(takeStarted(main));
        // Submitting with no code typed puts the not-recognized text into scan_result_tv.
        scan.findViewById(R.id.scan_ok_btn).performClick();
        assertEquals("未识别到二维码", text(scan.getWindow().getDecorView(), R.id.scan_result_tv));
        // The typed code F0001,2023 is split at the comma into QAAA001, the household, and QYEAR,
        // the year. The year also lands in the static FSeachDetailActivity.mYear, and the scan
        // screen finishes.
        type(scan, R.id.scan_code_edit, "F0001,2023");
        scan.findViewById(R.id.scan_ok_btn).performClick();
        Intent detail = takeStarted(scan);
        assertEquals(FSeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F0001", detail.getStringExtra("QAAA001"));
        assertEquals("2023", detail.getStringExtra("QYEAR"));
        assertEquals("2023", FSeachDetailActivity.mYear);
        assertTrue(scan.isFinishing());
    }
}
