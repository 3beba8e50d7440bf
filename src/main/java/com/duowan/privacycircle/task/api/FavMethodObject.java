/*
 * Serializes favor toggles so that at most one postFavor request per instance is in flight. A
 * request made while one is outstanding waits in a single slot, and a newer request replaces it.
 * The listener clears inFlight on completion and then may send the waiting request, so the user's
 * latest choice is applied last.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;

import com.duowan.QUAN.PostFavorReq;
import com.duowan.QUAN.PostFavorRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

public class FavMethodObject {

	/**
	 * Holds the request sent and not yet answered, or null when idle; it is read and written only
	 * under this instance's lock.
	 */
	PostFavorReq inFlight;
	PostFavorReq pending;

	public FavMethodObject() {
	}

	private OnWupResultListener listener = new WupTask.OnWupResultListener() {
		@Override
		public void onResult(int retCode, UniPacket uniPacket) {
			synchronized (FavMethodObject.this) {
				// req keeps the finished request for the comparison below, because inFlight is
				// cleared first so that sendFavor can set it again.
				PostFavorReq req = inFlight;
				inFlight = null;
				if (pending != null) {
					// Example: sent status 1, waiting status 1 and rsp.status 0 means the waiting
					// request is dropped; a waiting status of 0 would be sent.
					PostFavorRsp rsp = (PostFavorRsp) uniPacket.get("tRsp",
							new PostFavorRsp());
					// the queued request is dropped if the server already applied the same status
					if (rsp.status != 0 || pending.status != req.status) {
						sendFavor(pending);
					}
					pending = null;
				}
			}
		}

		@Override
		public void onError(Throwable e) {
			synchronized (FavMethodObject.this) {
				inFlight = null;
				// On failure the waiting request is always sent, without any status comparison.
				if (pending != null) {
					sendFavor(pending);
					pending = null;
				}
			}
		}
	};

	/**
	 * Called only from favor and the listener callbacks, which hold the instance lock while
	 * inFlight is set here.
	 */
	final void sendFavor(PostFavorReq postFavorReq) {
		inFlight = postFavorReq;
		WupTask task = new WupTask(null, "postFavor", postFavorReq, 0, 0,
				false, listener);
		task.start();
	}

	public synchronized void favor(Context context, long postId, long contentId,
			int level, int status, long userId) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		PostFavorReq postFavorReq = new PostFavorReq();
		postFavorReq.userId = AccountManager.getUserId(context);
		postFavorReq.postId = postId;
		postFavorReq.contentId = contentId;
		postFavorReq.level = level;
		postFavorReq.status = status;
		postFavorReq.targetUserId = userId;

		if (inFlight == null) {
			// 发送
			sendFavor(postFavorReq);
		} else {
			// 缓存
			pending = postFavorReq;
		}
	}
}
