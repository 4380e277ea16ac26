/*
 * Draws the image enlarged by the overflow and shifted according to where the view sits in the
 * window. It redraws on every scroll of the view tree while attached. setMaxOverflow and
 * setAllowOverflow set the overflow and the switch, and each triggers a redraw. Without the
 * switch, with a zero size, or with no positive overflow, the image is drawn normally.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * An image taller than its view by up to the vertical overflow, shifted as the view moves through
 * the window: its top shows at the window's bottom edge and its bottom at the top edge.
 */
public class ParallaxImageView extends LucImageView {
    private int maxOverflowX;
    private int maxOverflowY;
    private boolean allowOverflow;
    private final int[] location = new int[2];
    /**
     * Kept as a field so the same instance that is added on attach can be removed on detach.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::invalidate;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxOverflow(int x, int y) {
        maxOverflowX = x;
        maxOverflowY = y;
        invalidate();
    }

    public void setAllowOverflow(boolean allowOverflow) {
        this.allowOverflow = allowOverflow;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (!allowOverflow || w == 0 || h == 0 || (maxOverflowX <= 0 && maxOverflowY <= 0)) {
            super.onDraw(canvas);
            return;
        }
        getLocationInWindow(location);
        int windowHeight = getRootView().getHeight();
        // Fraction of the view's path through the window, clamped to 0..1. With a window of 1000
        // and h of 200: a top at 1000 gives 0, a top at 400 gives 600/1200 = 0.5, and a top at
        // -200 gives 1.
        float progress = windowHeight + h <= 0 ? 0.5f
                : Math.max(0f, Math.min(1f, (windowHeight - location[1]) / (float) (windowHeight + h)));
        canvas.save();
        canvas.translate(-maxOverflowX * progress, -maxOverflowY * progress);
        // Stretches the content to (w + maxOverflowX) by (h + maxOverflowY). The translate above
        // moves it left and up by up to the full overflow, so progress 0 shows its top-left and
        // progress 1 its bottom-right.
        canvas.scale((w + maxOverflowX) / (float) w, (h + maxOverflowY) / (float) h);
        super.onDraw(canvas);
        canvas.restore();
    }
}
