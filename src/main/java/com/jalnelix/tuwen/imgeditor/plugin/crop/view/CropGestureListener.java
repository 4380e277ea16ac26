/*
 * Resizes the crop frame as a drag moves, changing only the edges whose bits are set in the
 * overlay's touchEdges, so a corner hit moves two edges. Each moved edge is clamped to the
 * overlay's drawable bounds and then kept at least twice touchSlop from the opposite edge.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CropGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CropOverlayDrawable overlay;

    CropGestureListener(CropOverlayDrawable overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // With no frame there is nothing to resize, so the scroll goes unhandled.
        if (overlay.cropBounds==null)return false;
        float minSize = overlay.touchSlop * 2;
        if ((overlay.touchEdges & 0x01)==0x01){
            // distanceY is the previous position minus the current one, so subtracting moves the
            // edge with the finger.
            overlay.cropBounds.top -= distanceY;
            overlay.cropBounds.top = overlay.cropBounds.top < overlay.getBounds().top ? overlay.getBounds().top : overlay.cropBounds.top;
            // The minimum size is applied after the bounds clamp, so it wins. With touchSlop 40
            // and bottom 500, a top dragged to 450 is pushed back to 420.
            overlay.cropBounds.top = overlay.cropBounds.top+minSize > overlay.cropBounds.bottom ? overlay.cropBounds.bottom-minSize : overlay.cropBounds.top;
        }
        if ((overlay.touchEdges & 0x02)==0x02){
            overlay.cropBounds.right -= distanceX;
            overlay.cropBounds.right = overlay.cropBounds.right > overlay.getBounds().right ? overlay.getBounds().right : overlay.cropBounds.right;
            overlay.cropBounds.right = overlay.cropBounds.right-minSize < overlay.cropBounds.left ? overlay.cropBounds.left+minSize : overlay.cropBounds.right;
        }
        if ((overlay.touchEdges & 0x04)==0x04){
            overlay.cropBounds.bottom -= distanceY;
            overlay.cropBounds.bottom = overlay.cropBounds.bottom > overlay.getBounds().bottom ? overlay.getBounds().bottom : overlay.cropBounds.bottom;
            overlay.cropBounds.bottom = overlay.cropBounds.bottom-minSize < overlay.cropBounds.top ? overlay.cropBounds.top+minSize : overlay.cropBounds.bottom;
        }
        if ((overlay.touchEdges & 0x08)==0x08){
            overlay.cropBounds.left -= distanceX;
            overlay.cropBounds.left = overlay.cropBounds.left < overlay.getBounds().left ? overlay.getBounds().left : overlay.cropBounds.left;
            overlay.cropBounds.left = overlay.cropBounds.left+minSize > overlay.cropBounds.right ? overlay.cropBounds.right-minSize : overlay.cropBounds.left;
        }
        // cropBounds was edited in place, so the redraw has to be requested here.
        overlay.invalidateSelf();
        return true;
    }
}
