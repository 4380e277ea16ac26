/*
 * Adds the entity's bytesWritten offset to a part's progress and reports the result, against the
 * whole entity length, to the entity's listener.
 */
package com.fenvolin.net.multipart;

// 前进进度（使MultipartEntity的进度条和FormPart同步）
class ProgressForwarder implements ImageDialogCallback {

	final MultipartEntity outer;
	final long contentLength;

	ProgressForwarder(MultipartEntity outer, long contentLength) {
		this.outer = outer;
		this.contentLength = contentLength;
	}

	@Override
	public void onProgress(long bytes, long total) {
		if (outer.progressListener != null) {
			outer.progressListener.onProgress(outer.bytesWritten + bytes, contentLength);
		}
	}
}
