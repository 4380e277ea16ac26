package com.jalnelix.wdupdate.lib.download;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Used in flatMap so each DownloadInfo becomes its own Observable. The download starts when that
 * Observable is subscribed, which runs a new FileDownloader on the io scheduler.
 */
class DownloadObservableMapper implements Function {

    final DownloadManager2 manager;

    DownloadObservableMapper(DownloadManager2 manager) {
        this.manager = manager;
    }

    public ObservableSource<DownloadInfo> toDownloadObservable(DownloadInfo t) throws Exception {
        return Observable.create(new FileDownloader(t));
    }

    @Override
    public Object apply(Object o) throws Exception {
        return toDownloadObservable((DownloadInfo) o);
    }
}
