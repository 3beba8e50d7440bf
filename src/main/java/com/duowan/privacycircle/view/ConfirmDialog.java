/*
 * Two-button CircleDialog that mirrors CircleAlertDialog's slots: negative on the left, positive
 * on the right in the bold slot.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A CircleDialog asking to confirm: the negative button ("cancel") on the left, the positive one
 * on the right.
 */
public class ConfirmDialog extends CircleDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setMessageText(String message) {
		// Makes the message row visible even when message is empty.
		setMessage(message);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		// Slot 1 is drawn bold, so the confirming action is the emphasised one.
		setButton(1, textId, listener, DialogInterface.BUTTON_POSITIVE, true);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(0, textId, listener, DialogInterface.BUTTON_NEGATIVE, true);
	}
}
