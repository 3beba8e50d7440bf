/*
 * Wraps the Weibo short-URL shorten endpoint. shortenUrls turns an array of long links into
 * parameters under the name url_long and sends them as a GET through AbsOpenAPI.executeRequest,
 * which adds the access token.
 */
package com.duowan.social.sina.weibo.openapi.legacy;

import com.duowan.social.sina.weibo.openapi.AbsOpenAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 短链相关开放API。<br>
 * 使用sina短链功能实现。
 */
public class ShortUrlAPI extends AbsOpenAPI {

	/** 短URL服务器地址。*/
    private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/short_url";

	/** 缩短URL地址。*/
    private static final String URLS_SHORTEN = SERVER_URL_PRIX + "/shorten.json";

    /**
	 * 构建URL请求参数。
	 * @param longUrl  原始链接。
	 * @param param    请求参数名。
	 * @return  构建完成的请求参数。
	 */
	private WeiboParameters buildUrlParams(String[] longUrl, String param) {

		WeiboParameters urlParams = new WeiboParameters();
		
		// A null array gives empty parameters instead of failing, so the request is still sent
		// with only the access token.
		if(null == longUrl) {
			return urlParams;
		}
		
		// Each link is put under the same parameter name, one put per array element, in array
		// order.
		for(String u : longUrl) {
			urlParams.put(param, u);
		}
		return urlParams;
	}

	/**
	 * 构建ShortUrlAPI对象。
	 * @param accessToken    访问令牌
	 */
	public ShortUrlAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 将真实长链接转成短链接
	 * @param longUrl        将要转换的真实链接集合
	 * @param listener       异步请求回调接口
	 */
	public void shortenUrls(String[] longUrl, RequestListener listener) {
		WeiboParameters params = buildUrlParams(longUrl, "url_long");
		executeRequest(URLS_SHORTEN, params, "GET", listener);
	}
}
