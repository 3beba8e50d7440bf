/*
 * Builds a dialog entirely in code: a rounded white panel stacks a title, a message, a custom-view
 * container and a button bar, all hidden until their setter runs. The constructor creates every
 * view once. Setters only fill in content and turn visibility on, so calling one again replaces
 * what it set before instead of adding a row. Buttons live in a fixed two-slot array that
 * subclasses fill through setButton, and the bar appears as soon as any slot is set. The window
 * has a fixed width unless setGravity turns it into a bottom sheet.
 */
package com.duowan.privacycircle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a white panel with a title, a message, a custom view and a row of buttons,
 * each shown once set. Here with one confirm button; CircleAlertDialog and ConfirmDialog put two.
 */
public class CircleDialog extends Dialog {
	private final LinearLayout panel;
	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout customContainer;
	private final LinearLayout buttonBar;
	/** The left and the right button. */
	private final TextView[] buttons = new TextView[2];

	public CircleDialog(Context context) {
		super(context);
		// Must come before setContentView below. The panel draws its own title, so the platform
		// title bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the panel's rounded corners show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int pad = dp(16);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The bottom padding is smaller because the buttons carry their own vertical padding.
		panel.setPadding(pad, pad, pad, dp(4));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(6));
		panel.setBackgroundDrawable(background);

		// addText appends to panel, so panel must exist first. The order of these additions is the
		// order on screen: title, message, custom view, buttons.
		titleView = addText(18, 0xff333333);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		messageView = addText(15, 0xff666666);
		customContainer = new FrameLayout(context);
		customContainer.setVisibility(View.GONE);
		panel.addView(customContainer);
		buttonBar = new LinearLayout(context);
		buttonBar.setVisibility(View.GONE);
		panel.addView(buttonBar);
		for (int i = 0; i < buttons.length; i++) {
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			button.setTextColor(0xff55a0e5);
			button.setPadding(0, dp(12), 0, dp(12));
			button.setVisibility(View.GONE);
			// Width 0 with weight 1 splits the row equally between the visible buttons. A GONE
			// slot takes no space, so a single visible button spans the whole row.
			buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			buttons[i] = button;
		}
		// The right slot is bold, and setConfirmButton uses it, so a lone button is emphasised.
		buttons[1].setTypeface(Typeface.DEFAULT_BOLD);
		setContentView(panel);
		// Fixed width of 300dp (600 pixels at density 2.0). setGravity with BOTTOM widens it
		// later.
		getWindow().setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private TextView addText(int sp, int color) {
		TextView view = new TextView(getContext());
		view.setTextSize(sp);
		view.setTextColor(color);
		view.setPadding(0, 0, 0, dp(12));
		view.setVisibility(View.GONE);
		panel.addView(view);
		return view;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. For example, 16dp at density 1.5 gives 24.0 + 0.5,
		// truncated to 24, and 16dp at density 1.33 gives 21.28 + 0.5, truncated to 21.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setTitle(int titleId) {
		// getText keeps styled resource text. The call then goes through the CharSequence
		// overload, so visibility is handled in one place.
		setTitle(getContext().getText(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// The title is shown even for empty text. Only setCustomViewMode hides it again.
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getText(messageId));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	/** One button across the whole row. */
	public void setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
		// Only slot 1 becomes visible, and the weighted layout lets it fill the row.
		setButton(1, textId, listener, DialogInterface.BUTTON_POSITIVE, true);
	}

	/**
	 * Sets the left (0) or right (1) button; a click calls the listener with which, then closes
	 * the dialog when dismiss is set.
	 */
	protected void setButton(int slot, int textId, final DialogInterface.OnClickListener listener, final int which,
			final boolean dismiss) {
		TextView button = buttons[slot];
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener runs before dismiss, so it still sees the dialog open. With a
					// null listener the tap only closes the dialog (when dismiss is set).
					listener.onClick(CircleDialog.this, which);
				}
				if (dismiss) {
					dismiss();
				}
			}
		});
		// Any set button reveals the bar. Only setCustomViewMode hides it again.
		buttonBar.setVisibility(View.VISIBLE);
	}

	/** BOTTOM makes the dialog a sheet across the bottom of the screen. */
	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
		// Only the vertical bits are compared, so BOTTOM | CENTER_HORIZONTAL also counts. Other
		// gravities keep the 300dp width.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** The panel's background; null for none. */
	public void setBackground(Drawable drawable) {
		// Replaces the rounded white drawable built in the constructor.
		panel.setBackgroundDrawable(drawable);
	}

	/** A view between the message and the buttons. */
	public void setCustomView(View view) {
		// Holds one custom view at a time; a second call replaces the first.
		customContainer.removeAllViews();
		customContainer.addView(view);
		customContainer.setVisibility(View.VISIBLE);
	}

	/** With onlyCustomView the view fills the dialog alone, without title, message or buttons. */
	public void setCustomViewMode(View view, boolean onlyCustomView) {
		setCustomView(view);
		if (onlyCustomView) {
			titleView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			buttonBar.setVisibility(View.GONE);
			// The padding is cleared so the custom view reaches the panel's edges. Later setters
			// can still make the title, message or buttons visible again.
			panel.setPadding(0, 0, 0, 0);
		}
	}
}
