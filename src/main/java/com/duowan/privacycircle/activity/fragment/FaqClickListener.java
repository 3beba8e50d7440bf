/*
 * Sends each tap straight to the settings fragment's FAQ handler, with the tapped view.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

/**
 * 设置页“常见问题”的点击: hands the click to SettingFragment.onFaqClick.
 */
class FaqClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    FaqClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onFaqClick(view);
    }
}
