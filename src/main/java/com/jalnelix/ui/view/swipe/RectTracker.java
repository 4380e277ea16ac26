/*
 * Reports a view's on-screen rectangle to a RectProvider before every draw while the view is
 * attached to a window. track adds an attach listener; attaching registers a pre-draw listener and
 * detaching removes it, and RectListener providers are told of each change. Each pre-draw takes a
 * Rect from a static pool, fills it, and hands it to the provider. The Rect the provider returns
 * goes back into the pool, so the provider must not keep it.
 */
package com.jalnelix.ui.view.swipe;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.jalnelix.ui.util.geometry.ViewBounds;

import java.util.ArrayList;

public class RectTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    public interface RectProvider {
        Rect collectRects(Rect rect);
    }

    public interface RectListener extends RectProvider {
        void onTrackingChanged(boolean started);
    }

    public static void track(View target, RectProvider provider) {
        if (target != null && provider != null) {
            // track always passes true, so the rectangle is the view's screen bounds and the
            // parent-relative branch of obtainRect is not taken.
            target.addOnAttachStateChangeListener(new RectTracker(true, target, provider));
        }
    }

    private static boolean preDrawResult = true;

    private boolean absolute;
    private View view;
    private RectProvider provider;

    private boolean attachedToWindow = false;

    private RectTracker(boolean absolute, View v, RectProvider provider) {
        this.absolute = absolute;
        this.view = v;
        this.provider = provider;
        // An already attached view gets no attach callback from the new listener, so tracking
        // starts here directly.
        if (ViewCompat.isAttachedToWindow(this.view)) {
            onViewAttachedToWindow(null);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!attachedToWindow) {
            attachedToWindow = true;
            view.getViewTreeObserver().addOnPreDrawListener(this);
            if (provider instanceof RectListener) {
                ((RectListener) provider).onTrackingChanged(attachedToWindow);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (attachedToWindow) {
            attachedToWindow = false;
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            if (provider instanceof RectListener) {
                ((RectListener) provider).onTrackingChanged(attachedToWindow);
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        // Static and reset to true on each pass, so drawing is never cancelled.
        preDrawResult = true;
        Rect rect = RectPool.obtainRect(absolute, view);
        rect = provider.collectRects(rect);
        // Whatever the provider returns goes into the pool, including a Rect it created itself; a
        // null return adds nothing.
        RectPool.recycleRect(rect);
        return preDrawResult;
    }

    private static class RectPool {

        private static ArrayList<Rect> pool = new ArrayList<>();
        /**
         * Scratch rectangle for the parent's bounds, shared by every call.
         */
        private static Rect tempRect = new Rect();

        protected static Rect obtainRect(boolean absolute, View target) {
            ViewParent parent;
            View parentView = null;
            // Relative mode needs a parent that is a View; otherwise screen bounds are used.
            if (!absolute && (parent = target.getParent()) instanceof View) {
                parentView = (View) parent;
            }
            if (parentView == null) {
                Rect rect;
                if (pool.size() > 0) {
                    rect = pool.remove(pool.size() - 1);
                } else {
                    rect = new Rect();
                }
                ViewBounds.computeScreenRect(target, rect);
                return rect;
            } else {
                // bounds relative to the parent view
                ViewBounds.computeScreenRect(parentView, tempRect);
                Rect rect;
                if (pool.size() > 0) {
                    rect = pool.remove(pool.size() - 1);
                } else {
                    rect = new Rect();
                }
                ViewBounds.computeScreenRect(target, rect);
                // Example: a view at screen (50, 80) under a parent at (20, 30) gets a top-left of
                // (30, 50).
                rect.set(rect.left - tempRect.left,
                        rect.top - tempRect.top,
                        rect.right - tempRect.left,
                        rect.bottom - tempRect.top);
                return rect;
            }
        }

        protected static void recycleRect(Rect rect) {
            if (rect != null) {
                pool.add(rect);
            }
        }
    }


}
