/*
 * Defines the base that every share target extends. Subclasses report whether they are available,
 * perform the share, and supply a display name and an analytics event id, while the base routes
 * each outcome to one SocialListener. Outcomes arrive through onActivityResult for request code
 * 41101 or through the notify methods, and each does nothing when no listener is set.
 * loadScaledImage reads an image from an http(s) URL or a file path and re-encodes it as JPEG,
 * halving the size limit and starting over until the bytes fit in 32768. Nested static classes
 * hold per-platform keys and event ids assigned in static initializers.
 */
package com.duowan.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public abstract class Social {
	/**
	 * Label override set by setName; getAppLabel falls back to the application label when this is
	 * null or empty.
	 */
	private String name;
	/**
	 * Receives the outcome of a share; when null, every result is dropped.
	 */
	public SocialListener listener;

	/**
	 * The context argument is not used here.
	 */
	public Social(Activity context) {

	}

	abstract public boolean isAvailable(Activity context);

	abstract public void share(Activity context, String title, String content,
			String url, String imageUrl);

	abstract public String getDisplayName(Context context);

	abstract public String getEventId();

	/**
	 * Only request code 41101 is handled. RESULT_OK maps to onSuccess, and every other result code
	 * maps to onCancel, never onError.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (41101 == requestCode && listener != null) {
			if (resultCode == Activity.RESULT_OK) {
				listener.onSuccess();
			} else {
				listener.onCancel();
			}
		}
	}

	/**
	 * Does nothing by default; a subclass may override it to read a result delivered as a new
	 * intent.
	 */
	public void onNewIntent(Activity activity, Intent intent){
		
	}

	public void setListener(SocialListener listener) {
		this.listener = listener;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns JPEG bytes of at most 32768, or null when the source can't be read or decoded or any
	 * exception occurs, including a null url.
	 */
	protected byte[] loadScaledImage(String url, int maxSize) {
		byte[] imageBuf;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				imageBuf = SocialUtil.downloadBytes(url);
			} else {
				imageBuf = SocialUtil.readFromFile(url, 0, -1);
			}
			if (imageBuf != null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// The first pass decodes only the bounds, so the size is known without allocating
				// pixels.
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length,
						option);
				// A width or height of -1 means the bytes were not a decodable image.
				if (option.mCancel || option.outWidth == -1
						|| option.outHeight == -1) {
					return null;
				}
				int ww = option.outWidth;
				int hh = option.outHeight;
				int sample = 1;
				Log.d("Social", "image: " + ww + ", " + hh);
				// Halves both sides while both are still at least maxSize. For example, 1280x960
				// with maxSize 320 gives 640x480, then 320x240, and stops because 240 < 320, so
				// sample is 4. A 2000x300 image is never downsampled, because one side is already
				// below the limit.
				while (ww >= maxSize && hh >= maxSize) {
					ww /= 2;
					hh /= 2;
					sample *= 2;
				}
				option.inJustDecodeBounds = false;
				option.inPurgeable = true;
				option.inInputShareable = true;
				option.inDither = false;
				Log.d("Social", "sampleSize: " + sample);
				option.inSampleSize = sample;
				Bitmap bm = BitmapFactory.decodeByteArray(imageBuf, 0,
						imageBuf.length, option);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 90. The bitmap is recycled right after this, so it must not be touched
				// later.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				bm.recycle();
				byte[] buf = baos.toByteArray();
				// When the result is over 32768 bytes, the whole load starts over from the source
				// with maxSize halved, for example 320 becomes 160, so a URL is downloaded again.
				if (buf != null && buf.length > 32768) {
					Log.d("Social", "try compress max: " + maxSize / 2);
					return loadScaledImage(url, maxSize / 2);
				} else {
					return buf;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public void notifySuccess() {
		if (listener != null) {
			listener.onSuccess();
		}
	}

	public void notifyError(String message) {
		if (listener != null) {
			listener.onError(message);
		}
	}

	public void notifyCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	protected byte[] loadThumbnail(String url) {
		// Thumbnails start from a 320-pixel limit and shrink from there if the bytes are too
		// large.
		return loadScaledImage(url, 320);
	}

	public String getAppLabel(Activity context) {
		// A non-empty name wins; otherwise the label comes from the package manager.
		return (String) (TextUtils.isEmpty(name) ? context.getApplicationInfo()
				.loadLabel(context.getPackageManager()) : name);
	}

	/**
	 * Values are assigned once in the static initializer; successEvent holds the same string as
	 * shareSuccessEvent.
	 */
	public static class QQ {
		public static String appId;
		public static String appKey;
		public static String successEvent;
		public static String shareSuccessEvent;
		static{
			appId = "YOUR_QQ_APP_ID";
			appKey = "YOUR_QQ_APP_KEY";
			shareSuccessEvent = "2450_share_qq_success";
			successEvent = shareSuccessEvent;
		}
	}

	public static class SMS {

		public static String successEvent;
		
		static{
			successEvent = "2500_share_SMS_success";
		}
	}

	public static class WB {

		public static String weiboToken; // 微博token
		public static String appKey; // appKey
		public static String weiboSecret;
		public static String redirectUrl;
		public static String successEvent;

		static {
			appKey = "YOUR_WEIBO_APP_KEY";
			successEvent = "2400_share_sinaweibo_success";
			// The token and secret start empty.
			weiboToken = "";
			weiboSecret = "";
			redirectUrl = "https://api.weibo.com/oauth2/default.html";
		}
	}

	public static class WX {

		public static String appId;
		public static String successEvent;
		public static String circleSuccessEvent;
		
		static{
			//wx
			appId = "YOUR_WX_APP_ID";
			successEvent = "2350_share_weixin_success";
			// circleSuccessEvent reports the same event id as successEvent.
			circleSuccessEvent = "2350_share_weixin_success";
		}
		
	}

	/**
	 * Outcome callbacks for a share; SocialActivity's implementation finishes the activity in each
	 * of them.
	 */
	public interface SocialListener {
		public void onSuccess();

		public void onError(String message);

		public void onCancel();
	}

}
