/*
 * Common contract for fetching a URL into a local file path.
 */
package com.fenvolin.download;

public interface Downloader {
	public void download(String url, String localPath, DownloadCallback callback);
}
