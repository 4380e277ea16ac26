/*
 * Runnable that asks the app's init listener for push tags, at most once per 432000000 ms (five
 * days) after the last success recorded by ObtainTagCallback.
 */
package com.fenvolin.lib.push;

import android.content.Context;

final class ObtainTagTask implements Runnable {

    final Context context;

    ObtainTagTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushManager pushManager = PushManager.getInstance(context);
        PushInitListener pushInitListener = pushManager.getInitListener();
        if (pushInitListener == null) {
            PushRouter.logger.debug("have not set obtainPushTagDelegate");
        } else {
            long lastObtainTime = PushPrefs.getLong(context, "key_lost_get_tag");
            // Math.abs makes a stored time ahead of the clock count as elapsed distance too.
            if (Math.abs(System.currentTimeMillis() - lastObtainTime) >= 432000000L) {
                pushInitListener.onInitComplete(new ObtainTagCallback(ObtainTagTask.this));
            }
        }
    }
}
