/*
 * Runnable that passes a payload PushDataTask found already received to the listener's
 * onPushMessage, without the online flag.
 */
package com.fenvolin.lib.push;

class RepeatMessageTask implements Runnable {

    final PushDataTask task;
    final PushMessageListener listener;

    RepeatMessageTask(PushDataTask task, PushMessageListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPushMessage(task.pushType, task.pushData);
    }
}
