/*
 * Tracks a touch gesture of up to five pointers in screen coordinates and decides whether it is a
 * drag along an axis the owning view claims. Once the summed movement along the dominant axis
 * passes the touch slop, the direction is locked, the parent is asked once to stop intercepting,
 * and from the next event the drag counts as started. onInterceptTouchEvent and consumeDragStart
 * read state left by the latest onTouchEvent call, so each event must pass through onTouchEvent
 * first. The Boolean returns force a result with true or false and leave the decision to the
 * caller with null. The Callback can veto a drag by its start point, decides interception on
 * moves, and receives a fling or cancel when the gesture ends.
 */
package com.jalnelix.ui.view.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

public class DragGestureDetector {

    public interface Callback {
        boolean canDragAt(float rawX, float rawY);
        boolean shouldInterceptMove(float dx, float dy);
        void onDragCancel();
        void onFling(float velocityX, float velocityY);
    }

    private VelocityTracker velocityTracker;

    private boolean hasActivePointers = false;
    /**
     * Tracked pointer ids, where -1 marks a free slot; pointers beyond the fifth are ignored.
     * startX and startY hold each slot's last raw position.
     */
    private int[] pointerIds = new int[5];
    private float[] startX = new float[5];
    private float[] startY = new float[5];

    private float downRawX = 0;
    private float downRawY = 0;
    private boolean intercepted = false;
    private float deltaX = 0;
    private float deltaY = 0;
    private float totalDx = 0;
    private float totalDy = 0;
    private float touchSlop = 0;
    /**
     * Bitmask of the axes this detector claims: bit 0 is horizontal and bit 1 is vertical.
     */
    private int directionMode = 0;
    /**
     * 0 while undecided, 1 once locked on a claimed axis, -1 once locked on an axis this detector
     * does not claim.
     */
    private int lockedDirection = 0;
    private boolean pendingParentDisallow = false;
    /**
     * Set on down and cleared when the lock becomes a drag start or when
     * clearAwaitingDirection(true) is called.
     */
    private boolean awaitingDirection = false;
    private boolean dragStarted = false;
    private float flingVelocityX = 0;
    private float flingVelocityY = 0;

    private Callback callback;
    private View view;

    public DragGestureDetector(Callback callback) {
        // With no view, the slop is 0 and no axis is claimed, so the first movement locks to -1
        // and no drag ever starts.
        this(callback, null, false, false);
    }

    public DragGestureDetector(Callback callback, View v, boolean horizontal, boolean vertical) {
        for (int i = 0; i < pointerIds.length; i++) {
            pointerIds[i] = -1;
        }
        this.callback = callback;
        if (v != null) {
            this.view = v;
            // The slop is 4dp in pixels, for example 8 px at density 2.
            touchSlop = 4 * this.view.getContext().getResources().getDisplayMetrics().density;
            // bit 0: horizontal drags lock, bit 1: vertical drags lock
            if (vertical) {
                if (horizontal) {
                    directionMode = 3;
                } else {
                    directionMode = 2;
                }
            } else {
                if (horizontal) {
                    directionMode = 1;
                } else {
                    directionMode = 0;
                }
            }
        }
    }

    public boolean isActive() {
        return hasActivePointers;
    }

