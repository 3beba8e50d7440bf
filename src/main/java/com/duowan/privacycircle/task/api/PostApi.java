/*
 * Builds post-related requests: a secret's content list, comments, unread message counts,
 * publishing a secret, secret lists, push and system messages, and two image uploads. Typed
 * requests go out as named WupTasks stamped with AccountManager.getUserId. Each of them is guarded
 * by a login check that returns silently when the user is signed out. The two uploads skip that
 * check and send an HttpTask with a fixed parameter set and an attached JPEG file. Every method
 * starts its task at once and reports only through the caller's listener.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;

import com.duowan.QUAN.ContentListReq;
import com.duowan.QUAN.GetMsgNumReq;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.PostContentReq;
import com.duowan.QUAN.PostSecretReq;
import com.duowan.QUAN.PushMsgReq;
import com.duowan.QUAN.SecretListReq;
import com.duowan.QUAN.SystemListReq;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PostApi {
	/**
	 * errorMsg passes straight through as the WupTask's first resource id; 0 supplies none, which
	 * is what getSecretContentDefault uses.
	 */
	public void getSecretContent(Context context, int errorMsg,
			long myPostId, long floor, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		ContentListReq req = new ContentListReq();
		req.userId = AccountManager.getUserId(context);
		req.postId = myPostId;
		req.floor = floor;

		WupTask task = new WupTask(context, "getSecretContent", req, errorMsg, 0,
				true, listener);
		task.start();
	}

	public void getSecretContentDefault(Context context, long myPostId,
			long floor, OnWupResultListener listener) {
		getSecretContent(context, 0, myPostId, floor, listener);
	}

	public void postContent(Context context, long postId, long targetId,
			String content, String extra, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		PostContentReq postContentReq = new PostContentReq(
				AccountManager.getUserId(context), postId, targetId, content, extra);
		WupTask task = new WupTask(context, "postContent", postContentReq,
				R.string.request_fail_send_comment, 0, true, listener);
		task.start();
	}

	public void getMsgNum(Context context, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetMsgNumReq req = new GetMsgNumReq(AccountManager.getUserId(context));

		WupTask task = new WupTask(context, "getMsgNum", req, 0, 0, false,
				listener);
		task.start();
	}

	public void postSecret(Context context, String photoUrl, int colorId,
			String content, String locationName, String coord,
			String requestId, long circleId, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		PostSecretReq req = new PostSecretReq();
		req.userId = AccountManager.getUserId(context);
		req.bitUrl = photoUrl;
		req.colorId = colorId;
		req.content = content;
		req.local = locationName;
		req.coord = coord;
		// requestId is carried in uuid and photoUrl in bitUrl. coord is sent as the caller's
		// string, not built from doubles as in getSecretList.
		req.uuid = requestId;
		req.circleId = circleId;

		WupTask task = new WupTask(context, "postSecret", req,
				R.string.request_fail_post, 0, true, listener);
		task.start();
	}

	public void uploadImage(Context context, String path,
			HttpTask.OnResultListener listener) {

		// These are the same five fields as in uploadFile, including an empty path and a jpg
		// extension whatever the actual file is.
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "upload"); // 操作符
		params.put("fileext", "jpg"); // 文件的扩展名
		params.put("path", "");
		params.put("group_name", "quan"); // 组名
		params.put("ver", Utils.getVersionCode(context));

		File file = new File(path);
		// This upload goes to a fixed storage host, not ModeConfig.baseUrl, and sends the file under
		// "filedata". uploadFile uses "file1".
		HttpTask task = new HttpTask(context, params,
				R.string.request_fail_post, 0, true, "http://s1.static-storage.example/api_storage.php",
				false, listener);

		task.addFile("filedata", file, "image/jpg").start();
	}

	public void getSecretList(Context context,
			boolean showToast, IdRange range, int count,int type,
			double latitude, double longitude, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}

		// Coordinates are joined as "lat,lng", so 22.5 and 114.1 give "22.5,114.1"; showToast
		// picks R.string.request_fail_get_list or 0.
		SecretListReq req = new SecretListReq(
				AccountManager.getUserId(context), range, count, type,latitude + ","
						+ longitude + "");
		WupTask task = new WupTask(context, "getSecretList", req, showToast ? R.string.request_fail_get_list
				: 0, 0, true, listener);

		task.start();
	}

	public void getPushMsg(Context context,boolean showToast,OnWupResultListener listener){
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		PushMsgReq req = new PushMsgReq();
		req.userId = AccountManager.getUserId(context);
		// Every push-message request asks with IdRange(-1, 0) and a count of 100, and callers
		// cannot change either value.
		req.range = new IdRange(-1L,0L);
		req.count = 100;
		// With showToast set, the resource passed is R.string.loading_notification rather than a
		// request_fail string.
		WupTask task = new WupTask(context, "getPushMsg", req, showToast ? R.string.loading_notification
				: 0, 0, true, listener);

		task.start();
	}

	public void getSystemList(Context context,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		SystemListReq req = new SystemListReq();
		req.userId = AccountManager.getUserId(context);

		WupTask task = new WupTask(context, "getSystemList", req, 0, 0, false, listener);

		task.start();
	}

	public void uploadFile(Context context, String path,
			HttpTask.OnResultListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "upload"); // 操作符
		params.put("fileext", "jpg"); // 文件的扩展名
		params.put("path", "");
		params.put("group_name", "quan"); // 组名
		params.put("ver", Utils.getVersionCode(context));
		File file = new File(path);
		// Unlike uploadImage, this targets the configured base URL and passes 0 for the failure
		// resource.
		HttpTask task = new HttpTask(context, params, 0, 0, true,
				ModeConfig.baseUrl + "/file/upload.do", false, listener);
		task.addFile("file1", file, "image/jpg").start();
	}

}
