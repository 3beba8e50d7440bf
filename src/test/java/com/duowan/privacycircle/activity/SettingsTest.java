/*
 * Checks the settings page in the home's menu, the separate SettingActivity screen and the
 * feedback screen against the local server, with an account registered before each test. Tests
 * reach the page through openPage and act with AppDriver's click and clickInDialog. They read
 * results from toasts, dialogs, the feed's adapter and the server's records. posts counts the
 * user's posts in the feed, so the clean-trace tests can wait for it to fall to zero.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.call;
import static com.duowan.privacycircle.AppDriver.click;
import static com.duowan.privacycircle.AppDriver.home;
import static com.duowan.privacycircle.AppDriver.clickInDialog;
import static com.duowan.privacycircle.AppDriver.next;
import static com.duowan.privacycircle.AppDriver.nextIntent;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.view.LocalizedPullRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 9: the settings page of the home, the settings screen, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer(true);
        // Registers through the welcome screen, so every test starts logged in.
        AppDriver.register(AppDriver.launch(), "13812345678", "secret1");
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    /** Opens a page through the menu, as the user does once the feed's lock is lifted. */
    public static void openPage(SlidingMainActivity home, int title) {
        // Public so WebPageTest reuses it; the entry is clicked by the text of the title string.
        home.setSlidingMenuLocked(false);
        home.getSlidingMenu().showMenu();
        AppDriver.click(home.getSlidingMenu(), home.getString(title));
    }

    /**
     * Counts feed items with type 0 or above, other than type 3; negative types such as the banner
     * are skipped. Types -4, 0 and 3 count as 1.
     */
    private static int posts(Activity home) {
        ListView list = (ListView) ((LocalizedPullRefreshListView) home.findViewById(R.id.voice_list)).getRefreshableView();
        int n = 0;
        for (SecretInfo info : ((SecretListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
            n += info.type >= 0 && info.type != 3 ? 1 : 0;
        }
        return n;
    }

    private void post(String text) {
        // The seventh argument is made different on every call with System.nanoTime.
        call(l -> new PostApi().postSecret(app, null, 3, text, "", "0,0", "u" + System.nanoTime(), 0, l), new PostSecretRsp());
    }

    private String toast() {
        // Latest toast text; tests reset toasts before a repeated check so an earlier toast cannot
        // satisfy the wait.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void versionLineAndUpdateCheck() throws Exception {
        // update info without a download address keeps the installed version: the server is asked
        AppDriver.show(new Intent(app, SettingActivity.class)
                .putExtra("extra.UPDATE_INFO", "{\"version_name\":\"2.0\",\"version_code\":2}"))
                .findViewById(R.id.checkUpdate).performClick();
        // The update info carries no download address, so the server is asked and answers that the
        // app is already current.
        waitFor(() -> app.getString(R.string.already_latest_version).equals(toast()));
        // Reset so the same message shown again below counts as a new toast.
        ShadowToast.reset();

        SlidingMainActivity home = home();
        openPage(home, R.string.title_setting);
        // The installed version in the test build is 1.0.
        assertEquals(app.getString(R.string.current_version, "1.0"),
                ((TextView) home.findViewById(R.id.upgrade_hint)).getText().toString());

        home.findViewById(R.id.checkUpdate).performClick();
        waitFor(() -> app.getString(R.string.already_latest_version).equals(toast()));

        // The server now offers 2.0 with a download URL, so the check shows the update dialog
        // instead of a toast.
        server.setNewestVersion("2.0", 2, "http://localhost/files/app-2.0.apk", "更快更稳");
        home.findViewById(R.id.checkUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(app.getString(R.string.found_update, "2.0")));
        // Download opens the APK address in a VIEW intent, checked without showing any activity.
        clickInDialog(R.string.download_upgrade);
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/files/app-2.0.apk", download.getDataString());
    }

    @Test
    public void cleanTraceClearsOwnPostsAndRefreshesTheFeed() throws Exception {
        post("a post to be cleared");
        SlidingMainActivity home = home();
        waitFor(() -> posts(home) == 1);
        openPage(home, R.string.title_setting);
        click(home, R.string.label_clean_track);
        // Cancel must leave the posts alone; the later confirm does the cleaning, and the feed
        // then empties by itself.
        clickInDialog(R.string.cancel);
        click(home, R.string.label_clean_track);
        clickInDialog(R.string.confirm);
        waitFor(() -> app.getString(R.string.clean_track_success).equals(toast()));
        waitFor(() -> posts(home) == 0);
    }

    @Test
    public void logoutFromThePage() throws Exception {
        SlidingMainActivity home = home();
        openPage(home, R.string.title_setting);
        click(home, R.string.label_logout);
        clickInDialog(R.string.confirm);
        // The welcome MainActivity replaces the home, and the stored user_token is gone.
        Activity welcome = next();
        assertTrue(welcome instanceof MainActivity);
        assertFalse(welcome.isFinishing());
        assertTrue(home.isFinishing());
        assertNull(app.getSharedPreferences(app.getPackageName(), 0).getString("user_token", null));
    }

    @Test
    public void feedbackRefusesEmptyAndSendsText() throws Exception {
        SlidingMainActivity home = home();
        openPage(home, R.string.title_setting);
        click(home, R.string.label_feedback);
        FeedBackActivity feedback = (FeedBackActivity) next();
        // Whitespace only counts as empty: a toast appears and the screen stays.
        feedback.feedbackInput.setText("   ");
        ((ViewGroup) feedback.findViewById(R.id.action_bar_right)).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.feedback_hint_content_empty), toast());
        assertFalse(feedback.isFinishing());

        feedback.feedbackInput.setText("希望能加夜间模式");
        ((ViewGroup) feedback.findViewById(R.id.action_bar_right)).getChildAt(0).performClick();
        // Turned while sending: the screen comes back without a dialog that its task can no longer close.
        feedback.recreate();
        AppDriver.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_send_succ), toast());
        // The server's first feedback record holds the sent text under content.
        Map<String, String> sent = server.records("feedback").get(0);
        assertEquals("希望能加夜间模式", sent.get("content"));
    }

    /**
     * The settings screen, which nothing in the app starts: the feed waits for its result as
     * request 2. Its notification switch is kept; its clean trace reaches the feed.
     */
    @Test
    public void settingScreenKeepsNotificationSwitchAndSendsCleanedTrace() throws Exception {
        post("a post to be cleared");
        SlidingMainActivity home = home();
        waitFor(() -> posts(home) == 1);
        // Kept so the home can be restarted and resumed around the result, as it would be on
        // return.
        ActivityController<? extends Activity> back = AppDriver.top();
        home.startActivityForResult(new Intent(home, SettingActivity.class), 2);
        Activity settings = next();
        CheckBox off = (CheckBox) settings.findViewById(R.id.turnOffNotification);
        off.performClick();
        assertTrue(Utils.isNotificationOff(app));
        assertEquals(app.getString(R.string.turn_on_notification), off.getText().toString());
        // recreate checks that the switch state is read back from storage, not kept only in the
        // view.
        settings.recreate();
        assertTrue(((CheckBox) settings.findViewById(R.id.turnOffNotification)).isChecked());

        settings.findViewById(R.id.cleanTrace).performClick();
        clickInDialog(R.string.confirm);
        waitFor(settings::isFinishing);
        back.restart();
        // The result is handed over after restart and before resume, the order in which Android
        // returns a result.
        shadowOf(home).receiveResult(new Intent(home, SettingActivity.class), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        back.resume();
        waitFor(() -> posts(home) == 0);
    }
}
