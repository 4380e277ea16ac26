/*
 * Rebuilds a CircleIndicator's dots when the observed adapter reports a change and the item count
 * differs from the dot count.
 */
package com.jalnelix.tuwen.ui.view;

import android.database.DataSetObserver;

class IndicatorDataSetObserver extends DataSetObserver {
    final CircleIndicator indicator;

    IndicatorDataSetObserver(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (indicator.viewPager == null) {
            return;
        }

        int newCount = indicator.viewPager.getAdapter().getCount();
        int currentCount = indicator.getChildCount();
        // With an unchanged count the existing dots stay. Otherwise currentPosition follows the
        // pager's current item if the old position still fits the new count, or becomes -1 so no
        // stale dot is animated out.
        if (newCount == currentCount) {
            return;
        } else if (indicator.currentPosition < newCount) {
            indicator.currentPosition = indicator.viewPager.getCurrentItem();
        } else {
            indicator.currentPosition = -1;
        }
        indicator.createIndicators();
    }
}
