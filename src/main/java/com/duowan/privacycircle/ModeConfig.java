/*
 * Holds the server endpoints as static fields, derived from one "host:port" string.
 */
package com.duowan.privacycircle;

/**
 * Server addresses, set once from the server_address setting by PrivacyCircleApplication.
 */
public class ModeConfig {
	/**
	 * JSON base URL; paths such as "/login.do" are appended.
	 */
	public static String baseUrl;
	/**
	 * URL the WUP packets are posted to.
	 */
	public static String wupUrl;
	/**
	 * WUP servant name.
	 */
	public static String servantName = "QUAN";
	/**
	 * IM websocket base, without a trailing slash.
	 */
	public static String imUrl;

	/**
	 * hostPort is "host:port"; the websocket listens on port + 1.
	 */
	public static void init(String hostPort) {
		// hostPort must contain a colon followed by a numeric port. Without a colon, i is -1 and
		// substring throws.
		int i = hostPort.lastIndexOf(':');
		String host = hostPort.substring(0, i);
		int port = Integer.parseInt(hostPort.substring(i + 1));
		baseUrl = "http://" + hostPort;
		wupUrl = "http://" + hostPort + "/wup";
		servantName = "QUAN";
		imUrl = "ws://" + host + ":" + (port + 1);
	}
}
