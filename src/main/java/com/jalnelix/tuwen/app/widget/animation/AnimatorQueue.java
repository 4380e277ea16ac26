package com.jalnelix.tuwen.app.widget.animation;

import android.animation.Animator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Desc: 队列形式实现动画连续播放
 */

public class AnimatorQueue implements Animator.AnimatorListener {
    /**
     * Set from the start/end callbacks, so animators must have this queue added as a listener or
     * the queue never advances.
     */
    private Animator currentAnimator;
    private BlockingQueue<Animator> pendingAnimators = new LinkedBlockingQueue<>();

    public void enqueue(Animator animator) {
        pendingAnimators.offer(animator);
        startNext(false, false);
    }

    /**
     *
     * @param jump              是否不等当前动画结束就播放队列中的下一个动画
     * @param interruptAnimator jump为true时，是否中断当前正在播放的动画{@link Animator#cancel}
     * @return 是否启动了下一个动画
     */
    public boolean startNext(boolean jump, boolean interruptAnimator) {
        Animator animator = null;
        if (!jump && currentAnimator == null) {
            // Without jump, a new animator waits until the current one finishes.
            animator = pendingAnimators.poll();
        } else if (jump) {
            if (interruptAnimator) {
                if (currentAnimator != null) {
                    // Cancelling fires onAnimationCancel, which clears currentAnimator and may
                    // already start the next queued animator before the poll below.
                    currentAnimator.cancel();
                }
            }
            animator = pendingAnimators.poll();
        }

        if (animator != null) {
            animator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        currentAnimator = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ignores callbacks from animators that are no longer current, such as one replaced by a
        // jump.
        if (currentAnimator == animation) {
            currentAnimator = null;
            startNext(false, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (currentAnimator == animation) {
            currentAnimator = null;
            startNext(false, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
