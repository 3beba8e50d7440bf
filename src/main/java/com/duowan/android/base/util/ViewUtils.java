/*
 * Converts density-independent pixels to screen pixels.
 */
package com.duowan.android.base.util;

import android.content.Context;

public class ViewUtils {

	/**
	 * dp to pixels at the screen's density, rounded to the nearest pixel.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * density + 0.5f);
	}
}
