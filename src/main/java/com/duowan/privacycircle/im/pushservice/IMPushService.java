/*
 * Runs the chat connection as a PushService over a websocket and decodes binary UniPacket frames
 * into logout, incoming-message and delivery-status handling. Incoming batches are saved through
 * IMDatabase. A five-thread pool then acknowledges each batch, downloads image bodies into the
 * image loader's disc cache, marks the messages updated, and either posts a MessageEvent or shows
 * a notification. Outgoing requests go out as "req" packets only while connected; image messages
 * are first uploaded on ImageEvent and then sent with the upload response as their content. On
 * connect, pending database messages are replayed through the same background path; on connection
 * loss they are marked failed.
 */
package com.duowan.privacycircle.im.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.QUAN.MessageReq;
import com.duowan.QUAN.MessageRsp;
import com.duowan.QUAN.MsgSender;
import com.duowan.QUAN.StatusRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.event.push.ConnectionEvent;
import com.duowan.privacycircle.event.push.ImageEvent;
import com.duowan.privacycircle.event.push.MessageEvent;
import com.duowan.privacycircle.im.db.IMDatabase;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.duowan.privacycircle.im.entity.Message;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.receiver.NotificationHelper;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.pushservice.PushService;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMPushService extends PushService implements IIMPushService {

	/**
	 * The log tag is taken from the parent PushService class name, so this service logs under that
	 * name.
	 */
	final static String TAG2 = PushService.class.getSimpleName();
	final IPushBinder binder = new IPushBinder(this);
	/**
	 * Shared by incoming batches and reconnect replays, so at most five batches are processed at
	 * once.
	 */
	final ExecutorService executor = Executors.newFixedThreadPool(5);

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering lets EventBus deliver ImageEvent to onEvent while the service exists;
		// onDestroy undoes the registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/** for client binder */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding a client starts the connection if it is not already up.
		if (!isConnected()) {
			connect();
		}
		return binder;
	}
	
	@Override
	protected boolean isNetworkAvailable(final Context context) {
		// The network counts as available only when the base check passes and an account is logged
		// in.
		return super.isNetworkAvailable(context) && AccountManager.isLoggedIn(context);
	}
	
	@Override
	protected String buildConnectUrl(Context context) {
		// Without a stored token no connect URL is built, and null is returned.
		if (!TextUtils.isEmpty(new AccountManager().getToken(context))) {
			return ModeConfig.imUrl + "/ws?token=" + new AccountManager().getToken(context);
		}
		return null;
	}
	
	@Override
	protected void onBinaryMessage(byte[] data) {

		UniPacket packet = new UniPacket();
		try {
			// A decode failure is only logged, and the packet is then checked for keys as it
			// stands.
			packet.decode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keys are checked in this order, so a packet that holds both relogin and msg is handled
		// only as a logout.
		if (packet.containsKey("relogin") || packet.containsKey("logout")) {
			Log.w(TAG2, "onBinaryMessage: relogin | logout");
			logoutAccount();
		}
		else if (packet.containsKey("msg")) {
			Log.w(TAG2, "onBinaryMessage: msg");
			handleMessagePacket(packet);
		} else if (packet.containsKey("rsp")) {
			Log.w(TAG2, "onBinaryMessage: rsp");
			handleStatusPacket(packet);
		}
	}
	
	@Override
	protected void onConnectionLost(int errorCode, String errorMessage) {
		super.onConnectionLost(errorCode, errorMessage);
		// Messages still pending when the link drops are marked failed before subscribers hear of
		// the disconnect.
		IMDatabase.markPendingAsFailed(getApplicationContext());
		ConnectionEvent conn = new ConnectionEvent();
		conn.connected = false;
		conn.errorCode = errorCode;
		conn.message = errorMessage;
		EventBus.getDefault().post(conn);
	}
	
	@Override
	protected void onConnected() {
		ConnectionEvent conn = new ConnectionEvent();
		conn.connected = true;
		EventBus.getDefault().post(conn);
		// The replay runs on a new thread so the database reads stay off this callback. Each
		// pending message is handed to the executor as its own one-message batch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Message> messages = IMDatabase.getPendingMessages(getApplicationContext());
				if (messages == null || messages.isEmpty()) {
					return;
				}
				ChatSession session = null;
				for (Message m : messages) {
					// find session info
					session = IMDatabase.getSessionById(getApplicationContext(), m.sessionId);
					// Messages whose session is no longer stored are skipped.
					if (session == null) {
						continue;
					}
					final MessageRsp rsp = new MessageRsp();
					// A sender is rebuilt from the stored session fields so that
					// MesssageBackground can acknowledge and notify just as it does for an
					// incoming batch.
					rsp.sender = new MsgSender(session.uid, session.lastMsgId, session.source, session.postId, session.commentId);
					final List<Message> list = new ArrayList<Message>();
					list.add(m);
					executor.execute(new MesssageBackground(IMPushService.this, rsp, list));
				}
			}
		}).start();
	}

	@Override
	public long sendMessage(MessageReq messageReq) {
		Log.w(TAG2, "sendMessage: " + messageReq.msgId + ", connect: " + isConnected());
		// Returns the msgId after a successful write. Returns 0 when msgId is not positive, when
		// the socket is down, or when encoding or sending throws; a send failure also disconnects
		// the socket.
		if (messageReq.msgId > 0 && isConnected()) {
			final UniPacket packet = new UniPacket(true);
			packet.put("req", messageReq);
			try {
				webSocket.sendBinaryMessage(packet.encode());
				return messageReq.msgId;
			} catch (Exception e) {
				webSocket.disconnect();
			}
			return 0;
		}
		return 0;
	}
	
	public void onEvent(final ImageEvent event) {
		final MessageReq req = event.request;
		PostApi api = new PostApi();
		api.uploadFile(getApplicationContext(), event.url, new HttpTask.OnResultListener() {
			@Override
			public void onFailure(Throwable error) {
				// An upload failure stores status 2 for the message and posts a "fail" StatusRsp
				// so that subscribers can update.
				IMDatabase.setMessageStatus(getApplicationContext(), req.msgId, 2);
				StatusRsp rsp = new StatusRsp();
				rsp.msgId = req.msgId;
				rsp.status = "fail";
				EventBus.getDefault().post(rsp);
			}
			@Override
			public void onResponse(boolean success, String response) {
				// An unsuccessful or empty response fails the message as an upload error does.
				if (success && !TextUtils.isEmpty(response) && req != null) {
					try {
						JSONObject obj = new JSONObject(response);
						// Preloads the thumbnail URL from the upload response into the image
						// loader; a JSON parse error only skips this preload.
						if(obj.has("smallpicurl")){
							String s =obj.getString("smallpicurl");
							ImageLoader.getInstance().loadImage(s, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The raw response JSON becomes both the outgoing request content and the
					// stored content of the message row identified by event.id.
					req.content = response;
					IMDatabase.updateMessageContent(getApplicationContext(), event.id, response);
					// If the connection dropped during the upload, the message is failed the same
					// way as on an upload error instead of being queued.
					if (isConnected()) {
						sendMessage(req);
					} else {
						IMDatabase.setMessageStatus(getApplicationContext(), req.msgId, 2);
						StatusRsp rsp = new StatusRsp();
						rsp.msgId = req.msgId;
						rsp.status = "fail";
						EventBus.getDefault().post(rsp);
					}
				} else if (req != null) {
					onFailure(null);
				}
			}
		});
	}

	// handle incoming messages
	private void handleMessagePacket(UniPacket packet) {

		// Errors while saving are only logged, and nothing is acknowledged. A batch holding only
		// stored ids is acknowledged and shows nothing.
		final MessageRsp rsp = packet.get("msg", new MessageRsp());
		List<Message> messages = null;
		try {
			// A null sender or message list throws here; the catch logs it and leaves messages
			// null, so the batch is neither saved nor acknowledged.
			Log.w(TAG2, "handleMessageRsp: " + rsp.sender.uid + " - msg(" + rsp.messageList.size() + ")");
			messages = IMDatabase.saveMessages(getApplicationContext(), rsp);
		} catch (Exception e) {
			Log.e(TAG2, "handleMessageRsp", e);
		}
		if (messages == null || messages.isEmpty()) {
			if (messages != null) sendResponse(rsp);
			return;
		}
		// Acknowledgement, image download and notification all run in MesssageBackground on the
		// pool, off the socket callback.
		executor.execute(new MesssageBackground(IMPushService.this, rsp, messages));
	}
	
	private void handleStatusPacket(UniPacket packet) {
		StatusRsp rsp = packet.get("rsp", new StatusRsp());
		try {
			Log.w(TAG2, "handleStatusRsp: " + rsp.msgId + " - " + rsp.status);
			IMDatabase.updateMessageStatus(getApplicationContext(), rsp);
		} catch (Exception e) {
			Log.e(TAG2, "handleStatusRsp", e);
		}
		// The status is posted to EventBus even when the database update failed.
		EventBus.getDefault().post(rsp);
	}
	
	private void logoutAccount() {
		Context context = getBaseContext();
		new AccountManager().onSessionExpired(context);
	}
	
	/**
	 * The acknowledgement is a new MessageRsp that carries only the sender uid, sent as an "rsp"
	 * packet; a send error disconnects the socket.
	 */
	private void sendResponse(MessageRsp msgRsp) {
		if (msgRsp != null) {
			MessageRsp rsp = new MessageRsp();
			rsp.sender = new MsgSender();
			rsp.sender.uid = msgRsp.sender.uid;
			UniPacket packet = new UniPacket(true);
			packet.put("rsp", rsp);
			try {
				webSocket.sendBinaryMessage(packet.encode());
			} catch (Exception e) {
				webSocket.disconnect();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void notifyNewMessages(MessageRsp msgRsp, List<Message> messages) {

		Context context = getApplicationContext();

		// When the app is in front or notifications are off, subscribers get a MessageEvent
		// instead of a system notification. Vibration then happens only in the app-in-front case
		// with notifications on.
		if (Utils.isAppOnTop(context) || Utils.isNotificationOff(context)) {
			MessageEvent event = new MessageEvent();
			event.messages = messages;
			event.response = msgRsp;
			EventBus.getDefault().post(event);
			if (!Utils.isNotificationOff(context)) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
			return;
		}

		// The text is the image-count format when the batch holds any images, for example a count
		// of 2 for two images. Otherwise it is the content of the last message. Any exception,
		// such as a null body, leaves the text empty.
		String message = "";
		try {
			int count = 0;
			for (Message m : messages) {
				if (m.body.contentType.equals("image")) {
					++count;
				}
			}
			if (count > 0) {
				message = String.format("收到%d张图片", count);
			} else {
				message = messages.get(messages.size() - 1).body.content;
			}
		} catch (Exception e) {}
		MsgSender sender = msgRsp.sender;
		if (sender != null) {
			// A notification is shown only when the response carries a sender.
			NotificationHelper.showMessageNotification(context, sender.uid, sender.postsId, sender.commentId, message);
		}
	}

	/**
	 * 服务的本地绑定。
	 * 用于服务绑定后，返回SERVICE。
	 */
	public static class IPushBinder extends Binder {
		/**
		 * Hands bound clients this service instance through getService.
		 */
		final IMPushService service;

		public IPushBinder(IMPushService service) {
			this.service = service;
		}
		/**
		 * 返回服务对象
		 */
		public Service getService() {
			return service;
		}
	}

	/**
	 * Processes one batch of saved messages on the executor. It acknowledges the batch, makes sure
	 * image bodies are cached, marks each successful message updated, then notifies and refreshes
	 * the conversation details.
	 */
	static class MesssageBackground implements Runnable {
		
		final IMPushService service;
		private List<Message> messages;
		private MessageRsp rsp;

		public MesssageBackground(IMPushService service, MessageRsp rsp, List<Message> messages) {
			this.service = service;
			this.messages = messages;
			this.rsp = rsp;
		}

		@Override
		public void run() {
			Context context = service.getApplicationContext();
			// A batch without a sender is dropped without being acknowledged or marked.
			MsgSender sender = rsp.sender;
			if (sender == null) {
				return;
			}
			Log.w(TAG2, "handleMessageRsp: " + rsp.sender.uid + " - messages(" + messages.size() + ")");
			// The acknowledgement goes out before any image download, so a batch is acknowledged
			// even if its images later fail.
			service.sendResponse(rsp);
			long sessionId = 0;
			for (Message m : messages) {
				if (m.body.contentType.equals("image")) {
					// The result of this first save is ignored. The loop then tries up to four
					// more times and sleeps 5 seconds after each failure, so a URL that never
					// downloads costs five downloads and about 20 seconds. An image that succeeds
					// at once is still downloaded twice.
					saveImageToCache(m);
					for (int i = 0; i <= 3; ++i) {
						if (saveImageToCache(m)) {
							IMDatabase.markMessageUpdated(context, m.msgId);
							// A nonzero sessionId records that at least one message was marked; an
							// image that never saves stays unmarked.
							sessionId = m.sessionId;
							break;
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {}
					}
				} else {
					IMDatabase.markMessageUpdated(context, m.msgId);
					sessionId = m.sessionId;
				}
			}
			// Notification and the details fetch happen only when at least one message was marked.
			// The whole batch, including images that failed, is passed to notifyNewMessages.
			if (sessionId != 0) {
				service.notifyNewMessages(rsp, messages);
				IMDatabase.fetchSecretAndUpdate(context, sender.uid, sender.postsId, sender.commentId, sender.source);
			}
		}
		
		private boolean saveImageToCache(Message msg) {
			// Returns true only after the downloaded bytes are written to the disc-cache file and
			// that file is registered with the cache.
			if (TextUtils.isEmpty(msg.body.content)) {
				return false;
			}
			String url = null;
			int width = 0, height = 0;
			try {
				JSONObject json = new JSONObject(msg.body.content);
				// A missing smallpicurl makes getString throw, which leaves url null so the method
				// returns false.
				url = json.getString("smallpicurl");
				if (json.has("smallWidth") && json.getInt("smallWidth") > 80) {
					width = json.getInt("smallWidth");
				}
				if (json.has("smallHeight")) {
					height = json.getInt("smallHeight");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(url)) {
				DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
				File file = discCache.get(url);
				File dir = file.getParentFile();
				// Creates the cache file's parent directory when it does not exist yet.
				if (dir != null && !dir.exists() && !dir.mkdirs()) {
					if (dir == null || !dir.exists()) {
						dir.mkdirs();
					}
				}
				Log.e(TAG2, "handleMessageRsp DiscCacheAware(" + file + ")");
				byte[] data = BitmapUtils.downloadBytes(url);
				// Any exception while writing or registering the file is logged and makes the
				// method return false.
				try {
					FileOutputStream stream = new FileOutputStream(file);
					try {
						stream.write(data);
					} finally {
						stream.close();
					}
					discCache.put(url, file);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}
}
