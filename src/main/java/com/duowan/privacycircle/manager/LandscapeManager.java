/*
 * Maps a zero-based index to a drawable resource looked up by name; index 0 gives "s1" for small
 * and "l1" for large. getIdentifier returns 0 when no such drawable exists.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

public class LandscapeManager {
	private int getDrawableId(Context context, int index, String prefix) {
		String name = prefix + (index + 1);
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public int getSmallDrawableId(Context context, int index) {
		return getDrawableId(context, index, "s");
	}

	public int getLargeDrawableId(Context context, int index) {
		return getDrawableId(context, index, "l");
	}
}
