package com.jalnelix.wdupdate.lib.download.task;

import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import io.reactivex.Observer;

/**
 * One apk download as built by {@link DownloadTaskBuilder}.
 */
class DownloadTask {
    final UpdateResponse response;
    final Observer observer;
    final boolean silent;

    DownloadTask(DownloadTaskBuilder builder) {
        this.response = builder.getResponse();
        this.observer = builder.getObserver();
        this.silent = builder.isSilent();
    }
}
