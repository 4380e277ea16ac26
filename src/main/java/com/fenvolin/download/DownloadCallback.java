/*
 * Reports a download's outcome as a success flag plus message text.
 */
package com.fenvolin.download;

public interface DownloadCallback {
	public void onResult(boolean isOk, String msg);
}
