/*
 * Runs when the settings update check answers. A failure does nothing; any response goes to the
 * settings fragment, which parses it and then either shows its update dialog or a toast.
 */
package com.duowan.privacycircle.activity.fragment;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.HttpTask;

/**
 * The answer of the update check: a newer version offers the download, otherwise a toast says
 * this is the latest.
 */
class CheckUpdateCallback implements HttpTask.OnResultListener {
    final SettingFragment fragment;

    CheckUpdateCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable e) {
    }

    @Override
    public void onResponse(boolean success, String response) {
        // success is not checked, so every response, failed or not, is parsed; a false result
        // shows the latest-version toast.
        if (fragment.parseUpdateInfo(response)) {
            fragment.showUpdateDialog();
        } else {
            Utils.showToast(fragment.getActivity(), R.string.already_latest_version);
        }
    }
}
