/*
 * Marks the shared invite picture as ready once the download started by InviteInfoListener
 * finishes.
 */
package com.duowan.privacycircle.manager;

import com.duowan.privacycircle.task.DownloadTask;

class InviteImageDownloadListener implements DownloadTask.OnDownloadListener {
	final InviteInfoListener listener;

	InviteImageDownloadListener(InviteInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDownloaded() {
		listener.manager.imageReady = true;
	}
}
