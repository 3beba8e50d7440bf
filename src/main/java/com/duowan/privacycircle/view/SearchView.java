/*
 * Horizontal bar with an EditText followed by two text buttons, clear and cancel, both created
 * hidden. A TextWatcher shows clear while there is text; gaining focus shows cancel, which only
 * reset hides. Each input event goes to an OnActionListener whose defaults fan out to older
 * callback names. Because setText("") goes through the watcher, clear and cancel report the
 * emptied text before reporting themselves.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.privacycircle.R;

/**
 * A search box: the text, a clear button while there is text, and a cancel button while the box
 * has focus. The keyboard's search key submits; cancel empties the box and leaves it.
 */
public class SearchView extends LinearLayout {

	/**
	 * The view calls the first six methods. Their defaults hand each event on under the names
	 * other screens use for it (the rest), so a listener overrides whichever names it knows.
	 */
	public static abstract class OnActionListener {
		/** The search key was pressed. */
		public void onSearch(String keywords) {
			// A listener that overrides onSearch itself no longer gets onSearchSubmit.
			onSearchSubmit(keywords);
		}

		public void onSearchTextChanged(String keywords) {
			// Both older names are called, so a listener overriding both hears every change twice.
			onTextChanged(keywords);
			onSearchChanged(keywords);
		}

		/** The clear button emptied the box. */
		public void onSearchClear() {
			onClear();
			onClearSearch();
		}

		/** The cancel button emptied the box and left it; onBack follows. */
		public void onSearchCancel() {
			// onBack is not called from here; the cancel button calls it itself, right after this.
			onCancel();
		}

		/** Leaving the search: the screen shows what it showed before. */
		public void onBack() {
		}

		/** The box got the focus. */
		public void onSearchFocus() {
			onOpen();
		}

		public void onSearchSubmit(String keywords) {
		}

		public void onTextChanged(String keywords) {
		}

		public void onSearchChanged(String keywords) {
		}

		public void onClear() {
		}

		public void onClearSearch() {
		}

		public void onCancel() {
		}

		public void onOpen() {
		}
	}

	private EditText input;
	private TextView clearButton;
	private TextView cancelButton;
	private OnActionListener listener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(8);
		setPadding(padding, padding, padding, padding);

		input = new EditText(context);
		input.setId(R.id.search_input);
		input.setHint(R.string.search_hint);
		input.setSingleLine(true);
		// Makes the keyboard show a search key; the editor listener below still reacts to any
		// action.
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// Added after the input, so clear sits right of the box with cancel after it.
		clearButton = button(R.id.search_clear, R.string.search_clear_text);
		cancelButton = button(R.id.search_cancel, R.string.cancel);

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also runs for the setText("") in clear and reset, so those hide the clear button
				// and report "" as a text change.
				clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				if (listener != null) {
					listener.onSearchTextChanged(s.toString());
				}
			}
		});
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus does nothing here, so cancel stays visible until reset().
				if (hasFocus) {
					cancelButton.setVisibility(VISIBLE);
					if (listener != null) {
						listener.onSearchFocus();
					}
				}
			}
		});
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action, whatever its id, submits the current text.
				hideKeyboard();
				if (listener != null) {
					listener.onSearch(input.getText().toString());
				}
				// Returning true consumes the action, so the keyboard does not run its own default
				// for it.
				return true;
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Through the watcher this already reports "" as a text change before
				// onSearchClear.
				input.setText("");
				if (listener != null) {
					listener.onSearchClear();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset runs first, so the box is empty and unfocused by the time the listener
				// hears the cancel.
				reset();
				if (listener != null) {
					listener.onSearchCancel();
					listener.onBack();
				}
			}
		});
	}

	private TextView button(int id, int text) {
		TextView button = new TextView(getContext());
		button.setId(id);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.app_blue));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setPadding(dp(8), 0, dp(8), 0);
		// Both buttons start hidden; the watcher and the focus listener show them.
		button.setVisibility(GONE);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 8dp at density 1.5 is 12, and at 2.75 is 22.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Empties the box and leaves it, keyboard hidden.
	 */
	public void reset() {
		input.setText("");
		// Focus moves elsewhere; the focus listener ignores that loss, so cancel is hidden
		// explicitly below.
		input.clearFocus();
		cancelButton.setVisibility(GONE);
		hideKeyboard();
	}
}
