/*
 * Handles the confirm tap on the one-key invite screen. It reads the typed code, hides the
 * keyboard, records an analytics event, and sends the code together with the two phone lists from
 * the launching intent. The server's answer goes to an InviteShareResultListener that holds this
 * listener, which is how that listener reaches the same activity.
 */
package com.duowan.privacycircle.activity;

import android.view.View;

import com.duowan.privacycircle.task.api.MiscApi;
import com.umeng.analytics.MobclickAgent;

class InviteConfirmClickListener
  implements View.OnClickListener
{
  /**
   * The screen whose input, keyboard manager and intent are read on each tap;
   * InviteShareResultListener reaches it through this field.
   */
  final OneClickInviteCreateActivity activity;

  InviteConfirmClickListener(OneClickInviteCreateActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Raw text, not trimmed like the tip preview, so surrounding spaces are sent as typed.
    String inviteCode = this.activity.inviteInput.getText().toString();
    // 隐藏键盘
    this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.inviteInput.getWindowToken(), 0);
    // An analytics event is recorded on every confirm tap, before the request and whatever it
    // returns.
    MobclickAgent.onEvent(this.activity, "1950_click_confirm_use_onekey_invite");
    // Either phone list is null if the launching intent has no such extra.
    new MiscApi().onekeyShare(this.activity, inviteCode, this.activity.getIntent().getStringArrayListExtra("phones"), this.activity.getIntent().getStringArrayListExtra("activityPhones"), new InviteShareResultListener(this));
  }
}
