/*
 * Part of the stand-in for the app's server (see StandInServer): the IM websocket relay, written
 * from the app's im/pushservice/IMPushService. It listens on the HTTP port + 1 at
 * /ws?token=<user_token> (ModeConfig.imUrl; a link with an unknown token is closed), and speaks
 * UniPacket(true) binary frames:
 *   in  "req" MessageReq  a message for req.receiver; answered with "rsp" StatusRsp{msgId, "ok"}
 *                         (a receiver that blocked the sender never gets it)
 *   out "msg" MessageRsp  the messages one sender sent to this user that are not yet acknowledged
 *   in  "rsp" MessageRsp  the receiver's acknowledgement (only sender.uid): what it got is dropped
 *   out "relogin" / "logout"  sent through relogin(uid) / logout(uid)
 *   in  text "p"          the heartbeat, answered with "p"
 * Messages wait in memory until their receiver acknowledges them.
 */
package standin.server;

import com.duowan.QUAN.MessageBody;
import com.duowan.QUAN.MessageReq;
import com.duowan.QUAN.MessageRsp;
import com.duowan.QUAN.MsgSender;
import com.duowan.QUAN.StatusRsp;
import com.duowan.jce.wup.UniPacket;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImRelay extends WebSocketServer {

	/** What one sender sent one receiver about one conversation, oldest first. */
	static final class Batch {
		MsgSender sender;
		final List<MessageBody> bodies = new ArrayList<MessageBody>();
		/** how many of bodies the receiver was last sent */
		int delivered;
	}

	private final StandInServer server;
	private final CountDownLatch started = new CountDownLatch(1);
	private volatile boolean listening;
	/** uid -> its open link (the latest) */
	private final Map<Long, WebSocket> online = new HashMap<Long, WebSocket>();
	/** receiver uid -> what waits for it */
	private final Map<Long, List<Batch>> pending = new HashMap<Long, List<Batch>>();

	private ImRelay(int port, StandInServer server) {
		super(new InetSocketAddress("localhost", port));
		this.server = server;
		setReuseAddr(true);
		setDaemon(true);
		setConnectionLostTimeout(0);
	}

	static ImRelay start(int port, StandInServer server) {
		ImRelay relay = new ImRelay(port, server);
		relay.start();
		try {
			relay.started.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return relay;
	}

	@Override
	public void stop() {
		try {
			super.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- what tests and whoever runs the server can call ----

	/** Tells the user's app its session is gone (it logs out with the prompt). */
	public void relogin(long uid) {
		sendKey(uid, "relogin");
	}

	/** The same under the key "logout". */
	public void logout(long uid) {
		sendKey(uid, "logout");
	}

	/** Closes the user's link, as a lost network does. */
	public synchronized void drop(long uid) {
		WebSocket conn = online.get(uid);
		if (conn != null) {
			conn.closeConnection(1006, "dropped");
		}
	}

	/** False when the port could not be had. */
	public boolean isListening() {
		return listening;
	}

	public synchronized boolean isOnline(long uid) {
		WebSocket conn = online.get(uid);
		return conn != null && conn.isOpen();
	}

	/** How many messages wait for the user's acknowledgement. */
	public synchronized int waitingFor(long uid) {
		int n = 0;
		List<Batch> batches = pending.get(uid);
		if (batches != null) {
			for (Batch b : batches) {
				n += b.bodies.size();
			}
		}
		return n;
	}

	private synchronized void sendKey(long uid, String key) {
		WebSocket conn = online.get(uid);
		if (conn != null && conn.isOpen()) {
			conn.send(packet(key, key));
		}
	}

	// ---- websocket ----

	@Override
	public void onStart() {
		listening = true;
		started.countDown();
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
		long uid = server.uidOf(token(conn.getResourceDescriptor()));
		if (uid == 0) {
			conn.close(1008, "unknown token");
			return;
		}
		conn.setAttachment(uid);
		online.put(uid, conn);
		List<Batch> batches = pending.get(uid);
		if (batches != null) {
			for (Batch b : batches) {
				deliver(conn, b);
			}
		}
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Long uid = conn.getAttachment();
		if (uid != null && online.get(uid) == conn) {
			online.remove(uid);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		if ("p".equals(message)) {
			conn.send("p");
		}
	}

	@Override
	public synchronized void onMessage(WebSocket conn, ByteBuffer message) {
		Long uid = conn.getAttachment();
		if (uid == null) {
			return;
		}
		byte[] data = new byte[message.remaining()];
		message.get(data);
		UniPacket in = new UniPacket();
		try {
			in.decode(data);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (in.containsKey("req")) {
			relay(conn, uid, in.get("req", new MessageReq()));
		} else if (in.containsKey("rsp")) {
			MessageRsp ack = in.get("rsp", new MessageRsp());
			if (ack.sender != null) {
				acknowledged(conn, uid, ack.sender.uid);
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			// the listening socket itself failed
			started.countDown();
		}
		ex.printStackTrace();
	}

	/** The sender is who the link's token names, whatever the request says. */
	private void relay(WebSocket conn, long uid, MessageReq req) {
		MsgSender sender = req.sender != null ? req.sender : new MsgSender();
		sender.uid = uid;
		MessageBody body = new MessageBody();
		body.msgId = req.msgId;
		body.contentType = req.contentType;
		body.content = req.content;
		body.sendTime = System.currentTimeMillis();
		body.diy = req.diy;

		StatusRsp status = new StatusRsp();
		status.msgId = req.msgId;
		status.status = "ok";
		conn.send(packet("rsp", status));
		if (server.blocks(req.receiver, uid)) {
			return;
		}

		List<Batch> batches = pending.get(req.receiver);
		if (batches == null) {
			batches = new ArrayList<Batch>();
			pending.put(req.receiver, batches);
		}
		Batch batch = null;
		for (Batch b : batches) {
			if (b.sender.uid == uid && b.sender.postsId == sender.postsId && b.sender.commentId == sender.commentId) {
				batch = b;
			}
		}
		if (batch == null) {
			batch = new Batch();
			batches.add(batch);
		}
		batch.sender = sender;
		batch.bodies.add(body);

		WebSocket receiver = online.get(req.receiver);
		if (receiver != null && receiver.isOpen()) {
			deliver(receiver, batch);
		}
	}

	/** Drops what the user was sent from that sender; sends again what came in meanwhile. */
	private void acknowledged(WebSocket conn, long uid, long senderUid) {
		List<Batch> batches = pending.get(uid);
		if (batches == null) {
			return;
		}
		for (Iterator<Batch> i = batches.iterator(); i.hasNext();) {
			Batch b = i.next();
			if (b.sender.uid != senderUid) {
				continue;
			}
			b.bodies.subList(0, b.delivered).clear();
			b.delivered = 0;
			if (b.bodies.isEmpty()) {
				i.remove();
			} else {
				deliver(conn, b);
			}
		}
	}

	private static void deliver(WebSocket conn, Batch b) {
		MessageRsp rsp = new MessageRsp();
		rsp.sender = b.sender;
		rsp.messageList = new ArrayList<MessageBody>(b.bodies);
		b.delivered = b.bodies.size();
		conn.send(packet("msg", rsp));
	}

	private static byte[] packet(String key, Object value) {
		UniPacket out = new UniPacket(true);
		out.put(key, value);
		return out.encode();
	}

	/** The token parameter of "/ws?token=...", or null. */
	private static String token(String resource) {
		int q = resource == null ? -1 : resource.indexOf('?');
		if (q < 0) {
			return null;
		}
		for (String pair : resource.substring(q + 1).split("&")) {
			if (pair.startsWith("token=")) {
				try {
					return URLDecoder.decode(pair.substring(6), "UTF-8");
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
}
