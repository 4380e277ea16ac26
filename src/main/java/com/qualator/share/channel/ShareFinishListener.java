/*
 * Callback that ShareActivity.finishAndNotify runs right after calling finish().
 */
package com.qualator.share.channel;

/**
 * ShareActivity 关闭时的回调
 */
public interface ShareFinishListener {
    void onFinish();
}
