/*
 * Two-value enum tying bind and unbind to their BINDTYPE codes, which getKey hands back.
 */
package com.duowan.push;

import com.duowan.QUAN.BINDTYPE;

/**
 * The kinds of push registration the app's server takes, keyed by the server's BINDTYPE codes.
 */
public enum PushConfig {
	BIND(BINDTYPE.msgBind.getCode()), UNBIND(BINDTYPE.msgUnbind.getCode());

	private final int key;

	PushConfig(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
