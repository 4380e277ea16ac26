/*
 * Forwards ViewPager page events to a BannerIndicator. It writes the indicator's package-visible
 * currentPage and pageOffset and invalidates it, so the next onDraw interpolates from the new
 * values; scroll state changes are ignored.
 */
package com.jalnelix.tuwen.index.item.banner;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {

    final BannerIndicator indicator;

    BannerPageListener(BannerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.currentPage = position;
        indicator.pageOffset = positionOffset;
        indicator.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        indicator.currentPage = position;
        // The offset goes back to 0 so the selected marker is drawn fully active.
        indicator.pageOffset = 0;
        indicator.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
