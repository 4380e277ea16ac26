/*
 * Scrolls the list to its last adapter position, reaching the activity through the owner's
 * activity field.
 */
package com.jalnelix.android.feedback;

/**
 * 类ScrollToEndTask.java的实现描述：滚动到底部任务
 *
 */
class ScrollToEndTask implements Runnable {

    final ResetButtonRunnable owner;
    ScrollToEndTask(ResetButtonRunnable owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.activity.recyclerView.scrollToPosition(owner.activity.recyclerView.getAdapter().getItemCount() - 1);
    }
}
