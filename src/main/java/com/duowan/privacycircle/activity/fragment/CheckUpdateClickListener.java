/*
 * Sends each tap straight to the settings fragment's check-update handler, with the tapped view.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

/**
 * 设置页“检查升级”的点击: hands the click to SettingFragment.onCheckUpdateClick.
 */
class CheckUpdateClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    CheckUpdateClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCheckUpdateClick(view);
    }
}
