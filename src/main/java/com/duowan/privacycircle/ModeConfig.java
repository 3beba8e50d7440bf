package com.duowan.privacycircle;

/**
 * Server addresses, set once from the server_address setting by PrivacyCircleApplication.
 */
public class ModeConfig {
	/**
	 * JSON base URL; paths such as "/login.do" are appended.
	 */
	public static String title;
	/**
	 * URL the WUP packets are posted to.
	 */
	public static String subtitle;
	/**
	 * WUP servant name.
	 */
	public static String content = "QUAN";
	/**
	 * IM websocket base, without a trailing slash.
	 */
	public static String url;

	/**
	 * hostPort is "host:port"; the websocket listens on port + 1.
	 */
	public static void init(String hostPort) {
		int i = hostPort.lastIndexOf(':');
		String host = hostPort.substring(0, i);
		int port = Integer.parseInt(hostPort.substring(i + 1));
		title = "http://" + hostPort;
		subtitle = "http://" + hostPort + "/wup";
		content = "QUAN";
		url = "ws://" + host + ":" + (port + 1);
	}
}
