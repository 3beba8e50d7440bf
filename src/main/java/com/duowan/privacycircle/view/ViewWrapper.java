/*
 * Wraps a View so its layout height can be read and written as a "height" property. The getter
 * falls back to the drawn height when no fixed height is set, and the setter requests a layout so
 * each new value takes effect.
 */
package com.duowan.privacycircle.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view an int property "height" (its layout height) for ObjectAnimator.ofInt.
 */
public class ViewWrapper {
	private final View view;

	public ViewWrapper(View view) {
		this.view = view;
	}

	public int getHeight() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so for them the current drawn height is
		// reported; an animation then starts from what is on screen.
		return lp != null && lp.height >= 0 ? lp.height : view.getHeight();
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			// Changing layout params alone is not applied until a layout pass, hence the request.
			view.requestLayout();
		}
	}
}
