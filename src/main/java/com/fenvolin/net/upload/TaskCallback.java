/*
 * Sits between the upload chain and the user's callback. Each event goes to userCallback first,
 * and then task state is tidied: stored part keys are cleared on success, and the working file is
 * deleted when its absolute path differs from the reported path.
 */
package com.fenvolin.net.upload;

import com.fenvolin.net.upload.UploadDataHelper.UploadPolicy;
import com.fenvolin.net.upload.UploadType.UploadResult2;

/**
 * 上传回调类
 */
class TaskCallback implements UploadCallback {
	
	final UploadDataTask task;
	
	TaskCallback(UploadDataTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(String path, UploadResult2 result) {
		if (this.task.userCallback != null) {
			this.task.userCallback.onSuccess(path, result);
		}
		this.task.clearUploadedParts();
		if (this.task.file != null && this.task.file.exists() && !this.task.file.getAbsolutePath().equals(path)) {
			this.task.file.delete();
			UploadDataTask.LOG.debug("delete temp file success");
		}
	}

	@Override
	public void onError(String path, Throwable e) {
		if (this.task.userCallback != null) {
			this.task.userCallback.onError(path, e);
		}
		// Under BLOCK, a failed upload that still had a part accepted by the server records its
		// file key against seqId in fileUrlCache.
		if (this.task.uploadPolicy == UploadPolicy.BLOCK && this.task.hasSuccessfulPart()) {
			UploadDataTask.fileUrlCache.put(this.task.computeFileKey(this.task.path), this.task.seqId);
		}
		if (this.task.file != null && this.task.file.exists() && !this.task.file.getAbsolutePath().equals(path)) {
			this.task.file.delete();
			UploadDataTask.LOG.debug("delete temp file success");
		}
	}

	@Override
	public void onProgress(long uploaded, long total) {
		if (this.task.userCallback != null) {
			this.task.userCallback.onProgress(uploaded, total);
		}
	}

}
