/*
 * Sends one JCE call as an encoded UniPacket over HTTP POST behind the ProgressTask dialog and
 * passes the decoded reply to an OnWupResultListener. responseListener dismisses the dialog, then
 * either delivers a packet holding "tRsp" or maps a failure to a string resource id and may toast
 * it. Cancelling the dialog sets cancelled, which silences later callbacks, and tells the listener
 * through onCancel. The static helpers let callers check the response struct and its result code
 * afterwards.
 */
package com.duowan.privacycircle.task;

import android.content.Context;

import com.duowan.android.base.util.NetworkUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.DomainUtils;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.taf.jce.JceStruct;
import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;
import com.pelsalio.http.request.HttpPost;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Posts a UniPacket holding functionName and request under "tReq" to ModeConfig.wupUrl, with
 * servant ModeConfig.servantName. The reply goes to OnWupResultListener.
 */
public class WupTask extends ProgressTask {

    /**
     * A reply that is not status 200, has no decoded body or lacks "tRsp" reaches neither onResult
     * nor onError.
     */
    public static abstract class OnWupResultListener {
        protected abstract void onResult(int statusCode, UniPacket packet);

        protected void onCancel() {
        }

        protected abstract void onError(Throwable t);
    }

    private String functionName;

    private JceStruct request;

    OnWupResultListener resultListener;

    private OnResponseListener responseListener = new OnResponseListener() {

        @Override
        public void onSuccess(int statusCode, byte[] raw, byte[] decoded, Map headers) {
            dismissDialog();
            if (!cancelled && statusCode == 200 && decoded != null) {
                UniPacket rPacket = new UniPacket();
                rPacket.decode(decoded);
                if (rPacket.containsKey("tRsp")) {
                    if (resultListener != null) {
                        try {
                            resultListener.onResult(statusCode, rPacket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            dismissDialog();
            if (!cancelled) {
                // Offline is checked before the error type, so a timeout with no network reports
                // network_exception.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    errorCode = R.string.network_exception;
                } else if (error instanceof SocketTimeoutException) {
                    errorCode = R.string.server_timeout;
                } else {
                    errorCode = R.string.unknow_errcode;
                }
                if (resultListener != null) {
                    try {
                        resultListener.onError(error);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                showErrorToast();
            }
        };

        // toastResId takes precedence; otherwise errorCode is toasted only if showErrorToast is
        // set, and 0 or -1 means no toast.
        private void showErrorToast() {
            if (errorCode != 0) {
                if (errorCode != -1 && toastResId != 0) {
                    Utils.showToast(context, toastResId);
                } else if (showErrorToast && errorCode != -1) {
                    Utils.showToast(context, errorCode);
                }
            }
        }
    };

    /**
     * Returns true, after a generic error toast when context is non-null, if the response struct
     * is missing, so callers can stop early.
     */
    public static boolean showErrorIfNull(Context context, Object rsp) {
        if (rsp == null) {
            if (context != null) {
                Utils.showToast(context, R.string.unknow_errcode);
            }
            return true;
        }
        return false;
    }

    public static boolean checkError(Context context, int res) {
        return checkResultCode(null, context, res);
    }

    /**
     * Result 0 skips the lookup; any other number goes as text to DomainUtils.handleErrorCode and
     * is toasted when the returned id is neither 0 nor -1. Returns true only in that toasted case,
     * so a code mapped to 0 or -1 reads as no error.
     */
    public static boolean checkResultCode(String function, Context context, int res) {
        boolean bError = false;
        if (res != 0) {
            String errorCode = res + "";
            int errorCodeInt = DomainUtils.handleErrorCode(function, context, errorCode);
            if (errorCodeInt != -1 && errorCodeInt != 0) {
                Utils.showToast(context, errorCodeInt);
                bError = true;
            }
        }
        return bError;
    }

    int toastResId;

    boolean showErrorToast;

    int errorCode;

    boolean cancelled;

    public WupTask(Context ctx, String functionName, JceStruct request, int msgId, int toastResId, boolean showErrorToast, OnWupResultListener resultListener) {
        super(ctx, msgId);
        this.functionName = functionName;
        this.request = request;
        this.toastResId = toastResId;
        this.showErrorToast = showErrorToast;
        this.resultListener = resultListener;
    }

    @Override
    public void start() {
        super.start();

        Http httpRequest = new HttpPost();
        try {
            // A URL that cannot be set goes through onError, which also closes the dialog opened
            // by super.start.
            httpRequest.setUrl(ModeConfig.wupUrl);
        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onError(e);
            return;
        }
        httpRequest.addHeader("Content-Type", "application/multipart-formdata");
        httpRequest.addHeader("Accept-Encoding", "gzip,deflate");
        UniPacket packet = new UniPacket();
        // The servant and function names select the remote method; the request struct goes under
        // "tReq" and the reply is read back from "tRsp".
        packet.useVersion3();
        packet.setServantName(ModeConfig.servantName);
        packet.setFuncName(functionName);
        packet.put("tReq", request);
        httpRequest.setBody(packet.encode());
        PrivacyCircleApplication.requestManager.execute(httpRequest, responseListener);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

}
