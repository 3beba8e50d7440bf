// Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters); a key
// may be put more than once.
package com.sina.weibo.sdk.net;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {

	final List<String[]> pairs = new ArrayList<String[]>();

	public void put(String key, String value) {
		pairs.add(new String[]{key, value});
	}

	List<String> values(String key) {
		List<String> values = new ArrayList<String>();
		for (String[] pair : pairs) {
			if (pair[0].equals(key)) {
				values.add(pair[1]);
			}
		}
		return values;
	}
}
