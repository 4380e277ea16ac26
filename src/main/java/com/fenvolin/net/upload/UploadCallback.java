/*
 * Reports file-level upload success, failure and byte progress to its holder.
 */
package com.fenvolin.net.upload;

interface UploadCallback {
	public void onSuccess(String path, UploadType.UploadResult2 result);
	public void onError(String path, Throwable e);
	public void onProgress(long uploaded, long total);
}
