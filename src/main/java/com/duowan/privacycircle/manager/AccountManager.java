/*
 * Keeps the login session in the app's private SharedPreferences under the keys user_token and
 * user_id, and drives the account flows around it. Login, register, password reset, code request
 * and code check each build an argument map, RSA-encrypting account and password, and start an
 * HttpTask against a path under ModeConfig.baseUrl. On a successful login, LoginResultHandler
 * stores the returned token and uid, then asks MiscApi for the app guid; LoginResponseListener
 * handles that reply. Logout stops push, deletes caches, unbinds, notifies the server and only
 * then clears the stored login. Session expiry logs out and then either shows a dialog or posts a
 * notification.
 */
package com.duowan.privacycircle.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.duowan.QUAN.BINDTYPE;
import com.duowan.QUAN.UserId;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.RSAEncrypt;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.DummyActivity;
import com.duowan.privacycircle.pushservice.PushManager;
import com.duowan.privacycircle.receiver.NotificationHelper;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.CircleDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountManager {

	/**
	 * Only the presence of a token string counts here; the stored uid is not checked.
	 */
	public static boolean isLoggedIn(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String token = sp.getString("user_token", null);
		return token != null;
	}

	/**
	 * The first UserId field joins fixed text, version code and channel, e.g. version 12 on
	 * channel "abc" gives "adr&12&abc". A missing or empty uid becomes 0, and a non-numeric one
	 * makes Long.parseLong throw NumberFormatException. A null context yields a default UserId.
	 */
	public static UserId getUserId(Context context) {
		if (context != null) {
			context = context.getApplicationContext();

			SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			String strUid = sp.getString("user_id", null);
			String token = sp.getString("user_token", null);
			long uid = 0;
			if (!TextUtils.isEmpty(strUid)) {
				uid = Long.parseLong(strUid);
			}
			String devId = Utils.getDeviceId(context);
			StringBuilder sb = new StringBuilder();
			sb.append("adr");
			sb.append("&");
			sb.append(Utils.getVersionCode(context));
			sb.append("&");
			sb.append(Utils.getChannelId(context));
			return new UserId(sb.toString(), devId != null ? devId.getBytes() : null, uid, token, 0);
		}

		return new UserId();
	}

	public static void logoutAndRedirect(Context context) {
		context = context.getApplicationContext();

		Utils.sendFinishBroadcast(context);

		AccountManager am = new AccountManager();
		am.logout(context);

		if (Utils.isAppOnTop(context)) {
			// A Handler built without a Looper argument binds to the calling thread's looper, so
			// this must run on a thread that has one, such as the main thread.
			Handler handler = new Handler();
			// Posts MainActivity's relaunch 100 ms later, and only when the app is in the
			// foreground.
			handler.postDelayed(new LaunchMainRunnable(context), 100);
		}
	}

	public void logout(Context context) {
		PushManager.stopPush(context);

		CacheManager cm = new CacheManager();
		cm.removeCache(context, "notification_cache");
		cm.removeCache(context, "all_secret_cache");

		Map<String, Object> args = new HashMap<String, Object>();
		// The token is read here, before clearLoginInfo removes it, so the logout request carries
		// the session that is ending.
		args.put("token", getToken(context));
		// Unbinding uses the stored bind info, which clearLoginInfo does not touch. It goes while
		// the login (and its token at the server) is still there.
		if (Utils.isBound(context)) {
			String[] bindInfo = Utils.getBindInfo(context);
			new SecretServerApi().bindMsg(context, bindInfo[0], bindInfo[1], BINDTYPE.msgUnbind.getCode());
		}
		new HttpTask(context, args, 0, 0, false, ModeConfig.baseUrl + "/logout.do", false, null).start();

		// Clearing comes after both server calls are set up, so isLoggedIn turns false only once
		// logout has been sent.
		clearLoginInfo(context);

		NotificationHelper.cancelAll(context);
	}

	/**
	 * commit writes both keys together and synchronously, so isLoggedIn sees the new token as soon
	 * as this returns.
	 */
	public void saveLoginInfo(Context context, String token, String userId) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		sp.edit().putString("user_token", token).putString("user_id", userId).commit();
	}

	public void resetPassword(Context context, String account, String password, String verifyCode,
			HttpTask.OnResultListener listener) {
		Map<String, Object> args = new HashMap<String, Object>();
		// Account and password are RSA-encrypted while the SMS code is sent as is; login, register
		// and verifyCode follow the same rule.
		args.put("account", RSAEncrypt.encrypt(account));
		args.put("pwd", RSAEncrypt.encrypt(password));
		args.put("smscode", verifyCode);
		args.put("ver", Utils.getVersionCode(context));

		new HttpTask(context, args, R.string.server_repwd, 0, true, ModeConfig.baseUrl + "/repwd.do", false, listener)
				.start();
	}

	public void requestVerifyCode(String account) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("account", RSAEncrypt.encrypt(account));

		// Runs with a null context and no listener, so the caller never learns whether the code
		// was sent.
		new HttpTask(null, args, 0, 0, true, ModeConfig.baseUrl + "/code.do", false, null).start();
	}

	public String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getString("user_token", null);
	}

	/**
	 * Only the two session keys are removed; other values in the same preferences, such as the
	 * bind info, stay.
	 */
	public void clearLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		sp.edit().remove("user_token").remove("user_id").commit();
	}

	public void onSessionExpired(Context context) {
		// Logging out first means the session is gone whatever the user then picks in the dialog
		// or notification.
		logout(context);
		if (Utils.isAppOnTop(context)) {
			showLoginDialog(context);
		} else {
			// This stays false until LogoutClickListener sets it back when the user confirms the
			// login dialog.
			loginPromptEnabled = false;

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);
			builder.setContentTitle(context.getString(R.string.login_text)).setTicker(context.getString(R.string.session_expired))
					.setContentText(context.getString(R.string.session_expired))
					.setSmallIcon(R.drawable.ic_account_circle_white_48dp);

			Intent intent = new Intent(context, DummyActivity.class);
			intent.setAction(Intent.ACTION_MAIN);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pIntent);
			// 得到Notification实例
			Notification notification = builder.build();

			// Id 167 is the one showLoginDialog cancels, so opening the dialog removes this
			// notification.
			notificationManager.notify(167, notification);
		}
	}

	/**
	 * Shows the session-expired prompt and removes any pending notification for it. The prompt can
	 * be dismissed neither by back nor by an outside touch.
	 */
	public void showLoginDialog(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(167);

		CircleDialog dialog = new CircleDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// A system-alert window lets the dialog appear from a non-activity context. Android
		// requires the system-alert-window permission for this type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setTitle(R.string.login_text);
		dialog.setMessage(R.string.session_expired);
		dialog.setConfirmButton(R.string.action_login, new LogoutClickListener(this, context));
		dialog.show();
	}

	public void login(Context context, String account, String password, HttpTask.OnResultListener listener) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("account", RSAEncrypt.encrypt(account));
		args.put("pwd", RSAEncrypt.encrypt(password));
		args.put("ver", Utils.getVersionCode(context));

		new HttpTask(context, args, R.string.server_login, 0, true, ModeConfig.baseUrl + "/login.do", false, listener)
				.start();
	}

	/**
	 * Unlike login, registration also sends device id, model, OS and channel so the server can
	 * record the device.
	 */
	public void register(Context context, String account, String password, String verifyCode,
			HttpTask.OnResultListener listener) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("account", RSAEncrypt.encrypt(account));
		args.put("pwd", RSAEncrypt.encrypt(password));
		args.put("smscode", verifyCode);
		args.put("devid", Utils.getDeviceId(context));
		args.put("model", Build.MODEL);
		args.put("os", "android");
		args.put("channel", Utils.getChannelId(context));
		args.put("ver", Utils.getVersionCode(context));
		new HttpTask(context, args, R.string.server_register, 0, true, ModeConfig.baseUrl + "/regist.do", false,
				listener).start();
	}

	/**
	 * Asks the server only whether the SMS code is valid for the account; nothing is stored
	 * locally.
	 */
	public void verifyCode(Context context, String account, String verifyCode, HttpTask.OnResultListener listener) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("account", RSAEncrypt.encrypt(account));
		args.put("smscode", verifyCode);
		args.put("ver", Utils.getVersionCode(context));
		new HttpTask(context, args, R.string.verify_account, 0, true, ModeConfig.baseUrl + "/islegalcode.do", false,
				listener).start();
	}

	/**
	 * Cleared by onSessionExpired when the app is in the background, and set back to true by
	 * LogoutClickListener.
	 */
	public static boolean loginPromptEnabled = true;

	/**
	 * Its context field is read directly by LoginResponseListener, which opens the next screen
	 * with it.
	 */
	public static class LoginResultHandler implements HttpTask.OnResultListener {
		Context context;

		public LoginResultHandler(Context context) {
			this.context = context;
		}

		@Override
		public void onResponse(boolean sucess, String response) {
			if (sucess && context != null) {
				try {
					JSONObject resJson = new JSONObject(response);
					String token = resJson.optString("token");
					String uid = resJson.optString("uid");
					AccountManager am = new AccountManager();
					// Keys missing from the reply are stored as empty strings by optString.
					am.saveLoginInfo(context, token, uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The guid request sits outside the try, so it still runs when parsing or saving
				// fails.
				MiscApi api = new MiscApi();
				api.getAppGuid(context, R.string.server_login, new LoginResponseListener(this));
			}
		}

		/**
		 * Failures are ignored, so the login screen gets no callback from this handler.
		 */
		@Override
		public void onFailure(Throwable error) {
		}
	}
}
