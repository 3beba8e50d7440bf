/*
 * Stores the Weibo OAuth token in the private "com_weibo_sdk_android" preferences. The uid, the
 * token string and the expiry time are written together by writeAccessToken and read back by
 * readAccessToken.
 */
package com.duowan.social.sina.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博授权的 AccessToken。
 */
public class AccessTokenKeeper {
	/**
	 * 读取accessToken信息
	 * @param context 应用程序上下文环境
	 * @return 返回AccessToken数据类
	 */
	public static Oauth2AccessToken readAccessToken(Context context){
		if (null == context) {
			return null;
		}
		// Missing entries read back as an empty uid, an empty token and an expiry of 0, so a
		// non-null context always yields a token object. Callers test it with isSessionValid
		// instead of comparing against null.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_PRIVATE);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	/**
	 * 保存accessToken的信息
	 *  @param context 应用程序上下文环境
	 * @param token Oauth2AccessToken
	 */
	public static void writeAccessToken(Context context,Oauth2AccessToken token){
		if (null == context || null == token) {
			return ;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously, so a read straight after this call sees the new values.
		editor.commit();
	}
}
