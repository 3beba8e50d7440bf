/*
 * Runs one HTTP call behind the ProgressTask dialog and reports it to an OnResultListener. start
 * shows the dialog, picks GET, multipart POST (when files were added first) or form POST, and
 * hands the request with responseListener to the application's request manager. responseListener
 * treats a JSON reply with "result" 1 as success and turns other outcomes into a string resource
 * id in errorCode, which may then be toasted.
 */
package com.duowan.privacycircle.task;

import android.content.Context;

import com.duowan.android.base.util.NetworkUtils;
import com.duowan.privacycircle.DomainUtils;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.listener.OnTextResponseListener;
import com.pelsalio.http.request.Http;
import com.pelsalio.http.request.HttpGet;
import com.pelsalio.http.request.HttpMultipartPost;
import com.pelsalio.http.request.HttpMultipartPost.UploadFile;
import com.pelsalio.http.request.HttpPost;

import org.json.JSONObject;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpTask extends ProgressTask {

    /**
     * Both methods can run for one reply: a body that is not JSON sends the parse error to
     * onFailure, then onResponse with bSuccess false.
     */
    public interface OnResultListener {
        public void onFailure(Throwable e);

        public void onResponse(boolean bSuccess, String rawResponse);
    }

    /**
     * A non-zero toastResId replaces any server or network message with one fixed toast;
     * showErrorToast only matters when toastResId is 0.
     */
    int toastResId;
    boolean showErrorToast;
    private Map params;
    private String url;
    private boolean useGet;
    OnResultListener resultListener;

    protected OnResponseListener responseListener = new OnTextResponseListener() {
        @Override
        public void onSuccess(int statusCode, String content, String raw, Map heads) {
            dismissDialog();
            // A cancelled task still closes the dialog, but the listener and toast are skipped.
            if (!cancelled) {
                boolean bSuccess = true;
                JSONObject object;
                try {
                    object = new JSONObject(raw);
                    // a result of 1 means success
                    int result = object.optInt("result", 0);
                    if (result != 1) {
                        // The server's errcode is mapped by DomainUtils.handleErrorCode; its int
                        // is later used as a string resource id, and 0 or -1 from it means no
                        // toast.
                        String errcode = object.optString("errcode");
                        errorCode = DomainUtils.handleErrorCode(null, context, errcode);
                        bSuccess = false;
                    }
                } catch (Exception e) {
                    // errorCode keeps its old value here, so on a fresh task (0) a parse failure
                    // shows no toast.
                    e.printStackTrace();
                    bSuccess = false;
                    try {
                        if (resultListener != null) {
                            resultListener.onFailure(e);
                        }
                    } catch (Throwable t) {
                    }
                }

                if (resultListener != null) {
                    try {
                        resultListener.onResponse(bSuccess, raw);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
                showErrorToast();
            }
        }

        // Example: errorCode server_timeout with toastResId 0 and showErrorToast true shows the
        // timeout text; with toastResId set it shows toastResId instead; errorCode 0 or -1 never
        // toasts.
        private void showErrorToast() {
            if (errorCode != 0) {
                if (errorCode != -1 && toastResId != 0) {
                    Utils.showToast(context, toastResId);
                } else if (showErrorToast && errorCode != -1) {
                    Utils.showToast(context, errorCode);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            dismissDialog();
            if (!cancelled) {
                // Being offline is checked first, so a timeout while the network is down reports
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
                        resultListener.onFailure(error);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                showErrorToast();
            }
        }
    };

    int errorCode;
    boolean cancelled;

    public HttpTask(Context ctx, Map params, int msgId, int toastResId, boolean showErrorToast, String url, boolean useGet, OnResultListener resultListener) {
        super(ctx, msgId);
        this.params = params;
        this.messageId = msgId;
        this.toastResId = toastResId;
        this.showErrorToast = showErrorToast;
        this.url = url;
        this.useGet = useGet;
        this.resultListener = resultListener;
    }

    /**
     * start reads this list, so addFile must be called before start; useGet still wins and sends
     * no files.
     */
    private List uploadFiles = new LinkedList<UploadFile>();

    public HttpTask addFile(String name, File file, String contentType) {
        uploadFiles.add(new UploadFile(name, file, contentType));
        return this;
    }

    @Override
    public void start() {
        super.start();

        Http httpRequest;

        if (useGet) {
            httpRequest = new HttpGet();
        } else if (uploadFiles != null && !uploadFiles.isEmpty()) {
            httpRequest = new HttpMultipartPost();
            ((HttpMultipartPost) httpRequest).setUploadFiles(uploadFiles);
        } else {
            httpRequest = new HttpPost();
            httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        // A bad URL goes through the same onError path, which also closes the dialog that
        // super.start just showed.
        try {
            httpRequest.setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onError(e);
            return;
        }
        httpRequest.setParams(params);
        PrivacyCircleApplication.requestManager.execute(httpRequest, responseListener);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

}
