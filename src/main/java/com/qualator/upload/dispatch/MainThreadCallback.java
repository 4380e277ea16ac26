/*
 * Wraps an upload callback so that each success, error and progress call is posted to the main
 * thread and delivered to the wrapped callback there. The caller's thread returns at once, and the
 * delegate runs later.
 */
package com.qualator.upload.dispatch;

import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;

public class MainThreadCallback<T> implements UploadCallback<T> {

    /**
     * Read directly by the posted runnables when they run.
     */
    final UploadCallback<T> delegate;

    public MainThreadCallback(UploadCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(T t) {
        TaskExecutor.executeOnMainThread(new SuccessRunnable<T>(this, t));
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        TaskExecutor.executeOnMainThread(new ErrorRunnable(this, status, throwable));
    }

    @Override
    public void onProgress(long writtenLength, long totalLength, boolean isComplete) {
        TaskExecutor.executeOnMainThread(new ProgressRunnable(this, writtenLength, totalLength, isComplete));
    }
}
