/*
 * Stand-in for the emojicon library's EmojiconTextView (com.rockerhieu.emojicon, not served by a
 * registry): a TextView that shows its text, emoji included, as the platform draws the characters.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
