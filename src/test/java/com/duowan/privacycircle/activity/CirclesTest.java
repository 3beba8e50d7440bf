/*
 * Exercises circle discovery, search, the circle page, circle creation and choosing a circle for a
 * post. Each test uses a fresh server and a newly signed-up user. Data is seeded through the app's
 * own API classes via AppDriver.call, whose result is the typed response. Screens are reached
 * through the home and its child activities and inspected through their list adapters. The helpers
 * read rows as visible text, so assertions compare labels in order. Location comes from system
 * properties that only the creation test sets and tearDown clears, so every other test runs with
 * no known place.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.as;
import static com.duowan.privacycircle.AppDriver.back;
import static com.duowan.privacycircle.AppDriver.child;
import static com.duowan.privacycircle.AppDriver.home;
import static com.duowan.privacycircle.AppDriver.settle;
import static com.duowan.privacycircle.AppDriver.call;
import static com.duowan.privacycircle.AppDriver.signUp;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.duowan.QUAN.CircleGroup;
import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.ECircleType;
import com.duowan.QUAN.GetCircleListRsp;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.SearchCircleRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.api.CircleApi;
import com.duowan.privacycircle.task.api.PostApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Issue 6: discover and search circles, the circle page, creating a circle, choosing one. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
    /**
     * Flat key and value pairs: even indexes are system property names, odd ones their values,
     * read in steps of two.
     */
    private static final String[] PLACE = { "location_latitude", "23.1370", "location_longitude", "113.3270",
            "location_city", "广州市", "location_district", "天河区", "location_street", "天河路", "location_street_number", "1号" };
    private Application app;
    private String[] me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer(true);
        // Every test starts as this user; as switches to another user when a test needs a second
        // one.
        me = signUp("13700000001");
        as(me);
    }

    @After
    public void tearDown() {
        // Clears only the keys at even indexes, so a place set by one test never reaches the next.
        for (int i = 0; i < PLACE.length; i += 2) {
            System.clearProperty(PLACE[i]);
        }
        AppDriver.finishAll();
    }

    // ---- users, circles and posts through the app's own API classes ----

    /** Creates the circle at a place 100 m or so apart from the last; its id. */
    private long circle(String name) {
        // Moves north or south by the name's hash mod 10 in thousandths of a degree, about 111 m
        // per step. For example, a remainder of 3 gives 23.1400, and a negative hash gives a
        // negative remainder.
        double lat = 23.1370 + name.hashCode() % 10 / 1000.0;
        call(l -> new CircleApi().createCircle(app, false, name, "广州市", 2, name + "路", lat, 113.3270, l), new com.duowan.QUAN.CreateCircleRsp());
        // The id comes from a search by the full name, so the new circle must be the first match.
        return found(name).get(0).circleId;
    }

    private List<CircleInfo> found(String name) {
        SearchCircleRsp rsp = call(l -> new CircleApi().searchCircle(app, false, name, 23.137, 113.327, l), new SearchCircleRsp());
        // Only the first result group is read; with no groups the result is an empty list rather
        // than null.
        return rsp.circleGroups.isEmpty() ? new ArrayList<CircleInfo>() : ((CircleGroup) rsp.circleGroups.get(0)).circleInfos;
    }

    private GetCircleListRsp circleList(long circleId) {
        // Fetches the circle's info and its first 20 posts; tests read the type bits of circleInfo
        // and the secrets list.
        return call(l -> new CircleApi().getCircleList(app, circleId, new IdRange(-1, -1), 20, 1, 0, 0, l), new GetCircleListRsp());
    }

    private void post(long circleId, String text) {
        // A random UUID per call keeps each post distinct; the feed test passes circle id 0.
        call(l -> new PostApi().postSecret(app, null, 3, text, "", "0,0", UUID.randomUUID().toString(), circleId, l), new PostSecretRsp());
    }

    // ---- screens ----

    private static Fragment page(Activity home, int index) {
        // Fragments are found by the tag page plus index, which is why discover shows page 1
        // before looking it up.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("page" + index);
    }

    /** The discover page of the home, shown. */
    private static ListView discover(SlidingMainActivity home) {
        home.showPage(1);
        return (ListView) page(home, 1).getView().findViewById(R.id.discover_circle_list);
    }

    /** Each row's text: a section's title, a circle's name, the expand row's label. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            // Rows without a name view, such as section titles, are themselves the text view; any
            // other row throws ClassCastException.
            rows.add(String.valueOf((name != null ? name : (TextView) row).getText()));
        }
        return rows;
    }

    private static View row(ListView list, String text) {
        // Takes the first row with exactly this text, so a section title equal to a circle name is
        // matched before the circle.
        int i = rows(list).indexOf(text);
        assertTrue(text + " in " + rows(list), i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    private static void search(View root, String text) {
        TextView input = (TextView) root.findViewById(R.id.search_view).findViewById(R.id.search_input);
        input.setText(text);
        // Firing the search editor action is what starts the search; only the text was set before
        // it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static SecretListAdapter posts(Activity circle) {
        ListView list = (ListView) ((PullToRefreshBase<?>) circle.findViewById(R.id.voice_list)).getRefreshableView();
        // The list carries header views, so the SecretListAdapter has to be unwrapped from the
        // HeaderViewListAdapter.
        return (SecretListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static SecretInfo firstPost(Activity circle) {
        for (SecretInfo info : posts(circle).getItems()) {
            // Items with a negative type, such as the type -5 row in the feed test, are skipped
            // and not counted as posts.
            if (info.type >= 0) {
                return info;
            }
        }
        return null;
    }

    private static int postCount(Activity circle) {
        int n = 0;
        for (SecretInfo info : posts(circle).getItems()) {
            n += info.type >= 0 ? 1 : 0;
        }
        return n;
    }

    // ---- jobs ----

    @Test
    public void discoverListsGroupsAndSearchesTwoOrMoreCharacters() throws Exception {
        long tower = circle("天河塔楼");
        circle("石牌美食");
        as(signUp("13700000002"));
        // The second user follows the first circle, so it is listed under the followed section and
        // the other under nearby.
        new CircleApi().setCircleConcern(app, tower, true);
        waitFor(() -> found("天河塔楼").get(0).concernCount == 1);
        ListView list = discover(home());
        // Two section titles plus one circle in each.
        waitFor(() -> rows(list).size() == 4);
        assertEquals(Arrays.asList("我关注的圈子", "天河塔楼", "附近的圈子", "石牌美食"), rows(list));

        View page = (View) list.getParent();
        // Both the empty query and a one-character query are refused with a toast and leave the
        // four rows as they were.
        for (String tooShort : new String[] { "", "塔" }) {
            search(page, tooShort);
            settle();
            assertEquals(tooShort.isEmpty() ? "搜索条件不能为空" : "搜索条件需要两个以上字符", ShadowToast.getTextOfLatestToast());
            assertEquals(4, rows(list).size());
        }
        search(page, "塔楼");
        // A result list starts with a header reading the query, followed by the matches.
        waitFor(() -> rows(list).equals(Arrays.asList("塔楼", "天河塔楼")));
        page.findViewById(R.id.search_cancel).performClick();
        // Cancelling the search brings back the four discover rows at once.
        assertEquals(4, rows(list).size());
    }

    @Test
    public void feedCardOpensDiscoverLimitedUntilExpanded() throws Exception {
        // Eleven circles, more than the limited view lists, so the expand row appears.
        for (int i = 1; i <= 11; i++) {
            circle("圈子" + i);
        }
        post(0, "a post to show the card beside");
        SlidingMainActivity home = home(); // no place is known: the feed locks and offers circles
        ListView feed = (ListView) ((PullToRefreshBase<?>) home.findViewById(R.id.voice_list)).getRefreshableView();
        SecretListAdapter items = posts(home);
        // A one-element array lets the lambda keep the card's position between polls.
        int[] card = { -1 };
        waitFor(() -> {
            for (int i = 0; i < items.getCount(); i++) {
                // Keeps the last position whose type is -5; -1 means no card has appeared yet.
                card[0] = items.getItems().get(i).type == -5 ? i : card[0];
            }
            return card[0] >= 0;
        });
        click(items.getView(card[0], null, feed), app.getString(R.string.recommend_circle_discover));
        Intent intent = AppDriver.nextIntent();
        // The card passes its limit as an extra, read as 0 if absent.
        int limit = intent.getIntExtra("extra.SHOW_LIMIT", 0);
        ListView list = (ListView) AppDriver.show(intent).findViewById(R.id.discover_circle_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        List<String> limited = rows(list);
        assertEquals(limit + 2, limited.size()); // the header, `limit` circles, the expand row
        assertEquals(app.getString(R.string.label_show_all_circles), limited.get(limit + 1));
        list.getAdapter().getView(limit + 1, null, list).performClick();
        // Once expanded, the list has the header and all eleven circles, 12 rows, with no expand
        // row.
        assertEquals(12, rows(list).size());
    }

    @Test
    public void firstLoginRecommendsCirclesAndDoneOpensTheHome() throws Exception {
        circle("天河塔楼");
        circle("石牌美食");
        // Logged out so register starts from the welcome screen as a new user.
        new AccountManager().clearLoginInfo(app);
        Intent intent = AppDriver.register(AppDriver.launch(), "13700000003", "secret1");
        Activity recommend = AppDriver.show(intent);
        assertTrue(recommend instanceof RecommendCircleActivity);
        ListView list = (ListView) recommend.findViewById(R.id.discover_circle_list);
        // The header row and the two circles.
        waitFor(() -> rows(list).size() == 3);
        assertEquals(View.GONE, recommend.findViewById(R.id.search_view).getVisibility());
        AppDriver.click(recommend, R.string.label_show_circles);
        AppDriver.click(recommend, R.string.title_bar_done);
        assertEquals(SlidingMainActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
        assertTrue(recommend.isFinishing());
    }

    @Test
    public void circlePagePostsFollowsAndClosesWhenDeleted() throws Exception {
        long tower = circle("天河塔楼");
        for (int i = 0; i < 25; i++) {
            post(tower, "塔楼里的第" + i + "条");
        }
        SlidingMainActivity home = home();
        ListView list = discover(home);
        waitFor(() -> rows(list).contains("天河塔楼"));
        row(list, "天河塔楼").performClick();
        ActivityController<CircleActivity> circle = child(home, CircleActivity.class);
        // The first load shows 20 of the 25 posts. The pull-up listener is then called directly,
        // without dragging the list, to fetch the remaining 5.
        waitFor(() -> postCount(circle.get()) == 20);
        ((PullToRefreshBase.OnRefreshListener2<?>) circle.get().postListFragment).onPullUpToRefresh(null);
        waitFor(() -> postCount(circle.get()) == 25);
        List<SecretInfo> rows = posts(circle.get()).getItems();
        assertEquals(firstPost(circle.get()).type, rows.get(rows.size() - 1).type); // the next page as the first

        AppDriver.click(circle.get(), R.string.action_concern);
        // Follow state is read back from the server as the CONCERN bit in the circle's type.
        waitFor(() -> (circleList(tower).circleInfo.circleType & ECircleType.CONCERN.getValue()) != 0);
        circle.get().onBackPressed();
        back(home, circle);
        TextView name = (TextView) row(list, "天河塔楼").findViewById(R.id.name);
        // The row is rebuilt after returning, so a right-hand drawable on its name shows the new
        // state.
        assertNotNull(name.getCompoundDrawables()[2]); // marked as followed

        row(list, "天河塔楼").performClick();
        ActivityController<CircleActivity> again = child(home, CircleActivity.class);
        waitFor(() -> postCount(again.get()) == 20);
        again.get().concernView.performClick();
        // Tapping the follow view opens a popup whose list holds the follow actions.
        ListView items = firstList(shadowOf(app).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // cancel following
        waitFor(() -> (circleList(tower).circleInfo.circleType & ECircleType.CONCERN.getValue()) == 0);

        again.get().findViewById(R.id.post_button).performClick();
        ActivityController<PostActivity> post = child(again.get(), PostActivity.class);
        ((TextView) post.get().findViewById(R.id.content)).setText("从圈子里发的帖子");
        post.get().findViewById(R.id.next).performClick();
        back(again.get(), post);
        // The post made from the circle page shows first on the page and first in the server's
        // list.
        waitFor(() -> "从圈子里发的帖子".equals(firstPost(again.get()).content));
        assertEquals("从圈子里发的帖子", ((SecretInfo) circleList(tower).secrets.get(0)).content);

        // An id 100 past the only circle is absent on this fresh server, so the page must close
        // with the deleted toast.
        Intent gone = new Intent(app, CircleActivity.class).putExtra("circleId", tower + 100);
        CircleActivity deleted = AppDriver.build(CircleActivity.class, gone).get();
        waitFor(deleted::isFinishing);
        assertEquals(app.getString(R.string.circleIsDeleted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks every text view in the tree whose text matches, not only the first, so duplicate
     * labels are all clicked.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Depth-first search for the first ListView; null when the tree has none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void createdCircleWithANearbyPlaceShowsInDiscoverAndSearch() throws Exception {
        // Gives the app a known place through the system properties it reads for location.
        for (int i = 0; i < PLACE.length; i += 2) {
            System.setProperty(PLACE[i], PLACE[i + 1]);
        }
        SlidingMainActivity home = home();
        discover(home);
        AppDriver.click(home, R.string.pc_create_circle_action);
        Activity type = AppDriver.next();
        AppDriver.click(type, R.string.pc_building);
        Activity name = AppDriver.next();
        // An empty name and one that is a single character after trimming both get the too-short
        // toast.
        for (String tooShort : new String[] { "", " 楼 " }) {
            AppDriver.type(name, R.id.pcp_csn_et, tooShort);
            AppDriver.click(name, R.string.done);
            assertEquals(app.getString(R.string.pc_name_input_too_short), ShadowToast.getTextOfLatestToast());
        }
        AppDriver.type(name, R.id.pcp_csn_et, "新楼");
        AppDriver.click(name, R.string.done);
        // A valid name with no chosen place is refused with the location tip.
        assertEquals(app.getString(R.string.pc_location_tip), ShadowToast.getTextOfLatestToast());

        AppDriver.click(name, R.string.label_select_place);
        ActivityController<CreateCircleBuildingActivity> building = child(name, CreateCircleBuildingActivity.class);
        ListView places = (ListView) building.get().findViewById(R.id.pcp_csb_list);
        waitFor(() -> places.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            names.add(((PoiInfo) places.getAdapter().getItem(i)).name);
        }
        // the user's own place, then the office towers within 1000 m, nearest first
        assertEquals(Arrays.asList("天河区天河路1号", "天河中心大厦", "体育东商务楼", "林和西写字楼B座"), names);
        // places under a metre apart come nearest first too
        List<PoiInfo> close = new ArrayList<PoiInfo>();
        // Two points 8 and 3 millionths of a degree north, under a metre apart; the nearer one,
        // index 1, must sort first.
        for (double north : new double[] { 0.000008, 0.000003 }) {
            PoiInfo place = new PoiInfo();
            place.location = new LatLng(LocationManager.latitude + north, LocationManager.longitude);
            close.add(place);
        }
        building.get().adapter.setItems(close);
        assertEquals(close.get(1), places.getAdapter().getItem(0));
        // Restores the real places before picking one.
        building.get().adapter.setItems(building.get().pois);
        // Row 1 is the nearest tower, right after the user's own place.
        places.getAdapter().getView(1, null, places).performClick();
        back(name, building);
        assertTrue(AppDriver.texts(name.getWindow().getDecorView()).contains("天河中心大厦"));

        AppDriver.click(name, R.string.done);
        Activity commit = AppDriver.next();
        assertTrue(commit instanceof CreateCircleCommitActivity);
        CircleInfo created = found("新楼").get(0);
        assertEquals("天河中心大厦", created.location);
        assertEquals(2, created.locationType);
        AppDriver.click(commit, R.string.label_got_it);
        ListView list = discover((SlidingMainActivity) AppDriver.next());
        waitFor(() -> rows(list).contains("新楼"));
        search((View) list.getParent(), "新楼");
        // The search header and the single match both read the query.
        waitFor(() -> rows(list).equals(Arrays.asList("新楼", "新楼")));
    }

    @Test
    public void postingChoosesAFollowedOrNearbyCircle() throws Exception {
        long followed = circle("天河塔楼");
        long nearby = circle("石牌美食");
        new CircleApi().setCircleConcern(app, followed, true);
        waitFor(() -> found("天河塔楼").get(0).concernCount == 1);
        SlidingMainActivity home = home();
        home.findViewById(R.id.post_button).performClick();
        ActivityController<PostActivity> post = child(home, PostActivity.class);
        post.get().clickOnSelectCircle(post.get().findViewById(R.id.title_bar));
        ActivityController<SelectCircleActivity> select = child(post.get(), SelectCircleActivity.class);
        ListView list = (ListView) select.get().findViewById(R.id.listView);
        // The location section, an empty row, the followed circle, the nearby section and the
        // nearby circle.
        waitFor(() -> rows(list).size() == 5);
        assertEquals(Arrays.asList(app.getString(R.string.circle_item_location), "", "天河塔楼",
                app.getString(R.string.circle_near_by), "石牌美食"), rows(list));
        // Position 4 is the nearby circle's row in the five rows above.
        list.performItemClick(row(list, "石牌美食"), 4, 4);
        back(post.get(), select);
        assertEquals("石牌美食", ((TextView) post.get().findViewById(R.id.select_name)).getText().toString());
        ((TextView) post.get().findViewById(R.id.content)).setText("发到石牌美食");
        post.get().findViewById(R.id.next).performClick();
        // The post reaches the chosen circle on the server, not only the screen.
        waitFor(() -> circleList(nearby).secrets.size() == 1);
    }
}
