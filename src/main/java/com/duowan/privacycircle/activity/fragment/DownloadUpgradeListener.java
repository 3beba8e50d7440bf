/*
 * Opens the fragment's downloadUrl with ACTION_VIEW. The URL is read when the button is tapped, so
 * whatever the fragment last stored is used.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载新版本: opens the download URL of the update found.
 */
class DownloadUpgradeListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    DownloadUpgradeListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.downloadUrl));
        fragment.startActivity(intent);
    }
}
