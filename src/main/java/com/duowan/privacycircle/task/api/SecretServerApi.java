/*
 * Wraps user blocking, system-message polling, fetching one secret by id, @-mentions,
 * system-message retrieval and push-channel binding. Each method returns silently when
 * AccountManager reports no login. fetchNewSysMsg is the only method that handles its own result.
 * When the server reports new system messages, it records the count in the static newSysMsgId and
 * posts a MsgEvent that any EventBus subscriber receives. blockUser and atUsers send HttpTask maps
 * with the session token; the rest send typed WupTask requests.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;

import com.duowan.QUAN.BindMsgReq;
import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.GetNewSysMsgReq;
import com.duowan.QUAN.GetNewSysMsgRsp;
import com.duowan.QUAN.GetSecretByIdReq;
import com.duowan.QUAN.GetSysMsgReq;
import com.duowan.QUAN.SecretInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.RSAEncrypt;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.event.MsgEvent;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecretServerApi {

	public void blockUser(Context context, long uid, long blockId) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		// postsid carries the uid argument and blockeduid carries blockId, both as decimal
		// strings.
		params.put("postsid", "" + uid);
		params.put("blockeduid", "" + blockId);
		HttpTask task = new HttpTask(context, params, 0, 0, true, ModeConfig.baseUrl + "/im/blocked.do", true,
									null);
		task.start();
	}

	/**
	 * Shared by all instances and written from fetchNewSysMsg's callback; it holds the last
	 * positive count, and a count of 0 leaves the previous value in place.
	 */
	public static int newSysMsgId = 0;

	public void fetchNewSysMsg(Context context) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetNewSysMsgReq req = new GetNewSysMsgReq();
		req.userId = AccountManager.getUserId(context);
		WupTask task = new WupTask(context, "getNewSysMsg", req, 0, 0, false,
				new OnWupResultListener() {

					@Override
					public void onResult(int retCode, UniPacket uniPacket) {
						GetNewSysMsgRsp rsp = (GetNewSysMsgRsp) uniPacket.get(
								"tRsp", new GetNewSysMsgRsp());
						if (rsp.count > 0) {
							newSysMsgId = rsp.count;
							MsgEvent msgEvent = new MsgEvent();
							msgEvent.type = 0;
							// The type-0 MsgEvent is posted on the default EventBus.
							EventBus.getDefault().post(msgEvent);
						}
					}

					@Override
					public void onError(Throwable e) {

					}
				});
		task.start();
	}

	public void getSecretById(Context context, long userId, long secretId,
			long contentId, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetSecretByIdReq req = new GetSecretByIdReq();
		req.userId = AccountManager.getUserId(context);
		SecretInfo info = new SecretInfo();
		info.secretId = secretId;
		req.secret = info;
		ContentInfo content = new ContentInfo();
		// The start and end content are identical. Both carry userId, contentId, and secretId as
		// the session id.
		content.userId = userId;
		content.contentId = contentId;
		content.sessionId = secretId;
		req.content = content;
		ContentInfo readContent = new ContentInfo();
		readContent.userId = userId;
		readContent.contentId = contentId;
		readContent.sessionId = secretId;
		req.readContent = readContent;
		WupTask task = new WupTask(context, "getSecretById", req, 0, 0, false,
				listener);
		task.start();
	}

	public void atUsers(Context context, long postId,
			String content,List<String> uids,HttpTask.OnResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		// uids must hold at least one entry, because the first next() call is unguarded and an
		// empty list throws NoSuchElementException before any task starts. The first id is written
		// without a comma and each later one with a leading comma, so three ids give
		// enc(1),enc(2),enc(3).
		Iterator<String> iterator = uids.iterator();
		StringBuffer sb = new StringBuffer();
		sb.append(RSAEncrypt.encrypt(iterator.next()));
		while (iterator.hasNext()) {
			sb.append(",").append(RSAEncrypt.encrypt(iterator.next()));
		}
		params.put("accounts", sb.toString());
		params.put("pid", "" + postId);
		// content goes into the map unencoded, unlike the nickname in MiscApi.onekeyShare.
		params.put("content", content);
		params.put("ver", Utils.getVersionCode(context));
		HttpTask task = new HttpTask(context, params, R.string.request_fail_at, 0, true, ModeConfig.baseUrl + "/at.do",
									false, listener);
		task.start();
	}

	public void getSysMsg(Context context, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetSysMsgReq req = new GetSysMsgReq();
		req.userId = AccountManager.getUserId(context);
		WupTask task = new WupTask(context, "getSysMsg", req, 0, 0, true,
				listener);
		task.start();
	}

	public void bindMsg(Context context, String userId,
			String channelId, int type) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		BindMsgReq req = new BindMsgReq();
		req.userId = AccountManager.getUserId(context);
		// The String userId argument goes into sessionId, while req.userId is always the logged-in
		// account's id.
		req.sessionId = userId;
		req.channelId = channelId;
		req.type = type;
		WupTask task = new WupTask(context, "bindMsg", req, 0, 0, false, null);
		task.start();
	}
}
