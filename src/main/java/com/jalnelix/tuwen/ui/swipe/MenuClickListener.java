/*
 * Click handler for a swipe menu view that forwards the menu's item position to the wrapper's
 * OnMenuClickListener, and does nothing when none is set.
 */
package com.jalnelix.tuwen.ui.swipe;

import android.view.View;

/**
 * 点击侧滑菜单
 */

class MenuClickListener implements View.OnClickListener {

    final DraftSwipeWrapper wrapper;

    MenuClickListener(DraftSwipeWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        if (wrapper.menuClickListener != null) {
            wrapper.menuClickListener.onMenuClick(
                    wrapper.positionResolver.findPosition(view));
        }
    }
}
