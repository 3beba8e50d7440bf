/*
 * Settings screen for the app: it shows the installed version, checks for updates, clears the
 * user's trail, opens the FAQ and feedback, logs out, and toggles notifications. Update data can
 * arrive as JSON in the launching intent or from a request made by the check button.
 * parseUpdateInfo stores versionName, versionCode, downloadUrl and releaseNotes in fields, which
 * hasNewVersion and showUpdateDialog read later. A successful trail cleanup finishes the screen
 * with RESULT_OK and an extra flag for the caller.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.duowan.QUAN.CleanTrailRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.TrackApi;
import com.duowan.privacycircle.view.CircleAlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.List;

public class SettingActivity extends BaseActivity {

	String downloadUrl;

	private String versionName;
	private int versionCode;
	private String releaseNotes;

	/**
	 * Returns true only when the JSON parses and its version_code is above the installed one, and
	 * in that case the version label turns red. Fields that were parsed stay set even when the
	 * result is false. A missing required key throws, which is caught here and gives false.
	 * Example: installed 12 with version_code 13 gives true.
	 */
	private boolean parseUpdateInfo(String updateInfo) {
		if (updateInfo == null) {
			return false;
		}

		boolean hasNew = false;
		try {
			JSONObject jsonObj = new JSONObject(updateInfo);
			versionName = jsonObj.getString("version_name");
			// The address is read before the code, so info without an address keeps the old code.
			downloadUrl = jsonObj.getString("download_url");
			versionCode = jsonObj.getInt("version_code");
			// optString gives an empty string when "desc" is absent, so the dialog message is
			// never left null by a missing key.
			releaseNotes = jsonObj.optString("desc");
			if (hasNewVersion()) {
				TextView versionLabel = (TextView) findViewById(R.id.newestVersion);
				versionLabel.setText(getString(R.string.new_version_hint, versionName));
				versionLabel.setTextColor(Color.RED);
				hasNew = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return hasNew;
	}

	private boolean hasNewVersion() {
		// If the package lookup fails, currentCode stays 0 and any positive parsed code counts as
		// newer. Before any parse, versionCode is 0, so this returns false.
		int currentCode = 0;
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentCode = packInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		boolean hasNew = currentCode < versionCode;
		return hasNew;
	}

	public void checkUpdate(View view) {
		MobclickAgent.onEvent(SettingActivity.this, "2100_click_check_new_version_btn");
		// Update data already held, from the intent or an earlier check, is reused without another
		// request.
		if (hasNewVersion()) {
			showUpdateDialog();
		}
		else {
			new MiscApi().getNewestVersion(SettingActivity.this, true, new HttpTask.OnResultListener() {

				@Override
				public void onFailure(Throwable cause) {
				}

				@Override
				public void onResponse(boolean success, String response) {
					// The success flag is ignored. A null or non-JSON response parses to false and
					// shows the "already latest" toast.
					boolean hasNew = parseUpdateInfo(response);
					if (hasNew) {
						showUpdateDialog();
					}
					else {
						Utils.showToast(SettingActivity.this, R.string.already_latest_version);
					}
				}
			});
		}
	}

	boolean trackCleaning;

	private void showCleanTrackDialog() {
		CircleAlertDialog dialog = new CircleAlertDialog(this);
		dialog.setTitle(R.string.access_age);
		dialog.setMessage(R.string.access_age_hint);
		dialog.setPositiveButton(R.string.cancel, null);
		// Confirm sits on the negative button and cancel on the positive one.
		dialog.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int which) {
				trackCleaning = true;
				new TrackApi().cleanTrail(SettingActivity.this, 0L, 0L, new WupTask.OnWupResultListener() {

					@Override
					public void onError(Throwable ex) {

					}

					@Override
					public void onResult(int retCode, UniPacket packet) {
						CleanTrailRsp rsp = packet.get("tRsp", new CleanTrailRsp());

						// All three checks must pass: a response exists, checkError reports no
						// error, and status is 0. Only then is the caller told and the screen
						// closed.
						if (!WupTask.showErrorIfNull(SettingActivity.this, rsp) && !WupTask.checkError(SettingActivity.this, rsp.status) && rsp.status == 0) {
							Utils.showToast(SettingActivity.this, R.string.clean_track_success);

							Intent intent = new Intent();
							intent.putExtra("extra.IS_TRACK_CLEANED", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

				});
			}
		});
		dialog.show();
	}

	public void cleanTrack(View view) {
		MobclickAgent.onEvent(SettingActivity.this, "2150_click_clear_trace");
		showCleanTrackDialog();
	}

	public void faq(View view) {
		MobclickAgent.onEvent(SettingActivity.this, "2200_click_faq_btn");

		Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
		intent.putExtra("com.duowan.privacycircle.activity.WebViewActivity.intent.extra.URL", getString(R.string.faq_url));
		startActivity(intent);
	}

	public void feedback(View view) {
		startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
	}

	public void logout(View view) {
		CircleAlertDialog dialog = new CircleAlertDialog(this);
		dialog.setTitle(R.string.logout_sure);
		dialog.setPositiveButton(R.string.cancel, null);
		dialog.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SettingActivity context = SettingActivity.this;
				// The account is logged out before the finish broadcast goes out and MainActivity
				// starts.
				new AccountManager().logout(context);
				Utils.sendFinishBroadcast(context);
				startActivity(new Intent(context, MainActivity.class));
			}
		});
		dialog.show();
	}

	final void showUpdateDialog() {
		CircleAlertDialog dialog = new CircleAlertDialog(this);
		dialog.setTitle(getString(R.string.new_version_hint, versionName));
		dialog.setMessage(releaseNotes);
		dialog.setPositiveButton(R.string.cancel, null);
		dialog.setNegativeButton(R.string.goto_update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(downloadUrl));
				// The URL is opened only when some activity can handle it, so startActivity is not
				// reached for a link nothing can resolve.
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					startActivity(intent);
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TextView versionLabel = (TextView) findViewById(R.id.newestVersion);

		PackageManager packageManager = getPackageManager();
		try {
			// This label may later be replaced by the red new-version hint in parseUpdateInfo.
			versionLabel.setText(getString(R.string.current_version, packageManager.getPackageInfo(getPackageName(), 0).versionName));
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout(v);
			}
		});

		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedback(v);
			}
		});

		findViewById(R.id.checkUpdate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate(v);
			}
		});
		
		findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				faq(v);
			}
		});
		
		findViewById(R.id.cleanTrace).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanTrack(v);
			}
		});

		final CheckBox checkBox = (CheckBox) findViewById(R.id.turnOffNotification);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The listener is set before setChecked, so restoring a stored true fires it, which
		// updates the text and writes the same value back. A stored false changes nothing, and the
		// layout's own text stays.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkBox.setText(isChecked ? R.string.turn_on_notification : R.string.turn_off_notification);
				// A checked box means notification_off is true, so the label then offers to turn
				// notifications on.
				preferences.edit().putBoolean("notification_off", isChecked).commit();
			}
		});
		checkBox.setChecked(preferences.getBoolean("notification_off", false));

		String updateInfo = getIntent().getStringExtra("extra.UPDATE_INFO");
		// The return value is not used here. A newer version only shows up through the label that
		// parseUpdateInfo changes.
		parseUpdateInfo(updateInfo);
	}

	@Override
	protected int getBackButtonIcon() {
		return R.drawable.btn_back_dark;
	}
	
}
