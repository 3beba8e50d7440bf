/*
 * Receives WeChat's reply after a share. handleIntent, called from onCreate or onNewIntent, passes
 * the intent to onResp. onResp turns the error code into the matching event on the default
 * EventBus and then closes the activity. Callers of WXSocial learn the outcome only through these
 * events.
 */
package com.duowan.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.duowan.social.CancelEvent;
import com.duowan.social.ComplateEvent;
import com.duowan.social.ErrorEvent;
import com.duowan.social.Social;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("Social", "WXEntryActivity onResp: " + baseResp.errCode);
        // -3 posts an ErrorEvent carrying errStr, -2 posts a CancelEvent, and 0 posts a
        // ComplateEvent tagged with the WX success event. Any other code posts nothing, but the
        // activity still finishes.
        switch (baseResp.errCode) {
            case -3:
            {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = baseResp.errStr;
                EventBus.getDefault().post(errorEvent);
                break;
            }
            case -2:
            {
                CancelEvent cancelEvent = new CancelEvent();
                EventBus.getDefault().post(cancelEvent);
                break;
            }
            case 0:
            {
                ComplateEvent complateEvent = new ComplateEvent();
                complateEvent.message = Social.WX.successEvent;
                EventBus.getDefault().post(complateEvent);
                break;
            }
            default:
                break;

        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The API must exist before handleIntent runs. onNewIntent reuses it for replies delivered
        // to an instance that is already running.
        this.api = WXAPIFactory.createWXAPI(this, Social.WX.appId, false);
        this.api.handleIntent(getIntent(), this);
        Log.e("Social", "WXEntryActivity onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.api.handleIntent(intent, this);
        Log.e("Social", "WXEntryActivity onNewIntent");
    }
}
