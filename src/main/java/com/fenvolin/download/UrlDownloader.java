/*
 * Adapts HttpFetcher to the Downloader contract by turning the returned file's existence into a
 * callback result.
 */
package com.fenvolin.download;

import java.io.File;

public class UrlDownloader implements Downloader {
	@Override
	public void download(String url, String localPath, DownloadCallback callback) {
		try {
			HttpFetcher httpFetcher = new HttpFetcher();
			File file = httpFetcher.download(url, localPath);
			// On success the message carries the local path itself.
			if (file.exists()) {
				if (callback != null) callback.onResult(true, localPath);
			} else if (callback != null) {
				callback.onResult(false, "download fail");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (callback != null) callback.onResult(false, "download fail:"+e.getMessage());
		}
	}
}
