/*
 * Passed by ShareActivity to Tencent.onActivityResultData to receive the QQ share result, keeping
 * a reference to that activity.
 */
package com.qualator.share.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareActivityTencentListener implements IUiListener {
    final ShareActivity activity;

    ShareActivityTencentListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError result) {
    }

    @Override
    public void onCancel() {
    }
}
