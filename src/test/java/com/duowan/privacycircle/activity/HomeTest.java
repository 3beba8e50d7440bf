/*
 * Checks that SlidingMainActivity hosts the page classes listed in its static PAGES, using two
 * test fragments that log their page callbacks into the static `heard` list. setUp saves the app's
 * own PAGES, and tearDown puts them back and clears `heard`, because both are static and shared by
 * every test. The single test switches pages through the sliding menu, routes an activity result
 * to a page, sets the unread badge and locks the menu.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.fragment.SlidingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4: the home hosts its pages under the sliding menu, as the pages' issues add them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Static because the activity creates the fragments, and they have no reference to the test
     * instance.
     */
    static final List<String> heard = new ArrayList<String>();
    private final List<Class<? extends SlidingFragment>> appPages = new ArrayList<Class<? extends SlidingFragment>>();

    public static class FeedPage extends SlidingFragment {
        @Override
        public String getTitle() {
            // The title is the simple class name, so OtherPage gets its own title just by
            // inheriting.
            return getClass().getSimpleName();
        }

        @Override
        public View getActionBarRight() {
            TextView view = new TextView(getActivity());
            view.setText(getTitle() + "+");
            return view;
        }

        @Override
        public void onVisible() {
            heard.add(getTitle() + " visible");
        }

        @Override
        public void onPageShow() {
            heard.add(getTitle() + " show");
        }

        @Override
        public void onPageHide() {
            heard.add(getTitle() + " hide");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            heard.add(getTitle() + " result " + requestCode);
        }
    }

    public static class OtherPage extends FeedPage {
    }

    @Before
    public void setUp() {
        appPages.addAll(SlidingMainActivity.PAGES);
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
        SlidingMainActivity.PAGES.clear();
        SlidingMainActivity.PAGES.addAll(appPages);
        heard.clear();
    }

    private List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void menuSwitchesPagesAndFeedGetsResults() throws Exception {
        // PAGES must be replaced before home is launched, because the activity builds its pages
        // from it.
        SlidingMainActivity.PAGES.clear(); SlidingMainActivity.PAGES.addAll(Arrays.asList(FeedPage.class, OtherPage.class));
        AppDriver.startServer(true);
        // The first launch registers a user, and the second launch then lands on home.
        AppDriver.register(AppDriver.launch(), "13812345678", "secret1");
        AppDriver.launch();
        SlidingMainActivity home = (SlidingMainActivity) AppDriver.next();
        assertEquals(Arrays.asList("FeedPage show"), heard);
        assertTrue(texts(home).containsAll(Arrays.asList("FeedPage", "FeedPage+")));
        assertFalse(texts(home).contains("OtherPage"));

        home.getSlidingMenu().toggle();
        AppDriver.click(home.getSlidingMenu(), "OtherPage");
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(((TextView) home.findViewById(R.id.action_bar_title)).getText(), "OtherPage");
        home.getSlidingMenu().toggle();
        AppDriver.click(home.getSlidingMenu(), "FeedPage");
        // Going back to FeedPage first hides OtherPage, then reports FeedPage visible before show.
        assertEquals(Arrays.asList("FeedPage show", "FeedPage hide", "OtherPage show", "OtherPage hide",
                "FeedPage visible", "FeedPage show"), heard);

        home.startActivityForResult(new Intent(home, MainActivity.class), 1);
        // Request code 1 reaches the page as an activity result.
        shadowOf(home).receiveResult(AppDriver.nextIntent(), Activity.RESULT_OK, null);
        assertTrue(heard.contains("FeedPage result 1"));

        home.setUnreadCount(3);
        assertTrue(texts(home).contains("3"));
        waitFor(() -> home.isLockRequired() && home.getUpdateInfo() != null); // a new user has no circle
        home.setSlidingMenuLocked(true);
        // Once the menu is locked, a toggle does not open it.
        home.getSlidingMenu().toggle();
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }
}
