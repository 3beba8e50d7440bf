/*
 * Robolectric tests that open SocialActivity through Share.share, press one channel button, and
 * check three results: whether the activity finishes, the latest toast, and the CallbackEvents
 * posted on the default EventBus. setUp registers the test on the bus, so onEvent collects those
 * events into callbacks before any click happens. Every ActivityController a test builds goes into
 * controllers. closeAll, called between rounds and again in tearDown, steps each one through
 * pause, stop and destroy, so that each round starts with no leftover activity, started intent or
 * event.
 */
package com.duowan.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.duowan.privacycircle.Share;
import com.duowan.social.sina.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The share chooser as the campaign page's bridge opens it, one test per channel family. */
@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

	/**
	 * The share target. The QQ extras, the SMS body and the system-sheet text are each checked to
	 * contain it verbatim.
	 */
	private static final String URL = "http://localhost/activity/7";
	/**
	 * Filled by onEvent. assertShared expects exactly one entry per shared round and then clears
	 * it, so an event left over from one round fails the next round's size check.
	 */
	private final List<CallbackEvent> callbacks = new ArrayList<CallbackEvent>();
	/**
	 * Every controller built here, so closeAll can end each activity's lifecycle even when an
	 * assertion stops the test early.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	/**
	 * EventBus finds this handler by its name once setUp registers the instance. The asserts that
	 * follow a click read callbacks at once, so they rely on the event being delivered before the
	 * click returns.
	 */
	public void onEvent(CallbackEvent event) {
		callbacks.add(event);
	}

	@Before
	public void setUp() {
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// Unregistering before closeAll means events posted while the activities are destroyed
		// never reach callbacks.
		EventBus.getDefault().unregister(this);
		closeAll();
	}

	private void closeAll() {
		for (ActivityController<?> c : controllers) {
			// Robolectric controllers step through the lifecycle in order, so pause comes before
			// stop and stop before destroy.
			c.pause().stop().destroy();
		}
		// Cleared so that tearDown's second closeAll does not step already destroyed activities
		// again.
		controllers.clear();
	}

	/** What the page's share(cmd, title, desc, icon) starts. */
	private ActivityController<SocialActivity> open(boolean sms) {
		// A plain Activity plays the page that calls Share.share. The intent it starts is then
		// read off its shadow.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The sms flag decides what the more button does, as
		// smsAndSystemSheetAnswerThroughOnActivityResult shows.
		Share.share(page, "", URL, "Title", "Desc", "", sms);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
		// The very intent the page built, extras included, creates the activity under test.
		// setup() runs create, start and resume, so its views can be found and clicked.
		ActivityController<SocialActivity> c = Robolectric.buildActivity(SocialActivity.class, intent).setup();
		controllers.add(c);
		return c;
	}

	/**
	 * A completed share must finish the activity, show the given toast and post exactly one event
	 * carrying the pressed button's id.
	 */
	private void assertShared(SocialActivity social, int viewId, String toast) {
		assertTrue(social.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(1, callbacks.size());
		assertEquals(viewId, callbacks.get(0).viewId);
		callbacks.clear();
	}

	@Test
	public void wechatAndMomentsAnswerThroughWXEntryActivity() {
		// Each id gets a fresh activity, and closeAll at the end of the round clears it for the
		// next id.
		for (int id : new int[]{R.id.socialize_wechat, R.id.socialize_wxcircle}) {
			SocialActivity social = open(false).get();
			social.findViewById(id).performClick();
			Intent answer = shadowOf(social).getNextStartedActivity();
			assertEquals("com.duowan.privacycircle.wxapi.WXEntryActivity", answer.getComponent().getClassName());
			// The result comes back through WXEntryActivity, not onActivityResult. Only creating
			// it from the intent SocialActivity started makes the toast and event appear.
			controllers.add(Robolectric.buildActivity(com.duowan.privacycircle.wxapi.WXEntryActivity.class, answer).create());
			assertShared(social, id, "分享成功");
			closeAll();
		}
	}

	@Test
	public void qqCompletesAndQzoneCancelsThroughOnActivityResult() {
		SocialActivity social = open(false).get();
		social.findViewById(R.id.socialize_qq).performClick();
		Intent toQq = shadowOf(social).getNextStartedActivityForResult().intent;
		assertEquals("Title", toQq.getStringExtra("title"));
		assertEquals(URL, toQq.getStringExtra("targetUrl"));
		// receiveResult hands the result to SocialActivity's onActivityResult, which completes the
		// share.
		shadowOf(social).receiveResult(toQq, Activity.RESULT_OK, null);
		assertShared(social, R.id.socialize_qq, "分享成功");
		closeAll();

		social = open(false).get();
		social.findViewById(R.id.socialize_qzone).performClick();
		Intent toQzone = shadowOf(social).getNextStartedActivityForResult().intent;
		// A cancelled result still finishes the activity with a toast, but it posts no event,
		// which callbacks.isEmpty() checks.
		shadowOf(social).receiveResult(toQzone, Activity.RESULT_CANCELED, null);
		assertTrue(social.isFinishing());
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		assertTrue(callbacks.isEmpty());
	}

	/**
	 * Weibo answers by starting SocialActivity again. newIntent hands that intent to the existing
	 * instance, which then completes the share.
	 */
	private void shareToWeibo(ActivityController<SocialActivity> c) {
		Intent answer = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), answer.getComponent().getClassName());
		c.newIntent(answer);
		assertShared(c.get(), R.id.socialize_sina, "分享成功");
	}

	@Test
	public void weiboWithSavedTokenSharesAtOnce() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("saved");
		token.setExpiresTime(System.currentTimeMillis() + 60000);
		ActivityController<SocialActivity> c = open(false);
		// The token is saved before the click, so the click finds a session and skips signing in.
		AccessTokenKeeper.writeAccessToken(c.get(), token);
		c.get().findViewById(R.id.socialize_sina).performClick();
		// The Weibo path posts its work to the main looper, so nothing is started until the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		shareToWeibo(c);
		assertEquals("saved", AccessTokenKeeper.readAccessToken(c.get()).getToken());
	}

	@Test
	public void weiboWithoutTokenSignsInSavesTokenThenShares() {
		ActivityController<SocialActivity> c = open(false);
		c.get().findViewById(R.id.socialize_sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AccessTokenKeeper.readAccessToken(c.get()).isSessionValid());
		// Signing in alone starts nothing: the share is scheduled later, and idleFor then runs
		// whatever falls within the next second.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shareToWeibo(c);
	}

	@Test
	public void smsAndSystemSheetAnswerThroughOnActivityResult() {
		SocialActivity social = open(true).get();
		social.findViewById(R.id.socialize_more).performClick();
		Intent sms = shadowOf(social).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// With sms set, the body is title, description and URL joined with no separator, for
		// example "TitleDesc" followed by the URL.
		assertEquals("TitleDesc" + URL, sms.getStringExtra("sms_body"));
		shadowOf(social).receiveResult(sms, Activity.RESULT_OK, null);
		assertTrue(social.isFinishing());
		// The SMS round checks no toast, only that one event arrived.
		assertEquals(1, callbacks.size());
		callbacks.clear();
		closeAll();

		social = open(false).get();
		social.findViewById(R.id.socialize_more).performClick();
		Intent chooser = shadowOf(social).getNextStartedActivityForResult().intent;
		// Without sms the more button starts a chooser that wraps the ACTION_SEND intent. Its text
		// is the description, a space and the URL, without the title.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Desc " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(social).receiveResult(chooser, Activity.RESULT_OK, null);
		assertShared(social, R.id.socialize_more, "启动中...");
	}

	@Test
	public void customMoreAndExtraAreaCloseWhenNothingOpensThem() {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves, instead of recording it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialActivity.class)
				.putExtra("com.duowan.social.args.social_more_type", 2)
				.putExtra("com.duowan.social.args.social_add_view", android.R.layout.simple_list_item_1)
				.putExtra("com.duowan.social.args.social_add_view_intent", "nothing:handles");
		// Built directly rather than through Share.share, so only the three extras above reach the
		// activity.
		ActivityController<SocialActivity> c = Robolectric.buildActivity(SocialActivity.class, intent).setup();
		controllers.add(c);
		c.get().findViewById(R.id.socialize_more).performClick();
		// With more type 2, pressing more finishes the activity without any share event being
		// checked.
		assertTrue(c.get().isFinishing());
		c.get().findViewById(R.id.social_add_view).performClick();
		// The added view's intent resolves to nothing. The activity catches the exception and
		// shows its text as the toast, so the test goes on instead of failing.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
	}

	@Test
	public void tapOutsideThePanelClosesWithoutSharing() {
		SocialActivity social = open(false).get();
		// A click on the panel itself must not close it. Only a click on the surrounding root
		// finishes the activity, and it starts nothing and posts no event.
		social.findViewById(R.id.social_contrainer).performClick();
		assertFalse(social.isFinishing());
		social.findViewById(R.id.social_root).performClick();
		assertTrue(social.isFinishing());
		assertNull(shadowOf(social).getNextStartedActivity());
		assertTrue(callbacks.isEmpty());
	}
}
