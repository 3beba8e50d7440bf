/*
 * Settings screen whose rows start feedback, the FAQ page, logout and track-clearing
 * confirmations, and an update check. Update details (versionName, download address, versionCode,
 * desc) are held in fields filled by parseUpdateInfo. When the view is created they come from the
 * update info SlidingMainActivity has already fetched. isNewVersionAvailable compares the
 * installed versionCode with the stored one. A check-update click shows the upgrade dialog when a
 * newer version is already known, and otherwise starts UpdateChecker with a CheckUpdateCallback
 * bound to this fragment.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.FeedBackActivity;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.activity.WebViewActivity;
import com.duowan.privacycircle.net.api.UpdateChecker;
import com.duowan.privacycircle.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 设置页，包括“退出登录”、“意见反馈”、“检查升级”、“常见问题”、“清除历史足迹”
 */
public class SettingFragment extends SlidingFragment {
    /**
     * Package-private, so classes in this package, such as the listener classes built with this
     * fragment, can read it.
     */
    String downloadUrl;
    boolean upgradeFound;
    /**
     * Stays 0 until a parse succeeds, and 0 never counts as newer than a real installed version.
     */
    private int versionCode;
    private String versionName;
    private String desc;
    
    private void showCleanTrackDialog() {
        final FragmentActivity activity = getActivity();
        // The activity is captured once and handed to CleanTrackListener, so the confirm action
        // keeps that reference.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(R.string.confirm_clean_track);
        confirmDialog.setMessage(R.string.clean_track_hint);
        confirmDialog.setNegativeButton(R.string.cancel, null);
        confirmDialog.setPositiveButton(R.string.confirm, new CleanTrackListener(this, activity));
        confirmDialog.show();
    }

    /**
     * Returns true only when the info parses and names a newer version. In that case the version
     * hint is also changed to the found-update text in red. Null input, missing fields or bad JSON
     * all return false. Fields read before a failure keep their new values. getView() is used, so
     * this must run after the view exists.
     */
    boolean parseUpdateInfo(String updateInfo) {
        if (updateInfo == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(updateInfo);
            versionName = json.getString("version_name");
            // The address is read before the code, so info without an address keeps the old code.
            downloadUrl = json.getString("download_url");
            versionCode = json.getInt("version_code");
            desc = json.optString("desc");
            // Fields are stored even when the version is not newer, so a later
            // isNewVersionAvailable call uses them.
            if (isNewVersionAvailable()) {
                TextView versionView = (TextView) getView().findViewById(R.id.upgrade_hint);
                versionView.setText(getString(R.string.found_update, versionName));
                versionView.setTextColor(0xffff0000);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 弹出新版本升级确认对话框
     */
    final void showUpdateDialog() {
        // Does nothing when the fragment has no activity.
        if (getActivity() != null) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(getString(R.string.found_update, versionName));
            // desc comes from optString, so missing text shows as an empty message.
            dialog.setMessageText(desc);
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.download_upgrade, new DownloadUpgradeListener(this));
            dialog.show();
        }
    }

    /**
     * 清除历史足迹
     */
    public void onCleanTrackClick(View btnCleanTrack) {
        MobclickAgent.onEvent(getActivity(), "2150_click_clear_trace");
        showCleanTrackDialog();
    }

    /**
     * 点击意见反馈
     */
    public void onFeedbackClick(View btn) {
        startActivity(new Intent(getActivity(),FeedBackActivity.class));
    }
    
    /**
     * 检查升级
     */
    public void onCheckUpdateClick(View btn) {
        MobclickAgent.onEvent(getActivity(), "2100_click_check_new_version_btn");
        
        // Uses the already stored versionCode first, so no network check is made when a newer
        // version is already known.
        if (isNewVersionAvailable()) {
            showUpdateDialog();
        } else {
            new UpdateChecker().checkUpdate(getActivity(), true,
                    new CheckUpdateCallback(this));
        }
    }

    /**
     * 常见问题
     */
    public void onFaqClick(View btn) {
        MobclickAgent.onEvent(getActivity(), "2200_click_faq_btn");
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("com.duowan.privacycircle.activity.WebViewActivity.intent.extra.URL",
                getString(R.string.faq_url));
        startActivity(i);
    }
    
    /**
     * 退出登录
     */
    public void onLogoutClick(View btn) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitle(R.string.ask_logout);
        confirmDialog.setNegativeButton(R.string.cancel, null);
        confirmDialog.setPositiveButton(R.string.confirm, new LogoutConfirmListener(this));
        confirmDialog.show();
    }

    /**
     * Example: installed code 12 and stored code 13 gives true, while equal codes give false. If
     * the package lookup fails, the installed code is taken as 0, so any positive stored code
     * counts as newer.
     */
    private boolean isNewVersionAvailable() {
        Activity ac = getActivity();
        int versionCodeNow;
        try {
            PackageInfo packageInfo = ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0);
            versionCodeNow = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCodeNow = 0;
        }
        return versionCodeNow < versionCode;
    }

    @Override
    public View getMenuView() {
        return null;
    }
    
    @Override
    public String getTitle() {
        return getString(R.string.title_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container does not supply layout params to the root view.
        return inflater.inflate(R.layout.setting_activity, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass setup runs before the rows are looked up and wired.
        super.onViewCreated(view, savedInstanceState);

        TextView versionView = (TextView) view.findViewById(R.id.upgrade_hint);
        final PackageManager packageManager = getActivity().getPackageManager();
        try {
            // Shows the installed versionName first. parseUpdateInfo below may overwrite the same
            // view with the found-update text, so the order of these steps matters.
            versionView.setText(getString(R.string.current_version, packageManager
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        view.findViewById(R.id.logout).setOnClickListener(new LogoutClickListener(this));
        view.findViewById(R.id.feedback).setOnClickListener(new FeedbackClickListener(this));
        view.findViewById(R.id.checkUpdate).setOnClickListener(new CheckUpdateClickListener(this));
        view.findViewById(R.id.faq).setOnClickListener(new FaqClickListener(this));
        view.findViewById(R.id.cleanTrack).setOnClickListener(new CleanTrackClickListener(this));
        
        // 如果SlidingMainActivity已经获取到更新信息，则在这里显示出来
        SlidingMainActivity ac = (SlidingMainActivity) getActivity();
        if (ac != null) {
            parseUpdateInfo(ac.getUpdateInfo());
        }
    }
}
