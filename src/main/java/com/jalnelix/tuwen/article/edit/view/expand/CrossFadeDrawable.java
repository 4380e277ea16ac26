/*
 * Draws an opaque white background (-1 as an ARGB color int) and then cross-fades two drawables by
 * `fraction`: "from" is drawn at alpha*(1-fraction) and "to" at alpha*fraction. Without an anchor
 * view, the children get the bounds once in setBounds. With an anchor set, every draw recomputes
 * their bounds and clamps them so a rect taller than the screen covers only about a screen's worth
 * around the anchor's visible part. refresh() invalidates only in that anchored mode, since only
 * then does the drawn area depend on scroll position.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalnelix.tuwen.utils.RectUtils;

public class CrossFadeDrawable extends Drawable {

    /**
     * Overall alpha, 0 to 255. It scales both children's fade alphas rather than being passed to
     * them directly.
     */
    private int     alpha    = 255;
    /**
     * 0 shows only "from" and 1 shows only "to". For example, alpha 255 and fraction 0.25 give
     * "from" (int)191.25 = 191 and "to" (int)63.75 = 63.
     */
    private float   fraction;
    private Drawable backgroundDrawable =    new ColorDrawable(-1);
    private Drawable fromDrawable;
    private Drawable toDrawable;

    /**
     * Scratch rect reused by setBounds and draw so that no Rect is allocated on each frame.
     */
    private Rect tempRect = new Rect();
    private View anchorView;

    public CrossFadeDrawable(Drawable from, Drawable to) {
        fromDrawable = from;
        toDrawable = to;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidateSelf();
    }

    /**
     * Has an effect only with an anchor view, because only then does draw recompute the clamped
     * bounds from the anchor's current visible rect.
     */
    public void refresh() {
        if (anchorView != null) {
            invalidateSelf();
        }
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    /**
     * The drawable keeps the unclamped bounds, while its three children receive the clamped copy.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        tempRect.set(left, top, right, bottom);
        clampToScreen(anchorView, tempRect);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(tempRect);
        }
        if (fromDrawable != null) {
            fromDrawable.setBounds(tempRect);
        }
        if (toDrawable != null) {
            toDrawable.setBounds(tempRect);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The anchor's visible part changes as it scrolls, so the clamp is redone on every draw
        // instead of relying on the last setBounds.
        if (anchorView != null) {
            tempRect.set(getBounds());
            clampToScreen(anchorView, tempRect);
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(tempRect);
            }
            // A child at zero weight is neither resized nor drawn.
            if (fromDrawable != null && fraction != 1.0f) {
                fromDrawable.setBounds(tempRect);
            }
            if (toDrawable != null && fraction != 0.0f) {
                toDrawable.setBounds(tempRect);
            }
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }
        if (fromDrawable != null && fraction != 1.0f) {
            // The cast truncates, so small fractions can round a child's alpha down to 0.
            fromDrawable.setAlpha((int) (alpha * (1.0f - fraction)));
            fromDrawable.draw(canvas);
        }
        if (toDrawable != null && fraction != 0.0f) {
            toDrawable.setAlpha((int) (alpha * fraction));
            toDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Only stores the value, which takes effect on the next draw.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (fromDrawable != null) {
            fromDrawable.setColorFilter(colorFilter);
        }
        if (toDrawable != null) {
            toDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the children are drawn with reduced alpha.
        return PixelFormat.TRANSLUCENT;
    }

    // Limits a rect taller than the screen to about one screen around the visible part of the host
    private void clampToScreen(View host, Rect outRect) {
        if (host == null) {
            return;
        }
        // Rects shorter than the screen height are left unchanged.
        int screenHeight = host.getContext().getResources().getDisplayMetrics().heightPixels;
        if (RectUtils.getRectHeight(outRect) >= screenHeight) {
            // Replaces outRect with the host's visible area in the host's own coordinates.
            host.getLocalVisibleRect(outRect);
            // If the visible area is itself taller than the screen, the target height becomes that
            // height plus 10 px.
            if (screenHeight < RectUtils.getRectHeight(outRect)) {
                screenHeight = RectUtils.getRectHeight(outRect) + 10;
            }
            // If the visible part starts at the host's top, the rect is extended downward to the
            // target height.
            if (outRect.top == 0) {
                outRect.bottom = screenHeight + outRect.top;
            } else if (outRect.bottom == host.getHeight()) {
                outRect.top = outRect.bottom - screenHeight;
            } else {
                // Otherwise the missing height is split evenly above and below. For example,
                // screen 2000 and visible 400..1200 give halfExtra (2000-800)/2 = 600, so the rect
                // becomes -200..1800.
                int halfExtra = (screenHeight - outRect.bottom + outRect.top) / 2;
                outRect.top -= halfExtra;
                outRect.bottom = outRect.bottom + halfExtra;
            }
        }
    }

}
