/*
 * Computes the app's signing fingerprint as a lowercase hex MD5 of the first certificate reported
 * by the package manager, and caches it in a static field. initSignature has to run before
 * getSignature returns anything; until then, or if no certificate was found, the cached value
 * stays null.
 */
package com.duowan.privacycircle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureGetter {
	/**
	 * Written only by initSignature; a later successful call overwrites it.
	 */
	private static String signature;

	public static String getMessageDigest(byte[] bytes) {
		char[] hexDigits = new char[16];
		hexDigits[0] = '0';
		hexDigits[1] = '1';
		hexDigits[2] = '2';
		hexDigits[3] = '3';
		hexDigits[4] = '4';
		hexDigits[5] = '5';
		hexDigits[6] = '6';
		hexDigits[7] = '7';
		hexDigits[8] = '8';
		hexDigits[9] = '9';
		hexDigits[10] = 'a';
		hexDigits[11] = 'b';
		hexDigits[12] = 'c';
		hexDigits[13] = 'd';
		hexDigits[14] = 'e';
		hexDigits[15] = 'f';

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			byte[] digest = messageDigest.digest();
			int length = digest.length;
			// Each digest byte becomes two characters, so the 16-byte MD5 digest gives a
			// 32-character string.
			char[] hexChars = new char[length * 2];
			int index = 0;

			for (int i = 0; i < length; ++i) {
				int value = digest[i];
				int next = index + 1;
				// Shift binds tighter than &, so this is the high nibble. Byte 0xA5 gives 'a' here
				// and '5' on the next line.
				hexChars[index] = hexDigits[(0xF & value >>> 4)];
				index = next + 1;
				hexChars[next] = hexDigits[(value & 0xF)];
			}
			String result = new String(hexChars);
			return result;
		} catch (Exception e) {
			// Any failure yields null, which initSignature then caches.
			return null;
		}
	}

	private static Signature[] getRawSignature(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				Signature[] signatures = packageInfo.signatures;
				return signatures;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return null;
	}

	public static String getSignature() {
		return signature;
	}

	public static void initSignature(Context context) {
		Signature[] signatures = getRawSignature(context);
		if (signatures == null || signatures.length == 0)
			return;
		// Only the first signature is hashed; any further certificates are ignored.
		byte[] signatureBytes = signatures[0].toByteArray();
		signature = getMessageDigest(signatureBytes);
	}
}
