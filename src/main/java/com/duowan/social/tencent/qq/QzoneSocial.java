/*
 * Sends the share to Qzone instead of QQ. It reuses the inherited Tencent instance and
 * IUiListener, but passes the image as a string list and calls shareToQzone in place of shareToQQ.
 */
package com.duowan.social.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.social.Social;
import com.duowan.social.SocialUtil;

import java.util.ArrayList;

public class QzoneSocial extends QqSocial {

	public QzoneSocial(Activity activity) {
		super(activity);
	}

	@Override
	public String getEventId() {
		return Social.QQ.shareSuccessEvent;
	}

	@Override
	public String getDisplayName(Context context) {
		return "QQ空间";
	}

	@Override
	public void share(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
		Bundle params = new Bundle();
		// Unlike QqSocial, text fields are put into the Bundle even when they are empty or null.
		params.putString("title", title);// 标题
		params.putString("summary", summary);// 摘要
		params.putString("targetUrl", targetUrl);// 内容地址
		params.putString("appName", getAppLabel(activity));
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The list holds at most one entry: the given value as it is, or the saved app icon. If
		// the icon can't be saved, the list is sent empty.
		if (TextUtils.isEmpty(imageUrl)) {
			String iconPath = SocialUtil.saveAppIcon(activity);
			if (iconPath != null) {
				imageUrls.add(iconPath);
			}
		}
		else {
			imageUrls.add(imageUrl);
		}

		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("req_type", 1);
		tencent.shareToQzone(activity, params, createListener(activity));
		Log.d("Social", "open");
	}
}
