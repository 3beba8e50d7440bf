package com.duowan.privacycircle.activity.fragment;

import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.texts;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.duowan.QUAN.CreateCircleRsp;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SysMsgInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.activity.SystemNotificationActivity;
import com.duowan.privacycircle.event.PushEvent;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.receiver.BaiduPushMessageReceiver;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.CircleApi;
import com.duowan.privacycircle.task.api.PostApi;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Issue 8: the notifications page, the system notifications and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static final String A = "13800000001", B = "13800000002";
    private Application app;
    private NotificationManager notifications;

    /** Hears the receiver's events as a page would. */
    public static class Subscriber {
        final List<PushEvent> heard = new ArrayList<PushEvent>();

        public void onEvent(PushEvent event) {
            heard.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.startServer(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers through the screens; returns the login { token, uid }, logged out again. */
    private String[] user(String phone) throws Exception {
        AppDriver.register(AppDriver.launch(), phone, "secret1");
        SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), 0);
        String[] login = { sp.getString("user_token", null), sp.getString("user_id", null) };
        new AccountManager().clearLoginInfo(app);
        return login;
    }

    private void loginAs(String[] login) {
        new AccountManager().saveLoginInfo(app, login[0], login[1]);
    }

    /** The reply of a request the app's API makes, once it is back. */
    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<WupTask.OnWupResultListener> request, final T template) {
        final Object[] got = new Object[1];
        request.accept(new WupTask.OnWupResultListener() {
            @Override
            protected void onResult(int statusCode, UniPacket packet) {
                got[0] = packet.get("tRsp", template);
            }

            @Override
            protected void onError(Throwable t) {
                got[0] = t;
            }
        });
        waitFor(() -> got[0] != null);
        return (T) got[0];
    }

    private long post(String text) {
        return reply(l -> new PostApi().postSecret(app, "", 1, text, "", "", text, 0, l), new PostSecretRsp()).secretId;
    }

    private void comment(long postId, String text) {
        reply(l -> new PostApi().postContent(app, postId, 0, text, text, l), new PostContentRsp());
    }

    /** From the app's start to the home, its notifications page chosen in the menu. */
    private SlidingMainActivity home() throws Exception {
        AppDriver.launch();
        return showNotifications((SlidingMainActivity) AppDriver.next());
    }

    private SlidingMainActivity showNotifications(SlidingMainActivity home) {
        home.getSlidingMenu().b();
        AppDriver.click(home.getSlidingMenu(), app.getString(R.string.notification));
        return home;
    }

    private static NotificationFragment page(SlidingMainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                return (NotificationFragment) f;
            }
        }
        return null;
    }

    private static List<String> badge(SlidingMainActivity home) {
        return texts(home.findViewById(R.id.action_bar_left));
    }

    /** Taps row i of the page, as the list does. */
    private static void tap(NotificationFragment page, int i) {
        ListView list = page.listView;
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<Long> ids(NotificationFragment page) {
        List<Long> ids = new ArrayList<Long>();
        for (SecretInfo info : page.adapter.getItems()) {
            ids.add(info.secretId);
        }
        return ids;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void commentOnMyPostIsListedUnreadOpensReadAndPullLoadsNewOnes() throws Exception {
        String[] b = user(B), a = user(A);
        loginAs(a);
        long first = post("first post"), second = post("second post");
        loginAs(b);
        comment(first, "hello");
        loginAs(a);
        SlidingMainActivity home = home();
        NotificationFragment page = page(home);
        waitFor(() -> page.adapter.getCount() == 1);
        assertFalse(page.adapter.getItems().get(0).read);
        assertEquals(Arrays.asList("1"), badge(home));

        tap(page, 0);
        Intent opened = AppDriver.nextIntent();
        PostDetailActivity detail = (PostDetailActivity) AppDriver.show(opened);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("hello"));
        detail.onBackPressed();
        settle();
        assertTrue(detail.isFinishing());
        shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle();
        assertTrue(page.adapter.getItems().get(0).read);
        assertEquals(Arrays.asList(), badge(home));

        loginAs(b);
        comment(second, "again");
        loginAs(a);
        page.onRefresh(page.refreshListView);
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals(Arrays.asList(second, first), ids(page));
        assertEquals(Arrays.asList("1"), badge(home));
    }

    @Test
    public void readItemMovesBelowTheUnreadOnes() throws Exception {
        List<SecretInfo> cached = new ArrayList<SecretInfo>();
        for (long id = 1; id <= 4; id++) {
            SecretInfo info = new SecretInfo();
            info.secretId = id;
            info.content = "post " + id;
            info.read = id == 4;
            cached.add(info);
        }
        new CacheManager().writeCache(app, "notification_cache", cached); // logged out: no fetch
        SlidingMainActivity home = showNotifications((SlidingMainActivity) AppDriver.show(new Intent(app, SlidingMainActivity.class)));
        NotificationFragment page = page(home);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(page));
        tap(page, 0);
        shadowOf(home).receiveResult(AppDriver.nextIntent(), 1, new Intent());
        settle();
        assertEquals(Arrays.asList(2L, 3L, 1L, 4L), ids(page));
        assertTrue(page.adapter.getItems().get(2).read);
    }

    @Test
    public void bellOpensTheServersSystemMessages() throws Exception {
        loginAs(user(A));
        reply(l -> new CircleApi().createCircle(app, false, "Runners", "City", 1, "Park", 1, 2, l), new CreateCircleRsp());
        SlidingMainActivity home = home();
        ((ViewGroup) home.findViewById(R.id.action_bar_right)).getChildAt(0).performClick();
        SystemNotificationActivity screen = (SystemNotificationActivity) AppDriver.next();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(((SysMsgInfo) list.getAdapter().getItem(0)).content.contains("Runners"));
    }

    private void deliver(String fields) {
        String message = "{\"description\":\"new comment\",\"custom_content\":{\"content\":\""
                + Base64.encodeToString(fields.getBytes(), Base64.NO_WRAP) + "\"}}";
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message));
        AppDriver.idle();
    }

    @Test
    public void pushMessageNotifiesAndOpensThePost() throws Exception {
        loginAs(user(A));
        long id = post("pushed post");
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        deliver("3 " + id + " 0 0 here false");
        EventBus.getDefault().unregister(subscriber);
        assertEquals(3, subscriber.heard.get(0).type);
        Notification notice = shadowOf(notifications).getNotification(BaiduPushMessageReceiver.notificationId("" + id));
        Activity detail = AppDriver.show(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(detail instanceof PostDetailActivity);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("pushed post"));
    }

    @Test
    public void mutedSwitchPostsNoNotification() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_off", true).commit();
        deliver("3 7 0 0 here false");
        deliver("0 0 0 0 here true");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void bindSavesTheChannelRegistersItWhenLoggedInAndLogoutUnbinds() throws Exception {
        Activity welcome = AppDriver.launch(); // logged out: the welcome screen starts push
        assertTrue(Utils.isBound(app));
        String channel = Utils.getBindInfo(app)[1];
        assertFalse(channel.isEmpty());
        AppDriver.register(welcome, A, "secret1");
        assertNull(server.bindingOf(A));

        AppDriver.launch(); // logged in: the home
        SlidingMainActivity home = (SlidingMainActivity) AppDriver.next();
        waitFor(() -> server.bindingOf(A) != null);
        assertEquals(channel, server.bindingOf(A)[1]);

        new AccountManager().logout(home);
        waitFor(() -> server.bindingOf(A) == null);
        AppDriver.idle();
        assertFalse(Utils.isBound(app));
    }
}
