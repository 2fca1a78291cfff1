/*
 * Drives the account screens in Robolectric against the base class's stub server. They cover the
 * forced change of the default password on the helper home, changing a password from the personal
 * centre or the helper profile, and switching among saved accounts. Each test checks three things
 * together: the server store's users table, the phone's shared preferences (save_setting_info and
 * the moreList JSON in save_setting_account), and which screen is started next. The helpers are
 * used in a fixed order: forcedDialog logs in and lets loading finish through settle, submitTwice
 * fills and submits the dialog, and confirm answers an AlertDialog.
 */
package com.bribetor.jzfp.ui.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.HelpMineInfoActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DesCrytoUtilty;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A2 forced change of the default password, A3 change password, A4 switch account; the password rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /** The default password the helper home screen forces to change (seed account bfgb02 still has it). */
    static final String DEFAULT_PWD = "DEFAULT_PASSWORD_PLACEHOLDER";
    /**
     * a2ForcedChangeStoresNewPasswordOnServerAndPhone encrypts the new password with this key and
     * expects exactly the stored preference string, so it has to be the key the app itself
     * encrypts with.
     */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /**
     * moreList holds a JSON array of maps, one per saved account; the names come back in stored
     * order, which matters because the tests compare them with ordered List.of values. An entry
     * without a name yields the string "null" through String.valueOf.
     */
    static List<String> savedAccounts() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> m : JSONUtil.readJsonListMapObject(prefs("save_setting_account").getString("moreList", ""))) {
            names.add(String.valueOf(m.get("name")));
        }
        return names;
    }

    /**
     * The tests read passwordMd5 from this record; it stays null for a seeded account whose
     * password was never changed, which is how a2PasswordRulesRefuseEachBreachWithoutAsking proves
     * no request got through.
     */
    Map<String, Object> user(String account) {
        return server.getStore().find("users", "account", account);
    }

    /**
     * Lower-cases the hex digest so it compares equal to the passwordMd5 the server store holds
     * after a change.
     */
    static String md5(String s) {
        return new MD5().getMD5ofStr(s).toLowerCase();
    }

    /** Logs in as the helper cadre with the default password: the helper home with its change dialog. */
    Window forcedDialog() throws Exception {
        Intent home = login("bfgb02", DEFAULT_PWD);
        // The routing is checked before the screen is opened, so a failed login shows up as the
        // wrong class rather than as a missing dialog.
        assertEquals(HelpMainActivity.class.getName(), home.getComponent().getClassName());
        open(home);
        // The change dialog appears only after the home's loading, so reading the latest
        // AlertDialog before settle could see none or an earlier one.
        settle();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        // The window is returned because the dialog's own fields (onceInputView, twiceInputView,
        // submit_btn, closeBtn) are found through it, not through the activity.
        return dlg.getWindow();
    }

    /** Lets the screen's own loading (its AsyncTasks and those they start) finish, as a user waits for it. */
    static void settle() throws Exception {
        // Watches the shared AsyncTask pool rather than a single task, since the screen's tasks
        // can start further tasks.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait is repeated three times because a finishing task can queue a follow-up right
        // after the pool looked idle; one quiet moment is not taken as the end of loading.
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
    }

    static void confirm() {
        // idle runs the main-looper work the click posts, so the dialog's handler has taken effect
        // before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * idle covers only main-thread work; when the submit leads to a server request, callers still
     * wait for the resulting toast with waitUntil.
     */
    static void submitTwice(Window w, String once, String twice) {
        ((EditText) w.findViewById(R.id.onceInputView)).setText(once);
        ((EditText) w.findViewById(R.id.twiceInputView)).setText(twice);
        w.findViewById(R.id.submit_btn).performClick();
        idle();
    }

    @Test
    public void a2ForcedChangeStoresNewPasswordOnServerAndPhone() throws Exception {
        Window w = forcedDialog();
        submitTwice(w, "Good#2024x", "Good#2024x");
        // The success toast arrives only after the background request returns, hence waitUntil
        // instead of a direct read.
        waitUntil(() -> "您的密码修改成功".equals(latestToast()));
        assertEquals(md5("Good#2024x"), user("bfgb02").get("passwordMd5"));
        // The phone keeps the password DES-encrypted in two places, the current login info and the
        // entry inside the saved account list, and both must carry the new value.
        String stored = DesCrytoUtilty.DESEncrypt("Good#2024x", DES_KEY);
        assertEquals(stored, prefs("save_setting_info").getString("user_password", ""));
        assertTrue(prefs("save_setting_account").getString("moreList", "").contains(stored));
        // the new password logs in, the default one no more
        assertEquals(HelpMainActivity.class.getName(), login("bfgb02", "Good#2024x").getComponent().getClassName());
        // typeLogin leaves the login screen in place, so its refusal toast and the absence of a
        // next screen can be checked.
        final UserLoginActivity old = typeLogin("bfgb02", DEFAULT_PWD);
        waitUntil(() -> "用户名或密码错误".equals(latestToast()));
        assertNull(nextStarted(old));
    }

    @Test
    public void a2PasswordRulesRefuseEachBreachWithoutAsking() throws Exception {
        Window w = forcedDialog();
        // Each row is first field, second field, expected toast, with one rule broken per row.
        // "Ab1#xyz" has 7 characters, under 8. "Ab1#567890123456789" has 19, over 18. "abcdefgh12"
        // has only lowercase letters and digits, two of the four classes. "Xbfgb02#2024" contains
        // the account name bfgb02.
        String[][] cases = {
            {"", "", "新密码不能为空!"},
            {"Ab1#xyz", "Ab1#xyz", "新密码位数小于8位"},
            {"Ab1#567890123456789", "Ab1#567890123456789", "新密码位数大于18位"},
            {"abcdefgh12", "abcdefgh12", "新密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类"},
            {"Xbfgb02#2024", "Xbfgb02#2024", "新密码中不能包含用户名"},
            {"Good#2024x", "", "请再次输入密码"},
            {"Good#2024x", "Good#2024y", "您两次输入密码不一样，请重新输入"},
        };
        // All rows go through the same window; after each refusal the dialog must still be open,
        // which is asserted once after the loop.
        for (String[] c : cases) {
            submitTwice(w, c[0], c[1]);
            // The toast is read right after submitTwice with no wait, so each rule must refuse on
            // the main thread without a request.
            assertEquals(c[2], latestToast());
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(user("bfgb02").get("passwordMd5"));
    }

    @Test
    public void a2CloseDropsTheAccountFromSavedAccountsAndLeaves() throws Exception {
        // Logging in as HELPER first puts two accounts in the saved list, in login order, so the
        // removal of only the current one can be seen.
        login(HELPER, HELPER_PWD);
        Window w = forcedDialog();
        assertEquals(List.of(HELPER, "bfgb02"), savedAccounts());
        // Closing the forced dialog drops bfgb02 from the saved list, finishes the helper home and
        // empties the stored password.
        w.findViewById(R.id.closeBtn).performClick();
        assertEquals(List.of(HELPER), savedAccounts());
        // The test reaches the running helper home through the static
        // HelpMainActivity.helpMainActivity.
        assertTrue(HelpMainActivity.helpMainActivity.isFinishing());
        assertEquals("", prefs("save_setting_info").getString("user_password", ""));
    }

    @Test
    public void a2ServerRefusalEndsSessionAndOpensLogin() throws Exception {
        Window w = forcedDialog();
        // the account is removed on the server meanwhile: loginService/change answers 001
        server.getStore().t("users").remove(user("bfgb02"));
        submitTwice(w, "Good#2024x", "Good#2024x");
        // The refusal ends the session: the login screen is started, the server's message is
        // toasted, the home finishes and the stored user_id is emptied.
        HelpMainActivity main = HelpMainActivity.helpMainActivity;
        // awaitStarted waits because the refusal arrives from a background request before the
        // login screen is started.
        assertEquals(UserLoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        assertEquals("用户不存在", latestToast());
        assertTrue(main.isFinishing());
        assertEquals("", prefs("save_setting_info").getString("user_id", ""));
    }

    @Test
    public void a3ChangePasswordFromPersonalCentre() throws Exception {
        // Staff accounts reach the personal centre through the top panel's menu button on
        // MainActivity.
        MainActivity main = open(login(STAFF, STAFF_PWD));
        ((TopPanel) main.findViewById(R.id.topPanel)).menuBtn.performClick();
        IndividualCenterActivity centre = open(takeStarted(main));
        final ChangePasswordActivity change = tapAndOpen(centre, R.id.setting_edit_pwd_rl);
        type(change, R.id.old_pwd, STAFF_PWD);
        type(change, R.id.new_pwd, "Xin#2025pw");
        type(change, R.id.confirm_pwd, "Xin#2025pw");
        change.findViewById(R.id.submit_btn).performClick();
        // The screen finishes itself only after the server accepts the change, so its finishing
        // marks the end of the request.
        waitUntil(change::isFinishing);
        assertEquals("您的密码修改成功", latestToast());
        assertEquals(md5("Xin#2025pw"), user(STAFF).get("passwordMd5"));
        assertEquals(MainActivity.class.getName(), login(STAFF, "Xin#2025pw").getComponent().getClassName());
    }

    @Test
    public void a3WrongOldPasswordIsRefusedByServerAndScreenStays() throws Exception {
        open(login(HELPER, HELPER_PWD));
        HelpMainActivity home = HelpMainActivity.helpMainActivity;
        HelpMineInfoActivity mine = tapAndOpen(home, R.id.help_base_info);
        final ChangePasswordActivity change = tapAndOpen(mine, R.id.change_pwd_layout);
        // The helper profile path passes userType "1" to the shared ChangePasswordActivity.
        assertEquals("1", change.getIntent().getStringExtra("userType"));
        type(change, R.id.old_pwd, "Wrong#2024");
        type(change, R.id.new_pwd, "Xin#2025pw");
        type(change, R.id.confirm_pwd, "Xin#2025pw");
        change.findViewById(R.id.submit_btn).performClick();
        // The server's reason follows a fixed failure prefix in the toast.
        waitUntil(() -> "密码修改失败，失败原因：原密码错误".equals(latestToast()));
        assertFalse(change.isFinishing());
        // passwordMd5 still null shows the server refused without storing anything.
        assertNull(user(HELPER).get("passwordMd5"));
        // the screen's own rules stop before the server: new equal to old
        type(change, R.id.old_pwd, HELPER_PWD);
        type(change, R.id.new_pwd, HELPER_PWD);
        type(change, R.id.confirm_pwd, HELPER_PWD);
        change.findViewById(R.id.submit_btn).performClick();
        // No wait is needed because this check runs on the main thread before any request.
        assertEquals("新密码不能与原密码相同，请重新输入", latestToast());
    }

    @Test
    public void a4SwitchAccountFromHomeLogsInAsThePickedOne() throws Exception {
        // Three logins in turn leave the saved list as cun01, HELPER, STAFF, so the current
        // account STAFF is row 2.
        login("cun01", "Cun@2024");
        login(HELPER, HELPER_PWD);
        MainActivity main = open(login(STAFF, STAFF_PWD));
        TopPanel panel = (TopPanel) main.findViewById(R.id.topPanel);
        assertEquals(View.VISIBLE, panel.layoutSwitch.getVisibility());
        panel.layoutSwitch.performClick();
        CutUserMainActivity cut = open(takeStarted(main));
        ListView list = (ListView) cut.findViewById(R.id.account_list);
        // One row per saved account.
        assertEquals(3, list.getAdapter().getCount());
        View current = list.getAdapter().getView(2, null, list);
        assertEquals(STAFF, text(current, R.id.tv_name));
        // cut_image marks the row of the account currently logged in.
        assertEquals(View.VISIBLE, current.findViewById(R.id.cut_image).getVisibility());
        // delete the village account
        View village = list.getAdapter().getView(0, null, list);
        assertEquals("cun01", text(village, R.id.tv_name));
        // Deleting asks for confirmation through an AlertDialog, which confirm answers.
        village.findViewById(R.id.delete_image).performClick();
        confirm();
        assertEquals(List.of(HELPER, STAFF), savedAccounts());
        // The adapter drops the row at once, shifting HELPER from position 1 to 0.
        assertEquals(2, list.getAdapter().getCount());
        // pick the helper cadre and confirm
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        confirm();
        // Picking an account does not switch directly: it starts the login screen with the chosen
        // account as the "account" extra.
        Intent again = takeStarted(cut);
        assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(HELPER, again.getStringExtra("account"));
        final UserLoginActivity login = open(again);
        // The login screen logs in by itself once opened, with nothing typed, and routes the
        // helper to HelpMainActivity.
        assertEquals(HelpMainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(HELPER, Cache.USER_ACCOUNT);
        // The switch leaves the helper's account and the helper's user id "B0001" in the static
        // Cache fields.
        assertEquals("B0001", Cache.USER_ID);
    }
}
