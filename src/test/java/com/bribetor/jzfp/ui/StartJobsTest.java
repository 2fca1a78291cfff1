/*
 * Drives the signed-in start of the app under Robolectric: a staff login lands on MainActivity,
 * whose bottom buttons swap the index, query, analysis and work fragments, and a helper login
 * lands on HelpMainActivity. Each test clicks real views, then reads the started intents,
 * finishing flags, dialog texts and cached state to check what the app did. The logout tests check
 * that the profile screen and the home screen both finish and that per-account state is dropped:
 * the shared cache list, the push alias and the saved credentials. The rights test fixes the SIM
 * subscriber id before login so the rule is judged with a known operator.
 */
package com.bribetor.jzfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.analysis.NewAnalysisFragment;
import com.bribetor.jzfp.ui.index.NewIndexFragment;
import com.bribetor.jzfp.ui.log.LogStatActivity;
import com.bribetor.jzfp.ui.query.QueryIndexFragment;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.ui.work.WorkIndexFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: both home screens, their profile screens, the logouts, the rights rule. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestBase {

    /**
     * Runs pending work first, then returns the fragment of the class that the base class reports
     * as shown. It fails with the class's simple name instead of returning null, so callers can
     * chain getView() directly.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> cls) throws Exception {
        idle();
        T f = shownFragment(main, cls);
        if (f == null) {
            throw new AssertionError(cls.getSimpleName() + " not shown");
        }
        return f;
    }

    @Test
    public void b1MainTabsOpenAndShowTheirData() throws Exception {
        // More than one tile in the index grid proves the index data arrived, not just the layout.
        MainActivity main = staffHome(STAFF, STAFF_PWD);
        View index = shown(main, NewIndexFragment.class).getView();
        assertTrue(((GridView) index.findViewById(R.id.gridview)).getAdapter().getCount() > 1);

        // The index view is kept after switching tabs so its hidden state can be checked once the
        // query fragment is shown.
        main.findViewById(R.id.btn_flow_market).performClick();
        View query = shown(main, QueryIndexFragment.class).getView();
        assertFalse(index.isShown());
        ListView rows = (ListView) query.findViewById(R.id.mlistView);
        assertEquals(2, rows.getAdapter().getCount()); // 160101, 160102 | 160104 of the county's QueryRights
        assertEquals("精准扶贫", ((TopPanel) query.findViewById(R.id.topPanel)).titleText.getText().toString());

        main.findViewById(R.id.btn_find).performClick();
        assertTrue(shown(main, NewAnalysisFragment.class).getView().findViewById(R.id.fx_zpyy_layout).isShown());
        idle();
        assertNull(latestToast()); // the tpzb values came ("获取数据失败！" otherwise)

        main.findViewById(R.id.btn_mine).performClick();
        View work = shown(main, WorkIndexFragment.class).getView();
        assertTrue(work.findViewById(R.id.walkaround_layout).isShown());
        // Only the pressed bottom button stays selected; the home button loses its selection.
        assertTrue(main.findViewById(R.id.btn_mine).isSelected() && !main.findViewById(R.id.btn_main).isSelected());

        main.findViewById(R.id.btn_main).performClick();
        // The swap back to the home tab is polled, because it may finish after the click returns;
        // the index view must be shown and the work view hidden.
        waitUntil(() -> index.isShown() && !work.isShown());
    }

    /** B1: recreating the home screen (rotation, process death) keeps one home fragment and shows one tab. */
    @Test
    public void b1MainRecreatedKeepsOneHomeFragmentAndOneShownTab() throws Exception {
        // setup() takes the activity through create, start and resume with the staff login intent,
        // and the controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login(STAFF, STAFF_PWD)).setup();
        GridView grid = (GridView) c.get().findViewById(R.id.gridview);
        // The grid adapter fills asynchronously, hence the poll before switching tabs.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        c.get().findViewById(R.id.btn_flow_market).performClick();
        shown(c.get(), QueryIndexFragment.class);
        // recreate() rebuilds the activity from its saved state, which restores the fragments the
        // manager held. The counts below catch a second NewIndexFragment added on top of the
        // restored one, or two fragments left visible.
        MainActivity main = c.recreate().get();
        idle();
        int homes = 0, visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            homes += f instanceof NewIndexFragment ? 1 : 0;
            // The manager's list can hold null slots, so the null check guards the visibility
            // count.
            visible += f != null && f.isVisible() ? 1 : 0;
        }
        assertEquals(1, homes);
        assertEquals(1, visible);
    }

    @Test
    public void a5StaffLogoutFromIndividualCenter() throws Exception {
        MainActivity main = staffHome(STAFF, STAFF_PWD);
        View index = shown(main, NewIndexFragment.class).getView();
        ((TopPanel) index.findViewById(R.id.topPanel)).menuBtn.performClick();
        Intent next = nextStarted(main);
        assertEquals(IndividualCenterActivity.class.getName(), next.getComponent().getClassName());
        IndividualCenterActivity center = open(next);
        assertEquals("张建国", ((TextView) center.findViewById(R.id.individual_name)).getText().toString());
        assertEquals("东岭县乡村振兴局", ((TextView) center.findViewById(R.id.individual_belong)).getText().toString());

        // Checking the alias before logout shows it was set at login, so the null after logout
        // means it was cleared and not merely never set.
        assertEquals("U0001", JPushInterface.currentAlias());
        // An entry is put into the shared cache list so that its emptiness after logout proves the
        // logout cleared it.
        Cache.pkGROUPListInfo.add(new HashMap<String, Object>());
        center.findViewById(R.id.exit_app_btn).performClick();
        // Logout asks first; the dialog's own layout holds the message and the ok button, reached
        // through its window.
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出当前登录用户？", ((TextView) dlg.getWindow().findViewById(R.id.iv_content)).getText().toString());
        dlg.getWindow().findViewById(R.id.btn_ok).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(center).getComponent().getClassName());
        // Both screens finish, so going back from the login screen cannot return to the signed-in
        // app.
        assertTrue(center.isFinishing() && main.isFinishing());
        assertTrue(Cache.pkGROUPListInfo.isEmpty());
        assertNull(JPushInterface.currentAlias()); // the push alias of the account is dropped
    }

    @Test
    public void a5StaffLogoutFromSettingClearsSavedLogin() throws Exception {
        MainActivity main = staffHome(STAFF, STAFF_PWD);
        // The saved user id is checked before logout so its emptying afterwards means something.
        assertEquals("U0001", main.getInitParams().get("user_id"));
        SettingActivity setting = open(intentFor(SettingActivity.class));
        setting.findViewById(R.id.setting_exit_rl).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing() && main.isFinishing());
        // Logout from settings blanks the stored id and password to empty strings.
        assertEquals("", setting.getInitParams().get("user_id"));
        assertEquals("", setting.getInitParams().get("user_password"));
        // The login screen then prefills the account name but leaves the password empty.
        UserLoginActivity login = open(nextStarted(setting));
        assertEquals(STAFF, ((TextView) login.findViewById(R.id.login_account)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void a5HelperLogoutFromMineInfo() throws Exception {
        final HelpMainActivity home = open(login(HELPER, HELPER_PWD));
        final ListView list = (ListView) home.findViewById(R.id.listview);
        // The helper home list loads asynchronously; more than one row shows its data arrived.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        home.findViewById(R.id.help_base_info).performClick();
        Intent next = nextStarted(home);
        assertEquals(HelpMineInfoActivity.class.getName(), next.getComponent().getClassName());
        HelpMineInfoActivity mine = open(next);
        assertEquals("王立新", ((TextView) mine.findViewById(R.id.village_help_mineinfo_name)).getText().toString());
        LinearLayout unit = (LinearLayout) mine.findViewById(R.id.container_layout2);
        // The unit container holds three rows built from the profile data, the first holding the
        // helper's unit.
        assertEquals(3, unit.getChildCount());
        assertEquals("东岭县农业农村局", ((TextView) unit.getChildAt(0).findViewById(R.id.valueTv)).getText().toString());

        mine.findViewById(R.id.out_login).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        assertTrue(mine.isFinishing() && home.isFinishing());
    }

    @Test
    public void rightsRuleGrantedMissingAndTelecomOnly() throws Exception {
        // A China Mobile SIM: entries with state "1" stay closed (isTelecom() is true only for 46003
        // and, as the code has it, for no SIM or an unknown operator). No Telecom IMSI is faked.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");
        // A village-level staff account meets a granted right, a missing right and a state "1"
        // right among the work entries.
        MainActivity main = staffHome("cun01", "Cun@2024");
        main.findViewById(R.id.btn_mine).performClick();
        View work = shown(main, WorkIndexFragment.class).getView();

        work.findViewById(R.id.walkaround_layout).performClick();     // 160205: granted to village staff
        // A granted right starts the entry's screen directly.
        assertEquals(LogStatActivity.class.getName(), takeStarted(main).getComponent().getClassName());

        work.findViewById(R.id.collect_layout).performClick();        // 160206: county staff only
        // A missing right starts nothing; its reason is read from the RightInfo the activity holds
        // for the code.
        assertNull(nextStarted(main));
        assertEquals("您暂无权限...", main.getRightInfo("160206").getMsg());

        work.findViewById(R.id.shake_layout).performClick();          // 16020302: state "1"
        assertNull(nextStarted(main));
        // With this SIM the state "1" right is closed: hasRight is false and its message differs
        // from the generic missing-right text above.
        RightInfo shake = main.getRightInfo("16020302");
        assertFalse(shake.isHasRight());
        assertEquals("该功能处于封测阶段，目前仅对电信用户开放", shake.getMsg());
    }
}
