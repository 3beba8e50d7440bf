/*
 * Decodes images subsampled to fit a size bound, reads the EXIF rotation of photos, and downloads
 * raw bytes over HTTP. Each decode makes two passes over the same Options object. The first pass
 * only measures, sampleSize picks a power-of-two reduction from those bounds, and the second pass
 * decodes the pixels.
 */
package com.duowan.privacycircle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	/**
	 * Asks for the pixels outside the Java heap where the platform still has the (hidden)
	 * inNativeAlloc option; elsewhere nothing changes.
	 */
	public static void enableNativeAlloc(BitmapFactory.Options options) {
		try {
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (Exception e) {
		}
	}

	/**
	 * A second gc runs after the finalizers, so objects released while finalizing can also be
	 * reclaimed.
	 */
	public static void collectGarbage() {
		System.gc();
		System.runFinalization();
		System.gc();
	}

	/**
	 * The power-of-two sample size that brings width x height within maxWidth x maxHeight.
	 */
	private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		// The divisor doubles until both sides fit. For example, 4000 x 3000 into 1024 x 1024
		// tries 1 and 2, then stops at 4, giving 1000 x 750.
		while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Decodes the file subsampled to fit within maxWidth x maxHeight; null if it is no image.
	 */
	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills in outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// An unreadable or non-image input leaves non-positive bounds, so null is returned before
		// the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		// The same Options must be switched back, or the second call would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Resources res, int resId, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		// Same two-pass scheme as decodeFile, applied to a resource.
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeByteArray(byte[] data, int maxWidth, int maxHeight) {
		// Null data returns null at once instead of reaching the decoder.
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * The clockwise rotation in degrees that the photo's EXIF orientation asks for; 0 when it has
	 * none or cannot be read.
	 */
	public static int getExifRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and transposed orientations also fall here and give 0, the same as no EXIF
			// data.
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The body of a GET on url; null when the request fails or the status is not 200.
	 */
	public static byte[] downloadBytes(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 s to connect and 30 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200, redirects included, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies the body in 8 KB chunks until end of stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed before disconnecting, and a failure to close is ignored so that
			// disconnect still runs.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
