// Stand-in for the Weibo SDK's request runner (com.sina.weibo.sdk.net.AsyncWeiboRunner); there is
// no network to the Weibo open API here, so requests are answered on this machine. The answer
// comes later on the main thread. The one request the app makes, short_url/shorten.json, is
// answered the way the service answers, a "urls" array, where each long URL is its own short form;
// every other request and a request without access_token fail through onWeiboException.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

	/**
	 * The method argument is ignored in this stub; the SDK's runner sends the request over the
	 * network with it as the HTTP method.
	 */
	public static void request(final String url, final WeiboParameters params, String method,
			final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.values("access_token").isEmpty()) {
					listener.onWeiboException(new WeiboException("access_token missing"));
				} else if (!url.endsWith("/short_url/shorten.json")) {
					listener.onWeiboException(new WeiboException("no service for " + url));
				} else {
					try {
						listener.onComplete(shorten(params).toString());
					} catch (JSONException e) {
						listener.onWeiboException(new WeiboException(e.getMessage()));
					}
				}
			}
		});
	}

	private static JSONObject shorten(WeiboParameters params) throws JSONException {
		JSONArray urls = new JSONArray();
		for (String longUrl : params.values("url_long")) {
			JSONObject entry = new JSONObject();
			entry.put("url_long", longUrl);
			entry.put("url_short", longUrl);
			entry.put("result", longUrl != null && longUrl.length() > 0);
			urls.put(entry);
		}
		return new JSONObject().put("urls", urls);
	}
}
