/*
 * Applies pinch zoom for ZoomableController. Each onScale call multiplies the current scale by the
 * detector's factor, clamps the result, post-scales the controller's imageMatrix about the gesture
 * focus and asks for a redraw. It also stores the focus in focusX/focusY as a fraction of the
 * displayed image, the same form DoubleTapListener uses.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.view.ScaleGestureDetector;

/**
 * 缩放手势监听器
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
    final ZoomableController controller;

    ScaleListener(ZoomableController controller)
    {
        this.controller = controller;
    }

    public boolean onScale(ScaleGestureDetector detector)
    {
        this.controller.mapDisplayRect(this.controller.displayRect);
        this.controller.focusX = detector.getFocusX();
        this.controller.focusY = detector.getFocusY();

        // Fraction of the displayed image under the fingers, clamped to 0..1, so a focus outside
        // the image pins to the nearest edge.
        this.controller.focusX = ((this.controller.focusX - this.controller.displayRect.left) / this.controller.displayRect.width());
        this.controller.focusY = ((this.controller.focusY - this.controller.displayRect.top) / this.controller.displayRect.height());

        this.controller.focusX = (this.controller.focusX < 0.0D ? 0.0D : this.controller.focusX);
        this.controller.focusX = (this.controller.focusX > 1.0D ? 1.0D : this.controller.focusX);
        this.controller.focusY = (this.controller.focusY < 0.0D ? 0.0D : this.controller.focusY);
        this.controller.focusY = (this.controller.focusY > 1.0D ? 1.0D : this.controller.focusY);

        float oldScale = this.controller.getScale();

        float newScale = oldScale * detector.getScaleFactor();

        float minScale = this.controller.viewDelegate.getMinScale(this.controller.layoutRect, this.controller.imageRect, this.controller.viewRect);

        // The pinch is limited by getMinScale and getMaxScaleLimit rather than the base and max
        // scales. advanceAnimation later springs a scale outside base..max back into range.
        float maxScale = this.controller.viewDelegate.getMaxScaleLimit(this.controller.layoutRect, this.controller.imageRect, this.controller.viewRect);

        newScale = newScale < minScale ? minScale : newScale;
        newScale = newScale > maxScale ? maxScale : newScale;

        // Applies only the ratio between the clamped scale and the old one: old 2.0, factor 1.5
        // and a limit of 2.5 give 2.5/2.0 = 1.25.
        this.controller.imageMatrix.postScale(newScale / oldScale, newScale / oldScale, detector.getFocusX(), detector.getFocusY());

        this.controller.viewDelegate.invalidate();

        return true;
    }

    /**
     * Returning true lets the detector keep delivering onScale for this gesture.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }
}
