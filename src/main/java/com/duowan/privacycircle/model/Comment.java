/*
 * Holds the rule for offering chat on a comment, combining the comment's own flags with
 * Post.canComment on its post. The context is only passed through.
 */
package com.duowan.privacycircle.model;

import android.content.Context;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.SecretInfo;

public class Comment {

	/**
	 * The chat button shows on a comment written by someone else, not removed, under a post that
	 * is not removed.
	 */
	public static boolean canChat(Context context, SecretInfo secretInfo, ContentInfo contentInfo) {
		return contentInfo != null && !contentInfo.isMe && contentInfo.isRemoved != 1
				&& Post.canComment(context, secretInfo);
	}
}
