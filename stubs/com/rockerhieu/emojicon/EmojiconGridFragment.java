/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon), which no registry serves: the
 * listener a host activity implements to hear a tap on an emoji of EmojiconsFragment's grid.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
