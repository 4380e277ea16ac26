/*
 * Decides, on each global layout, when the close-all guide may appear: only while the editor is
 * expanded and holds more than two items. It then clears the shared toggle's enabled flag, posts
 * the toggle on the event bus, and reads the flag right after the post. Only if it is still false
 * does it store the shown flag, unregister itself so this runs once, and enqueue the page.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.view.ViewTreeObserver;

import com.fenvolin.lib.push.PushPrefs;

import org.greenrobot.eventbus.EventBus;

class CloseAllLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CloseAllGuidePager closeAllGuidePager;

    CloseAllLayoutListener(CloseAllGuidePager closeAllGuidePager) {
        this.closeAllGuidePager = closeAllGuidePager;
    }

    @Override
    public void onGlobalLayout() {
        if (closeAllGuidePager.activity.isExpanded() && closeAllGuidePager.activity.getBaseItems().size() > 2) {
            closeAllGuidePager.drawer.setEnabled(false);
            EventBus.getDefault().post(closeAllGuidePager.drawer);
            if (!closeAllGuidePager.drawer.getEnabled()) {
                PushPrefs.putBoolean(closeAllGuidePager.activity,
                        "edit_close_all_item_guide_showed_v2", true);
                closeAllGuidePager.activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                closeAllGuidePager.guideLayer.enqueuePage(closeAllGuidePager);
            }
        }
    }
}
