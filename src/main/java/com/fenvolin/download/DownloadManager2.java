/*
 * Single shared entry point for downloads: each request may first be gated on Wi-Fi, then is
 * wrapped in a DownloadTask and handed to the DownloadExecutor owned by this instance.
 */
package com.fenvolin.download;

import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.download.executor.DownloadExecutor;
import com.fenvolin.util.NetworkUtils;

public class DownloadManager2 {

    private DownloadExecutor executor = new DownloadExecutor();

    /**
     * The holder class loads only on the first getInstance call, so the instance is created lazily
     * and just once.
     */
    private static final class SingletonHolder {
        private static DownloadManager2 instance = new DownloadManager2();

        public static DownloadManager2 getInstance() {
            return instance;
        }

    }

    public static DownloadManager2 getInstance() {
        return SingletonHolder.getInstance();
    }

    private DownloadManager2() { }

    public void download(String url, String localPath, DownloadCallback callback) {
        this.downloadWithOption(url, localPath, DownloadOption.ALL, callback);
    }

    public void downloadWithOption(String url, final String path, DownloadOption option, final DownloadCallback callback) {
        // Any option other than ALL needs the network type to be exactly "wifi"; an empty or
        // different type reports failure and starts no task.
        if (option != DownloadOption.ALL) {
            String netType = NetworkUtils.getNetworkType(ApplicationHolder.getApplication());
            if (TextUtils.isEmpty(netType) || !TextUtils.equals("wifi", netType)) {
                if (null != callback) {
                    callback.onResult(false, "current network is not wifi,stop download");
                }
                return;
            }
        }
        executor.execute(new DownloadTask(this, url, path, callback));
    }
}
