package com.duowan.privacycircle;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextUtils {

	/**
	 * Height is the line count times the height of "Py"; line spacing is not added. Empty content
	 * counts as zero lines.
	 */
	public static int getTextHeight(String content, int width, float TextSize,
			Typeface tf) {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTextSize(TextSize);
		textPaint.setTypeface(tf);

		int indexStart = 0;
		int indexCount = 0;

		int maxLines = content.length();
		while (indexStart < maxLines) {
			int count = textPaint.breakText(content, indexStart,
					content.length(), true, width, null);
			if (count == 0) break; // not one character fits in width
			indexStart += count;
			indexCount = indexCount + 1;
		}

		Rect bounds = new Rect();
		textPaint.getTextBounds("Py", 0, 2, bounds); // 一个“Py”的高度
		// 行数×行高=内容高度
		int textheight = (int) Math.floor((bounds.height()) * indexCount);
		return textheight;

	}

	/**
	 * @explain 全角转半角
	 */
	public static String toHalfWidth(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		String returnString = new String(c);
		return returnString;
	}
}
