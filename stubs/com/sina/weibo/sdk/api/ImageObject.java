// Stand-in for the Weibo SDK's image content (com.sina.weibo.sdk.api.ImageObject): setImageObject
// keeps the picture as JPEG bytes; imagePath is a picture's path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	public byte[] imageData;
	public String imagePath;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
