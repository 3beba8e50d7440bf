// Stand-in for the Weibo SDK's image content (com.sina.weibo.sdk.api.ImageObject). Short names as
// the callers use them: a(Bitmap) sets the picture (kept as JPEG bytes), h is a picture's path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	public byte[] imageData;
	public String h;

	public void a(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
