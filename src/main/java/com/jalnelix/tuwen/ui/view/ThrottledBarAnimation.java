/*
 * A FloatAnimator whose elapsed time is clamped before the base mapping, with exclusive bounds:
 * 120 ms becomes 25, while exactly 25 ms or 600 ms pass through unchanged.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;

import com.jalnelix.ui.view.swipe.FloatAnimator;

class ThrottledBarAnimation extends FloatAnimator {
    final FuckCustomerProgressBar owner;

    ThrottledBarAnimation(FuckCustomerProgressBar owner, Updater updater, View target) {
        super(updater, target);
        this.owner = owner;
    }

    // elapsed times between 25 and 500 ms only advance the animation by 25 ms
    @Override
    protected long mapElapsedTime(long elapsedTime) {
        return super.mapElapsedTime(elapsedTime > 25L && elapsedTime < 500L ? 25L : elapsedTime);
    }
}
