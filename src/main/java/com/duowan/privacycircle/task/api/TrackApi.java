/*
 * Sends two cleanup requests for a secret within a circle, removeSecret and cleanTrail, as
 * WupTasks stamped with the logged-in user's id. Both return without starting a task when the user
 * is signed out, and both report only through the listener.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;

import com.duowan.QUAN.CleanTrailReq;
import com.duowan.QUAN.RemoveSecretReq;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

public class TrackApi {

	public void removeSecret(Context context, long sessionId,long circleId,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		RemoveSecretReq removeSecretReq = new RemoveSecretReq();
		removeSecretReq.userId = AccountManager.getUserId(context);
		removeSecretReq.sessionId = sessionId;
		removeSecretReq.circleId = circleId;

		WupTask task = new WupTask(context, "removeSecret", removeSecretReq, 0,
				0, false, listener);
		task.start();
	}

	public void cleanTrail(Context context, long secretId,long circleId, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		CleanTrailReq req = new CleanTrailReq();
		req.userId = AccountManager.getUserId(context);
		// The secretId argument is sent in the sessionId field, the same field that removeSecret
		// fills from its sessionId argument.
		req.sessionId = secretId;
		req.circleId = circleId;

		WupTask task = new WupTask(context, "cleanTrail", req, 0, 0, false,
				listener);
		task.start();
	}
}
