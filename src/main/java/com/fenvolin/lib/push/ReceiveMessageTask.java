/*
 * Runnable that reports a newly recorded payload from its PushDataTask to the listener's
 * onPushMessageNotified, together with whether it arrived online.
 */
package com.fenvolin.lib.push;

class ReceiveMessageTask implements Runnable {

    final PushDataTask task;
    final PushMessageListener listener;

    ReceiveMessageTask(PushDataTask task, PushMessageListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPushMessageNotified(task.pushType, task.pushData, task.isOnlineArrival);
    }
}
