/*
 * Sends each tap straight to the settings fragment's logout handler, with the tapped view.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

/**
 * 设置页“退出登录”的点击: hands the click to SettingFragment.onLogoutClick.
 */
class LogoutClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    LogoutClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onLogoutClick(view);
    }
}
