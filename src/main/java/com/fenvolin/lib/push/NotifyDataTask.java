/*
 * Runnable that carries one push type and payload and passes them to a message listener's
 * onPushMessage when run, so delivery happens wherever the task is posted.
 */
package com.fenvolin.lib.push;

import com.fenvolin.lib.push.PushConstants.PushType;

final class NotifyDataTask implements Runnable {

    final PushType pushType;
    final String pushData;
    final PushMessageListener listener;

    NotifyDataTask(PushMessageListener listener, PushType pushType, String pushData) {
        this.listener = listener;
        this.pushType = pushType;
        this.pushData = pushData;
    }

    @Override
    public void run() {
        listener.onPushMessage(pushType, pushData);
    }
}
