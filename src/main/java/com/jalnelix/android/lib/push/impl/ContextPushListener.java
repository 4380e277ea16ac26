/*
 * Adds display on top of the statistics listener. Each notified message is recorded as received
 * first, then passed to DefaultPush.dispatchPush with the stored context. Because of this order,
 * the receive is recorded even if dispatch fails, and dispatch exceptions are printed rather than
 * propagated to the push library.
 */
package com.jalnelix.android.lib.push.impl;

import android.content.Context;

import com.fenvolin.lib.push.PushConstants;
import com.jalnelix.android.lib.push.PushStatListener;

final class ContextPushListener extends PushStatListener {
    final Context context;

    ContextPushListener(Context context) {
        this.context= context;
    }

    @Override
    public void onPushMessageNotified(PushConstants.PushType pushType, String data, boolean isOutApp) {
        super.onPushMessageNotified(pushType, data, isOutApp);
        try {
            DefaultPush.dispatchPush(context, pushType, data, isOutApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushMessage(PushConstants.PushType pushType, String data) {
        super.onPushMessage(pushType, data);
    }
}
