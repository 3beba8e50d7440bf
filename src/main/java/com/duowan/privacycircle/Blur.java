/*
 * Blurs a bitmap on the CPU. The pixels are copied into an int array and blurred by alternating
 * row and column box-blur passes between two arrays, then written back into a mutable ARGB_8888
 * copy.
 */
package com.duowan.privacycircle;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	/**
	 * A blurred copy of sentBitmap (which is left as it is): two passes of a box blur of the given
	 * radius across the rows and then the columns, close to a Gaussian blur.
	 */
	public static Bitmap stackBlur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the unblurred copy.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			// Rows go from pixels into buffer and columns from buffer back into pixels, so after
			// each pass the result sits in pixels again.
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with radius neighbours on either side along a row (horizontal) or a
	 * column, clamping at the edges.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		// Along a row the next pixel is 1 ahead, along a column it is w ahead. This lets one loop
		// serve both directions.
		int step = horizontal ? 1 : w;
		// The window covers radius pixels on each side plus the centre. Radius 2 gives div 5.
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the window sum for position 0. Indices before the start are clamped, so the
			// edge pixel counts several times.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				// >>> keeps the alpha byte unsigned. With >> an opaque pixel would give a negative
				// alpha.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// After each pixel is written, the window slides one step: the leftmost sample is
				// subtracted and the next one beyond the right edge is added. Each pixel therefore
				// costs constant time whatever the radius.
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		// Clamps to the edge. With length 10, -2 becomes 0 and 12 becomes 9.
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
