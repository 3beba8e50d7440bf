/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon), which no registry serves: one emoji
 * of the panel (EmojiconsFragment), with the small set the panel offers.
 */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

	/** The panel's emoji, as Unicode code points. */
	public static final int[] DATA = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605,
			0x1F609, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E, 0x1F622, 0x1F62D, 0x1F621,
			0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x2764 };

	private final String emoji;

	public Emojicon(int codePoint) {
		emoji = new String(Character.toChars(codePoint));
	}

	/** The emoji as text. */
	public String getEmoji() {
		return emoji;
	}
}
