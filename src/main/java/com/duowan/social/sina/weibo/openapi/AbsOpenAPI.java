/*
 * Base for Weibo open-API wrappers. It keeps the OAuth2 access token given at construction.
 * executeRequest adds that token as the access_token parameter and hands the call to the SDK's
 * asynchronous runner. Subclasses build the URL and WeiboParameters and then call executeRequest,
 * and results arrive only through the RequestListener.
 */
package com.duowan.social.sina.weibo.openapi;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 开放API基类。<br>
 * 定义开放API最基本的请求实现。
 */
public abstract class AbsOpenAPI {

	/** 记录日志时使用的TAG */
	private static final String logTag = AbsOpenAPI.class.getName();

	/** 该接口所使用的ACCESS_TOKEN。*/
	protected Oauth2AccessToken accessToken;

	/**
	 * 创建AbsOpenAPI对象
	 * @param accessToken    访问令牌
	 */
	public AbsOpenAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 请求数据的具体操作
	 * @param url              请求URL。
	 * @param params           请求参数。
	 * @param httpMethod       请求方式。
	 * @param listener         请求响应事件监听器。
	 */
	protected void executeRequest(String url, WeiboParameters params, String httpMethod, RequestListener listener) {

	    // All five inputs must be present, with non-null objects and non-empty strings. If any is
	    // missing, the request is dropped and only logged, so the listener is never called.
	    if(null != accessToken && !TextUtils.isEmpty(url) && null != params && !TextUtils.isEmpty(httpMethod) && null != listener) {
	        // 处理Access Token
	        params.put("access_token", accessToken.getToken());
	        AsyncWeiboRunner.request(url, params, httpMethod, listener);
	    } else {
	        LogUtil.e(logTag, "Argument error!");
	    }
	}
}
