/*
 * Sends assorted requests: contact-book status, share records, activity lookups, post reports,
 * feedback, one-key share invitations, update checks and an appguid status call. Most calls build
 * a string map and start an HttpTask against a path under ModeConfig.baseUrl. postReport and
 * sendFeedBack instead send typed requests through WupTask with the user id. Every method except
 * getActivity and getNewestVersion returns silently when the user is not logged in. The guarded
 * HttpTask calls add a token read through a fresh AccountManager instance.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.duowan.QUAN.FeedBackReq;
import com.duowan.QUAN.PostReportReq;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.RSAEncrypt;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MiscApi {

	public void uploadAddressBook(Context context) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();

		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		params.put("devid", Utils.getDeviceId(context));
		params.put("os", "android");
		params.put("model", android.os.Build.MODEL);
		// status is "1" when Utils.hasContacts reports contacts and "0" otherwise; address_count
		// is sent alongside it as a decimal string.
		params.put("status", Utils.hasContacts(context) ? "1" : "0");
		params.put("ver", Utils.getVersionCode(context));
		params.put("address_count", "" + Utils.getContactCount(context));
		// HttpTask receives a null Context here, unlike the other calls in this class, and no
		// listener, so the result is not reported back.
		HttpTask task = new HttpTask(null, params, 0, 0, false, ModeConfig.baseUrl + "/setAddressBookdevAuthorize.do",
									true, null);
		task.start();
	}

	public void recordShare(Context context, int mid, long pid, int share_to) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("os", "android");
		params.put("type", "" + mid);
		// bid is sent only for a positive pid; 0 or a negative id leaves the key out of the form.
		if (pid > 0) {
			params.put("bid", "" + pid);
		}
		params.put("ver", Utils.getVersionCode(context));
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		params.put("share_to", "" + share_to);
		HttpTask task = new HttpTask(context, params, 0, 0, false, ModeConfig.baseUrl + "/share_record/add.do",
									false, null);
		task.start();
	}

	public void shareActivitySuccess(Context context, int activity_id,
			HttpTask.OnResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", "" + activity_id);
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		HttpTask task = new HttpTask(context, params, 0, 0, false, ModeConfig.baseUrl + "/share_activity_success.do",
									true, listener);
		task.start();
	}

	public void postReport(Context context, long postId,
			int type, long moreId, OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		// The toast is shown before the request starts, so the user sees it whether or not the
		// report later succeeds.
		Utils.showToast(context, R.string.request_report_has_done);
		PostReportReq sendReq = new PostReportReq();
		sendReq.userId = AccountManager.getUserId(context);
		sendReq.postId = postId;
		sendReq.type = type;
		sendReq.moreId = moreId;

		WupTask task = new WupTask(context, "postReport", sendReq, 0, 0, false,
				listener);
		task.start();
	}


	public void getActivity(Context context, String channel,
			HttpTask.OnResultListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("alias", channel);
		params.put("ver", Utils.getVersionCode(context));
		params.put("os", "android");
		params.put("channel", Utils.getChannelId(context));
		HttpTask task = new HttpTask(context, params, 0, 0, false, ModeConfig.baseUrl + "/getActivity.do", true,
									listener);
		task.start();
	}

	public void sendFeedBack(Context context, String content,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		// versionName stays null if the package lookup throws, and the feedback is still sent with
		// a null version.
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		FeedBackReq req = new FeedBackReq();
		req.content = content;
		req.platform = "android";
		req.system = android.os.Build.VERSION.RELEASE;
		req.version = versionName;
		req.userId = AccountManager.getUserId(context);

		WupTask task = new WupTask(context, "feedBack", req,
				R.string.request_fail_send_feedback, 0, true, listener);
		task.start();
	}

	public void onekeyShare(Context context, String nick,
			ArrayList<String> contacts, ArrayList<String> activityContacts,
			HttpTask.OnResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		params.put("ver", Utils.getVersionCode(context));
		try {
			// Only the nickname is URL-encoded; the encrypted contact strings go into the map as
			// RSAEncrypt returns them.
			params.put("nickname", URLEncoder.encode(nick, "UTF-8"));
			// Each contact is RSA-encrypted on its own and the results are joined with carriage
			// returns, with none after the last. For ["a","b"] this gives enc(a) + "\r" + enc(b).
			// A null or empty list yields an empty string, and the key is still sent.
			StringBuffer sb = new StringBuffer();
			if (contacts != null) {
				Iterator<String> iterator = contacts.iterator();
				while (iterator.hasNext()) {
					sb.append(RSAEncrypt.encrypt(iterator.next()));
					if (iterator.hasNext()) {
						sb.append('\r');
					}
				}
			}
			params.put("contact", sb.toString());

			sb = new StringBuffer();
			if (null != activityContacts) {
				Iterator<String> iterator = activityContacts.iterator();
				while (iterator.hasNext()) {
					sb.append(RSAEncrypt.encrypt(iterator.next()));
					if (iterator.hasNext()) {
						sb.append('\r');
					}
				}
			}
			params.put("activity_contact", sb.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Both a failure string and a network-error string are supplied here; this is the only
		// call in the class that fills the second resource slot.
		HttpTask task = new HttpTask(context, params,
				R.string.request_fail_one_key_post,
				R.string.request_fail_net_wrong, true, ModeConfig.baseUrl + "/onekeyshare.do", false,
				listener);
		task.start();
	}

	public void getNewestVersion(Context context, boolean showToast,
			HttpTask.OnResultListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pl", "android");
		params.put("ver", Utils.getVersionCode(context));
		// showToast drives both the failure resource (0 when false) and the boolean flag passed
		// after the two resource slots.
		HttpTask task = new HttpTask(context, params,
				showToast ? R.string.request_fail_check_update : 0, 0,
				showToast, ModeConfig.baseUrl + "/newestversion.do", true, listener);
		task.start();
	}

	public void getAppGuid(Context context, int successMsgRes, HttpTask.OnResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		AccountManager accountManager = new AccountManager();
		params.put("token", accountManager.getToken(context));
		// The caller's successMsgRes fills the first resource slot, where the other calls in this
		// class put a failure string or 0.
		HttpTask task = new HttpTask(context, params,
				successMsgRes, 0, false, ModeConfig.baseUrl + "/status/appguid.do", true,
				listener);
		task.start();
	}
}
