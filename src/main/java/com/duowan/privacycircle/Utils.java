/*
 * Static helpers with no shared state of their own: screen metrics, toasts, number and phone
 * formatting, input checks, device and package queries, and contact lookups. Bind information
 * lives in the default SharedPreferences. saveBindInfo writes the flag, user id and channel id
 * together, and isBound and getBindInfo read them back with empty-string defaults. The two brand
 * checks gate hasContacts, which queries contacts only on those devices.
 */
package com.duowan.privacycircle;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.android.base.util.LogUtils;
import com.duowan.android.base.util.ViewUtils;
import com.duowan.taf.jce.JceStruct;

import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Taking the smaller side gives the same value in portrait and landscape.
	 */
	public static int getMinScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	/**
	 * 数字转换成带“k”或“+”的字符串
	 */
	public static String formatCount(int count) {
		// The result uses at most one fraction digit and the default locale. For example, 1234
		// gives 1.234, formatted "1.2" and then "1.2k". 2000 gives "2", then "2k", and because
		// there is no '.' a "+" is added, giving "2k+". In locales whose decimal separator is not
		// '.', the "+" is added even when a fraction is shown.
		if (count >= 1000) {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(1);
			String s = String.valueOf(nf.format(((float) count) / 1000));
			StringBuilder stringBuilder = new StringBuilder(s);
			stringBuilder.append("k");
			s = stringBuilder.toString();
			if (s.indexOf(".") == -1) {
				stringBuilder = new StringBuilder(s);
				stringBuilder.append("+");
				s = stringBuilder.toString();
			}
			return s;
		} else {
			// Counts below 1000, negatives included, are returned as plain decimal text.
			StringBuilder stringBuilder = new StringBuilder(String
					.valueOf(count));
			return stringBuilder.toString();
		}

	}

	/**
	 * 弹出Toast
	 */
	public static void showToast(Context context, int text) {
		if (null != context)
			showToast(context, context.getString(text));
	}

	/**
	 * 弹出Toast
	 */
	public static void showToast(Context context, String text) {
		if (null != context)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 保存绑定信息
	 */
	public static void saveBindInfo(Context context, String userId,
			String channelId, boolean bound) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The bound state is stored as the string "ok" or "not" rather than a boolean, matching
		// the comparison in isBound. commit writes synchronously on the calling thread.
		sp.edit()
				.putString("bind_flag", bound ? "ok" : "not")
				.putString("bind_userId", userId)
				.putString("bind_channelId", channelId)
				.commit();

	}

	public static void recycleImageView(ImageView iv) {
		if (iv != null) {
			Drawable drawable = iv.getDrawable();

			// Only bitmap-backed images are recycled and cleared. Other drawable types are left in
			// the view untouched.
			if ((drawable instanceof BitmapDrawable)) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				if (bitmapDrawable != null) {
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						bitmap.recycle();
					}
				}
				// Clearing the view keeps it from drawing the bitmap that was just recycled.
				iv.setImageBitmap(null);
			}
		}

	}

	/**
	 * 是否为魅族手机
	 */
	public static boolean isMeizu() {
		return Build.PRODUCT.toLowerCase().contains("meizu");
	}

	/**
	 * Equal when both structs write the same text through appendTo(sb, 1). Neither argument may be null.
	 */
	public static boolean isSameJceStruct(JceStruct first, JceStruct second) {
		StringBuilder firstText = new StringBuilder();
		first.appendTo(firstText, 1);
		StringBuilder secondText = new StringBuilder();
		second.appendTo(secondText, 1);
		return firstText.toString().equals(secondText.toString());
	}

	/**
	 * 密码有效性判断
	 */
	public static boolean isValidPassword(String password) {
		// The lookahead requires the whole string to contain no whitespace, and the length must be
		// 6 to 12. For example, "abc123" passes, but "abc 123" and "abc12" fail.
		return Pattern.compile("^(?=\\S+$).{6,12}$").matcher(password).matches();
	}

	/**
	 * 获得屏幕的高度
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 使用自定义样式弹出Toast
	 */
	public static void showCustomToast(Context context, int text) {
		if (null != context)
			showCustomToast(context, context.getString(text));
	}

	/**
	 * 使用自定义样式弹出Toast
	 */
	public static void showCustomToast(Context context, String text) {
		if (null != context) {
			// The layout is inflated fresh on every call. Gravity.FILL with zero offsets stretches
			// the toast over the screen.
			Toast toast = new Toast(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.toast_signup_dialog, null);
			TextView textView = (TextView) view
					.findViewById(R.id.toastText);
			textView.setText(text);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.FILL, 0, 0); // 占满全屏
			toast.show();
		}
	}

	/**
	 * 判断是否小米手机
	 */
	public static boolean isXiaomi() {
		return Build.BRAND.toLowerCase().contains("xiaomi");
	}

	/**
	 * Matches exactly 11 digits that start with 1, where the second digit is one of 3, 4, 5, 7, 8
	 * or 9. For example, "13812345678" matches and "12812345678" does not.
	 */
	private static final Pattern phonePattern = Pattern
			.compile("^1(3|4|5|7|8|9)[0-9]{9}$");

	/**
	 * 校验是否手机号
	 */
	public static boolean isPhoneNumber(String phoneNum) {
		Matcher matcher = phonePattern.matcher(phoneNum);
		return matcher.matches();
	}

	public static File getFileDir(Context context, String type) {
		// A null type is treated as "", which asks for the root of the external files directory.
		if (type == null) {
			type = "";
		}
		File fileDir = context.getExternalFilesDir(type);
		if (fileDir == null || !fileDir.exists()) {
			// The fallback path is only constructed here; new File does not create the directory
			// on disk.
			fileDir = new File(context.getCacheDir(), type);
		}
		return fileDir;
	}

	/**
	 * 格式化手机号码显示为3 4 4
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		// Only 11-character input is split 3-4-4, so "13812345678" becomes "138 1234 5678". Any
		// other input returns null.
		if (!android.text.TextUtils.isEmpty(phoneNumber)
				&& phoneNumber.length() == 11) {
			StringBuilder builder = new StringBuilder(phoneNumber
					.substring(0, 3));
			builder.append(" ").append(phoneNumber.substring(3, 7));
			builder.append(" ").append(phoneNumber.substring(7, 11));
			return builder.toString();
		}
		return null;
	}

	public static void sendFinishBroadcast(Context context) {
		// Only receivers registered for this exact action string get the broadcast.
		Intent intent = new Intent(
				"com.duowan.secret.activity.BaseActivity.intent.action.FINISH");
		context.sendBroadcast(intent);
	}

	public static boolean hasSmartBar() {
		boolean result = false;
		try {
			// 新型号可用反射调用Build.hasSmartBar()
			Method method = Class.forName("android.os.Build").getMethod(
					"hasSmartBar");
			result = (Boolean) method.invoke(null);
		} catch (Exception e) {
			// When the method is missing, the device name decides. "mx" and "m9" give false, any
			// other name starting with "mx" gives true, and everything else keeps the initial
			// false.
			if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
				result = false;
			} else if (Build.DEVICE.startsWith("mx")) {
				result = true;
			}
		}
		return result;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取软件版本号
	 */
	public static String getVersionCode(Context context) {
		// "0" is returned when the package lookup fails.
		String versionCode = "0";
		try {
			versionCode = "" + context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getChannelId(Context context) {
		String channelId = "";
		if (null != context) {
			try {
				// GET_META_DATA is needed for metaData to be filled in at all.
				ApplicationInfo applicationInfo = context
						.getPackageManager().getApplicationInfo(
								context.getPackageName(),
								PackageManager.GET_META_DATA);
				// Bundle.getString returns null when the key is absent. A failed package lookup
				// or a manifest without meta-data leaves "".
				if (applicationInfo.metaData != null)
				channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return channelId;

	}

	/**
	 * 判断是否有手机联系人
	 */
	public static boolean hasContacts(Context context) {
		// Contacts are queried only for these two brands; every other device returns true without
		// a query. The selection counts only rows in visible groups. Any exception gives false.
		// The finally block closes the cursor after the return value has been computed.
		if (Utils.isMeizu() || Utils.isXiaomi()) {
			Cursor cursor = null;
			try {
				cursor = context
						.getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								new String[] {
										ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
										ContactsContract.CommonDataKinds.Phone.NUMBER },
								"in_visible_group=1", null, null);
				boolean isExist = false;
				if (cursor != null) {
					isExist = cursor.getCount() != 0;
				}
				return isExist;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		return true;
	}

	/**
	 * 判断是否已绑定渠道
	 */
	public static boolean isBound(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing flag defaults to "", so a device that never saved bind info reads as not
		// bound. The comparison ignores case.
		String bindFlag = sp.getString("bind_flag", "");
		return "ok".equalsIgnoreCase(bindFlag);
	}

	/**
	 * 获得绑定信息,一个<b><i>String[] 数组</i></b>，其中<li>数组第一位：userId</li><li>
	 * 数组第二位：channelId<br>
	 */
	public static String[] getBindInfo(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing values come back as empty strings, never null, in the order userId then
		// channelId.
		String userId = sp.getString("bind_userId", "");
		String channelId = sp.getString("bind_channelId", "");
		return new String[] { userId, channelId };
	}
	/**
	 * 应用是否在顶层
	 */
	public static boolean isAppOnTop(Context context) {
		boolean onTop = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return onTop;
		}
		try {
			// Only the topmost task is requested. A SecurityException, or an empty list, leaves
			// the result false.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks.size() > 0) {
				LogUtils.debug("top Activity = "
						+ tasks.get(0).topActivity.getPackageName());
				if (context.getPackageName().equals(
						tasks.get(0).topActivity.getPackageName())) {
					onTop = true;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return onTop;
	}
	
	/**
	 * 是否关闭推送通知
	 */
	public static boolean isNotificationOff(Context context){
		// Defaults to false, so notifications count as on until the key is saved.
		return PreferenceManager.getDefaultSharedPreferences(context)
							.getBoolean("notification_off", false);
	}
	
	
	
	/**
	 * 获得手机联系人数量
	 */
	public static int getContactCount(Context context) {
		Cursor cursor = null;
		try {
			// Each row of this URI is one phone number, so the count is of numbers rather than
			// distinct people. Unlike hasContacts, there is no visible-group filter here.
			cursor = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] {
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER },
							null, null, null);
			return cursor != null ? cursor.getCount() : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 判断是否开启定位
	 */
	public static boolean isLocationEnabled(Context context){
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// If the GPS check throws, both flags end up false. If only the network check throws, the
		// GPS result is kept.
		boolean gpsFlag=false;
		boolean networkFlag;
		try {
		    gpsFlag=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		    networkFlag=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {
			ex.printStackTrace();
			networkFlag=false;
		}
		return gpsFlag || networkFlag;
	}
		
	/**
	 * 判断是否是模拟器
	 */
	public static boolean isEmulator(Context context) {
		// Any exception, such as a missing telephony service or permission, falls through to
		// false.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null && id.equals("000000000000000")) {
				return true;
			} else {
				return (Build.MODEL.equals("sdk"))
						|| (Build.MODEL.equals("google_sdk"));
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 创建对应样式的TextView
	 */
	public static TextView createTextView(Context context) {
		// Horizontal padding is 10dp and vertical padding is half of it, using integer division on
		// pixels. For example, 15px of horizontal padding gives 7px of vertical padding.
		int padding = ViewUtils.dpToPx(context, 10f);
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(
				R.color.C99_warm_grey));
		textView.setPadding(padding, padding / 2, padding, padding / 2);
		return textView;
	}

}
