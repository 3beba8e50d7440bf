/*
 * Shares a web page to WeChat. share wraps the URL in a WXMediaMessage with a title, a description
 * and a thumbnail, then sends a SendMessageToWX request in the scene fixed at construction. The
 * outcome comes back through WXEntryActivity, so onActivityResult is empty here. isAvailable also
 * registers the app id with the API as a side effect.
 */
package com.duowan.social.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.social.Social;
import com.duowan.social.SocialUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXSocial extends Social {

	private IWXAPI api;
	private int shareScene;

	public WXSocial(Activity activity, int shareScene) {
		super(activity);
		this.shareScene = shareScene;
		api = WXAPIFactory.createWXAPI(activity, Social.WX.appId);
	}

	@Override
	public String getEventId() {
		// Scene 0 reports successEvent, and any other scene value reports circleSuccessEvent.
		return shareScene == 0 ? Social.WX.successEvent : Social.WX.circleSuccessEvent;
	}

	@Override
	public String getDisplayName(Context context) {
		return "微信";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void share(Activity activity, String title, String desc, String url, String imageUrl) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpageObject);
		message.title = title;
		message.description = desc;

		byte[] imageData = null;
		if (TextUtils.isEmpty(imageUrl)) {
			Bitmap image = SocialUtil.getAppIcon(activity);
			WXImageObject wxImageObject = new WXImageObject(image);
			imageData = wxImageObject.imageData;
		}
		else {
			// loadThumbnail is inherited from Social. If it returns null, thumbData stays unset
			// and the length below counts as 0.
			imageData = loadThumbnail(imageUrl);
		}
		if (imageData != null) {
			message.thumbData = imageData;
		}
		int length = imageData == null ? 0 : imageData.length;
		Log.d("Social", "WX imageData:" + imageData + " length: " + length);

		// A thumbnail over 32 × 1024 = 32768 bytes ends the share through notifyError before
		// anything is sent. Exactly 32768 bytes still passes.
		if (length > 32 * 1024) {
			notifyError("图片大小超过32K...");
			return;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds makes each transaction id distinct, giving "wx_"
		// followed by that number.
		req.transaction = "wx_" + System.currentTimeMillis();
		req.message = message;
		req.scene = shareScene;
		api.sendReq(req);
	}

	@Override
	public boolean isAvailable(Activity activity) {
		boolean isInstall = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if (isInstall) {
			return api.registerApp(Social.WX.appId);
		}
		return false;
	}

}
