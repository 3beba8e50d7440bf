/*
 * Part of the stand-in for the app's server (see StandInServer): undoes the app's
 * RSAEncrypt.encrypt ("RSA/ECB/PKCS1Padding" over the UTF-8 bytes, Base64 without line wraps)
 * with the private half of the key pair whose public half the app carries.
 */
package standin.server;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

final class Rsa {

	/** PKCS#8 DER, Base64. */
	private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKAiKxAwjelu/iqIyNCPUCPZLYlcVCS0g4Q+sj6tumxU4mjXpi5At9cEW74YYMqtguR/37R8I499S5ROQlTKX+GlMnxR9kf1mWSK/HwZJ1PoaV76GDIVRsAIogoGAJ1Xl9r20eT/w3pFX7OC8JYuNzWE7NIQMvldcZ/CPpCmL0yJAgMBAAECgYAquRL+LcYe6pL7LCVPp3y9I7tHc4+rf1G7XbLWkCk1r+v8BtT6cB/cSPhlHkHssSBD8G3xzFD8fnRErCB8WMX9lKx3b5vBMekPO13E0iq0Tko+02ULKDyBOBWm5Ht/8kFRft+JLXF1F/bfjHnlvoBJE4AYRcbC06YXDWz0Y0KHAQJBANCaEDv6A26vv6r0gNcX5K2scu5kU+pjd+iz3llya/5HBfTPzv2y7TKp+j/Zm6BV7Nf2kBMbF2UNChM5a9UwQuECQQDEhM0vSFEJEYn838nynCD1Rb3btf9TWJ+nxcateNq4kSd2vcjORQvYKRaUV2k8Od5tm3i0U5DSvLbHmjjx3eapAkBC92KEzpMxgmwmho2h/4KjGnxe+YhS85G3+55C2s++drB70gaiPUGWhSjYPJSQWWVKQ1YnPAg7oX79gu6SJwchAkBYLHHXvi3F0N3F3S9CMLVE94bJNu6ZmdEAuOd83BXe7Bn12A9qJWa8FStxYYrxH9HiAfj1h+0Z8Nxd0J+uPe8JAkAqerLGXh9uhGcDszyzFHV0VqsuwUQL7SZXPACtbJOu9wklnq+HVJaUCbOiLGlVbIa9nBGhCFwGjc3Zj8R8SJ/S";

	private static PrivateKey key;

	private Rsa() {
	}

	/**
	 * The plain text of one encrypted value, or null when it is missing or does not decrypt.
	 */
	static synchronized String decrypt(String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			if (key == null) {
				key = KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
