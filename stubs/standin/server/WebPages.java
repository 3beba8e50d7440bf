/*
 * Stand-in for the app's web pages, which can't be had: the FAQ (faq_url), the user agreement
 * (protocol_url) and a campaign page (the banner's url, opened by ActivityWebViewActivity), small
 * static pages written for the screens that show them. The campaign page calls the app's
 * JavaScript bridge, window.JSInterface.share(cmd, title, description, icon).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebPages implements HttpHandler {

	static final Map<String, String> PAGES = new LinkedHashMap<String, String>();
	static {
		PAGES.put("/faq.html", page("常见问题",
				"<h3>怎么邀请好友？</h3><p>在“一键邀请”里选择联系人，写上昵称后发送。</p>"
						+ "<h3>怎么清除足迹？</h3><p>在“设置”里点“清除历史足迹”。</p>"
						+ "<p><a href=\"/protocol.html\">用户协议</a></p>"));
		PAGES.put("/protocol.html", page("用户协议",
				"<p>使用本应用即表示你同意遵守本协议。</p><p>请勿发布违法内容。</p>"
						+ "<p><a href=\"/faq.html\">常见问题</a></p>"));
		PAGES.put("/activity.html", page("活动",
				"<p>分享给好友，参加活动。</p>"
						+ "<button onclick=\"window.JSInterface.share(location.href, '活动', '一起来参加', "
						+ "location.origin + '/files/icon.png')\">分享</button>"));
	}

	/** Serves the pages at their paths on the server. */
	static void register(HttpServer server) {
		WebPages handler = new WebPages();
		for (String path : PAGES.keySet()) {
			server.createContext(path, handler);
		}
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + body + "</body></html>";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String html = PAGES.get(exchange.getRequestURI().getPath());
			byte[] body = (html == null ? "not found" : html).getBytes("UTF-8");
			StandInServer.send(exchange, html == null ? 404 : 200, html == null ? "text/plain" : "text/html; charset=UTF-8", body);
		} finally {
			exchange.close();
		}
	}
}
