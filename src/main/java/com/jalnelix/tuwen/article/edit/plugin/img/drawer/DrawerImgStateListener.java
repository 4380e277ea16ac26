/*
 * Reacts to the image drawer opening and closing. Opening marks the guide as shown, posts an
 * opened DrawerStateEvent on the default EventBus, takes focus and hides the keyboard; closing
 * posts a closed event and lays the drawer out again.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jalnelix.tuwen.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

class DrawerImgStateListener implements DrawerLayout.DrawerListener {

    final DrawerImgFragment fragment;

    DrawerImgStateListener(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        DrawerOpenGuidePage.markGuideShown();
        EventBus.getDefault().post(new DrawerStateEvent(true));
        // Focus moves to the drawer layout so no text field keeps it while the keyboard is hidden.
        fragment.drawerLayout.requestFocus();
        KeyboardUtils.hideKeyboard(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        EventBus.getDefault().post(new DrawerStateEvent(false));
        drawerView.requestLayout();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
