/*
 * Receives the answer to the one-key share request started by InviteConfirmClickListener. It
 * reaches the invite screen through that listener's activity field, and on success it leaves the
 * screen for the main screen.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.HttpTask;

/**
 * Handles the result of the one-key share request.
 */
class InviteShareResultListener
  implements HttpTask.OnResultListener
{
  final InviteConfirmClickListener clickListener;

  InviteShareResultListener(InviteConfirmClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /**
   * Failures are ignored: no message is shown and the screen stays open.
   */
  public void onFailure(Throwable throwable)
  {
  }

  public void onResponse(boolean isSuccess, String message)
  {
    // On success a toast shows, the main screen opens and this one closes; otherwise a message
    // shows and the user stays to retry.
    if (isSuccess)
    {
      // Uses the application context, because the activity is finished just below and the toast
      // outlives it.
      Utils.showToast(this.clickListener.activity.getApplicationContext(), R.string.onekey_invite_send_succeed);
      Intent intent = new Intent(this.clickListener.activity, SlidingMainActivity.class);
      this.clickListener.activity.startActivity(intent);
      this.clickListener.activity.finish();
      return;
    }
    // Here the activity is still open, so it serves as the toast's context.
    Utils.showToast(this.clickListener.activity, R.string.onekey_invite_send_failed);
  }
}
