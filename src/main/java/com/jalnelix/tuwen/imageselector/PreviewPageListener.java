/*
 * Keeps the preview activity in step with its pager. On each page selection it sets the activity's
 * currentImage from the adapter's list, then refreshes the owner text, the choose controls and the
 * title counter, in that order.
 */
package com.jalnelix.tuwen.imageselector;

import android.support.v4.view.ViewPager;

class PreviewPageListener implements ViewPager.OnPageChangeListener {
    final SelectImgPreviewActivity activity;

    PreviewPageListener(SelectImgPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentImage must be set first, because all three update calls read it.
        activity.currentImage = activity.adapter.getImages().get(position);
        activity.updateOwnerText();
        activity.updateChooseState(activity.currentImage);
        activity.refreshState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
