package com.duowan.privacycircle.manager;

import com.duowan.privacycircle.task.DownloadTask;

class InviteImageDownloadListener implements DownloadTask.OnDownloadListener {
	final InviteInfoListener manager;

	InviteImageDownloadListener(InviteInfoListener manager) {
		this.manager = manager;
	}

	@Override
	public void onDownloaded() {
		// Marks the shared manager's image ready once the file has downloaded.
		manager.manager.imageReady = true;
	}
}
