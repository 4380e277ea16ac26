/*
 * Relays the outcome of one part request back into its UploadDataTask and the task's callback.
 * Under the BLOCK policy, a part success or repeat marks the part SUCCESS, and then the task is
 * asked to send the next part, so parts go out one after another. A file-level success, a merge
 * failure or an error ends the chain by reaching task.callback. The part given to the constructor
 * is the one marked FAIL on error, because onError carries no part of its own.
 */
package com.fenvolin.net.upload;

import com.fenvolin.net.upload.UploadDataHelper.UploadPolicy;
import com.fenvolin.net.upload.UploadDataTask.PartStatus;
import com.fenvolin.net.upload.UploadDataTask.UploadParams;
import com.fenvolin.net.upload.UploadType.UploadResult2;

class PartListener implements UploadDataTask.UploadListener {
	
	final UploadDataTask task;
	final UploadPolicy policy;
	final UploadParams part; 
	
	PartListener(UploadDataTask task, UploadPolicy policy, UploadParams part) {
		this.task = task;
		this.policy = policy;
		this.part = part;
	}

	@Override
	public void onFileSuccess(String originPath, UploadResult2 result) {
		UploadDataTask.LOG.debug("file upload success, file path:" + this.task.path + " result[" + result.toString() + "]");
		if (this.task.callback != null) {
			this.task.callback.onSuccess(this.task.path, result);
		}
	}

	@Override
	public void onPartSuccess(UploadParams part) {
		UploadDataTask.LOG.debug("part upload success, parts:" + part.partCount + " part index:" + part.partIndex);
		if (this.policy == UploadPolicy.BLOCK) {
			this.task.updatePartStatus(part.partIndex, PartStatus.SUCCESS);
		}
		// Always continues with the BLOCK policy, whatever policy this listener holds.
		this.task.uploadData(UploadPolicy.BLOCK);
	}

	@Override
	public void onMergeFail(UploadParams part) {
		UploadDataTask.LOG.debug("part upload success but merger fail");
		if (this.task.callback != null) {
			this.task.callback.onError(this.task.path, new UploadRequestError("part upload success but merger fail"));
		}
	}

	@Override
	public void onRepeat(UploadParams part) {
		UploadDataTask.LOG.debug("Although the block repeat but also identified as successful, parsts:" + part.partCount + " part index:" + part.partIndex);
		if (this.policy == UploadPolicy.BLOCK) {
			this.task.updatePartStatus(part.partIndex, PartStatus.SUCCESS);
		}
		this.task.uploadData(UploadPolicy.BLOCK);
	}

	@Override
	public void onError(Throwable e) {
		UploadDataTask.LOG.debug("part upload fail, error[" + (e == null ? "unknown exception" : e.getMessage()) + "]");
		if (this.policy == UploadPolicy.BLOCK) {
			this.task.updatePartStatus(this.part.partIndex, PartStatus.FAIL);
		}
		if (this.task.callback != null) {
			this.task.callback.onError(this.task.path, e);
		}
	}

	@Override
	public void onProgress(long progress, long total, UploadParams part) {
		if (this.task.callback != null) {
			if (this.policy == UploadPolicy.WHOLE) {
				this.task.callback.onProgress(progress, total);
			} else {
				int partCount = part.partCount;
				// Under BLOCK the byte count is scaled by partIndex/partCount, and total passes
				// through unchanged: part 2 of 4 with 1000 bytes sent reports (2*1000)/4 = 500.
				this.task.callback.onProgress((part.partIndex * progress) / partCount, total);
			}
		}
	}

}
