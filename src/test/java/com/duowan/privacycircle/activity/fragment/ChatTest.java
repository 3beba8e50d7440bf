/*
 * Runs the private chat feature end to end under Robolectric. Each test signs up two users and
 * logs in as the first one (a). It keeps the IM service bound so that it stays connected to the
 * server's IM relay, then works the screens and checks what the second user (b) sees. The Peer
 * class plays b's device over its own websocket. It sends "req" packets, records and acknowledges
 * "msg" deliveries, and records the msgIds the relay confirmed. The last tests call IMDatabase
 * directly to check stored messages, sessions and unread counts. tearDown disconnects every Peer
 * and waits until both users are offline, so each test starts from the same state.
 */
package com.duowan.privacycircle.activity.fragment;

import static com.duowan.privacycircle.AppDriver.as;
import static com.duowan.privacycircle.AppDriver.home;
import static com.duowan.privacycircle.AppDriver.idle;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.settle;
import static com.duowan.privacycircle.AppDriver.signUp;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.QUAN.ContentListRsp;
import com.duowan.QUAN.MessageBody;
import com.duowan.QUAN.MessageReq;
import com.duowan.QUAN.MessageRsp;
import com.duowan.QUAN.MsgSender;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.StatusRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.TextUtils;
import com.duowan.privacycircle.activity.IMPrivacyChatActivity;
import com.duowan.privacycircle.activity.ImageMediaSelectActivity;
import com.duowan.privacycircle.activity.PhotoViewActivity;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.activity.SettingsTest;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.im.db.IMDatabase;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.duowan.privacycircle.im.entity.Message;
import com.duowan.privacycircle.im.pushservice.IMPushService;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.pushservice.PushManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.pushservice.PushService;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/** Issue 7: private chat between two users through the stand-in's IM relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    private Application app;
    /**
     * Each array comes from signUp. Index 0 is used as the token (for as() and the websocket
     * query) and index 1 is parsed as the uid.
     */
    private String[] alice;
    private String[] bob;
    /**
     * The uids of a and b, parsed once so that relay checks and MessageReq fields can use them as
     * numbers.
     */
    private long a;
    private long b;
    /**
     * Every Peer adds itself here when it is built, so tearDown can disconnect all of them even
     * when a test fails midway.
     */
    private final List<Peer> peers = new ArrayList<Peer>();
    /** The IM service, up while A is logged in */
    private IMPushService im;
    private final ServiceConnection started = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is assumed to be IPushBinder. Storing the service here is what ends
            // setUp's wait.
            im = (IMPushService) ((IMPushService.IPushBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) { }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the relay takes the port after the server's free one, which may be in use: then again
        for (AppDriver.startServer(true); !server.im.isListening(); AppDriver.startServer(true)) {
            server.stop();
        }
        bob = signUp("13700000002");
        alice = signUp("13700000001");
        // A non-numeric uid from signUp fails the setup here, before any screen is opened.
        a = Long.parseLong(alice[1]);
        b = Long.parseLong(bob[1]);
        as(alice);
        // Starts with the app in front. The background test switches this off so that an incoming
        // message becomes a notification instead.
        onTop(true);
        // the chat store is made first: every call opens its own helper, and two first opens at
        // once (a test's and the service's reconnect thread) would both create the tables
        IMDatabase.getUnreadCount(app);
        // PushManager.start leaves the service running; Robolectric's startService starts nothing,
        // so a binding holds it up here
        PushManager.start(app);
        app.bindService(new Intent(app, IMPushService.class), started, Context.BIND_AUTO_CREATE);
        // Both conditions are needed: the binding has delivered the service, and the relay counts
        // a as online. Tests that send right away depend on both.
        waitFor(() -> im != null && server.im.isOnline(a));
    }

    @After
    public void tearDown() {
        // The test's own binding is dropped first, so that closing the screens in closeAll can
        // bring the service down.
        app.unbindService(started);
        for (Peer p : peers) {
            p.link.disconnect();
        }
        AppDriver.closeAll(); // the screens, and with the last binding gone the IM service
        // Waiting until neither uid is online keeps the next test's online checks from seeing this
        // test's connections.
        waitFor(() -> !server.im.isOnline(a) && !server.im.isOnline(b));
        AppDriver.finishAll();
    }

    // ---- users, posts and B's device ----

    /** The app in front (Utils.isAppOnTop reads the top task), or in the background. */
    private void onTop(boolean front) {
        // An empty task list leaves no top activity, which reads as background. One task whose
        // topActivity is the chat screen reads as the app in front.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (front) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, IMPrivacyChatActivity.class);
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * Runs one request as another user, then always switches back to alice, so steps after it act
     * as a whatever user the request used.
     */
    private <T> T call(String[] user, Consumer<WupTask.OnWupResultListener> request, T rsp) {
        as(user);
        T got = AppDriver.call(request, rsp);
        as(alice);
        return got;
    }

    private long post(String text) {
        // Always posts as alice, with a fresh random request id each time. Only the server's
        // secretId is kept.
        return call(alice, l -> new PostApi().postSecret(app, null, 3, text, "", "0,0", UUID.randomUUID().toString(), 0, l),
                new PostSecretRsp()).secretId;
    }

    /** B's device: a second IM link made of the app's websocket client and packets. */
    class Peer extends WebSocketConnectionHandler {
        /**
         * The same websocket client class the app uses, so frames go through the same encoding.
         */
        final WebSocketConnection link = new WebSocketConnection();
        /**
         * A synchronized list, because the socket callbacks append from their own thread while the
         * test thread polls.
         */
        final List<MessageBody> got = Collections.synchronizedList(new ArrayList<MessageBody>());
        /** ids the relay answered "ok" */
        final List<Long> sent = Collections.synchronizedList(new ArrayList<Long>());
        /**
         * The sender of the latest "msg" packet. Each delivery overwrites it.
         */
        MsgSender from;
        final String[] user;
        /**
         * Added to the timestamp so two says in the same millisecond still get different msgIds.
         */
        int said;

        Peer(String[] user) throws Exception {
            this.user = user;
            link.connect(ModeConfig.imUrl + "/ws?token=" + user[0], this, new WebSocketOptions());
            // Blocks until the relay counts this uid as online, so a message sent right after
            // construction is not lost.
            waitFor(() -> server.im.isOnline(Long.parseLong(user[1])));
            peers.add(this);
        }

        @Override
        public void onBinaryMessage(byte[] data) {
            UniPacket in = new UniPacket();
            in.decode(data);
            // A frame carries either a delivery under "msg" or the relay's status for a sent
            // message under "rsp". Any other key is ignored.
            if (in.containsKey("msg")) {
                MessageRsp rsp = in.get("msg", new MessageRsp());
                from = rsp.sender;
                for (Object body : rsp.messageList) {
                    got.add((MessageBody) body);
                }
                // Every delivery is answered with a "rsp" packet that holds only the sender's uid.
                MessageRsp ack = new MessageRsp();
                ack.sender = new MsgSender();
                ack.sender.uid = rsp.sender.uid;
                send("rsp", ack);
            } else if (in.containsKey("rsp")) {
                // Records the msgId that the relay's StatusRsp confirms. aMessageIdIsStoredOnce...
                // waits on this list.
                sent.add(in.get("rsp", new StatusRsp()).msgId);
            }
        }

        boolean got(String content) {
            // Iterates over a copy, so the socket thread's appends cannot throw
            // ConcurrentModificationException here.
            for (MessageBody body : new ArrayList<MessageBody>(got)) {
                if (body.content.equals(content)) {
                    return true;
                }
            }
            return false;
        }

        void say(long to, long postsId, long commentId, String type, String content) {
            MessageReq req = new MessageReq();
            // The msgId is the uid's digits followed by the timestamp plus the counter. For
            // example, uid "12" at millis 1000 with said 0 gives 121000, and the next call gives
            // 121001.
            req.msgId = Long.parseLong(user[1] + "" + (System.currentTimeMillis() + said++));
            req.receiver = to;
            req.contentType = type;
            req.content = content;
            // postsId and commentId select which of a's sessions the message joins. Two posts give
            // two sessions in chatListOpensDeletesAndBlocks.
            req.sender = new MsgSender(Long.parseLong(user[1]), -1, "nearby", postsId, commentId);
            send("req", req);
        }

        private void send(String key, Object value) {
            UniPacket out = new UniPacket(true);
            out.put(key, value);
            link.sendBinaryMessage(out.encode());
        }
    }

    // ---- screens ----

    private static IMPrivacyChatFragment chatOf(Activity chat) {
        // The chat screen holds its fragment under the tag "im".
        return (IMPrivacyChatFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("im");
    }

    private static void connected(IMPrivacyChatFragment chat) {
        // Waits until the fragment has its push service and that service reports a live link.
        // Sending before this would fail the message.
        waitFor(() -> chat.pushService != null && chat.pushService.isConnected());
    }

    /** The message rows of a chat, as its list shows them (time rows left out). */
    private static List<Message> rows(IMPrivacyChatFragment chat) {
        List<Message> rows = new ArrayList<Message>();
        for (Message m : chat.messages) {
            // Type 3 rows are the time rows the list inserts, and are left out. Received messages
            // are type 1.
            if (m.type != 3) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static boolean shows(IMPrivacyChatFragment chat, String text) {
        for (Message m : rows(chat)) {
            if (text.equals(m.body.content)) {
                return true;
            }
        }
        return false;
    }

    private static View rowView(IMPrivacyChatFragment chat, Message m) {
        ListView list = (ListView) chat.getView().findViewById(R.id.layout_message_list);
        // Uses the index in the full messages list, time rows included, because the adapter
        // positions count them. An index from rows() would point at the wrong row.
        int i = chat.messages.indexOf(m);
        // Without a convertView, the adapter builds a fresh row, so it reflects the message's
        // current status.
        return list.getAdapter().getView(i, null, list);
    }

    private static void send(IMPrivacyChatFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.layout_input_edit)).setText(text);
        // The click sends whatever the input field holds, which is why setText comes first.
        chat.getView().findViewById(R.id.layout_input_send).performClick();
    }

    private static Message last(IMPrivacyChatFragment chat) {
        List<Message> rows = rows(chat);
        // Throws if the chat has no message rows yet.
        return rows.get(rows.size() - 1);
    }

    private static ChatSessionFragment chatList(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatSessionFragment) {
                return (ChatSessionFragment) f;
            }
        }
        throw new AssertionError("no chat page");
    }

    private static View sessionRow(ChatSessionFragment list, int index) {
        ListView view = (ListView) list.getView().findViewById(R.id.listView);
        // Adapter position 0 holds a row before the sessions, so session i is at position i + 1.
        // menu() uses the same offset.
        return view.getAdapter().getView(index + 1, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void chatFromACommentBothWaysWithStatusAndResend() throws Exception {
        // a posts, b comments, and a fetches the post's SecretInfo, which the detail screen needs
        // as an extra.
        long post = post("a post to talk about");
        call(bob, l -> new PostApi().postContent(app, post, 0, "count me in", UUID.randomUUID().toString(), l), new PostContentRsp());
        SecretInfo info = call(alice, l -> new PostApi().getSecretContentDefault(app, post, 0, l), new ContentListRsp()).secret;
        Peer bobsPhone = new Peer(bob);

        // A: the post's detail, B's comment, its chat button
        Activity detail = AppDriver.show(new Intent(app, PostDetailActivity.class)
                .putExtra("com.duowan.secret.activity。PostDetailActivity。intent.extra.info", info).putExtra("sId", post));
        settle();
        ListView comments = (ListView) detail.findViewById(R.id.detail_list);
        View[] row = new View[1];
        // Scans every comment row until one has the text "count me in". A one-element array is
        // used because the lambda can only capture effectively final variables.
        waitFor(() -> {
            for (int i = 0; i < comments.getAdapter().getCount() && row[0] == null; i++) {
                View v = comments.getAdapter().getView(i, null, comments);
                if (v != null && v.findViewById(R.id.commentitem_secret_second_text) != null
                        && text(v, R.id.commentitem_secret_second_text).equals("count me in")) {
                    row[0] = v;
                }
            }
            return row[0] != null;
        });
        // Clicking this view on b's comment row starts the chat screen that AppDriver.next picks
        // up.
        row[0].findViewById(R.id.commentitem_secret_delete).performClick();
        Activity chatScreen = AppDriver.next();
        IMPrivacyChatFragment chat = chatOf(chatScreen);
        connected(chat);

        // sending, then sent once the relay answers; B gets it about this post
        send(chat, "hello B");
        Message hello = last(chat);
        // Status 0 means sending. The test then expects 1 once the relay answers, and 2 for a
        // message that failed.
        assertEquals(0, hello.status);
        assertEquals(View.VISIBLE, rowView(chat, hello).findViewById(R.id.layout_circle_message_loading_bar).getVisibility());
        waitFor(() -> bobsPhone.got("hello B") && hello.status == 1);
        assertEquals(1, IMDatabase.getMessageByMsgId(app, hello.msgId).status);
        // The sender b receives carries a's uid and the post's id, so b's side can tie the chat to
        // that post.
        assertEquals(a, bobsPhone.from.uid);
        assertEquals(post, bobsPhone.from.postsId);

        // B answers while A is on the chat list: the session shows one unread message
        chatScreen.finish();
        detail.finish();
        ChatSessionFragment list = chatList(home());
        // Reuses the commentId that arrived with a's message, so the reply joins the same session.
        bobsPhone.say(a, post, bobsPhone.from.commentId, "text", "hi A");
        // A session's status holds its unread count, here 1, shown as "1" in the tip below.
        waitFor(() -> list.sessions.size() == 1 && list.sessions.get(0).status == 1);
        assertEquals("hi A", text(sessionRow(list, 0), R.id.im_chat_text_last_message));
        assertEquals("1", text(sessionRow(list, 0), R.id.textChatTip));

        // the session opens with both messages, read
        sessionRow(list, 0).performClick();
        chat = chatOf(AppDriver.next());
        assertTrue(shows(chat, "hello B") && shows(chat, "hi A"));
        // Opening the chat reads its messages, which clears the unread count in the store.
        assertEquals(0, IMDatabase.getUnreadCount(app));

        // with the link down a message fails; back online, a tap on the failed mark sends it again
        IMPrivacyChatFragment again = chat;
        connected(again);
        server.im.drop(a);
        waitFor(() -> !again.pushService.isConnected());
        send(again, "are you there");
        Message failed = last(again);
        assertEquals(2, failed.status);
        View failedMark = rowView(again, failed).findViewById(R.id.layout_circle_message_rl_status_failed);
        assertEquals(View.VISIBLE, failedMark.getVisibility());
        ((PushService) again.pushService).heartbeat();
        connected(again);
        // This mark was found before the reconnect. Clicking it resends the same message, which
        // must then reach status 1.
        failedMark.performClick();
        waitFor(() -> bobsPhone.got("are you there") && failed.status == 1);

        // a user id of seven digits or more sends too
        as(new String[] { alice[0], "12345678" });
        send(again, "from a long id");
        waitFor(() -> bobsPhone.got("from a long id"));
    }

    /** The phone's pictures, as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the list the test fills.
         * Each test clears it first.
         */
        public static final List<String> paths = new ArrayList<String>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // In each row, "_data" gets the path, "_id" gets the 1-based index, and every
                    // other column gets "0". For the second path with projection
                    // {"_id","_data","x"}, the row is {2, path, "0"}.
                    row[c] = projection[c].equals("_data") ? paths.get(i) : projection[c].equals("_id") ? (Object) (i + 1) : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The screen started for a result comes up; when it finishes, its result goes back. */
    private static Activity forResult(Activity parent) throws Exception {
        // peek leaves the started intent queued, so that result() can take it off later with
        // getNext.
        return AppDriver.show(shadowOf(parent).peekNextStartedActivityForResult().intent);
    }

    private static void result(Activity parent, Activity child) {
        // Delivers the finished child's result code and data to the parent, then idles so
        // onActivityResult's work runs. Innermost screens must be finished first, as in preview,
        // then picker.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    @Test
    public void pictureFromTheAlbumGoesUpAndShowsInBothChats() throws Exception {
        long post = post("show me");
        File pictures = app.getExternalFilesDir(null);
        Gallery.paths.clear();
        // Pictures in two folders, so the picker lists two albums. Only c.jpg is in the camera
        // folder.
        Gallery.paths.add(AppDriver.picture(new File(pictures, "Download/d.jpg"), 300, 200, 0xff0000ff).getAbsolutePath());
        String camera = AppDriver.picture(new File(pictures, "DCIM/Camera/c.jpg"), 300, 200, 0xffff0000).getAbsolutePath();
        Gallery.paths.add(camera);
        // Registers Gallery under the "media" authority, so MediaStore queries reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Peer bobsPhone = new Peer(bob);
        Activity chatScreen = AppDriver.show(new Intent(app, IMPrivacyChatActivity.class)
                .putExtra("receiver", b).putExtra("postsId", post).putExtra("commentId", 0L));
        IMPrivacyChatFragment chat = chatOf(chatScreen);
        connected(chat);

        // attach, from the album: the camera folder's grid first, then the album list, the folder again
        chat.getView().findViewById(R.id.layout_attach_take).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_attach_pick).performClick();
        Activity picker = forResult(chatScreen);
        waitFor(() -> ((FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("media") != null);
        // Clicks the view labelled with this text to switch the picker to its album list.
        AppDriver.click(picker.getWindow().getDecorView(), "相册");
        ListView albums = (ListView) picker.findViewById(R.id.image_album_list);
        assertEquals(2, albums.getCount());
        // Album order is not fixed, so the camera album's index is found by its name.
        int cameraAlbum = text(albums.getAdapter().getView(0, null, albums), R.id.name).equals("Camera") ? 0 : 1;
        albums.performItemClick(null, cameraAlbum, 0);
        idle();
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.grid);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // full screen, then send
        Activity preview = forResult(picker);
        // "1/1" means one picture selected out of one.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.action_bar_title)).getText().toString());
        AppDriver.click(preview, R.string.label_send);
        result(picker, preview);
        result(chatScreen, picker);

        // uploaded, sent, and B's device gets the picture the server keeps
        Message picture = last(chat);
        assertEquals("image", picture.body.contentType);
        // The message is uploaded and sent, and b has received exactly one delivery, which is the
        // picture.
        waitFor(() -> picture.status == 1 && bobsPhone.got.size() == 1);
        JSONObject sent = new JSONObject(bobsPhone.got.get(0).content);
        File upload = new File(new JSONObject(picture.body.content).getString("local").substring(7));
        assertEquals(bobsPhone.got.get(0).content, IMDatabase.getMessageByMsgId(app, picture.msgId).body.content);
        // The bytes the server serves at smallpicurl must equal the local file that was uploaded.
        assertArrayEquals(Files.readAllBytes(upload.toPath()), BitmapUtils.downloadBytes(sent.getString("smallpicurl")));
        assertEquals(View.VISIBLE, rowView(chat, picture).findViewById(R.id.layout_message_rl_image).getVisibility());

        // B's picture in A's chat, kept in the image cache; a tap opens the photo view
        bobsPhone.say(a, post, 0, "image", bobsPhone.got.get(0).content);
        waitFor(() -> rows(chat).size() == 2);
        Message received = last(chat);
        assertEquals(1, received.type);
        // Showing the row must leave the small picture's file in the image loader's disc cache.
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache().get(sent.getString("smallpicurl")).exists());
        rowView(chat, received).findViewById(R.id.layout_message_rl_image).performClick();
        Intent photo = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The photo view gets the message's whole JSON content, not just a URL.
        assertEquals(received.body.content, photo.getStringExtra("picJson"));
        assertFalse(AppDriver.show(photo).isFinishing());
    }

    @Test
    public void albumsStayWhenThePickerIsRecreated() throws Exception {
        Gallery.paths.clear();
        Gallery.paths.add(AppDriver.picture(new File(app.getExternalFilesDir(null), "DCIM/Camera/r.jpg"), 30, 20, 0xffff0000).getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityController<ImageMediaSelectActivity> picker = AppDriver.build(ImageMediaSelectActivity.class, new Intent(app, ImageMediaSelectActivity.class));
        waitFor(() -> picker.get().getSupportFragmentManager().findFragmentByTag("media") != null);
        picker.recreate(); // a configuration change: the loader hands over its cursor again
        idle();
        AppDriver.click(picker.get().getWindow().getDecorView(), "相册");
        // Exactly one album after recreation: the handed-over cursor must neither double nor empty
        // the list.
        assertEquals(1, ((ListView) picker.get().findViewById(R.id.image_album_list)).getCount());
    }

    @Test
    public void chatListOpensDeletesAndBlocks() throws Exception {
        long first = post("first");
        long second = post("second");
        Peer bobsPhone = new Peer(bob);
        SlidingMainActivity home = home();
        ChatSessionFragment list = chatList(home);
        // Two messages about two posts give two sessions.
        bobsPhone.say(a, first, 0, "text", "about the first");
        bobsPhone.say(a, second, 0, "text", "about the second");
        // both rows complete: the posts' titles and pictures are in (the store is quiet again)
        waitFor(() -> list.sessions.size() == 2 && !list.sessions.get(0).isIncomplete() && !list.sessions.get(1).isIncomplete());
        // the home still shows the feed, not the chat rows over it
        assertFalse(list.getView().isShown());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("page0").getView().isShown());

        // open: the row's session
        ChatSession top = list.sessions.get(0);
        sessionRow(list, 0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(IMPrivacyChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat screen is opened by the session's id.
        assertEquals(top.sessionId, open.getLongExtra("id", 0));

        // delete one, block the other: both leave the list, the block reaches the server
        menu(list, 1, 1);
        AppDriver.clickInDialog(R.string.delete);
        assertEquals(1, list.sessions.size());
        menu(list, 0, 0);
        AppDriver.clickInDialog(R.string.sms_do_remove);
        assertEquals(0, list.sessions.size());
        // The sessions are gone from the store too, not only from the list.
        assertEquals(0, IMDatabase.getSessionList(app, 0, 10).size());
        waitFor(() -> server.blocks(a, b));
        // the empty chat page says so
        SettingsTest.openPage(home, R.string.im_chat_buttom_private_chat_title);
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains(app.getString(R.string.im_chat_session_empty)));
    }

    private static void menu(ChatSessionFragment list, int row, int item) {
        // Position and id are both row + 1, matching the adapter offset that sessionRow uses.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(sessionRow(list, row), row + 1, row + 1);
        // getMenuInfo is overridden so the fragment can find the row the menu was opened on. idle
        // then runs the work the choice started.
        list.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }

    @Test
    public void inTheBackgroundAMessageNotifiesAndOpensTheChatAndReloginLogsOut() throws Exception {
        long post = post("quiet post");
        // The IM service start made by PushManager.start in setUp is on record.
        assertEquals(IMPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the app in the background, b's message must produce a notification.
        onTop(false);
        new Peer(bob).say(a, post, 0, "text", "psst");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("psst", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opens the PendingIntent's saved intent, as tapping the notification would.
        IMPrivacyChatFragment chat = chatOf(AppDriver.show(shadowOf(notice.contentIntent).getSavedIntent()));
        waitFor(() -> shows(chat, "psst"));

        // the server's "relogin": logged out, with the login prompt (notification 167 in the background)
        connected(chat);
        server.im.relogin(a);
        waitFor(() -> !AccountManager.isLoggedIn(app));
        assertNotNull(shadowOf(manager).getNotification(167));
        // After the server's relogin, a is logged out, the notification is posted and the login
        // prompt flag is off.
        assertFalse(AccountManager.loginPromptEnabled);
    }

    @Test
    public void bootStartsTheChatService() {
        shadowOf(app).clearStartedServices();
        // idle runs the receivers. The loop below then drains every recorded service start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // the system's: no appId
        idle();
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(IMPushService.class.getName()));
    }

    // ---- rules ----

    @Test
    public void aOneLetterTopicTakesALine() {
        // At width 160 and size 20, one letter measures a positive height equal to two letters, so
        // it takes a full line.
        int one = TextUtils.getTextHeight("a", 160, 20, Typeface.DEFAULT);
        assertTrue(one > 0);
        assertEquals(TextUtils.getTextHeight("ab", 160, 20, Typeface.DEFAULT), one);
    }

    private static MessageRsp batch(long from, long postsId, long msgId, String text) {
        MessageRsp rsp = new MessageRsp();
        rsp.sender = new MsgSender(from, -1, "nearby", postsId, 0);
        MessageBody body = new MessageBody();
        body.msgId = msgId;
        body.contentType = "text";
        body.content = text;
        body.sendTime = System.currentTimeMillis();
        // A mutable list holding the single MessageBody, sent by the given uid about the given
        // post.
        rsp.messageList = new ArrayList<MessageBody>(Collections.singletonList(body));
        return rsp;
    }

    private void received(long from, long postsId, long msgId, String text) {
        // Stores the batch and then marks the message updated, leaving it as a fully received
        // message.
        IMDatabase.saveMessages(app, batch(from, postsId, msgId, text));
        IMDatabase.markMessageUpdated(app, msgId);
    }

    @Test
    public void aMessageIdIsStoredOnceAndItsCopyAcknowledged() throws Exception {
        received(b, 9, 500, "once");
        // Saving a batch with an id that is already stored returns an empty list, so nothing new
        // is saved.
        assertTrue(IMDatabase.saveMessages(app, batch(b, 9, 500, "once")).isEmpty());
        // the relay holds the same id again (as when an acknowledgement was lost)
        Peer bobsPhone = new Peer(bob);
        MessageReq again = new MessageReq();
        again.msgId = 500;
        again.receiver = a;
        again.contentType = "text";
        again.content = "once";
        again.sender = new MsgSender(b, -1, "nearby", 9, 0);
        bobsPhone.send("req", again);
        // First the relay confirms b's copy, then it has nothing left waiting for a. After that
        // the store must still hold one session with one message.
        waitFor(() -> bobsPhone.sent.contains(500L));
        waitFor(() -> server.im.waitingFor(a) == 0);
        List<?> sessions = IMDatabase.getSessionList(app, 0, 10);
        assertEquals(1, sessions.size());
        assertEquals(1, IMDatabase.getMessages(app, ((ChatSession) sessions.get(0)).sessionId, 0, 1, 10).size());
    }

    @Test
    public void aChatWithoutMessagesRefreshesQuietly() {
        // as when the chat was deleted while its received picture was still being saved
        IMDatabase.fetchSecretAndUpdate(app, b, 12, 0, "nearby");
    }

    @Test
    public void unreadCountsPerSessionUntilTheChatIsRead() {
        received(b, 1, 601, "one");
        received(b, 1, 602, "two");
        received(b, 2, 603, "other post");
        List<?> sessions = IMDatabase.getSessionList(app, 0, 10);
        ChatSession two = (ChatSession) sessions.get(1);
        // Post 2's session, with one message, is listed first. Post 1's session, with two, is
        // second.
        assertEquals(1, ((ChatSession) sessions.get(0)).status);
        assertEquals(2, two.status);
        assertEquals(3, IMDatabase.getUnreadCount(app));
        // Reading a session's messages marks them read, so the total drops from 3 to 1 and that
        // session's count to 0.
        IMDatabase.getMessages(app, two.sessionId, 0, 1, 10);
        assertEquals(1, IMDatabase.getUnreadCount(app));
        assertEquals(0, IMDatabase.getSessionWithUnreadCount(app, two.sessionId).status);
    }

    @Test
    public void aPictureThatFailsToLoadHidesItsSpinner() throws Exception {
        ChatSession session = IMDatabase.getOrCreateSession(app, b, 3, 0);
        Message m = new Message();
        // The local file does not exist, so loading fails and the spinner must go from VISIBLE to
        // GONE.
        m.body = (MessageBody) batch(a, 3, 800, "{\"local\":\"file:///no/such.jpg\"}").messageList.get(0);
        m.body.contentType = "image";
        IMDatabase.insertMessage(app, session, m);
        IMPrivacyChatFragment chat = chatOf(AppDriver.show(new Intent(app, IMPrivacyChatActivity.class).putExtra("id", session.sessionId)));
        View spinner = rowView(chat, last(chat)).findViewById(R.id.img_pg);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void aPendingMessageFailsWhenTheLinkDrops() {
        ChatSession session = IMDatabase.getOrCreateSession(app, b, 3, 0);
        Message m = new Message();
        m.msgId = 700;
        m.body = (MessageBody) batch(a, 3, 700, "pending").messageList.get(0);
        IMDatabase.insertMessage(app, session, m);
        // A message inserted without an answer stays at status 0 until the link drops, and then it
        // must turn to 2.
        assertEquals(0, IMDatabase.getMessageByMsgId(app, 700).status);
        server.im.drop(a);
        waitFor(() -> IMDatabase.getMessageByMsgId(app, 700).status == 2);
    }
}
