/*
 * Finishes a drawer image gesture when its animation ends, acting on the DrawerDragHelper state
 * that was set before the animation started. Finished moves post an ImageRemoveEvent for the
 * holder's image. Each handled state sets the helper back to NONE, which lets the highlight
 * decoration draw again. Cancelling only resets the state and leaves the selection in place.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.animation.Animator;

import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageRemoveEvent;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;

import org.greenrobot.eventbus.EventBus;

class DragAnimatorListener implements Animator.AnimatorListener {

    final DrawerDragHelper helper;
    final DrawerImgAdapter.VH holder;

    DragAnimatorListener(DrawerDragHelper helper, DrawerImgAdapter.VH holder) {
        this.helper = helper;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // COMPLETE reports analytics and then removes the image. CLICK_COMPLETE removes it and
        // also passes it to postSelectedImage. ON_SELECT keeps the selection, and DISMISS drops it
        // without removing anything. Any other state leaves the helper untouched.
        switch (helper.state) {
            case COMPLETE:
                EditAnalytics.report("drawer_img_add", "0");
                EventBus.getDefault().post(new ImageRemoveEvent(holder.getImageInfo()));
                helper.clearSelection();
                helper.state = DrawerDragHelper.AnimatorState.NONE;
                break;
            case CLICK_COMPLETE:
                EventBus.getDefault().post(new ImageRemoveEvent(holder.getImageInfo()));
                helper.postSelectedImage(holder.getImageInfo());
                helper.clearSelection();
                helper.state = DrawerDragHelper.AnimatorState.NONE;
                break;
            case ON_SELECT:
                helper.state = DrawerDragHelper.AnimatorState.NONE;
                break;
            case DISMISS:
                helper.clearSelection();
                helper.state = DrawerDragHelper.AnimatorState.NONE;
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        helper.state = DrawerDragHelper.AnimatorState.NONE;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
