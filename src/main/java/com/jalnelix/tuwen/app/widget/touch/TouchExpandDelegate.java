/*
 * Enlarges the touch target of views: each area's frame grows by per-side margins, and touches
 * there are re-dispatched to that view at its center. Areas are tried in insertion order,
 * container first, and the first one whose view handles the event wins. A press flag on each area
 * ties later move, up and cancel events to the area that took the down. The superclass gets an
 * empty rect and onTouchEvent is overridden, so the base hit test is unused.
 */
package com.jalnelix.tuwen.app.widget.touch;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TouchExpandDelegate extends TouchDelegate {

    private List<TouchArea> areas = new ArrayList<TouchArea>();

    private Rect hitRect = new Rect();
    private Rect visibleRect = new Rect();
    private RectF tempRect = new RectF();
    /**
     * slop is the platform touch slop, so the hit rect extends the visible rect by it.
     */
    private int slop;

    public TouchExpandDelegate(View container, Rect bounds) {
        super(new Rect(), container);
        slop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();

        TouchArea touchArea = new TouchArea();
        touchArea.view = container;
        // A copy, so later changes to the caller's Rect do not move the area; each side is a
        // margin, not a coordinate.
        touchArea.bounds = new Rect(bounds);
        areas.add(touchArea);
    }

    public void addArea(View view, Rect expandBounds) {
        TouchArea touchArea = new TouchArea();
        touchArea.view = view;
        touchArea.bounds = new Rect(expandBounds);
        areas.add(touchArea);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (TouchArea area : areas) {
            if (handleAreaTouch(area, event)) {
                handled = true;
                break;
            }
        }
        // Areas after the one that handled the event are never visited, so all press flags are
        // cleared here on up or cancel before the next gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (TouchArea area : areas) {
                area.pressed = false;
            }
        }
        return handled;
    }

    private boolean handleAreaTouch(TouchArea area, MotionEvent event) {
        boolean handled = false;
        boolean hit = false;
        boolean insideHitRect = true;

        // The event position is compared with rects in the area view's parent frame, so the event
        // must arrive in that frame.
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final View view = area.view;
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE || !view.isEnabled()) {
            return false;
        }

        // The view's local frame, expanded by the margins, mapped through the view's transform,
        // then offset into parent coordinates.
        tempRect.set(0, 0, view.getWidth(), view.getHeight());
        tempRect.left -= area.bounds.left;
        tempRect.top -= area.bounds.top;
        tempRect.right += area.bounds.right;
        tempRect.bottom += area.bounds.bottom;

        Matrix matrix = view.getMatrix();
        matrix.mapRect(tempRect);
        tempRect.offset(view.getLeft(), view.getTop());
        tempRect.round(visibleRect);

        // Example: a 100x40 view at (20, 30) with 10-pixel margins and no transform gives
        // visibleRect (10, 20, 130, 80); with a slop of 8, hitRect is (2, 12, 138, 88).
        hitRect.set(visibleRect);
        hitRect.inset(-slop, -slop);

        // Only a down inside visibleRect starts a press. Moves and ups count only for an area that
        // is already pressed, and they are tested against the larger hitRect, so a finger can
        // drift by the slop.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (visibleRect.contains(x, y)) {
                    hit = true;
                    insideHitRect = true;
                    area.pressed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (area.pressed) {
                    hit = area.pressed;
                    area.pressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (area.pressed) {
                    hit = true;
                    insideHitRect = hitRect.contains(x, y);
                }
                break;
        }

        if (hit) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            // Outside the hit rect the copy is placed at twice the slop beyond the view's corner,
            // past the view's own slop margin.
            if (insideHitRect) {
                // Offset event coordinates to be inside child target
                motionEvent.setLocation(view.getWidth() / 2, view.getHeight() / 2);
            } else {
                // Offset event coordinates to be outside child target
                motionEvent.setLocation(-(slop * 2), -(slop * 2));
            }
            handled = view.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
        }
        return handled;
    }

    private static class TouchArea {
        Rect bounds;
        View view;
        boolean pressed;
    }
}
