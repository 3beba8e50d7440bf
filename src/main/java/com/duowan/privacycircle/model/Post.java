/*
 * Holds the rule for commenting: the post must exist and have removed equal to 0. The context
 * argument is not read.
 */
package com.duowan.privacycircle.model;

import android.content.Context;

import com.duowan.QUAN.SecretInfo;

public class Post {

	/**
	 * A post takes comments until it has been removed.
	 */
	public static boolean canComment(Context context, SecretInfo secretInfo) {
		return secretInfo != null && secretInfo.removed == 0;
	}
}
