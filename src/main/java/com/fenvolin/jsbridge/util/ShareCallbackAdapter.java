/*
 * Forwards share-platform results to whatever ShareCallback is stored in ShareHelper.callback.
 * Results and completions become onSuccess, and errors and warnings become onError with the
 * UiError message. Start, dismiss, success, fail and cancel events are ignored, so a cancelled
 * share reports nothing to the caller.
 */
package com.fenvolin.jsbridge.util;

import com.qualator.share.channel.ShareListener;

final class ShareCallbackAdapter implements ShareListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onResult(Object o) {
        // The callback is static and set by ShareHelper.share, so it is null until a share starts
        // and any result before then is dropped.
        if (ShareHelper.callback != null) {
            ShareHelper.callback.onSuccess();
        }
    }

    @Override
    public void onError(com.tencent.tauth.UiError uiError) {
        if (ShareHelper.callback != null) {
            ShareHelper.callback.onError(uiError.errorMessage);
        }
    }

    @Override
    public void onWarning(com.tencent.tauth.UiError uiError) {
        if (ShareHelper.callback != null) {
            ShareHelper.callback.onError(uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        // nothing to do
    }

    @Override
    public void onComplete(Object object) {
        if (ShareHelper.callback != null) {
            ShareHelper.callback.onSuccess();
        }
    }
}
