/*
 * Holds one progress report, the written and total byte counts and the completion flag, and passes
 * it unchanged to the wrapped delegate when run on the main thread.
 */
package com.qualator.upload.dispatch;

class ProgressRunnable implements Runnable {
    final MainThreadCallback owner;
    final long writtenLength;
    final long totalLength;
    final boolean isComplete;

    ProgressRunnable(MainThreadCallback owner, long writtenLength, long totalLength, boolean isComplete) {
        this.owner = owner;
        this.writtenLength = writtenLength;
        this.totalLength = totalLength;
        this.isComplete = isComplete;
    }

    @Override
    public void run() {
        owner.delegate.onProgress(writtenLength, totalLength, isComplete);
    }
}
