/*
 * Collects what DownloadStarter.onResult needs for one download: the update response, a silent
 * flag and an optional observer. of is the only way to create one, and it sets the response first.
 * A set observer takes precedence over the silent flag in DownloadStarter, and each setter returns
 * the builder for chaining.
 */
package com.jalnelix.wdupdate.lib.download.task;

import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import io.reactivex.Observer;

public class DownloadTaskBuilder {

    private ResultCallback callback;
    private UpdateResponse response;
    private boolean silent;
    private Observer observer;

    private DownloadTaskBuilder() {
    }

    public static DownloadTaskBuilder of(UpdateResponse response) {
        return new DownloadTaskBuilder().setResponse(response);
    }

    public DownloadTaskBuilder setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTaskBuilder setResponse(UpdateResponse response) {
        this.response = response;
        return this;
    }

    public DownloadTaskBuilder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public DownloadTaskBuilder setObserver(Observer observer) {
        this.observer = observer;
        return this;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public UpdateResponse getResponse() {
        return response;
    }

    public boolean isSilent() {
        return silent;
    }

    public Observer getObserver() {
        return observer;
    }

}
