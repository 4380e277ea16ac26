/*
 * Relays Tencent SDK share outcomes to the QZoneSharer's listener, if one is set, then finishes
 * the hosting ShareActivity on every outcome. The context must be a ShareActivity, or each
 * callback fails with ClassCastException.
 */
package com.qualator.share;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.qualator.share.activity.ShareActivity;

class QZoneShareListener implements IUiListener {
    final QZoneSharer sharer;
    final Context context;

    QZoneShareListener(QZoneSharer sharer, Context context) {
        this.sharer = sharer;
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        // The field is read when the result arrives, so a listener set after sharing starts still
        // receives it.
        if (sharer.callback != null) {
            sharer.callback.onResult(response);
        }
        ((ShareActivity) context).finishAndNotify();
    }

    @Override
    public void onError(UiError e) {
        if (sharer.callback != null) {
            sharer.callback.onWarning(e);
        }
        ((ShareActivity) context).finishAndNotify();
    }

    @Override
    public void onCancel() {
        if (sharer.callback != null) {
            sharer.callback.onDismiss();
        }
        ((ShareActivity) context).finishAndNotify();
    }
}
