package com.jalnelix.wdupdate.lib.progress;

import com.jalnelix.wdupdate.lib.download.DownloadInfo;
import com.jalnelix.wdupdate.lib.util.UpdateUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Downloads the apk in the background with no UI; it is kept for a later install.
 */
public class SilentObserver implements Observer<DownloadInfo> {

    private DownloadInfo last;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DownloadInfo info) {
        last = info;
    }

    @Override
    public void onError(Throwable e) {
        UpdateUtil.logWithTime("silent download failed: " + e.getMessage());
    }

    @Override
    public void onComplete() {
        UpdateUtil.logWithTime("silent download done: " + (last == null ? null : last.localPath));
    }
}
