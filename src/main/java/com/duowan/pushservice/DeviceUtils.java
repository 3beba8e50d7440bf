/*
 * Derives a device identifier from build properties, screen metrics, the IMEI and the Android id.
 * getDeviceId3 concatenates the three sources and hashes the text into a name-based UUID, so the
 * same inputs always give the same id. The IMEI and Android id lookups swallow any exception and
 * return null, so a missing source never stops the id from being produced.
 */
package com.duowan.pushservice;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtils {

	// Name-based UUID built from device info, IMEI and Android id
	public static String getDeviceId3(Context context) {
		// A null IMEI or Android id is appended as the text "null", so the id stays stable when a
		// source is missing.
		final String serial = new StringBuilder()
				.append(DeviceUtils.getDeviceInfo(context))
				.append(DeviceUtils.getImei(context))
				.append(DeviceUtils.getAndroidId(context)).toString();
		// getBytes uses the platform default charset, so the hash is over that encoding of the
		// text.
		return UUID.nameUUIDFromBytes(serial.getBytes()).toString();
	}

	public static String getDeviceInfo(Context context) {
		final String model = Build.MODEL;
		final String deviceID = Build.DEVICE;
		final String brand = Build.BRAND;
		final String product = Build.PRODUCT;
		final String display = Build.DISPLAY;
		final String manufacture = Build.MANUFACTURER;

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The shorter side is the width in either orientation, so turning the screen keeps the id.
		final int SCREEN_WIDTH = Math.min(metrics.widthPixels, metrics.heightPixels);
		final int SCREEN_HEIGHT = Math.max(metrics.widthPixels, metrics.heightPixels);

		final float DENSITY = metrics.density;

		// Each property is a "KEY value" line joined by newlines; for example, a 1080x1920 screen
		// gives "SCREEN_WIDTH 1080" and "SCREEN_HEIGHT 1920" in any orientation.
		final StringBuilder builder = new StringBuilder();
		builder.append("MODEL ");
		builder.append(model);
		builder.append("\nDEVICE ");
		builder.append(deviceID);
		builder.append("\nBRAND ");
		builder.append(brand);
		builder.append("\nPRODUCT ");
		builder.append(product);
		builder.append("\nDISPLAY ");
		builder.append(display);
		builder.append("\nMANUFACTURE ");
		builder.append(manufacture);
		builder.append("\nSCREEN_WIDTH ");
		builder.append(SCREEN_WIDTH);
		builder.append("\nSCREEN_HEIGHT ");
		builder.append(SCREEN_HEIGHT);
		builder.append("\nDENSITY ");
		builder.append(DENSITY);

		return builder.toString();
	}

	public static final String getAndroidId(Context context) {
		String androidId = null;
		try {
			// Any exception thrown by the lookup leaves androidId null.
			androidId = Settings.Secure.getString(context
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	public static final String getImei(Context context) {
		String imei = null;
		try {
			// A missing telephony service (null manager) or a denied permission throws; both are
			// caught and null is returned.
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	
}
