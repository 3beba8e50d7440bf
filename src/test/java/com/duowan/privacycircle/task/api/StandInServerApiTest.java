/*
 * Calls the app's AccountManager, PostApi and CircleApi against a StandInServer, started once for
 * the class on the port taken from R.string.server_address. The tests cover registration, login,
 * posts, comments, notices and circles. Replies reach listeners on the main looper, so json() and
 * wup() pass the call a listener that stores the reply, and await() idles the looper until it
 * appears. Login state is the app's saved token and uid. logIn() writes these directly, so each
 * request runs as the account saved last.
 */
package com.duowan.privacycircle.task.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.duowan.QUAN.CircleGroup;
import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.ContentListRsp;
import com.duowan.QUAN.CreateCircleRsp;
import com.duowan.QUAN.ECircleType;
import com.duowan.QUAN.GetCircleListRsp;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.PushMsgRsp;
import com.duowan.QUAN.SearchCircleRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SecretListRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * The app's api classes against the stand-in server on the port of R.string.server_address.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerApiTest {

	/**
	 * Static, so one server serves all tests. setUp starts it lazily and stopServer clears it
	 * after the class.
	 */
	private static StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		if (server == null) {
			String address = ctx.getString(R.string.server_address);
			// The port is the text after the last ':', so an address ending ":8080" gives 8080.
			server = StandInServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		server = null;
	}

	@Test
	public void registerThenLoginStoresTokenAndUidAndRefusesWrongPassword() throws Exception {
		AccountManager am = new AccountManager();
		String code = requestCode("13900000001");
		// The code is requested first, so a real one exists. A wrong code is refused with errcode
		// "1003" before the real registration.
		JSONObject wrongCode = json(l -> am.register(ctx, "13900000001", "pw123456", "000000", l));
		assertEquals("1003", wrongCode.optString("errcode"));
		JSONObject registered = json(l -> am.register(ctx, "13900000001", "pw123456", code, l));
		assertEquals(1, registered.getInt("result"));

		// A wrong password is refused with errcode "1001", and no login is stored.
		JSONObject refused = json(l -> am.login(ctx, "13900000001", "wrong", l));
		assertEquals("1001", refused.optString("errcode"));
		assertFalse(AccountManager.isLoggedIn(ctx));

		// Login goes through the app's own result handler. await needs a non-null value, so the
		// check returns null until logged in.
		am.login(ctx, "13900000001", "pw123456", new AccountManager.LoginResultHandler(ctx));
		await(() -> AccountManager.isLoggedIn(ctx) ? true : null);
		assertEquals(registered.getLong("uid"), AccountManager.getUserId(ctx).uid);

		// An unknown token with uid "1" makes a WUP call answer with status 1004.
		am.saveLoginInfo(ctx, "no-such-token", "1");
		SecretListRsp list = wup(new SecretListRsp(), l -> new PostApi().getSecretList(ctx, false, new IdRange(-1, -1), 20, 0, 0, 0, l));
		assertEquals(1004, list.status);
	}

	@Test
	public void postComesFirstAndCommentNotifiesTheAuthor() throws Exception {
		JSONObject author = signUp("13900000002");
		JSONObject commenter = signUp("13900000003");
		PostApi api = new PostApi();

		logIn(author);
		// An older post goes in first, so the new post must come back at the head of the list.
		wup(new PostSecretRsp(), l -> api.postSecret(ctx, null, 2, "an older post", "", "", "req-0", 0, l));
		long id = wup(new PostSecretRsp(), l -> api.postSecret(ctx, null, 3, "my first post", "Wuhan", "30.5,114.25", "req-1", 0, l)).secretId;
		SecretListRsp list = wup(new SecretListRsp(), l -> api.getSecretList(ctx, false, new IdRange(-1, -1), 20, 0, 30.5, 114.25, l));
		SecretInfo first = (SecretInfo) list.secrets.get(0);
		assertEquals(id, first.secretId);
		assertEquals("my first post", first.content);

		logIn(commenter);
		wup(new PostContentRsp(), l -> api.postContent(ctx, id, first.userId, "a comment", "req-2", l));
		ContentListRsp detail = wup(new ContentListRsp(), l -> api.getSecretContentDefault(ctx, id, 0, l));
		ContentInfo comment = detail.contents.get(0);
		assertEquals("a comment", comment.content);
		// The first comment is floor 1, marked as the caller's own, and the post's comment count
		// rises to 1.
		assertEquals(1, comment.floor);
		assertTrue(comment.isMe);
		assertEquals(1, detail.secret.commentNum);

		logIn(author);
		// As the author again, the notices list the commented post as unread with one unread item.
		PushMsgRsp notices = wup(new PushMsgRsp(), l -> api.getPushMsg(ctx, false, l));
		SecretInfo notice = (SecretInfo) notices.secrets.get(0);
		assertEquals(id, notice.secretId);
		assertFalse(notice.read);
		assertEquals(1, notice.unreadNum);
	}

	@Test
	public void createdCircleIsFoundListedAndFollowed() throws Exception {
		logIn(signUp("13900000004"));
		CircleApi api = new CircleApi();
		assertNotNull(wup(new CreateCircleRsp(), l -> api.createCircle(ctx, false, "Stand Tower", "Wuhan", 2, "Tower Street", 30.5, 114.25, l)));
		SearchCircleRsp found = wup(new SearchCircleRsp(), l -> api.searchCircle(ctx, false, "tower", 30.5, 114.25, l));
		CircleInfo circle = (CircleInfo) ((CircleGroup) found.circleGroups.get(0)).circleInfos.get(0);
		assertEquals("Stand Tower", circle.name);
		wup(new PostSecretRsp(), l -> new PostApi().postSecret(ctx, null, 1, "inside the circle", "", "", "req-3", circle.circleId, l));

		GetCircleListRsp list = circleList(circle.circleId);
		assertEquals(0, list.status);
		assertEquals("inside the circle", ((SecretInfo) list.secrets.get(0)).content);
		// The CONCERN bit starts clear. setCircleConcern takes no listener, so await re-fetches
		// the list until the bit changes.
		assertEquals(0, list.circleInfo.circleType & ECircleType.CONCERN.getValue());
		api.setCircleConcern(ctx, circle.circleId, true);
		await(() -> (circleList(circle.circleId).circleInfo.circleType & ECircleType.CONCERN.getValue()) != 0 ? true : null);
		api.setCircleConcern(ctx, circle.circleId, false);
		await(() -> (circleList(circle.circleId).circleInfo.circleType & ECircleType.CONCERN.getValue()) == 0 ? true : null);
		// An id that matches no created circle answers with status -1.
		assertEquals(-1, circleList(circle.circleId + 100).status);
	}

	private GetCircleListRsp circleList(long circleId) throws Exception {
		return wup(new GetCircleListRsp(), l -> new CircleApi().getCircleList(ctx, circleId, new IdRange(-1, -1), 20, 1, 30.5, 114.25, l));
	}

	private String requestCode(String phone) throws Exception {
		new AccountManager().requestVerifyCode(phone);
		// Polls the server until it holds the code it generated for the phone.
		return await(() -> server.codeFor(phone));
	}

	private JSONObject signUp(String phone) throws Exception {
		String code = requestCode(phone);
		return json(l -> new AccountManager().register(ctx, phone, "pw123456", code, l));
	}

	private void logIn(JSONObject account) {
		// Saves the token and uid from a register reply, so later calls run as that account.
		new AccountManager().saveLoginInfo(ctx, account.optString("token"), account.optString("uid"));
	}

	interface Call<L> {
		void send(L listener);
	}

	/** The reply of a JSON call. */
	private static JSONObject json(Call<HttpTask.OnResultListener> call) throws Exception {
		AtomicReference<String> reply = new AtomicReference<String>();
		call.send(new HttpTask.OnResultListener() {
			@Override
			public void onFailure(Throwable e) {
				// A failure is stored as its text, so new JSONObject fails on it at once with that
				// text instead of waiting out the timeout.
				reply.set(String.valueOf(e));
			}

			@Override
			public void onResponse(boolean success, String raw) {
				reply.set(raw);
			}
		});
		return new JSONObject(await(reply::get));
	}

	/** The "tRsp" struct of a WUP call. */
	private static <T> T wup(T template, Call<WupTask.OnWupResultListener> call) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		call.send(new WupTask.OnWupResultListener() {
			@Override
			protected void onResult(int status, UniPacket packet) {
				// The status argument is ignored. The whole packet is kept, and the response is
				// read from it afterwards.
				reply.set(packet);
			}

			@Override
			protected void onError(Throwable t) {
				reply.set(t);
			}
		});
		Object packet = await(reply::get);
		// If an error arrived instead of a packet, the assertion message carries the throwable's
		// text.
		assertTrue(String.valueOf(packet), packet instanceof UniPacket);
		// Decodes the "tRsp" entry into the given template object.
		return ((UniPacket) packet).get("tRsp", template);
	}

	/** Idles the main looper (replies are delivered there) until the value is there, 10 s at most. */
	private static <T> T await(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T v;
		// Reads the value first, then idles the looper and sleeps 10 ms while it is null, for at
		// most 10 s. A value still null at the deadline fails the assertion below.
		while ((v = value.call()) == null && System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no reply in time", v);
		return v;
	}
}
