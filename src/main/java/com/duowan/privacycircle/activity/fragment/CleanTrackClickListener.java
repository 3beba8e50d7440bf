/*
 * Sends each tap straight to the settings fragment's clear-history handler, with the tapped view.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

/**
 * 设置页“清除历史足迹”的点击: hands the click to SettingFragment.onCleanTrackClick.
 */
class CleanTrackClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    CleanTrackClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCleanTrackClick(view);
    }
}
