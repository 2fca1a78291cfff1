/*
 * Checks the login screen's routing and refusals. A staff account is routed to MainActivity, whose
 * tile grid fills after loading. A helper account goes to HelpMainActivity, whose household list
 * fills. A wrong password or an empty field keeps the login screen with a toast and starts no next
 * screen.
 */
package com.bribetor.jzfp.ui.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp_jx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void a1StaffLoginOpensHomeGridFromMenu() throws Exception {
        Intent home = login(STAFF, STAFF_PWD);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        final MainActivity main = open(home);
        // The grid fills from background loading, so the test waits until the adapter exists and
        // holds more than one tile.
        waitUntil(() -> ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount() > 1);
    }

    @Test
    public void a1HelperLoginOpensHelperHomeWithHouseholds() throws Exception {
        Intent home = login(HELPER, HELPER_PWD);
        assertEquals(HelpMainActivity.class.getName(), home.getComponent().getClassName());
        final HelpMainActivity main = open(home);
        // The household list also loads in the background; one row is enough.
        waitUntil(() -> ((ListView) main.findViewById(R.id.listview)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount() > 0);
    }

    @Test
    public void a1WrongPasswordShowsServerMessageAndStays() throws Exception {
        final UserLoginActivity login = typeLogin(STAFF, "wrong");
        // The refusal text comes from the server, so the test waits for any toast rather than a
        // fixed message.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A null next start means the login screen started no other screen.
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void a1EmptyFieldShowsMessageAndStays() throws Exception {
        UserLoginActivity login = typeLogin(STAFF, "");
        // idle alone is enough here, so the empty-field check runs on the main thread without a
        // request.
        idle();
        assertTrue(latestToast().length() > 0);
        assertNull(nextStarted(login));
    }
}
