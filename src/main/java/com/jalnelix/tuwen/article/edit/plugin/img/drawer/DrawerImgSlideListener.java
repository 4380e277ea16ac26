/*
 * Cancels a pending touch on the fragment's overlay as soon as the drawer starts sliding, and
 * reports an analytics event when the drawer opens.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;

class DrawerImgSlideListener extends DrawerLayout.SimpleDrawerListener {

    final DrawerImgFragment fragment;

    DrawerImgSlideListener(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (null != fragment.downEvent) {
            // A copy turned into ACTION_CANCEL ends the overlay's gesture; the copy is recycled
            // and downEvent cleared so later slide ticks send nothing more.
            MotionEvent cancelEvent = MotionEvent.obtain(fragment.downEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            fragment.dispatchToOverlay(cancelEvent);
            cancelEvent.recycle();
            fragment.downEvent = null;
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        EditAnalytics.report(new String[]{"show_drawer"});
    }
}
