/*
 * Drives the account screens against a server started fresh before each test. The flows covered
 * are welcome, registration with its validation toasts, login, password reset and an expired
 * session. Login state lives in the app's shared preferences, where a saved user token marks a
 * logged-in user, and the server supplies verification codes. Each test starts with launch and
 * follows started activities with next or nextIntent. tearDown closes every activity so the next
 * test begins clean.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.click;
import static com.duowan.privacycircle.AppDriver.launch;
import static com.duowan.privacycircle.AppDriver.next;
import static com.duowan.privacycircle.AppDriver.peekStarted;
import static com.duowan.privacycircle.AppDriver.register;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.type;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: start, register, log in, reset the password, log out, a kicked session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven digits; the registration test shows that a seven-digit prefix of it is refused.
     */
    private static final String PHONE = "13812345678";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer(true);
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    private String token() {
        // Reads the preferences file named after the package, where a login saves its token under
        // user_token; null means logged out.
        return app.getSharedPreferences(app.getPackageName(), 0).getString("user_token", null);
    }

    /** The home, or for a user without circles first the recommended circles (isuse 0). */
    private boolean isHome(Intent intent) {
        // Short class names are relative to the package, hence the leading dot.
        String screen = intent.getComponent().getShortClassName();
        return screen.equals(".activity.SlidingMainActivity") || screen.equals(".activity.RecommendCircleActivity");
    }

    /** Logged out, the login screen from the welcome screen. */
    private Activity loginScreen() throws Exception {
        // Clears any saved login first, so launch shows the welcome screen instead of jumping to
        // the home.
        new AccountManager().clearLoginInfo(app);
        click(launch(), R.string.label_login);
        return next();
    }

    private void expectToast(int resId) {
        // Waits until the latest toast is this message, then checks that no activity was started.
        // A refused input therefore stays on its own screen.
        waitFor(() -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(peekStarted());
    }

    @Test
    public void loggedOutStartShowsWelcome() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.view_pager));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                app.getString(R.string.label_login), app.getString(R.string.label_register))));
    }

    @Test
    public void loggedInStartOpensHome() throws Exception {
        // Any saved token and user id make MainActivity finish at once without inflating its
        // pager, then open the home.
        new AccountManager().saveLoginInfo(app, "t", "1");
        Activity main = launch();
        assertTrue(main.isFinishing());
        assertNull(main.findViewById(R.id.view_pager));
        assertTrue(next() instanceof SlidingMainActivity);
    }

    @Test
    public void registerRefusesBadInputsThenLogsIn() throws Exception {
        Activity welcome = launch();
        click(welcome, R.string.label_register);
        Activity getCode = next();
        // Each refusal is tried before the valid value is typed into the same field, so one screen
        // instance covers both paths.
        type(getCode, R.id.et_phone, "1381234");
        click(getCode, R.string.label_get_code);
        expectToast(R.string.wrong_phone_tip);
        type(getCode, R.id.et_phone, PHONE);
        click(getCode, R.string.label_get_code);
        Activity verify = next();
        // The code is read only once the server has recorded one for this phone, since the request
        // runs in the background.
        waitFor(() -> server.codeFor(PHONE) != null);
        // A made-up code must give the wrong-code toast and keep the user on the verify screen.
        type(verify, R.id.et_code, "12345");
        click(verify, R.string.label_next);
        expectToast(R.string.verify_code_wrong_tip);
        type(verify, R.id.et_code, server.codeFor(PHONE));
        click(verify, R.string.label_next);
        Activity setup = next();
        type(setup, R.id.et_password, "secret1");
        type(setup, R.id.et_confirm, "secret2");
        click(setup, R.string.done);
        expectToast(R.string.not_equal_pwd_tip);
        type(setup, R.id.et_confirm, "secret1");
        click(setup, R.string.done);
        // Both the welcome and password screens are finishing once the home starts, so back cannot
        // return into registration.
        assertTrue(isHome(AppDriver.nextIntent()));
        assertNotNull(token());
        assertTrue(welcome.isFinishing() && setup.isFinishing());
    }

    @Test
    public void loginWithRightPasswordOnlyOpensHome() throws Exception {
        register(launch(), PHONE, "secret1");
        Activity login = loginScreen();
        AppDriver.login(login, PHONE, "wrong99");
        expectToast(R.string.invalid_password); // the server refuses a well-formed password
        assertNull(token());
        AppDriver.login(login, PHONE, "secret1");
        assertTrue(isHome(AppDriver.nextIntent()));
        assertNotNull(token());
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        register(launch(), PHONE, "secret1");
        click(loginScreen(), R.string.label_forgot_pwd);
        // codeThenPassword walks the code and new-password screens and returns the intent started
        // at the end; a reset ends on the home.
        assertTrue(isHome(AppDriver.codeThenPassword(PHONE, "secret2")));

        AppDriver.login(loginScreen(), PHONE, "secret2");
        assertTrue(isHome(AppDriver.nextIntent()));
    }

    @Test
    public void kickedSessionShowsLoginPrompt() throws Exception {
        register(launch(), PHONE, "secret1");
        AppDriver.home();
        // what the IM service does when the server sends "relogin" or "logout" (chat issue)
        new AccountManager().onSessionExpired(app);
        assertNull(token());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expiry notice is looked up by the id it is posted under; without it, notice is null
        // and the next line fails.
        Notification notice = shadowOf(manager).getNotification(167);
        // the notice opens DummyActivity, which closes at once: the home comes back with the prompt
        AppDriver.show(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.session_expired)));
        // Choosing login in the prompt leads to a live welcome screen, and login prompts stay
        // enabled for a later expiry.
        AppDriver.clickInDialog(R.string.action_login);
        Activity welcome = next();
        assertTrue(welcome instanceof MainActivity);
        assertFalse(welcome.isFinishing());
        assertTrue(AccountManager.loginPromptEnabled);
    }
}
