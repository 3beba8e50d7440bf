/*
 * Watches the invite code input and, after every change, rebuilds the tip text around the current
 * code. The code is colored red whenever it is non-blank.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.duowan.privacycircle.R;

/**
 * Rebuilds the tip text after each edit, embedding the current code.
 */
class InviteTipWatcher
  implements TextWatcher
{
  final OneClickInviteCreateActivity activity;

  InviteTipWatcher(OneClickInviteCreateActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only this callback acts; the other two are empty.
   */
  public void afterTextChanged(Editable editable)
  {
    // Trimmed, so outer spaces are neither shown nor highlighted, and an all-blank input counts as
    // empty and gets no span.
    String inviteCode = editable.toString().trim();
    // The trimmed code is the tip string's format argument. The span below colors characters 5 up
    // to 5 plus the code's length, so the code "AB12" colors characters 5 to 9.
    SpannableString content = new SpannableString(this.activity.getString(R.string.onekey_invite_create_tip, inviteCode));
    // 邀请内容在提示文字第 5 个字符处开始, 标红显示
    if (!TextUtils.isEmpty(inviteCode))
      content.setSpan(new ForegroundColorSpan(Color.RED), 5, 5 + inviteCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Replaces the whole tip each time, so no earlier span is left behind.
    this.activity.tipText.setText(content);
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
