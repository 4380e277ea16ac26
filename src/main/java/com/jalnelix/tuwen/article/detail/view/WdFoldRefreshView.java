/*
 * A FoldRefreshView that records whether any move in the current gesture was consumed. When such a
 * gesture ends, it sets the static LucilleBridgePlugin.interceptPreviewImage flag to true. The
 * flag is cleared on attach, on detach and on each new touch down.
 */
package com.jalnelix.tuwen.article.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalnelix.tuwen.app.widget.jsbridge.LucilleBridgePlugin;

public class WdFoldRefreshView extends FoldRefreshView {

    /**
     * True once onDragCheck has consumed a move in the current gesture; cleared on ACTION_DOWN.
     */
    private boolean dragged = false;

    public WdFoldRefreshView(Context context) {
        super(context);
    }

    public WdFoldRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdFoldRefreshView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is static and shared, so it is cleared on attach and detach to keep a value
        // left by an earlier gesture from carrying over.
        LucilleBridgePlugin.interceptPreviewImage = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LucilleBridgePlugin.interceptPreviewImage = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LucilleBridgePlugin.interceptPreviewImage = false;
                dragged = false;
                break;
            case MotionEvent.ACTION_UP:
                // The flag is set before ACTION_UP is dispatched, so children already see it set
                // when they get the up event; it stays true until the next down, attach or detach.
                if (dragged) {
                    LucilleBridgePlugin.interceptPreviewImage = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDragCheck(float distance, float totalDistance) {
        // Any consumed move, whether by folding or by the base refresh handling, marks the gesture
        // as dragged.
        boolean consume = super.onDragCheck(distance, totalDistance);
        if (consume) {
            dragged = true;
        }
        return consume;
    }

}
