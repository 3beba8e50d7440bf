/*
 * Encrypts one string with a fixed RSA public key kept as Base64 text. The text is decoded and
 * parsed as an X.509 key, a PKCS#1 cipher encrypts the string's UTF-8 bytes, and the result is
 * returned as single-line Base64; any failure returns null.
 */
package com.duowan.privacycircle;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts account, password and contact values for the server with its RSA public key.
 */
public class RSAEncrypt {

	/**
	 * The server's public key (X.509, Base64).
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgIisQMI3pbv4qiMjQj1Aj2S2JXFQktIOEPrI+rbpsVOJo16YuQLfXBFu+GGDKrYLkf9+0fCOPfUuUTkJUyl/hpTJ8UfZH9Zlkivx8GSdT6Gle+hgyFUbACKIKBgCdV5fa9tHk/8N6RV+zgvCWLjc1hOzSEDL5XXGfwj6Qpi9MiQIDAQAB";

	/**
	 * RSA/ECB/PKCS1Padding over the UTF-8 bytes, as Base64 without line breaks. Null when
	 * encryption fails (for example a value too long for one block).
	 */
	public static String encrypt(String value) {
		try {
			// The key is decoded and rebuilt on every call; no key or cipher is kept between
			// calls.
			byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// A null value also lands here, because getBytes on null throws NullPointerException.
			return null;
		}
	}
}
