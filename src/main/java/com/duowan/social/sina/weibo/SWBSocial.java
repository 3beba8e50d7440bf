/*
 * Sina Weibo implementation of Social. share loads the saved token, and if it is not valid it
 * starts SSO authorization, saving the new token and notifying authListener; that call then ends
 * without sharing. With a valid token it registers the app, optionally shortens the link, and
 * passes everything to shareWeibo. shareWeibo builds a text-plus-image message and sends it
 * through shareApi. The host activity must forward onActivityResult so authorization can finish.
 * It must also forward onNewIntent, and must implement IWeiboHandler.Response to receive the share
 * result.
 */
package com.duowan.social.sina.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.duowan.social.Social;
import com.duowan.social.SocialActivity;
import com.duowan.social.SocialUtil;
import com.duowan.social.sina.weibo.openapi.legacy.ShortUrlAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWBSocial extends Social {

    /**
     * Created once in the constructor from the app key; share, shareWeibo, onNewIntent and
     * isAvailable all use this instance.
     */
    private IWeiboShareAPI shareApi; // 微博分享接口实例
    /**
     * Non-null only while an authorization started by share is in progress, so onActivityResult
     * knows to forward results to it.
     */
    SsoHandler ssoHandler;
    SocialActivity.AuthListener authListener;
    Oauth2AccessToken accessToken; // 令牌

    public SWBSocial(Activity activity, SocialActivity.AuthListener authListener) {
        super(activity);
        shareApi = WeiboShareSDK.createWeiboAPI(activity, Social.WB.appKey);
        this.authListener = authListener;
    }

    @Override
    public String getEventId() {
        return Social.WB.successEvent;
    }

    @Override
    public String getDisplayName(Context context) {
        return "新浪微博";
    }

    /**
     * 微博登录的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 765 are not passed to the SSO handler.
        if (ssoHandler != null && requestCode != 765) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The cast throws a ClassCastException unless the activity implements
        // IWeiboHandler.Response.
        shareApi.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
    }

    /**
     * 根据认证信息来分享微博
     */
    @Override
    public void share(final Activity activity, final String title, final String content, final String url, final String imageUrl) {

        // Reloaded from preferences on every share, so a token saved by an earlier authorization
        // is picked up here.
        accessToken = AccessTokenKeeper.readAccessToken(activity); // 认证信息

        Log.e("Social", "mAccessToken.isSessionValid(): " + accessToken.isSessionValid());
        // 是否认证过该社会化分享切换器
        if (!accessToken.isSessionValid()) {
            // 第一步认证
            // 获取该社会化分享切换器的认证信息
            WeiboAuth mWeiboAuth = new WeiboAuth(activity, Social.WB.appKey, Social.WB.redirectUrl, Social.WB.weiboSecret);
            ssoHandler = new SsoHandler(activity, mWeiboAuth);
            ssoHandler.authorize(new WeiboAuthListener() {

                /**
                 * 取消认证
                 */
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }

                }

                /**
                 * 认证成功
                 */
                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    accessToken = Oauth2AccessToken.parseAccessToken(values);
                    // A parsed token can still be invalid, for example when the bundle carries
                    // only an authorization code; that path shows the code and reports an error
                    // instead of saving.
                    if (accessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(activity, accessToken);
                        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                        // ssoHandler is cleared only when authListener is set; without one, later
                        // activity results are still forwarded to the finished handler.
                        if (authListener != null) {
                            authListener.onAuthSuccess();
                            ssoHandler = null;
                        }
                    } else {
                        String code = values.getString("code");
                        String message = "";
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        if (listener != null) {
                            listener.onError(message);
                        }
                    }
                }

                /**
                 * 认证异常
                 */
                @Override
                public void onWeiboException(WeiboException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            });
            // 第二步分享
        } else {
            // When registration with the Weibo app fails, the listener gets onCancel, not onError.
            if (!shareApi.registerApp()) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (TextUtils.isEmpty(url)) {
                shareWeibo(activity, title, content, "", imageUrl);
            } else {
                // 将长微博链接转为短链接
                new ShortUrlAPI(accessToken).shortenUrls(new String[] {url}, new RequestListener() {

                    // If shortening fails, the original long URL is shared, so a network error
                    // does not stop the share.
                    @Override
                    public void onWeiboException(WeiboException e) {
                        shareWeibo(activity, title, content, url, imageUrl);
                    }

                    @Override
                    public void onComplete(String response) {
                        String shortUrl = url;
                        try {
                            JSONObject json = new JSONObject(response);
                            if (!json.isNull("urls")) {
                                JSONArray arr = json.getJSONArray("urls");
                                // Every entry with result true overwrites shortUrl, so the last
                                // successful entry wins. If none succeed, the original URL stays.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject u = arr.getJSONObject(i);
                                    if (!u.isNull("result") && u.getBoolean("result")) {
                                        shortUrl = u.getString("url_short");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onError(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                        // This still runs after a JSON error, so the listener can get onError and
                        // the share is still sent, using the original URL unless an entry had
                        // already replaced it.
                        shareWeibo(activity, title, content, shortUrl, imageUrl);
                    }

                });
            }
        }
    }

    /**
     * 根据分享信息调用API分享微博
     */
    final void shareWeibo(Activity activity, String title, String content, String weiboURL, String imageURL) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Without an image URL the app icon is attached as a bitmap, and if that cannot be loaded
        // the message has no image. Otherwise the given value is used as a local image path, not
        // fetched.
        if (TextUtils.isEmpty(imageURL)) {
            Bitmap appIcon = SocialUtil.getAppIcon(activity);
            if (appIcon != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(appIcon);
                weiboMessage.imageObject = imageObject;
            }
        } else {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = imageURL;
            weiboMessage.imageObject = imageObject;
        }

        String source = Social.WB.weiboToken;
        // Uses Social.WB.weiboToken as the attribution name when set, and the app label otherwise.
        source = " 分享自@" + (TextUtils.isEmpty(source) ? getAppLabel(activity) : source) + " App";
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        String s = content + "... " + weiboURL + source;
        if (s.length() > 140) {
            try {
                // len is the room left for content once the fixed parts are counted. With 150
                // chars of content, a 20-char URL and a 12-char source, s is 186 long, len is 140
                // - 186 + 150 = 104, and the rebuilt text is 104 + 4 + 20 + 12 = 140. When len is
                // 0 or less, the text is left over 140.
                int len = 140 - s.length() + content.length();
                if (len > 0) {
                    s = content.substring(0, len).concat("... ").concat(weiboURL).concat(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("Social", "sina content: " + s);
        Log.e("Social", "sina url: " + weiboURL);
        Log.e("Social", "sina image: " + imageURL);
        // 设置分享的内容
        TextObject textObject = new TextObject();
        textObject.actionUrl = weiboURL;
        textObject.text = s;
        textObject.title = title;
        weiboMessage.textObject = textObject;

        // 创建微博分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id for this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        shareApi.sendRequest(request);
    }

    @Override
    public boolean isAvailable(Activity context) {
        // Requires both an installed Weibo app and one that supports the share API.
        return shareApi.isWeiboAppInstalled() && shareApi.isWeiboAppSupportAPI();
    }
}