    public Boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A units value of 1 gives velocity in pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                flingVelocityX = velocityTracker.getXVelocity();
                flingVelocityY = velocityTracker.getYVelocity();
            // ACTION_UP falls through, so the tracker is recycled on both up and cancel, and a new
            // one is obtained on the next event.
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
        }
        final int action = event.getAction();
        final int actionMasked = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // A new down while slots are still in use clears every slot before the new gesture
            // starts.
            if (hasActivePointers) {
                for (int i = 0; i < pointerIds.length; i++) {
                    pointerIds[i] = -1;
                }
                hasActivePointers = false;
            }
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            totalDx = 0;
            totalDy = 0;
            lockedDirection = 0;
            pendingParentDisallow = true;
            awaitingDirection = true;
            dragStarted = false;
        }
        deltaX = 0;
        deltaY = 0;

        // This runs before the move handling below, so a lock made on one move marks the drag as
        // started only on the following event.
        if (lockedDirection > 0 && awaitingDirection) {
            awaitingDirection = false;
            dragStarted = true;
        }
        // ACTION_DOWN is compared unmasked because it always concerns pointer index 0; secondary
        // pointers need the masked action.
        if (action == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            int id = event.getPointerId(event.getActionIndex());
            for (int i = 0; i < pointerIds.length; i++) {
                if (pointerIds[i] == -1) {
                    pointerIds[i] = id;
                    startX[i] = rawXOfPointer(event, event.getActionIndex());
                    startY[i] = rawYOfPointer(event, event.getActionIndex());
                    hasActivePointers = true;
                    break;
                }
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointerIds.length; i++) {
                int index = -1;
                if (pointerIds[i] != -1) {
                    index = event.findPointerIndex(pointerIds[i]);
                }
                if (index != -1) {
                    float x = rawXOfPointer(event, index);
                    float y = rawYOfPointer(event, index);
                    float dx = x - startX[i];
                    // Adding dx moves the start to the current position, so deltaX and deltaY hold
                    // movement since the previous event, summed over all pointers.
                    startX[i] += dx;
                    deltaX += dx;
                    float dy = y - startY[i];
                    startY[i] += dy;
                    deltaY += dy;
                }
            }
            // Example: with an 8 px slop and only horizontal claimed (mode 1), moves of (5,1) and
            // then (4,1) give totals 9 and 2, and 9 > 8 sets lockedDirection to 1.
            totalDx += Math.abs(deltaX);
            totalDy += Math.abs(deltaY);
            // The direction is decided once per gesture by the larger accumulated axis; when the
            // totals tie, only the vertical check is made.
            if (lockedDirection == 0) {
                if (totalDx > totalDy) {
                    if (totalDx > touchSlop) {
                        lockedDirection = (directionMode % 2 == 1) ? 1 : -1;
                    }
                } else if (totalDy > touchSlop) {
                    lockedDirection = (directionMode / 2 == 1) ? 1 : -1;
                }
            }
        }
        // Frees the lifted pointer's slot; hasActivePointers stays true while any other slot is in
        // use.
        if (action == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            int id = event.getPointerId(event.getActionIndex());
            boolean active = false;
            for (int i = 0; i < pointerIds.length; i++) {
                if (pointerIds[i] == id) {
                    pointerIds[i] = -1;
                }
                if (pointerIds[i] != -1) {
                    active = true;
                }
            }
            hasActivePointers = active;
        }
        if (action == MotionEvent.ACTION_CANCEL && hasActivePointers) {
            for (int i = 0; i < pointerIds.length; i++) {
                pointerIds[i] = -1;
            }
            hasActivePointers = false;
        }

        // Only a lock on a claimed axis asks the parent not to intercept, and only once per
        // gesture.
        if (lockedDirection > 0 && pendingParentDisallow) {
            pendingParentDisallow = false;
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the callback rejects the start point, the gesture is marked intercepted; this
                // suppresses onFling and onDragCancel and makes this method return false.
                intercepted = !callback.canDragAt(downRawX, downRawY);
                break;
            case MotionEvent.ACTION_UP:
                if (!intercepted) {
                    callback.onFling(flingVelocityX, flingVelocityY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!intercepted) {
                    callback.onDragCancel();
                }
                break;
        }
        // false tells the host to decline the event, and null leaves the decision to the host.
        return intercepted ? false : null;
    }

    public Boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // deltaX and deltaY are the per-event movement from the latest onTouchEvent call.
                if (callback.shouldInterceptMove(deltaX, deltaY)) {
                    return true;
                }
                break;
        }
        return null;
    }

    public Boolean consumeDragStart(MotionEvent event) {
        // True from the event after a claimed-axis lock until the next down.
        if (dragStarted) {
            return true;
        } else {
            return null;
        }
    }

    public void clearAwaitingDirection(boolean consume) {
        // Passing true before a lock stops that gesture from ever being marked as started.
        if (consume) {
            awaitingDirection = false;
        }
    }

    private float rawXOfPointer(MotionEvent event, int index) {
        // Only the primary pointer has raw coordinates, so another pointer's raw x is its local x
        // shifted by the primary pointer's raw-minus-local offset.
        return event.getRawX() - event.getX() + event.getX(index);
    }

    private float rawYOfPointer(MotionEvent event, int index) {
        return event.getRawY() - event.getY() + event.getY(index);
    }
}
