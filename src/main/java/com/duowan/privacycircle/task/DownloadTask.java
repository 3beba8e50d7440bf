package com.duowan.privacycircle.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the progress dialog, then copies url into file on a background thread. The listener is
 * called only when the whole stream was copied.
 */
public class DownloadTask extends ProgressTask {
    String url;
    OnDownloadListener listener;
    File file;
    boolean succeeded;

    public interface OnDownloadListener {
        public void onDownloaded();
    }

    public DownloadTask(Context ctx, int msgId) {
        super(ctx, msgId);
    }

    @Override
    public void start() {
        super.start();

        new AsyncTask<Void, Void, Void>() {
            protected Void downloadFile(Void... unused) {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.connect();
                    // Opened with append false, so an existing file is overwritten. Any exception
                    // is only logged, so succeeded stays false and no callback follows.
                    // copyStream returns true once the whole stream is copied; its total is only
                    // the stream's available() at the start, so current == total marks no end.
                    in = conn.getInputStream();
                    out = new FileOutputStream(file, false);
                    succeeded = IoUtils.copyStream(in, out, new IoUtils.CopyListener() {

                        @Override
                        public boolean onBytesCopied(int current, int total) {
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(in);
                    IoUtils.closeSilently(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }

            // Runs on the main thread after the copy. A failed download gets no callback, and
            // exceptions from the listener are swallowed.
            protected void onFinished(Void unused) {
                super.onPostExecute(unused);
                dismissDialog();
                if (succeeded) {
                    try {
                        listener.onDownloaded();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return downloadFile(params);
            }

            protected void onPostExecute(Void result) {
                onFinished(result);
            }
        }.execute();
    }

    /**
     * The fields must be set before start(), because the background thread reads them.
     */
    public void download(String url, File file, OnDownloadListener l) {
        this.url = url;
        this.file = file;
        this.listener = l;
        start();
    }

}
