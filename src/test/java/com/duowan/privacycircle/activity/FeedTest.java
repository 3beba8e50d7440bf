/*
 * Exercises the home feed, posting, the post detail with its comments and the photo view with
 * Robolectric, against the local test server that AppDriver starts. setUp replaces the app's
 * request manager with one that reads every response as a WUP packet and records its function name
 * in `answered`, so a test can wait for a particular server call to come back. Data helpers post
 * and comment as either user through PostApi and then switch the session back to alice. Screen
 * helpers reach into the feed's adapter, open details and fill the compose screen. Each test seeds
 * the server first, then opens home and polls with waitFor until the adapter shows the result.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.idle;
import static com.duowan.privacycircle.AppDriver.as;
import static com.duowan.privacycircle.AppDriver.back;
import static com.duowan.privacycircle.AppDriver.child;
import static com.duowan.privacycircle.AppDriver.home;
import static com.duowan.privacycircle.AppDriver.settle;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.signUp;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.ContentListRsp;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.fragment.ChatTest;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.task.api.TrackApi;
import com.duowan.privacycircle.view.LocalizedPullRefreshListView;
import com.duowan.privacycircle.view.PostView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelsalio.http.RequestMultiplexer;
import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Issue 5: the home feed, posting, the post detail with its comments, the photo view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {
    private Application app;
    /**
     * Accounts returned by signUp; element 1 is parsed as the user id wherever a post's userId is
     * checked.
     */
    private String[] alice;
    private String[] bob;
    /** WUP functions the server answered */
    private final List<String> answered = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer(true);
        String hostPort = ModeConfig.baseUrl.substring("http://".length());
        PrivacyCircleApplication.requestManager = new RequestMultiplexer("localhost",
                Integer.parseInt(hostPort.substring(hostPort.indexOf(':') + 1))) {
            @Override
            public synchronized void execute(Http http, final OnResponseListener listener) {
                // Every request's listener is wrapped, so responses pass through the recorder
                // before they reach the app's own listener.
                super.execute(http, new OnResponseListener() {
                    @Override
                    public void onResponse(int status, String message, Map headers, byte[] body) {
                        try {
                            UniPacket packet = new UniPacket();
                            // Bodies that are not WUP packets, such as an image upload's reply,
                            // throw here and are ignored; they are still passed on below, so only
                            // WUP function names ever go into `answered`.
                            packet.decode(body);
                            answered.add(packet.getFuncName());
                        } catch (Throwable notWup) {
                        }
                        listener.onResponse(status, message, headers, body);
                    }

                    @Override
                    public void onSuccess(int status, byte[] raw, byte[] decoded, Map headers) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
            }
        };
        bob = signUp("13800000002");
        alice = signUp("13800000001");
        // Alice is the default session: the screens the tests open act as her, and every helper
        // switches back to her when it is done.
        as(alice);
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    // ---- helpers: users and posts through the app's own API classes ----

    private <T> T call(String[] user, java.util.function.Consumer<WupTask.OnWupResultListener> request, T rsp) {
        // AppDriver.call runs the request as the current session user, which is why the switch
        // comes first; the restore only runs if the call returns normally.
        as(user);
        T got = AppDriver.call(request, rsp);
        as(alice);
        return got;
    }

    private long post(String[] user, String text) {
        // Each post gets a fresh random UUID. The returned secretId is the id the server assigned,
        // and the tests later look for it in the feed.
        return call(user, l -> new PostApi().postSecret(app, null, 3, text, "", "0,0", UUID.randomUUID().toString(), 0, l),
                new PostSecretRsp()).secretId;
    }

    private void comment(String[] user, long postId, String text) {
        call(user, l -> new PostApi().postContent(app, postId, 0, text, UUID.randomUUID().toString(), l), new PostContentRsp());
    }

    private List<ContentInfo> comments(long postId) {
        // Always read as alice, whoever wrote the comments.
        return call(alice, l -> new PostApi().getSecretContentDefault(app, postId, 0, l), new ContentListRsp()).contents;
    }

    // ---- helpers: screens ----

    private static ListView list(Activity home) {
        // voice_list is the pull-to-refresh wrapper; the rows live in its inner ListView.
        return (ListView) ((LocalizedPullRefreshListView) home.findViewById(R.id.voice_list)).getRefreshableView();
    }

    private static SecretListAdapter feed(Activity home) {
        // The list has header and footer rows, so its adapter is a HeaderViewListAdapter, and the
        // feed's own adapter is unwrapped from it.
        return (SecretListAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
    }

    /** The posts in the feed, without the cards. */
    private static List<SecretInfo> posts(Activity home) {
        List<SecretInfo> posts = new ArrayList<SecretInfo>();
        for (SecretInfo info : feed(home).getItems()) {
            // Negative types mark the cards (this class checks -1, -2, -4 and -5), and type 3 is
            // also dropped. For example, items of types {-4, 0, -1, 0} give two posts.
            if (info.type >= 0 && info.type != 3) {
                posts.add(info);
            }
        }
        return posts;
    }

    private static int indexOf(Activity home, long secretId) {
        List<SecretInfo> items = feed(home).getItems();
        for (int i = 0; i < items.size(); i++) {
            // The type check keeps a card that shares the id from being returned in place of the
            // post. The result is a position in the feed adapter, or -1 if the post is absent.
            if (items.get(i).secretId == secretId && items.get(i).type >= 0) {
                return i;
            }
        }
        return -1;
    }

    private static ActivityController<PostDetailActivity> openPost(Activity home, long secretId) {
        int i = indexOf(home, secretId);
        // The row is built fresh so the click has a real view. The list position passed is i + 1
        // because the ListView counts its header row, while the id stays the adapter index.
        View row = feed(home).getView(i, null, list(home));
        feed(home).onItemClick(list(home), row, i + 1, i);
        ActivityController<PostDetailActivity> detail = child(home, PostDetailActivity.class);
        List<String> loaded = java.util.Arrays.asList(detail.get().getString(R.string.no_comments_currently),
                detail.get().getString(R.string.load_all_comments));
        // The detail has finished loading once its loading line shows one of the two end states:
        // no comments, or comments loaded.
        waitFor(() -> loaded.contains(detail.get().loadingText.getText().toString()));
        return detail;
    }

    private static View commentRow(PostDetailActivity detail, int index) {
        // Position 0 of the detail list is its header (the post itself), so comment index n is
        // list position n + 1.
        return detail.listView.getAdapter().getView(index + 1, null, detail.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ActivityController<PostActivity> compose(Activity home) {
        home.findViewById(R.id.post_button).performClick();
        ActivityController<PostActivity> post = child(home, PostActivity.class);
        // the circle, as the circle list answers: none, i.e. nearby
        post.get().clickOnSelectCircle(post.get().findViewById(R.id.title_bar));
        // The circle picker's intent is taken from the shadow and answered directly, so no picker
        // screen is ever driven.
        Intent select = shadowOf(post.get()).getNextStartedActivity();
        shadowOf(post.get()).receiveResult(select, Activity.RESULT_OK,
                new Intent().putExtra("circleId", 0L).putExtra("circleName", "nearby"));
        return post;
    }

    private static void submit(PostActivity post, String text) {
        ((TextView) post.findViewById(R.id.content)).setText(text);
        post.findViewById(R.id.next).performClick();
        // Runs queued main-looper work, so the submit's toast or finish has happened before the
        // caller checks it.
        idle();
    }

    // ---- the feed ----

    @Test
    public void feedShowsPostsOfTwoUsersNewestFirst() throws Exception {
        // The second post gets the larger id and must come first in the feed; its author does not
        // matter.
        long first = post(bob, "bob was here first");
        long second = post(alice, "alice came after");
        Activity home = home();
        waitFor(() -> posts(home).size() == 2);
        assertEquals(second, posts(home).get(0).secretId);
        assertEquals(first, posts(home).get(1).secretId);
        assertEquals(Long.parseLong(bob[1]), posts(home).get(1).userId);
        PostView card = (PostView) feed(home).getView(indexOf(home, first), null, list(home));
        assertEquals("bob was here first", text(card, R.id.secretshareview_content));
    }

    @Test
    public void pullDownRefreshes() throws Exception {
        post(bob, "old news");
        Activity home = home();
        waitFor(() -> posts(home).size() == 1);
        long fresh = post(bob, "fresh news");
        Object page = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("page0");
        ((PullToRefreshBase.OnRefreshListener2) page).onPullDownToRefresh(null);
        waitFor(() -> posts(home).size() == 2);
        assertEquals(fresh, posts(home).get(0).secretId);
    }

    @Test
    public void endOfListLoadsTheNextPageByLastId() throws Exception {
        // Twenty-five posts cover a first page of twenty plus a second page of five.
        for (int i = 0; i < 25; i++) {
            post(i % 2 == 0 ? bob : alice, "post number " + i);
        }
        Activity home = home();
        waitFor(() -> posts(home).size() == 20);
        Object page = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("page0");
        ((PullToRefreshBase.OnRefreshListener2) page).onPullUpToRefresh(null);
        waitFor(() -> posts(home).size() == 25);
        // Strictly falling ids across all 25 positions show the second page continues right after
        // the first, with no repeat or gap.
        for (int i = 1; i < 25; i++) {
            assertTrue(posts(home).get(i - 1).secretId > posts(home).get(i).secretId);
        }
        // at the end, the list's footer says so
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list(home).getAdapter();
        // The last adapter row is the footer, which shows the end-of-list label once nothing more
        // is left.
        View footer = rows.getView(rows.getCount() - 1, null, list(home));
        assertEquals(app.getString(R.string.label_list_end), ((TextView) footer).getText().toString());
    }

    @Test
    public void cachedListShowsFirstOnANewStart() throws Exception {
        long id = post(bob, "worth keeping");
        Activity first = home();
        waitFor(() -> posts(first).size() == 1);
        server.stop();
        // With the server stopped, the posts can only come from the cached list, and they are
        // checked at once without waiting.
        Activity again = home();
        assertEquals(1, posts(again).size());
        assertEquals(id, posts(again).get(0).secretId);
        // the refresh is asked for with a cached list too, and ends (here failing: no server)
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) again.findViewById(R.id.voice_list);
        waitFor(() -> !pull.isRefreshing());
        AppDriver.startServer(true);
    }

    @Test
    public void cardsAppearAndClose() throws Exception {
        ShadowBuild.setBrand("Xiaomi"); // asks the address book, which is empty here
        // The server's activity id 7 is the one the banner blacklist is checked for at the end.
        server.setActivity(7, "http://localhost/campaign", "");
        post(bob, "a post among the cards");
        Activity home = home();
        // The -2 card is only asserted after this wait, because it shows up together with the
        // others.
        waitFor(() -> posts(home).size() == 1 && type(home, -4) >= 0 && type(home, -1) >= 0);
        assertTrue(type(home, -2) >= 0);
        for (int card : new int[] { -4, -1, -5 }) {
            int i = type(home, card);
            // type() returns -1 when the card is missing, which would otherwise be passed to
            // getView.
            if (card == -5 && i < 0) {
                continue; // the recommend card comes with a lock, not asked for here
            }
            View view = feed(home).getView(i, null, list(home));
            // The recommend card closes through its dismiss label; the other cards close through
            // the shared close label.
            clickText(view, card == -5 ? app.getString(R.string.recommend_circle_dismiss) : app.getString(R.string.close));
            assertEquals(-1, type(home, card));
        }
        // Closing the banner card puts activity 7 on the banner blacklist, so the card stays
        // closed later.
        assertTrue(new com.duowan.privacycircle.manager.ActivityManager().isBlacklisted(app, "banner", 7));
    }

    private static int type(Activity home, int type) {
        List<SecretInfo> items = feed(home).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Returns the first item of exactly this type, or -1 if there is none.
            if (items.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    private static void clickText(View view, String text) {
        // Depth-first search that clicks every TextView whose text matches, not only the first
        // one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    // ---- posting ----

    @Test
    public void newPostWithTemplateShowsFirstInTheFeed() throws Exception {
        post(bob, "someone else's");
        Activity home = home();
        waitFor(() -> posts(home).size() == 1);
        ActivityController<PostActivity> post = compose(home);
        // a cropped photo first: the template tapped after it takes its place
        File photo = AppDriver.picture(new File(app.getCacheDir(), "cropped.png"), 64, 64, Color.RED);
        // Request code 3 with a cropped_image_path delivers a photo the way the crop step would;
        // the template chosen next has to replace it.
        post.get().onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("cropped_image_path", photo.getPath()));
        post.get().clickOnTemplate(null);
        settle();
        GridView grid = (GridView) ((ViewGroup) post.get().findViewById(R.id.post_activity_template_panel_pager)).getChildAt(0);
        // Grid position 4, on the first page of the template pager, is expected to become colorId
        // 5 on the post.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        submit(post.get(), "my very first post");
        // back() hands the composer's result to home, which then reloads the feed with the new
        // post.
        back(home, post);
        waitFor(() -> posts(home).size() == 2);
        SecretInfo mine = posts(home).get(0);
        assertEquals("my very first post", mine.content);
        assertEquals(5, mine.colorId);
        assertEquals(Long.parseLong(alice[1]), mine.userId);
    }

    @Test
    public void fiveCharacterRule() throws Exception {
        Activity home = home();
        ActivityController<PostActivity> post = compose(home);
        // Both texts are four characters once trimmed, so each must give the too-short toast and
        // leave the composer open.
        for (String text : new String[] { "abcd", "  abcd  " }) {
            int shown = ShadowToast.shownToastCount();
            submit(post.get(), text);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.toast_content_too_short), ShadowToast.getTextOfLatestToast());
            assertFalse(post.get().isFinishing());
        }
        submit(post.get(), " abcde ");
        back(home, post);
        waitFor(() -> posts(home).size() == 1);
        // " abcde " passes as five characters and is stored trimmed.
        assertEquals("abcde", posts(home).get(0).content);
    }

    @Test
    public void croppedAlbumPhotoIsUploadedAndShown() throws Exception {
        Activity home = home();
        ActivityController<PostActivity> post = compose(home);
        File photo = AppDriver.picture(new File(app.getCacheDir(), "album.png"), 200, 150, Color.RED);
        // the album has no row for the picked picture: a toast, and no crop
        ChatTest.Gallery.paths.clear();
        Robolectric.setupContentProvider(ChatTest.Gallery.class, "media");
        post.get().pickPhoto();
        shadowOf(post.get()).receiveResult(shadowOf(post.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals("选取图片失败", ShadowToast.getTextOfLatestToast());
        post.get().pickPhoto();
        Intent pick = shadowOf(post.get()).getNextStartedActivity();
        // A file URI is read directly and leads to the crop screen.
        shadowOf(post.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ActivityController<CropImageActivity> crop = child(post.get(), CropImageActivity.class);
        crop.get().clickOnChoose(crop.get().findViewById(R.id.ll_edit));
        back(post.get(), crop);
        submit(post.get(), "a red picture");
        back(home, post);
        waitFor(() -> posts(home).size() == 1);
        String url = posts(home).get(0).bitUrl;
        // The posted photo must have been uploaded: its URL points to the test server's files
        // path.
        assertTrue(url, url.startsWith(ModeConfig.baseUrl + "/files/"));
        PostView card = (PostView) feed(home).getView(indexOf(home, posts(home).get(0).secretId), null, list(home));
        // The card's background is filled in once the image download finishes.
        waitFor(() -> card.getPostViewBackground() != null);
    }

    // ---- the post detail ----

    @Test
    public void detailShowsCommentsWithFloors() throws Exception {
        long id = post(bob, "tell me something");
        comment(bob, id, "the author speaks");
        comment(alice, id, "alice answers");
        Activity home = home();
        waitFor(() -> posts(home).size() == 1);
        PostDetailActivity detail = openPost(home, id).get();
        assertEquals(2, detail.comments.size());
        assertEquals("the author speaks", text(commentRow(detail, 0), R.id.commentitem_secret_second_text));
        // The first comment is by the post's author, so its time line starts with floor 1 and the
        // author mark.
        assertTrue(text(commentRow(detail, 0), R.id.commentitem_time).startsWith("1楼 楼主 "));
        assertEquals("alice answers", text(commentRow(detail, 1), R.id.commentitem_secret_second_text));
        // a reply that carries no comment list shows none
        UniPacket bare = new UniPacket();
        bare.put("tRsp", new ContentListRsp());
        // A reply whose ContentListRsp has no contents must still end loading, showing the
        // no-comments text.
        new CommentListListener(detail, 0, null).onResult(0, bare);
        assertEquals(app.getString(R.string.no_comments_currently), detail.loadingText.getText().toString());
    }

    @Test
    public void sentCommentAppearsWithItsFloorAndClosingUpdatesTheFeed() throws Exception {
        long id = post(bob, "comment on me");
        comment(bob, id, "first!");
        Activity home = home();
        waitFor(() -> posts(home).size() == 1);
        ActivityController<PostDetailActivity> detail = openPost(home, id);
        ((TextView) detail.get().findViewById(R.id.detail_edit)).setText("second here");
        detail.get().findViewById(R.id.send_button).performClick();
        waitFor(() -> detail.get().comments.size() == 2);
        assertEquals("second here", text(commentRow(detail.get(), 1), R.id.commentitem_secret_second_text));
        // The sent comment gets the next floor number, 2, from the floor format.
        assertTrue(text(commentRow(detail.get(), 1), R.id.commentitem_time).startsWith(String.format(app.getString(R.string.post_detail_floor), 2)));
        // Leaving the detail sets its result, and settle lets that happen before back() hands it
        // to home.
        detail.get().onBackPressed();
        settle();
        back(home, detail);
        // Home updates the post's comment count from the detail's result without reloading from
        // the server.
        assertEquals(2, posts(home).get(0).commentNum);
    }

    @Test
    public void commentMenuDeletesOnlyOnesOwnAndReportsOthers() throws Exception {
        long id = post(bob, "a thread");
        comment(bob, id, "by bob");
        comment(alice, id, "by alice");
        Activity home = home();
        waitFor(() -> posts(home).size() == 1);
        PostDetailActivity detail = openPost(home, id).get();

        // Bob's comment: alice cannot delete it, so the menu opens with report.
        detail.listView.performItemClick(commentRow(detail, 0), 1, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.report), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        // The report only counts once the server has answered the postReport call.
        waitFor(() -> answered.contains("postReport"));

        detail.listView.performItemClick(commentRow(detail, 1), 2, 1);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        // The row shows the deleted text at once, before the server confirms.
        assertEquals(app.getString(R.string.comment_deleted), text(commentRow(detail, 1), R.id.commentitem_secret_second_text));
        waitFor(() -> comments(id).get(1).isRemoved == 1);
        // Only alice's own comment is marked removed on the server.
        assertEquals(0, comments(id).get(0).isRemoved);

        ShadowAlertDialog.reset();
        // A deleted comment gets no menu, so no dialog is shown after the reset.
        detail.listView.performItemClick(commentRow(detail, 1), 2, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void postRemovedOnTheServerLeavesTheFeed() throws Exception {
        long gone = post(bob, "soon gone");
        long stays = post(alice, "here to stay");
        Activity home = home();
        waitFor(() -> posts(home).size() == 2);
        // Clears bob's trail on the server while home still shows his post.
        call(bob, l -> new TrackApi().cleanTrail(app, 0, 0, l), new com.duowan.QUAN.CleanTrailRsp());
        ActivityController<PostDetailActivity> detail = openPost(home, gone);
        // Opening the vanished post and going back removes it from the feed, with no refresh
        // needed.
        back(home, detail);
        assertEquals(1, posts(home).size());
        assertEquals(stays, posts(home).get(0).secretId);
    }

    // ---- the photo view ----

    @Test
    public void photoOpensFullScreenAndClosesOnTap() throws Exception {
        File photo = AppDriver.picture(new File(app.getCacheDir(), "shot.png"), 300, 200, Color.TRANSPARENT);
        String[] name = new String[1];
        new PostApi().uploadImage(app, photo.getPath(), new HttpTask.OnResultListener() {
            public void onFailure(Throwable e) {
            }

            public void onResponse(boolean ok, String response) {
                // The upload's response text is the stored file name, which becomes part of the
                // picurl below.
                name[0] = response;
            }
        });
        waitFor(() -> name[0] != null);
        String json = new JSONObject().put("picurl", ModeConfig.baseUrl + "/files/" + name[0]).put("width", 300)
                .put("height", 200).toString();
        Intent intent = new Intent(app, PhotoViewActivity.class).putExtra("picJson", json);
        PhotoViewActivity view = AppDriver.build(PhotoViewActivity.class, intent).get();
        waitFor(() -> view.imageView.getDrawable() != null);
        assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
        // With a known 300x200 size, the image is laid out at full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.imageView.getLayoutParams().width);
        view.imageView.performClick();
        assertTrue(view.isFinishing());
    }
}
