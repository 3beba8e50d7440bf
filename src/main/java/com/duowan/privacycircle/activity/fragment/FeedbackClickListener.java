/*
 * Sends each tap straight to the settings fragment's feedback handler, with the tapped view.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

/**
 * 设置页“意见反馈”的点击: hands the click to SettingFragment.onFeedbackClick.
 */
class FeedbackClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    FeedbackClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onFeedbackClick(view);
    }
}
