/*
 * Holds the in-memory state of one chat conversation and offers two confirmation dialogs that
 * remove it. Both dialogs put the destructive action on the negative button and cancel on the
 * positive one. Confirming either dialog deletes the session from IMDatabase. The forbid dialog
 * also records an analytics event and asks the server to block the other user for that post.
 * Afterwards the optional listener is notified.
 */
package com.duowan.privacycircle.im.entity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.im.db.IMDatabase;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.CircleAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class ChatSession {
	public long sessionId;
	
	// userId
	public long uid;
	
	// post id
	public long postId;
	
	// comment id
	public long commentId;
	
	public String name;
	public String img;
	public String source;

	/**
	 * -1 means no last message id is known for the session.
	 */
	public int lastMsgId = -1;

	public String lastMessage;
	
	public long updateTime;
	
	public int status;
	
	public int unreadCount;
	
	public String avatar;
	
	public static void showForbidChatDialog(final Context context, final ChatSession session, final OnClickListener listener) {
		final CircleAlertDialog dialog = new CircleAlertDialog(context);
		dialog.setTitle(R.string.sms_remove_chat);
		dialog.setMessage(R.string.sms_remove_chat_msg);
		dialog.setPositiveButton(R.string.cancel, null);
		dialog.setNegativeButton(R.string.sms_do_remove, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				MobclickAgent.onEvent(context, "3450_sms_forbid_a_chat");
				IMDatabase.deleteSession(context, session.sessionId);
				// The block request uses the session's post id and the other user's uid, and is
				// issued only after the local deletion.
				new SecretServerApi().blockUser(context, session.postId, session.uid);
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
		dialog.show();
	}

	public static void showDeleteDialog(final Context context, final ChatSession session, final OnClickListener listener) {
		final CircleAlertDialog dialog = new CircleAlertDialog(context);
		dialog.setTitle(R.string.sms_delete_chat);
		dialog.setMessage(R.string.sms_delete_chat_msg);
		dialog.setPositiveButton(R.string.cancel, null);
		dialog.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				IMDatabase.deleteSession(context, session.sessionId);
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * True when any one of name, img or source is null or empty.
	 */
	public boolean isIncomplete() {
		return TextUtils.isEmpty(name) || TextUtils.isEmpty(img) || TextUtils.isEmpty(source);
	}

	/**
	 * Called from a dialog's confirm handler after the session has been deleted from the database.
	 */
	public interface OnClickListener {
		
		public void onComplete();
	}
}
