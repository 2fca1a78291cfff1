package com.bribetor.jzfp.ui.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp_jx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    static final String DEFAULT_PWD = "DEFAULT_PASSWORD_PLACEHOLDER";

    @Before
    public void underApp() {
        Configuration.setServerUrl(server.getUrl() + "app/");
    }

    @Test
    public void a2ForcedChange() throws Exception {
        Intent home = login("bfgb02", DEFAULT_PWD);
        assertEquals(HelpMainActivity.class.getName(), home.getComponent().getClassName());
        HelpMainActivity main = open(home);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        Window w = dlg.getWindow();
        ((EditText) w.findViewById(R.id.onceInputView)).setText("Good#2024x");
        ((EditText) w.findViewById(R.id.twiceInputView)).setText("Good#2024x");
        w.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> server.getStore().find("users", "account", "bfgb02").get("passwordMd5") != null);
        waitUntil(() -> "您的密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
