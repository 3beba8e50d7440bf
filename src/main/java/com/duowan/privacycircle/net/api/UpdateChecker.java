/*
 * Asks the server for the newest app version through a fresh MiscApi. showToast and the callback
 * are passed through unchanged, and the result arrives on the callback.
 */
package com.duowan.privacycircle.net.api;

import android.app.Activity;

import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.api.MiscApi;

/**
 * 检查升级: asks /newestversion.do through MiscApi.getNewestVersion; the callback gets the JSON.
 */
public class UpdateChecker {

    public void checkUpdate(Activity activity, boolean showToast, HttpTask.OnResultListener callback) {
        new MiscApi().getNewestVersion(activity, showToast, callback);
    }
}
