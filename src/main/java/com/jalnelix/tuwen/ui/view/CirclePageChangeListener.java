/*
 * Moves a CircleIndicator's highlight when the ViewPager selects a page. The previous dot gets the
 * unselected background and the out animator, and the new dot gets the selected background and the
 * in animator. currentPosition records the choice for the next call. Scroll events are ignored.
 */
package com.jalnelix.tuwen.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class CirclePageChangeListener implements ViewPager.OnPageChangeListener {
    final CircleIndicator indicator;

    CirclePageChangeListener(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (indicator.viewPager.getAdapter() == null || indicator.viewPager.getAdapter().getCount() <= 0) {
            return;
        }

        // A running animator is finished before it is retargeted, so a fast run of page changes
        // does not leave a dot stuck partway through its animation.
        if (indicator.animatorOut.isRunning()) {
            indicator.animatorOut.end();
            indicator.animatorOut.cancel();
        }

        if (indicator.animatorIn.isRunning()) {
            indicator.animatorIn.end();
            indicator.animatorIn.cancel();
        }


        View currentIndicator;
        // A currentPosition of -1, which IndicatorDataSetObserver sets when the count shrinks, or
        // a missing child skips the outgoing animation.
        if (indicator.currentPosition >= 0 && (currentIndicator = indicator.getChildAt(indicator.currentPosition)) != null) {
            currentIndicator.setBackgroundResource(indicator.unselectedResId);
            indicator.animatorOut.setTarget(currentIndicator);
            indicator.animatorOut.start();
        }

        View selectedIndicator = indicator.getChildAt(position);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(indicator.selectedResId);
            indicator.animatorIn.setTarget(selectedIndicator);
            indicator.animatorIn.start();
        }
        indicator.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
