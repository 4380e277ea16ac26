/*
 * Sends one piece of log content to the collector service and reports the outcome to an
 * UploadCallback. A task holds either a raw source string with a local-persist flag, or a single
 * cached entry. execute builds the request and hands it to the network layer, where
 * UploadResponseHandler decides between onEvent and the local-commit fallback.
 */
package com.jalnelix.android.lib.ut;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.cache.LogEntries;
import com.jalnelix.android.lib.ut.vap.UtCollectorApi;
import com.jalnelix.android.lib.ut.vap.model.UTRequest;
import com.qualator.network.vap.core.VapCore;

/**
 * 后台数据上报任务
 */
public class UploadTask {

    final UploadCallback callback;

    /**
     * Set only by the entry constructor; it is what onEvent receives after a successful upload.
     */
    LogEntries.Entry event;

    private String source;

    private boolean persistLocally;

    public UploadTask(UploadCallback callback, String source, boolean persistLocally) {
        this.callback = callback;
        this.source = source;
        this.persistLocally = persistLocally;
    }

    public UploadTask(UploadCallback callback, LogEntries.Entry event) {
        this.callback = callback;
        this.event = event;
    }

    /**
     * 执行上传任务
     */
    public void execute() {
        UTRequest request = buildRequest();
        if (request == null) {
            dispatchCallback();
        } else {
            UtCollectorApi utApi = VapCore.getInstance().createService(UtCollectorApi.class);
            utApi.collect(request, new UploadResponseHandler(this));
        }
    }

    /**
     * Only source-based tasks reach onLocalCommit, since it needs a non-empty source; entry-based
     * tasks get no callback here.
     */
    final void dispatchCallback() {
        if (this.callback != null && !TextUtils.isEmpty(source)) {
            this.callback.onLocalCommit(source, persistLocally);
        }
    }

    /**
     * The entry content is set after the source, so it is what the request carries if both exist.
     * The app key is added only once a configuration is available.
     */
    private UTRequest buildRequest() {
        UTRequest request = new UTRequest();
        if (!TextUtils.isEmpty(source)) {
            request.setS(source);
            WDUT.logger.warn(source);
        }
        if (event != null) {
            request.setS(event.content);
            WDUT.logger.warn(event.content);
        }
        if (WDUT.getStatConfiguration() != null) {
            request.setAk(WDUT.getStatConfiguration().appKey);
        }
        return request;
    }

    public interface UploadCallback {
        /**
         * 事件上报回调
         */
        void onEvent(LogEntries.Entry event);

        void onLocalCommit(String source, boolean persistLocally);

    }


}
