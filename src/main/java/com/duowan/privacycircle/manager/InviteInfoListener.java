/*
 * Copies the invite-info reply into InviteInfoManager's fields and makes sure the share picture
 * exists locally. A missing picture is downloaded into the temp directory. imageReady is true if
 * the file already exists, false until a started download completes, and false when the request
 * fails.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.DownloadTask;
import com.duowan.privacycircle.task.HttpTask;

import java.io.File;

import org.json.JSONObject;

class InviteInfoListener implements HttpTask.OnResultListener {
	private final Context context;
	final InviteInfoManager manager;

	InviteInfoListener(InviteInfoManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onResponse(boolean success, String response) {
		if (success) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// getString throws JSONException on a missing key; fields set before that point
				// keep their new values, and the exception is only printed.
				manager.title = jsonObject.getString("title");
				manager.content = jsonObject.getString("content");
				manager.url = jsonObject.getString("url");
				String picUrl = jsonObject.getString("picurl");
				int i = picUrl.lastIndexOf("/");
				String filename = picUrl.substring(i + 1);
				File file = new File(Utils.getFileDir(context, "temp"), filename);
				// The path is set before any download, so it can point to a file that does not
				// exist yet; check isImageReady first.
				manager.picturePath = file.getAbsolutePath();

				if (!file.exists()) {
					// Not ready until this file has downloaded, even if an earlier image was.
					manager.imageReady = false;
					DownloadTask task = new DownloadTask(context, 0);
					task.download(picUrl, file, new InviteImageDownloadListener(this));
				} else {
					manager.imageReady = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			manager.imageReady = false;
		}
	}

	/**
	 * Failures leave imageReady and the fields unchanged.
	 */
	@Override
	public void onFailure(Throwable error) {
	}
}
