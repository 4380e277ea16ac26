/*
 * Turns drag and fling gestures into image movement for ZoomableController and relays long
 * presses. A drag translates the controller's imageMatrix at once, with resistance once an image
 * edge has reached the view edge. A fling only sets velocities on flingX/flingY, which
 * advanceAnimation then plays out frame by frame.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.qualator.wdimage.imagelib.util.GeometryUtil;

/**
 * 滑动、惯性滑动与长按监听器
 */
class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final ZoomableController controller;

    ZoomGestureListener(ZoomableController controller)
    {
        this.controller = controller;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
    {
        controller.viewDelegate.getViewBounds(controller.viewRect);
        controller.mapDisplayRect(controller.displayRect);
        // dx is the previous finger position minus the current one, so a negative dx drags the
        // image right. If the left edge is already at or inside the view's left edge (0.5 px
        // tolerance), the move is halved as resistance; the mirror case applies at the right edge.
        if ((GeometryUtil.sign(controller.displayRect.left - controller.viewRect.left, 0.5D) >= 0) && (dx < 0.0F))
        {
            dx /= 2.0F;
            // Passes on the overscrolled flag, which onTouchEvent sets for any action other than
            // down, up, move and cancel.
            controller.viewDelegate.setInteracting(controller.overscrolled);
        }
        else if ((GeometryUtil.sign(controller.displayRect.right - controller.viewRect.right, 0.5D) <= 0) && (dx > 0.0F))
        {
            dx /= 2.0F;
            controller.viewDelegate.setInteracting(controller.overscrolled);
        }

        // Vertical resistance uses plain comparisons with no tolerance.
        if ((controller.displayRect.top >= controller.viewRect.top) && (dy < 0.0F))
        {
            dy /= 2.0F;
        }
        else if ((controller.displayRect.bottom <= controller.viewRect.bottom) && (dy > 0.0F))
        {
            dy /= 2.0F;
        }

        // An axis on which the image fits inside the view cannot be dragged at all.
        if (controller.limitToBounds)
        {
            if (controller.displayRect.width() <= controller.viewRect.width())
            {
                dx = 0.0F;
            }
            if (controller.displayRect.height() <= controller.viewRect.height())
            {
                dy = 0.0F;
            }

        }

        // Negated because the distances are the previous position minus the current one.
        controller.imageMatrix.postTranslate(-dx, -dy);
        controller.viewDelegate.invalidate();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        controller.viewDelegate.getViewBounds(controller.viewRect);
        controller.mapDisplayRect(controller.displayRect);
        // Same rule as for drags: no fling along an axis where the image already fits.
        if (controller.limitToBounds)
        {
            if (controller.displayRect.width() <= controller.viewRect.width())
            {
                velocityX = 0.0F;
            }
            if (controller.displayRect.height() <= controller.viewRect.height())
            {
                velocityY = 0.0F;
            }
        }

        controller.flingX.setVelocity(velocityX);
        controller.flingY.setVelocity(velocityY);
        return true;
    }

    public void onLongPress(MotionEvent e)
    {
        if (controller.longPressListener != null)
            controller.longPressListener.onLongPress(e);
    }
}
