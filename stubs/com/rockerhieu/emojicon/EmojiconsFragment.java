/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon), which no registry serves: the emoji
 * panel, a grid of the emoji in Emojicon.DATA and a backspace key. A tap on an emoji goes to the
 * host activity as an EmojiconGridFragment.OnEmojiconClickedListener, the backspace key as an
 * OnEmojiconBackspaceClickedListener; the host edits its text with input(EditText, Emojicon) and
 * backspace(EditText).
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/** Backspace: deletes the selection, else the character (emoji included) before the cursor. */
	public static void backspace(android.widget.EditText editText) {
		Editable text = editText.getText();
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		if (start != end) {
			text.delete(start, end);
		} else if (start > 0) {
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	/** Input: the emoji replaces the selection, or goes in at the cursor. */
	public static void input(android.widget.EditText editText, Emojicon emojicon) {
		if (emojicon == null) {
			return;
		}
		Editable text = editText.getText();
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		text.replace(start, end, emojicon.getEmoji());
	}

	/**
	 * One grid of all the DATA emoji, unlike the library's panel, which pages its emoji by
	 * category and keeps a tab of recent ones.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(inflater.getContext());
		panel.setOrientation(LinearLayout.VERTICAL);

		final List<Emojicon> emojicons = new ArrayList<Emojicon>();
		List<String> texts = new ArrayList<String>();
		for (int codePoint : Emojicon.DATA) {
			Emojicon e = new Emojicon(codePoint);
			emojicons.add(e);
			texts.add(e.getEmoji());
		}
		GridView grid = new GridView(inflater.getContext());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, texts));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
					((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
							.onEmojiconClicked(emojicons.get(position));
				}
			}
		});
		panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView backspace = new TextView(inflater.getContext());
		backspace.setText("⌫");
		backspace.setTextSize(22);
		backspace.setGravity(Gravity.CENTER);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		panel.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return panel;
	}
}
