/*
 * Stand-in for the app's server, which can't be had: a small working replacement on this
 * machine, written from the app's callers (task/api, manager/AccountManager and the screens that
 * read the replies). Plain JDK HTTP/1.1 with keep-alive on localhost:
 *   POST /wup               WUP packets (UniPacket, "tReq" in, "tRsp" out): WupFunctions
 *   the JSON paths (/login.do ...): JsonPaths
 *   POST /api_storage.php   storage upload (file part "filedata"), answers the stored name
 *   GET  /files/<name>      serves what was uploaded
 *   GET  /faq.html, /protocol.html, /activity.html   the web pages (WebPages)
 *   websocket on port + 1   the IM relay (ImRelay, field im)
 * Everything is held in memory (Store). Start: StandInServer.start(port) or main [port].
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

	public static final int DEFAULT_PORT = 18686;

	private final Store store = new Store();
	private final WupFunctions wup = new WupFunctions(store);
	private final JsonPaths json = new JsonPaths(store);
	private HttpServer server;
	private ExecutorService executor;
	/** The IM websocket relay, on the port after the HTTP one. */
	public ImRelay im;

	private StandInServer() {
	}

	public static StandInServer start(int port) throws IOException {
		final StandInServer s = new StandInServer();
		s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}
		});
		s.server.setExecutor(s.executor);
		s.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				s.serve(exchange);
			}
		});
		WebPages.register(s.server);
		s.server.start();
		s.im = ImRelay.start(port + 1, s);
		return s;
	}

	public void stop() {
		im.stop();
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("[stand-in server] listening on localhost:" + port);
	}

	// ---- what tests and whoever runs the server can read and set ----

	/** The user a token was issued to, or 0 (the IM relay's login). */
	public long uidOf(String token) {
		synchronized (store) {
			return store.uidOf(token);
		}
	}

	/** Whether uid blocked otherUid from its chats (/im/blocked.do). */
	public boolean blocks(long uid, long otherUid) {
		synchronized (store) {
			for (Store.Record r : store.records) {
				if (r.kind.equals("/im/blocked.do") && r.uid == uid && ("" + otherUid).equals(r.fields.get("blockeduid"))) {
					return true;
				}
			}
			return false;
		}
	}

	/** The last code issued for a phone number through /code.do, or null. */
	public String codeFor(String phone) {
		synchronized (store) {
			Store.Code c = store.codes.get(phone);
			return c == null ? null : c.code;
		}
	}

	/** The fields of what was stored under kind ("onekeyshare", "feedback", a path ...), oldest first. */
	public List<Map<String, String>> records(String kind) {
		synchronized (store) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Store.Record r : store.records) {
				if (r.kind.equals(kind)) {
					list.add(r.fields);
				}
			}
			return list;
		}
	}

	/** The banner /getActivity.do offers from now on. */
	public void setActivity(int activityId, String url, String picUrl) {
		synchronized (store) {
			store.activity = new String[] { "" + activityId, url, picUrl };
		}
	}

	/** The version /newestversion.do answers from now on (else the caller's own). */
	public void setNewestVersion(String versionName, int versionCode, String downloadUrl, String desc) {
		synchronized (store) {
			store.newestVersion = new String[] { versionName, "" + versionCode, downloadUrl, desc };
		}
	}

	/** What /get_invite_info.do answers from now on. */
	public void setInviteInfo(String title, String content, String url, String picUrl) {
		synchronized (store) {
			store.inviteInfo = new String[] { title, content, url, picUrl };
		}
	}

	/** Adds a guide post to what getSystemList answers. */
	public void addSystemPost(String content, int colorId) {
		synchronized (store) {
			Store.Post p = new Store.Post();
			p.id = store.nextPostId++;
			p.content = content;
			p.colorId = colorId;
			p.time = System.currentTimeMillis();
			store.systemPosts.add(p);
		}
	}

	/** The push binding bindMsg left for the account: { sessionId, channelId, type }, or null. */
	public String[] bindingOf(String phone) {
		synchronized (store) {
			Store.Account a = store.accountsByPhone.get(phone);
			return a == null ? null : a.binding;
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Request r = new Request(exchange);
			if (r.path.equals("/wup") && r.method.equals("POST")) {
				send(exchange, 200, "application/octet-stream", wup.handle(r.body));
			} else if (r.path.startsWith("/files/")) {
				byte[] data;
				synchronized (store) {
					data = store.files.get(r.path.substring(7));
				}
				if (data == null) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, contentType(r.path), data);
				}
			} else {
				String reply = json.handle(r);
				if (reply == null) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					String type = r.path.equals("/api_storage.php") ? "text/plain" : "application/json";
					send(exchange, 200, type + "; charset=UTF-8", reply.getBytes("UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// a fixed length (never chunked) keeps the connection usable for the next request
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.flush();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}
}
