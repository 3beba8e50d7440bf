/*
 * Runs when logout is confirmed. In order, it dismisses the dialog, signs the account out,
 * broadcasts the finish signal to open screens, and starts MainActivity.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.MainActivity;
import com.duowan.privacycircle.manager.AccountManager;

/**
 * 确认退出登录: signs out, closes the open screens and starts MainActivity, as
 * SettingActivity.logout does.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutConfirmListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Taken before the dialog is dismissed and used as the context for every later step.
        FragmentActivity context = fragment.getActivity();
        dialog.dismiss();
        new AccountManager().logout(context);
        Utils.sendFinishBroadcast(context);
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
