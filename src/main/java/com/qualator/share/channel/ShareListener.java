/*
 * Result callbacks for a share; SinaEntryActivity uses onSuccess, onCancel and onFail, and the
 * UiError methods take the Tencent SDK's error type.
 */
package com.qualator.share.channel;

import com.tencent.tauth.UiError;

public interface ShareListener {
    void onStart();
    void onSuccess();
    void onFail();
    void onCancel();
    void onComplete(Object response);
    void onError(UiError result);
    void onWarning(UiError retCode);
    void onDismiss();
    void onResult(Object o);
}
