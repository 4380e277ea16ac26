/*
 * A ViewPager that shifts the x coordinate of touch events after a child stops blocking
 * interception, so the pager's drag logic does not jump by the distance the finger moved while the
 * child owned the gesture. onInterceptTouchEvent and onTouchEvent both track the active pointer
 * and its last x. A true-to-false call of requestDisallowInterceptTouchEvent sets offsetPending,
 * and the next move of the active pointer turns its delta into offsetX. After that, each event is
 * copied, shifted by offsetX and handed to ViewPager in place of the original, until ACTION_DOWN
 * clears all of this state.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalnelix.tuwen.utils.DensityUtils;

public class PreviewFixViewPager extends ViewPager{
    private int touchSlop;

    /**
     * X of the active pointer at the last event this view handled; each move measures its dx from
     * here.
     */
    private float lastTouchX;

    /**
     * Horizontal shift added to every event before ViewPager sees it; 0 means events go through
     * unchanged.
     */
    private float offsetX;
    /**
     * Last value passed to requestDisallowInterceptTouchEvent; reset to false on each ACTION_DOWN.
     */
    private boolean disallowIntercept;

    /**
     * Armed when a child releases interception and consumed by the next move of the active
     * pointer.
     */
    private boolean offsetPending;

    /**
     * Pointer whose x is tracked; INVALID_POINTER once it lifts, after which moves are ignored.
     */
    private int activePointerId = INVALID_POINTER;

    private static final int INVALID_POINTER = -1;

    public PreviewFixViewPager(Context context) {
        super(context);
        this.initTouchSlop();
    }

    public PreviewFixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = DensityUtils.dp2px(75f);
    }



    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only a true-to-false change arms the offset; a repeated false or a new true leaves
        // offsetPending as it is.
        if (this.disallowIntercept && !disallowIntercept){
            offsetPending = true;
        }
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch(ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                lastTouchX = ev.getX();
                disallowIntercept = false;
                offsetPending = false;
                offsetX = 0;
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                // The newest finger takes over, and lastTouchX restarts at its position so the
                // next dx leaves out the gap between the two fingers.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                lastTouchX = ev.getX(ev.getActionIndex());
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                // Only lifting the active pointer resets tracking; lifting another finger changes
                // nothing.
                if (ev.getPointerId(ev.getActionIndex()) == activePointerId) {
                    activePointerId = INVALID_POINTER;
                    offsetPending = false;
                    offsetX = 0f;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if(activePointerId != INVALID_POINTER){
                    float x = ev.getX(ev.findPointerIndex(activePointerId));
                    float dx = x - lastTouchX;
                    // dx spans all movement since lastTouchX was last updated. For example, with
                    // lastTouchX 100 and x now 160, dx is 60 and offsetX drops by 60, so this
                    // event reaches ViewPager at x 100.
                    if (offsetPending) {
                        offsetPending = false;
                        offsetX -= dx;
                    }
                    lastTouchX = x;
                }
                break;
            }
        }
        boolean result;
        // The shift is applied to a copy so the caller's event keeps its coordinates; the copy is
        // recycled once ViewPager returns.
        if (offsetX != 0) {
            MotionEvent shifted = MotionEvent.obtain(ev);
            shifted.offsetLocation(offsetX, 0f);
            result = super.onInterceptTouchEvent(shifted);
            shifted.recycle();
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same bookkeeping as onInterceptTouchEvent, except that lifting the active pointer leaves
        // offsetX in place.
        switch(ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                lastTouchX = ev.getX();
                disallowIntercept = false;
                offsetPending = false;
                offsetX = 0;
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                activePointerId = ev.getPointerId(ev.getActionIndex());
                lastTouchX = ev.getX(ev.getActionIndex());
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                if (ev.getPointerId(ev.getActionIndex()) == activePointerId) {
                    activePointerId = INVALID_POINTER;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if(activePointerId != INVALID_POINTER){
                    float x = ev.getX(ev.findPointerIndex(activePointerId));
                    float dx = x - lastTouchX;
                    if (offsetPending) {
                        offsetPending = false;
                        // Here the pending delta replaces offsetX instead of adding to it: dx 60
                        // gives offsetX -60 whatever it held before.
                        offsetX = -dx;
                    }
                    lastTouchX = x;
                }
                break;
            }
        }
        boolean result;
        if (offsetX != 0) {
            MotionEvent shifted = MotionEvent.obtain(ev);
            shifted.offsetLocation(offsetX, 0f);
            result = super.onTouchEvent(shifted);
            shifted.recycle();
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }
}
