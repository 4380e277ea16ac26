/*
 * Handles double-tap zooming and forwards confirmed single taps for ZoomableController, reading
 * and writing the controller's package-private fields directly. A double tap stores the tap point
 * in focusX/focusY as a fraction of the on-screen image rectangle, and advanceAnimation later
 * turns that fraction back into the zoom pivot. It then picks one of three target scales and
 * passes it to zoomTo, so the zoom itself plays out over later animation frames.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.qualator.wdimage.imagelib.util.GeometryUtil;

/**
 * 双击监听器
 */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener
{
    final ZoomableController controller;

    DoubleTapListener(ZoomableController controller)
    {
        this.controller = controller;
    }

    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // With no registered listener the tap is reported as not consumed.
        if (this.controller.singleTapListener != null)
        {
            return this.controller.singleTapListener.onSingleTapConfirmed(e);
        }

        return false;
    }

    public boolean onDoubleTap(MotionEvent e)
    {
        this.controller.focusX = e.getX();
        this.controller.focusY = e.getY();

        float scale = this.controller.getScale();

        this.controller.mapDisplayRect(this.controller.displayRect);

        // Converts the tap into a fraction of the displayed image: a tap at x=300 on a rect with
        // left 100 and width 400 gives (300-100)/400 = 0.5.
        this.controller.focusX = ((this.controller.focusX - this.controller.displayRect.left) / this.controller.displayRect.width());
        this.controller.focusY = ((this.controller.focusY - this.controller.displayRect.top) / this.controller.displayRect.height());

        this.controller.focusX = (this.controller.focusX < 0.0D ? 0.0D : this.controller.focusX);
        this.controller.focusX = (this.controller.focusX > 1.0D ? 1.0D : this.controller.focusX);
        this.controller.focusY = (this.controller.focusY < 0.0D ? 0.0D : this.controller.focusY);
        this.controller.focusY = (this.controller.focusY > 1.0D ? 1.0D : this.controller.focusY);

        float minScale = this.controller.viewDelegate.getBaseScale(this.controller.layoutRect, this.controller.imageRect, this.controller.viewRect);

        float maxScale = this.controller.viewDelegate.getMaxScale(this.controller.layoutRect, this.controller.imageRect, this.controller.viewRect);

        // Fill scale is the larger of the two layout-to-image ratios. For example, layout
        // 1080x1920 and image 1000x1000 give max(1.08, 1.92) = 1.92, which is then capped at
        // maxScale.
        float targetScale = Math.max(this.controller.layoutRect.width() / this.controller.imageRect.width(), this.controller.layoutRect.height() / this.controller.imageRect.height());

        targetScale = targetScale > maxScale ? maxScale : targetScale;

        // Cycles base → fill → max. At maxScale, or within 0.1 of it, the image returns to base.
        // Otherwise it goes to the fill scale if that is more than 0.1 above the current scale,
        // and straight to max if not.
        if (GeometryUtil.sign(scale - maxScale, 0.1D) >= 0)
        {
            this.controller.zoomTo(minScale);
        }
        else if (GeometryUtil.sign(targetScale - scale, 0.1D) > 0)
        {
            this.controller.zoomTo(targetScale);
        }
        else
        {
            this.controller.zoomTo(maxScale);
        }

        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return true;
    }
}
