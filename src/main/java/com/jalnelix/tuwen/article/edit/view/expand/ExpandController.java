/*
 * Drives one host's expand/collapse as a state machine, CLOSED → EXPANDING → EXPAND and back
 * through CLOSING, with `fraction` moving from 0 to 1. expand() and collapse() set targetFraction,
 * enter the transitional state and request a layout. advanceAnimation(), called repeatedly, steps
 * a MotionSimulator spring in fixed 1 ms substeps, reports each step through onHostChanged, and
 * calls finishTransition once the spring settles. applyState notifies onStateChanged and snaps
 * fraction at the end states. When the styled attributes do not enable expansion, every
 * state-changing method returns immediately.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DoubleUtils;
import com.qualator.wdimage.imagelib.view.zoomable.MotionSimulator;

import java.util.ArrayList;
import java.util.List;

public class ExpandController {
    View hostView;
    ExpandHost host;
    /**
     * Both heights come from the ExpandLayout attributes and default to the host's layout-params
     * height.
     */
    public int  collapsedHeight;
    public int  expandedHeight;
    private ExpandState state;
    /**
     * False also means the spring is never created; every method that uses the spring checks this
     * flag first.
     */
    private boolean expandable  = false;
    private float fraction;
    private float targetFraction;
    /**
     * Holds leftover seconds shorter than one substep, carried into the next frame.
     */
    private float accumulator = 0;
    /**
     * Starts at 0, so the first animation call measures a huge gap, which the 0.064 s cap absorbs.
     */
    private long  lastFrameTime = 0;
    private MotionSimulator spring;
    private List<ExpandListener> listeners = new ArrayList<>();

    public ExpandController(Context context, AttributeSet attrs, ExpandHost host) {
        this.host = host;
        this.state = ExpandState.CLOSED;
        // Without attributes the controller stays CLOSED and not expandable.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandLayout);
            this.expandable = typedArray.getBoolean(1, false);
            // The array is recycled on this early path too, before the remaining fields are read.
            if (!expandable) {
                typedArray.recycle();
                return;
            }
            this.fraction = this.targetFraction = typedArray.getFloat(0, 1);
            // Only an exact 1 counts as expanded. Any other start value means CLOSED, and
            // setHostView then snaps fraction to 0 through applyState.
            this.state = fraction == 1 ? ExpandState.EXPAND : ExpandState.CLOSED;
            this.collapsedHeight = typedArray.getLayoutDimension(5, host.getLayoutParams().height);
            this.expandedHeight = typedArray.getLayoutDimension(2, host.getLayoutParams().height);
            spring = new MotionSimulator(100.0, 20.0);
            typedArray.recycle();
        }
    }

    public void addListener(ExpandListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ExpandListener listener) {
        listeners.remove(listener);
    }

    public float getFraction() {
        return fraction;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public ExpandState getState() {
        return state;
    }

    /**
     * Re-applies the current state, so listeners are notified with the new view and fraction is
     * snapped for end states.
     */
    public void setHostView(View view) {
        hostView = view;
        applyState(state);
    }

    /**
     * Also runs during CLOSING, reversing a collapse mid-way; the spring continues from the
     * current fraction.
     */
    public void expand() {
        if (isExpandable() && state != ExpandState.EXPAND) {
            targetFraction = 1.0f;
            applyState(ExpandState.EXPANDING);
            if (hostView != null) {
                hostView.requestLayout();
            }
        }
    }

    public void collapse() {
        if (isExpandable() && state != ExpandState.CLOSED) {
            targetFraction = 0;
            applyState(ExpandState.CLOSING);
            if (hostView != null) {
                hostView.requestLayout();
            }
        }
    }

    /**
     * Jumps straight to an end state without animating: a transitional request is mapped to its
     * end, for example EXPANDING to EXPAND.
     */
    public void requestState(ExpandState expandState) {
        if (!isExpandable()) {
            return;
        }
        ExpandState targetState = (expandState == ExpandState.CLOSING) ? ExpandState.CLOSED : expandState;
        targetState = (targetState == ExpandState.EXPANDING) ? ExpandState.EXPAND : targetState;
        applyState(targetState);
    }


    /**
     * Snaps fraction to the target, but changes the state only if a transition is in progress.
     */
    public void finishTransition() {
        fraction = targetFraction;
        if (state == ExpandState.CLOSING) {
            applyState(ExpandState.CLOSED);
        } else if (state == ExpandState.EXPANDING) {
            applyState(ExpandState.EXPAND);
        }
    }


    /**
     * Returns false in end states and while the spring is still moving. It returns true when less
     * than one substep has accumulated or when this call settled the transition.
     */
    public boolean advanceAnimation() {
        final float desiredInterval = 0.064f;                       // Longest frame step fed to the simulation
        long now = AnimationUtils.currentAnimationTimeMillis();     // Find out what the time is
        long lastFrame = lastFrameTime;
        // The timestamp is updated before the early return, so a new animation measures from the
        // latest call rather than a stale time.
        lastFrameTime = now;                                        // Update last frame


        if (state == ExpandState.CLOSED || state == ExpandState.EXPAND || !isExpandable()) {
            return false;
        }

        float physicsFps = 1000; // Physics substep for 1000Hz

        // For example, 40 ms since the last call gives 0.04 s, while a 200 ms stall is capped at
        // 0.064 s so the spring does not take one huge jump.
        float delta = (now - lastFrame) / 1000.0f;
        if (delta > desiredInterval) {
            delta = desiredInterval;
        }

        accumulator += delta;

        if (accumulator < 1 / physicsFps) {
            return true;
        }

        // For example, accumulator 0.0165 runs 16 substeps and leaves about 0.0005 for the next
        // frame.
        while (accumulator > 1 / physicsFps) {
            accumulator -= 1 / physicsFps;
            fraction = (float) spring.advance(fraction, targetFraction, 1 / physicsFps);
        }

        // Iterating in reverse lets a listener remove itself during the callback without skipping
        // the others.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onHostChanged(hostView, host);
        }

        if (isSettled()) {
            finishTransition();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listeners are notified on every call, even when the state does not change.
     */
    protected void applyState(ExpandState state) {
        if (!isExpandable()) {
            return;
        }
        this.state = state;
        if (this.state == ExpandState.CLOSED) {
            fraction = targetFraction = 0;
        } else if (this.state == ExpandState.EXPAND) {
            fraction = targetFraction = 1;
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onStateChanged(hostView, state);
        }
    }

    /**
     * Settled means the spring speed is below 0.05 and either fraction is within 0.05 of the
     * target or DoubleUtils reports the stiffness equal to 0.000001.
     */
    protected boolean isSettled() {
        double velocityErrorThreshold = 0.05f;
        float forceErrorThreshold = 0.05f;
        return Math.abs(spring.getVelocity()) < velocityErrorThreshold
                && (Math.abs(fraction - targetFraction) < forceErrorThreshold
                || DoubleUtils.compareDoubles(spring.getStiffness(), 0.000001) == 0);
    }
}
