/*
 * Runnable carrying one request's URL, path and callback; when run it performs the request with a
 * fresh UrlDownloader, which reports through that callback.
 */
package com.fenvolin.download;

class DownloadTask implements Runnable {
    final DownloadManager2 manager;
    final String url;
    final String path;
    final DownloadCallback callback;

    DownloadTask(DownloadManager2 manager, String url, String path, DownloadCallback callback) {
        this.manager = manager;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        UrlDownloader downloader = new UrlDownloader();
        downloader.download(url, path, callback);
    }
}
