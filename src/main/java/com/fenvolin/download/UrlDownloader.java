package com.fenvolin.download;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class UrlDownloader implements Downloader {
	@Override
	public void download(String url, String localPath, DownloadCallback callback) {
		try {
			HttpFetcher httpFetcher = new HttpFetcher();
			File file = httpFetcher.download(url, localPath);
			if (file.exists()) {
				if (callback != null) callback.onResult(true, localPath);
			} else if (callback != null) {
				callback.onResult(false, "download fail");
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
			if (callback != null) callback.onResult(false, "download fail:"+e.getMessage());
		}
	}
}
