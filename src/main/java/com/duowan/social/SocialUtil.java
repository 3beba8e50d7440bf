/*
 * Helpers for the social-sharing code: loading the app icon as a Bitmap, building paths for
 * scratch files, reading bytes from a stream, a URL or part of a local file, and writing images to
 * scratch files. saveAppIcon and downloadImage both place their output with getTempFile.
 * downloadImage fetches through downloadBytes, which reads with readStream. Failures are logged or
 * swallowed and reported as a null return rather than thrown, so callers must check for null.
 */
package com.duowan.social;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SocialUtil {

	/**
	 * The cast throws for any icon drawable that is not a BitmapDrawable, and that exception, like
	 * any other here, is caught and turned into a null return.
	 */
	public static Bitmap getAppIcon(Activity act) {
		try {
			ApplicationInfo info = act.getApplicationInfo();
			return ((BitmapDrawable) info.loadIcon(act.getPackageManager())).getBitmap();
		} catch (Exception e) {
			return null;
		}
	}

	public static File getTempFile(Activity activity, String filename) {
		// getExternalFilesDir can return null when external storage is not available, so the
		// fallback builds the same temp folder by hand under the storage root in a folder named
		// after the package.
		File dir = activity.getExternalFilesDir("temp");
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName()
					+ File.separator + "temp");
		}

		// The return value of mkdirs is ignored, and only the directory is created; the returned
		// File itself may not exist yet.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Log.d("Social", "out: " + dir.getAbsolutePath());
		File out = new File(dir, filename);
		Log.d("Social", "out: " + out.getAbsolutePath());
		return out;
	}

	public static void showInstallToast(Context context, String name) {
		Toast.makeText(context, String.format("请先安装%s客户端", name), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies one byte per read() call until end of stream. A null stream makes read() throw, which
	 * the catch turns into a null result. The input stream is left open for the caller to close.
	 */
	public static byte[] readStream(InputStream is) {
		ByteArrayOutputStream baos = null;
		int r;
		byte[] buf;
		try {
			baos = new ByteArrayOutputStream();
			while ((r = is.read()) != -1) {
				baos.write(r);
			}
			buf = baos.toByteArray();
			baos.close();
			return buf;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载文件
	 */
	public static byte[] downloadBytes(String url) {
		InputStream bin = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bin = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// bin is still null after a non-200 response or an I/O error, so readStream returns null
		// and null means the download failed. Disconnecting then releases the stream and the socket.
		byte[] bytes = readStream(bin);
		if (conn != null) {
			conn.disconnect();
		}
		return bytes;
	}

	/**
	 * Returns len bytes starting at offset, or null on any rejected argument. A len of -1 means
	 * the whole file, so it only passes the range check when offset is 0: for a 100-byte file,
	 * offset 40 with len -1 becomes len 100, and 40 + 100 > 100 is rejected.
	 */
	public static byte[] readFromFile(String srcfile, int offset, int len) {
		byte[] dst = null;
		if ((srcfile != null)) {
			File file = new File(srcfile);
			if (!file.exists()) {
				Log.i("Social", "readFromFile: file not found");
				return dst;
			}

			if ((len == -1)) {
				len = (int) file.length();
			}
			Log.d("Social", "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));
			if (offset < 0) {
				Log.e("Social", "readFromFile invalid offset:" + offset);
				return dst;
			}
			if (len <= 0) {
				Log.e("Social", "readFromFile invalid len:" + len);
				return dst;
			}
			if ((offset + len > (int) file.length())) {
				Log.e("Social", "readFromFile invalid file len:" + file.length());
				return dst;
			}
			try {
				RandomAccessFile randomFile = new RandomAccessFile(srcfile, "r");

				dst = new byte[len];
				randomFile.seek(offset);
				randomFile.readFully(dst);
				randomFile.close();

			} catch (Exception e) {
				Log.e("Social", "readFromFile : errMsg = " + e.getMessage());
				e.printStackTrace();
			}
		}

		return dst;
	}

	/**
	 * 将图标写入临时文件
	 */
	public static String saveAppIcon(Activity act) {
		// Writes the icon as PNG to icon.png in the temp folder, overwriting any earlier copy, and
		// returns its absolute path. It returns null when there is no icon or the write fails.
		File out = getTempFile(act, "icon.png");
		FileOutputStream fos;
		try {
			Bitmap bm = getAppIcon(act);
			if (bm != null) {
				fos = new FileOutputStream(out);
				bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				return out.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String downloadImage(Activity act, String url) {
		// The cache name is the text after the last slash plus ".jpg", so a URL ending in
		// "a/b.png" is stored as "b.png.jpg".
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File out = getTempFile(act, fileName + ".jpg");
		String res = null;
		// A non-empty file already on disk is returned without downloading, so a URL whose image
		// changes keeps the old copy.
		if (out.exists() && out.length() > 0) {
			return out.getAbsolutePath();
		}
		FileOutputStream fos;
		try {
			byte[] bt = downloadBytes(url);
			if (bt != null) {
				Log.d("Social", "out bytes: " + bt.length);
				// The download is decoded and re-encoded as JPEG at quality 90 whatever its source
				// format. Bytes that do not decode to a bitmap fall through to the null result.
				Bitmap bm = BitmapFactory.decodeByteArray(bt, 0, bt.length);
				if (bm != null) {
					fos = new FileOutputStream(out);
					bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					return out.getAbsolutePath();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
}
