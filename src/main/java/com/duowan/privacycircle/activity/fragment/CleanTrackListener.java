/*
 * Runs when the clear-history confirmation is accepted. It sends a cleanTrail request from the
 * activity. On a good answer it shows a toast and then, instead of relying on a screen result,
 * calls onActivityResult directly on every PostListFragment the activity holds, with the data the
 * feed expects.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.QUAN.CleanTrailRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.TrackApi;

/**
 * 确认清除历史足迹: cleanTrail for all of the user's posts; on success a toast, and the feed
 * gets the result it waits for from the settings (request 2 with extra.IS_TRACK_CLEANED) and
 * refreshes.
 */
class CleanTrackListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;
    final FragmentActivity activity;

    CleanTrackListener(SettingFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new TrackApi().cleanTrail(activity, 0L, 0L, new WupTask.OnWupResultListener() {

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onResult(int retCode, UniPacket packet) {
                CleanTrailRsp rsp = packet.get("tRsp", new CleanTrailRsp());
                // The checks run in short-circuit order: a null response shows an error and stops;
                // otherwise checkError may show one for the status; the toast and refresh need a
                // status of exactly 0.
                if (!WupTask.showErrorIfNull(activity, rsp) && !WupTask.checkError(activity, rsp.status) && rsp.status == 0) {
                    Utils.showToast(activity, R.string.clean_track_success);

                    Intent data = new Intent();
                    data.putExtra("extra.IS_TRACK_CLEANED", true);
                    // A null entry in the fragment list fails instanceof and is skipped.
                    for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                        if (page instanceof PostListFragment) {
                            page.onActivityResult(2, Activity.RESULT_OK, data);
                        }
                    }
                }
            }
        });
    }
}
