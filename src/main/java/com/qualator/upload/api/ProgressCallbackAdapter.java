/*
 * Forwards byte-progress events to an upload callback as current bytes, total bytes and a finish
 * flag; UploadApi wraps its upload bodies with it.
 */
package com.qualator.upload.api;

import com.qualator.upload.UploadCallback;
import com.qualator.upload.progress.Progress;
import com.qualator.upload.progress.ProgressListener;

final class ProgressCallbackAdapter implements ProgressListener {

    final UploadCallback callback;

    ProgressCallbackAdapter(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Progress progress) {
        // If either value is null, the event is dropped.
        if (callback != null && progress != null) {
            callback.onProgress(progress.getCurrentBytes(), progress.getTotalBytes(), progress.isFinish());
        }
    }
}
