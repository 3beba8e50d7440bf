/*
 * Two-button variant of CircleDialog. The positive button takes the left slot and the negative
 * button the right slot, and each reports its DialogInterface constant to its listener.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A CircleDialog with two buttons: the positive one on the left (where callers put "cancel"),
 * the negative one on the right.
 */
public class CircleAlertDialog extends CircleDialog {

	public CircleAlertDialog(Context context) {
		super(context);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		// Closes the dialog by default once the listener has run.
		setPositiveButtonWithDismiss(textId, listener, true);
	}

	/** Without dismiss the dialog stays open after the click; the listener closes it. */
	public void setPositiveButtonWithDismiss(int textId, DialogInterface.OnClickListener listener, boolean dismiss) {
		setButton(0, textId, listener, DialogInterface.BUTTON_POSITIVE, dismiss);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		// Slot 1 is the right button, which CircleDialog draws in bold.
		setButton(1, textId, listener, DialogInterface.BUTTON_NEGATIVE, true);
	}
}
