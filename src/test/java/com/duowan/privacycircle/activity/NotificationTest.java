/*
 * Drives the app under Robolectric against a local server started before each test, checking the
 * notifications page, the system-message screen, push delivery and push channel binding. Tests
 * create server state through AppDriver.call with the API classes and switch accounts with as.
 * They then launch activities and poll with waitFor, or with until, which also moves the main
 * looper's clock. Helpers such as page, list, adapter and ids dig the NotificationFragment's list
 * out of the home's views, so they depend on its layout. Each test ends with finishAll, so no
 * activity carries over to the next.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.as;
import static com.duowan.privacycircle.AppDriver.call;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.signUp;
import static com.duowan.privacycircle.AppDriver.texts;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.duowan.QUAN.BINDTYPE;
import com.duowan.QUAN.BindMsgReq;
import com.duowan.QUAN.CreateCircleRsp;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SysMsgInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.fragment.NotificationFragment;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.event.PushEvent;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.receiver.BaiduPushMessageReceiver;
import com.duowan.privacycircle.task.api.CircleApi;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.AnimationLocalizedPullRefreshListView;
import com.duowan.pushservice.DeviceUtils;
import com.pelsalio.http.RequestMultiplexer;
import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 8: the notifications page, the system notifications and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Two accounts, by phone number; signUp gives each one's login as a String array, which as
     * takes to act as that account.
     */
    private static final String A = "13800000001", B = "13800000002";
    private Application app;
    /**
     * Fetched in setUp; tests read its shadow to find posted notifications by id and to count
     * them.
     */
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
        // Started before every test; each test creates on it the accounts and posts it needs.
        AppDriver.startServer(true);
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    /**
     * Posts as the current account and returns the new secretId read from the decoded
     * PostSecretRsp; text is passed both as the content and as the later text argument.
     */
    private long post(String text) {
        return call(l -> new PostApi().postSecret(app, "", 1, text, "", "", text, 0, l), new PostSecretRsp()).secretId;
    }

    /**
     * Comments on postId as the current account; the call only waits for the PostContentRsp, and
     * its fields are dropped.
     */
    private void comment(long postId, String text) {
        call(l -> new PostApi().postContent(app, postId, 0, text, text, l), new PostContentRsp());
    }

    /** From the app's start to the home, its notifications page chosen in the menu. */
    private SlidingMainActivity home() throws Exception {
        // next takes the activity that launch started, which must be the home, so an account must
        // already be logged in.
        AppDriver.launch();
        return showNotifications((SlidingMainActivity) AppDriver.next());
    }

    /** Its entry in the home's menu (the feed may keep the menu locked: no location here). */
    private SlidingMainActivity showNotifications(SlidingMainActivity home) {
        // Fails here if no view in the menu carries the entry's text, rather than leaving a later
        // null page.
        assertTrue(clickEntry(home.getSlidingMenu(), app.getString(R.string.notification)));
        AppDriver.idle();
        return home;
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text; it clicks that
     * view and returns performClick's result, or false when nothing matches. A matching TextView
     * that is also a ViewGroup is clicked, and its children are not searched.
     */
    private static boolean clickEntry(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof check in the loop condition ends the loop at once for a leaf View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickEntry(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First NotificationFragment among the home's fragments, or null when the menu has not shown
     * it yet.
     */
    private static NotificationFragment page(SlidingMainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                return (NotificationFragment) f;
            }
        }
        return null;
    }

    /**
     * Texts under the action bar's left view: the tests expect one string with the unread count,
     * or an empty list when nothing is unread.
     */
    private static List<String> badge(SlidingMainActivity home) {
        return texts(home.findViewById(R.id.action_bar_left));
    }

    /**
     * The pull-refresh wrapper holds the real ListView; its adapter is a HeaderViewListAdapter
     * because the list has headers.
     */
    private static ListView list(NotificationFragment page) {
        return (ListView) ((AnimationLocalizedPullRefreshListView) page.getView().findViewById(R.id.postListView))
                .getRefreshableView();
    }

    private static SecretListAdapter adapter(NotificationFragment page) {
        return (SecretListAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    /** Taps row i of the page, as the list does. */
    private static void tap(NotificationFragment page, int i) {
        ListView list = list(page);
        // Rows are counted after the headers, so row 0 is the position equal to the header count.
        // getView builds a fresh row to pass as the clicked view.
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Secret ids in the adapter's current order, used to check how the page sorts items.
     */
    private static List<Long> ids(NotificationFragment page) {
        List<Long> ids = new ArrayList<Long>();
        for (SecretInfo info : adapter(page).getItems()) {
            ids.add(info.secretId);
        }
        return ids;
    }

    /** Runs the app, its clock too (animations, delayed tasks), until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Each poll first advances the main looper by 50 ms, so work posted with a delay comes due
        // while waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Lets two seconds of delayed main-thread work run, such as the detail screen finishing after
     * back and the page handling its result.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void commentOnMyPostIsListedUnreadOpensReadAndPullLoadsNewOnes() throws Exception {
        String[] b = signUp(B), a = signUp(A);
        as(a);
        long first = post("first post"), second = post("second post");
        as(b);
        comment(first, "hello");
        as(a);
        SlidingMainActivity home = home();
        NotificationFragment page = page(home);
        // The page fetches by itself once shown; this polls until the single comment notification
        // is listed.
        waitFor(() -> adapter(page).getCount() == 1);
        assertFalse(adapter(page).getItems().get(0).read);
        assertEquals(Arrays.asList("1"), badge(home));

        tap(page, 0);
        Intent opened = AppDriver.nextIntent();
        PostDetailActivity detail = (PostDetailActivity) AppDriver.show(opened);
        // Waits until the detail screen has loaded its comments, shown by the loading text turning
        // to load_all_comments, before checking the post id.
        until(() -> detail.getString(R.string.load_all_comments).contentEquals(detail.loadingText.getText()));
        assertEquals(first, detail.secretInfo.secretId);
        detail.onBackPressed();
        settle();
        assertTrue(detail.isFinishing());
        // The finished detail's result is fed to the home by hand, with the intent that started
        // it, since the test delivers it itself.
        shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle();
        assertTrue(adapter(page).getItems().get(0).read);
        assertEquals(Arrays.asList(), badge(home));

        as(b);
        comment(second, "again");
        as(a);
        // onRefresh(null) is the pull's entry point. The new item on the second post comes first
        // and is unread, so the badge returns to 1.
        page.onRefresh(null);
        waitFor(() -> adapter(page).getCount() == 2);
        assertEquals(Arrays.asList(second, first), ids(page));
        assertEquals(Arrays.asList("1"), badge(home));
    }

    /** The page showing four cached items, the last one read when lastRead. */
    private NotificationFragment cachedPage(boolean lastRead) throws Exception {
        // Items 1 to 4 are written to the page's cache under notification_cache. With no login the
        // page fetches nothing, so it shows exactly the cache, in cache order.
        List<SecretInfo> cached = new ArrayList<SecretInfo>();
        for (long id = 1; id <= 4; id++) {
            SecretInfo info = new SecretInfo();
            info.secretId = id;
            info.content = "post " + id;
            info.read = lastRead && id == 4;
            cached.add(info);
        }
        new CacheManager().writeCache(app, "notification_cache", cached); // logged out: no fetch
        // The home is shown directly rather than launched, then its menu entry opens the page.
        NotificationFragment page = page(showNotifications((SlidingMainActivity) AppDriver.show(new Intent(app, SlidingMainActivity.class))));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(page));
        return page;
    }

    /** Opens row i and comes back with "read" (result code 1). */
    private void read(NotificationFragment page, int i) throws Exception {
        tap(page, i);
        // Result code 1 with an empty intent is the read result the page acts on; nextIntent takes
        // the detail intent the tap started without showing that screen.
        shadowOf(page.getActivity()).receiveResult(AppDriver.nextIntent(), 1, new Intent());
        settle();
    }

    @Test
    public void readItemMovesBelowTheUnreadOnes() throws Exception {
        // With 4 already read, reading 1 places it after the unread 2 and 3 and before 4, giving
        // 2, 3, 1, 4.
        NotificationFragment page = cachedPage(true);
        read(page, 0);
        assertEquals(Arrays.asList(2L, 3L, 1L, 4L), ids(page));
        assertTrue(adapter(page).getItems().get(2).read);
        // closeAll ends the first home so the second page starts from a new one.
        AppDriver.closeAll();

        // all unread: the read one goes last
        page = cachedPage(false);
        // All four unread: reading 1 leaves three unread ahead of it, giving 2, 3, 4, 1.
        read(page, 0);
        assertEquals(Arrays.asList(2L, 3L, 4L, 1L), ids(page));
    }

    @Test
    public void bellOpensTheServersSystemMessages() throws Exception {
        as(signUp(A));
        // Creating a circle named Runners gives the account the system message that the screen is
        // later expected to list.
        call(l -> new CircleApi().createCircle(app, false, "Runners", "City", 1, "Park", 1, 2, l), new CreateCircleRsp());
        // newSysMsgId is static and outlives a test, so it is reset to 0 for the wait below to
        // mean something.
        SecretServerApi.newSysMsgId = 0;
        AppDriver.launch();
        SlidingMainActivity home = (SlidingMainActivity) AppDriver.next();
        // the home asks for unread system messages as it starts: the bell shows its dot until opened
        waitFor(() -> SecretServerApi.newSysMsgId > 0);
        // The bell is the first child of the action bar's right view once the notifications page
        // is shown.
        View bell = ((ViewGroup) showNotifications(home).findViewById(R.id.action_bar_right)).getChildAt(0);
        assertTrue(bell.findViewById(R.id.notificationUnread).isShown());
        bell.performClick();
        // The dot hides on the click itself, before the system screen loads.
        assertFalse(bell.findViewById(R.id.notificationUnread).isShown());
        SystemNotificationActivity screen = (SystemNotificationActivity) AppDriver.next();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(((SysMsgInfo) list.getAdapter().getItem(0)).content.contains("Runners"));
    }

    private void deliver(String fields) {
        // Builds the push JSON the receiver reads: fields, space separated, are Base64 encoded
        // with NO_WRAP into custom_content.content, so the value stays on one JSON line.
        String message = "{\"description\":\"new comment\",\"custom_content\":{\"content\":\""
                + Base64.encodeToString(fields.getBytes(), Base64.NO_WRAP) + "\"}}";
        // The broadcast is limited to the app's package, and idle runs the receiver before deliver
        // returns.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message));
        AppDriver.idle();
    }

    @Test
    public void pushMessageNotifiesAndOpensThePost() throws Exception {
        as(signUp(A));
        long id = post("pushed post");
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // Fields are the type (3, later read from the event), the post id (the notification's
        // key), two zeros, a location word and a flag.
        deliver("3 " + id + " 0 0 here false");
        EventBus.getDefault().unregister(subscriber);
        assertEquals(3, subscriber.heard.get(0).type);
        // notificationId turns the post id string into the id the receiver posted under; the shown
        // intent is the one the notification would fire.
        Notification notice = shadowOf(notifications).getNotification(BaiduPushMessageReceiver.notificationId("" + id));
        PostDetailActivity detail = (PostDetailActivity) AppDriver.show(shadowOf(notice.contentIntent).getSavedIntent());
        AppDriver.type(detail, R.id.detail_edit, "too soon"); // sent before the post came: nothing goes
        detail.findViewById(R.id.send_button).performClick();
        // The post loads normally after the early send; until keeps the clock moving while it
        // arrives.
        until(() -> detail.secretInfo != null);
        assertEquals("pushed post", detail.secretInfo.content);
        assertEquals(0, shadowOf(notifications).size()); // the opened post's notification goes
        deliver("3 " + id + " 0 0 here"); // five fields: no flag, a post's notification still
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void deviceIdStaysWhenTheScreenTurns() {
        // getDeviceId3 must give the same value after a switch to landscape, so the id cannot
        // depend on the configuration.
        String id = DeviceUtils.getDeviceId3(app);
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(id, DeviceUtils.getDeviceId3(app));
    }

    @Test
    public void mutedSwitchPostsNoNotification() throws Exception {
        // Clicking the switch on a fresh settings screen turns notifications off; after that,
        // neither a type 3 push nor a type 0 push with the flag true may post a notification.
        AppDriver.show(new Intent(app, SettingActivity.class)).findViewById(R.id.turnOffNotification).performClick();
        deliver("3 7 0 0 here false");
        deliver("0 0 0 0 here true");
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The WUP function or JSON path of each request the app sends, with the WUP request. */
    private static Object[] sent(Http http) throws Exception {
        // Reads Http's private url and body fields by reflection. A request with no body gives its
        // URL path. Otherwise the body is decoded as a UniPacket, giving its function name and its
        // tReq read as a BindMsgReq, which only fits the bind requests checked here.
        Field url = Http.class.getDeclaredField("url"), body = Http.class.getDeclaredField("body");
        url.setAccessible(true);
        body.setAccessible(true);
        if (body.get(http) == null) {
            return new Object[] { ((URL) url.get(http)).getPath(), null };
        }
        UniPacket packet = new UniPacket();
        packet.decode((byte[]) body.get(http));
        return new Object[] { packet.getFuncName(), packet.get("tReq", new BindMsgReq()) };
    }

    @Test
    public void bindSavesTheChannelRegistersItWhenLoggedInAndLogoutUnbinds() throws Exception {
        Activity welcome = AppDriver.launch(); // logged out: the welcome screen starts push
        // Launching logged out binds push at once and stores the bind info; index 1 is the channel
        // id, later compared with the server's binding.
        assertTrue(Utils.isBound(app));
        String channel = Utils.getBindInfo(app)[1];
        assertFalse(channel.isEmpty());
        AppDriver.register(welcome, A, "secret1");
        // Registering sends no binding; only the home does, as the wait below shows.
        assertNull(server.bindingOf(A));

        AppDriver.launch(); // logged in: the home
        SlidingMainActivity home = (SlidingMainActivity) AppDriver.next();
        waitFor(() -> server.bindingOf(A) != null);
        assertEquals(channel, server.bindingOf(A)[1]);

        // the unbind goes out with the login still valid, before the logout request ends it
        String token = new AccountManager().getToken(app);
        List<Http> requests = new ArrayList<Http>();
        int port = Integer.parseInt(ModeConfig.baseUrl.substring(ModeConfig.baseUrl.lastIndexOf(':') + 1));
        // Swaps in a request manager that records every request in order before sending it, so the
        // test can see that the unbind precedes the logout.
        PrivacyCircleApplication.requestManager = new RequestMultiplexer("localhost", port) {
            @Override
            public synchronized void execute(Http http, OnResponseListener listener) {
                requests.add(http);
                super.execute(http, listener);
            }
        };
        new AccountManager().logout(home);
        // The first request must be the unbind, carrying the token read before logout, which shows
        // it left while the login was valid.
        Object[] unbind = sent(requests.get(0));
        assertEquals("bindMsg", unbind[0]);
        BindMsgReq req = (BindMsgReq) unbind[1];
        assertEquals(BINDTYPE.msgUnbind.getCode(), req.type);
        assertEquals(channel, req.channelId);
        assertEquals(token, req.userId.token);
        assertEquals("/logout.do", sent(requests.get(1))[0]);
        // Lets the responses be handled; only then is the bind info cleared.
        AppDriver.idle();
        assertFalse(Utils.isBound(app));
    }
}
