package com.bribetor.jzfp.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bribetor.jzfp.server.StubServer;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp_jx.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts stubs/server for each test, points the app at it, and drives screens the way a user does. */
public abstract class AppTestBase {

    public static final String STAFF = "admin";
    public static final String STAFF_PWD = "Admin@123";
    public static final String HELPER = "bfgb01";
    public static final String HELPER_PWD = "Bfgb@2024";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Configuration.setServerUrl(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and so the results of the app's AsyncTasks) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Opens the login screen, types the account and password and presses the button. */
    public static UserLoginActivity typeLogin(String account, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in and returns the intent of the home screen the login screen started. */
    public static Intent login(String account, String password) throws Exception {
        final UserLoginActivity login = typeLogin(account, password);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity of the intent the way the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Intent intentFor(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
