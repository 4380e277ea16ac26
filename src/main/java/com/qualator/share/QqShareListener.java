/*
 * Relays Tencent SDK outcomes for QQ shares to the QqSharer's listener when one is set, then
 * finishes the hosting ShareActivity in each case. The context must be a ShareActivity; any other
 * type makes each callback throw ClassCastException.
 */
package com.qualator.share;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.qualator.share.activity.ShareActivity;

class QqShareListener implements IUiListener {
    /**
     * The sharer's callback is read at delivery time, so whichever listener is set when the result
     * arrives is notified.
     */
    final QqSharer sharer;
    final Context context;

    QqShareListener(QqSharer qqSharer, Context context) {
        this.sharer = qqSharer;
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        if (sharer.callback != null) {
            sharer.callback.onComplete(response);
        }
        ((ShareActivity) context).finishAndNotify();
    }

    @Override
    public void onError(UiError e) {
        if (sharer.callback != null) {
            sharer.callback.onError(e);
        }
        ((ShareActivity) context).finishAndNotify();

    }

    @Override
    public void onCancel() {
        if (sharer.callback != null) {
            sharer.callback.onStart();
        }
        ((ShareActivity) context).finishAndNotify();
    }
}
