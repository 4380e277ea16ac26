/*
 * Adapts the request's byte-progress callback to UploadListener.onProgress and attaches the part
 * this request carries, so the listener can scale progress by part index and count.
 */
package com.fenvolin.net.upload;

import com.fenvolin.net.multipart.ImageDialogCallback;
import com.fenvolin.net.upload.UploadDataTask.UploadListener;
import com.fenvolin.net.upload.UploadDataTask.UploadParams;

final class ProgressAdapter implements ImageDialogCallback {
	
	final UploadListener callback;
	final UploadParams part;

	ProgressAdapter(UploadListener callback, UploadParams part) {
		this.callback = callback;
		this.part = part;
	}

	@Override
	public void onProgress(long uploaded, long total) {
		this.callback.onProgress(uploaded, total, this.part);
	}

}
