/*
 * Shows a web page whose address template is filled with the encrypted current user id, and gives
 * the page's JavaScript a share bridge named JSInterface. onCreate adds the bridge, reloads so the
 * page can reach it, and subscribes to EventBus; onDestroy unsubscribes. Any non-null
 * CallbackEvent then calls shareActivitySuccess with the activity id and reloads the page once a
 * response arrives.
 */
package com.duowan.privacycircle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.duowan.privacycircle.RSAEncrypt;
import com.duowan.privacycircle.Share;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.social.CallbackEvent;

import de.greenrobot.event.EventBus;

public class ActivityWebViewActivity extends WebViewActivity {
  private int activityId;

  public class JavaScriptInterface {
    private Activity activity;

    public JavaScriptInterface(Activity activity) {
      this.activity = activity;
    }

    @JavascriptInterface
    public void share(String cmd, String title, String description, String icon) {
      Share.share(activity, "", cmd, title, description, icon, false);
    }
  }

  @Override
  protected String getUrl() {
    // super.getUrl() is used as a format string; its placeholder receives the output of
    // RSAEncrypt.encrypt for the user's uid as decimal text.
    return String.format(super.getUrl(), RSAEncrypt.encrypt(AccountManager.getUserId(this).uid + ""));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without the extra the id is 0, and that 0 is what shareActivitySuccess later receives.
    activityId = getIntent().getIntExtra("extra.ACTIVITY_ID", 0);
    JavaScriptInterface js = new JavaScriptInterface(this);
    webView.addJavascriptInterface(js, "JSInterface");
    // The page began loading in super.onCreate; an interface reaches a page only when it loads.
    webView.reload();
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(CallbackEvent event) {
    if(event == null) { return; }

    MiscApi api = new MiscApi();
    api.shareActivitySuccess(this, activityId, new HttpTask.OnResultListener() {
      @Override public void onResponse(boolean success, String response) {
        // Reloads on every response, whether success is true or false; onFailure leaves the page
        // as it is.
        webView.reload();
      }

      @Override public void onFailure(Throwable cause) {

      }
    });
  }
}
