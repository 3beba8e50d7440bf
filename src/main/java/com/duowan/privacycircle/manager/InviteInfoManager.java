/*
 * Holds invite share data for the whole process: link, title, text and local picture path.
 * InviteInfoListener fills these after requestInviteInfo. The fields stay null until the first
 * reply that parses.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

public class InviteInfoManager {

	boolean imageReady;
	public String url;
	public String title;
	public String content;
	public String picturePath;

	private static InviteInfoManager instance;

	/**
	 * Created lazily on the first call and then kept for the life of the process.
	 */
	public static InviteInfoManager getInstance() {
		if (instance == null) {
			instance = new InviteInfoManager();
		}
		return instance;
	}

	public void requestInviteInfo(Context context) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("os", "android");
		args.put("ver", Utils.getVersionCode(context));

		HttpTask.OnResultListener listener = new InviteInfoListener(this, context);

		new HttpTask(context, args, 0, 0, false, ModeConfig.baseUrl + "/get_invite_info.do", true, listener).start();
	}

	/**
	 * True only after the picture file was found on disk or its download finished.
	 */
	public boolean isImageReady() {
		return imageReady;
	}
}
