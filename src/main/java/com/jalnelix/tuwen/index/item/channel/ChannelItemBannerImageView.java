/*
 * Image view whose picture zooms and shifts according to where the view sits inside its root view.
 * ChannelBannerScaleType crops like center-crop, scales up by spread times a spring-driven
 * progress, and then offsets toward a focus point. While the view is attached with a positive
 * spread, a pre-draw listener runs updateFocus each frame. That method expands the spring when the
 * root's horizontal middle falls inside the view, collapses it otherwise, and triggers an
 * invalidate when the focus changes.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class ChannelItemBannerImageView extends LucImageView {

    /**
     * Shares its fields with the outer view: updateFocus writes expandedScale and focusY as
     * fractions from 0 to 1, and setSpread writes spread. progress is set to 0.5 by reset and read
     * in getTransformImpl as the zoom fraction.
     */
    static class ChannelBannerScaleType extends ScalingUtils.AbstractScaleType implements ScalingUtils.StatefulScaleType {

        private final ChannelItemBannerImageView bannerView;

        private final double defaultValue = 0.5;
        float expandedScale = (float) defaultValue;
        float focusY = (float) defaultValue;
        int spread = 0;
        private RectF viewRect = new RectF();
        double progress = defaultValue;

        private Spring spring;
        private boolean expanded = false;

        private ChannelBannerScaleType(ChannelItemBannerImageView view) {
            bannerView = view;
            spring = SpringSystem.create().createSpring();
            spring.setSpringConfig(new SpringConfig(80, 16));
            spring.addListener(new SpringUpdateListener(this, view));
            // Places the spring at 0.5 at rest, so a new view starts half zoomed without
            // animating.
            reset();
        }

        public void expand() {
            // The flag keeps repeated pre-draw calls from setting the same end value on every
            // frame.
            if (!expanded) {
                expanded = true;
                spring.setEndValue(1);
            }
        }

        public void collapse() {
            if (expanded) {
                expanded = false;
                spring.setEndValue(defaultValue);
            }
        }

        public void reset() {
            expanded = false;
            spring.setCurrentValue(defaultValue, true);
            progress = defaultValue;
        }

        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            CENTER_CROP.getTransform(outTransform, parentRect, childWidth, childHeight, focusX, focusY);
            // Worked example with spread 50 px, progress 1 and a 400-px-high child: delta = 50, so
            // the scale is (400 + 100) / 400 = 1.25, applied about the child's centre.
            float delta = (float) (spread * progress);
            viewRect.set(0, 0, childWidth, childHeight);
            if (viewRect.left > viewRect.top) {
                float scale = (viewRect.width() + 2 * delta) / viewRect.width();
                outTransform.postScale(scale, scale,
                        (viewRect.left + viewRect.right) / 2, (viewRect.top + viewRect.bottom) / 2);
            } else {
                float scale = (viewRect.height() + 2 * delta) / viewRect.height();
                outTransform.postScale(scale, scale,
                        (viewRect.left + viewRect.right) / 2, (viewRect.top + viewRect.bottom) / 2);
            }


            // Shifts the image by up to half of delta toward the focus. A focus of 0 moves it by
            // +delta/2, a focus of 1 by −delta/2, and a focus of 0.5 not at all.
            float dx = (0.5f - expandedScale) * delta;
            float dy = (0.5f - this.focusY) * delta;
            outTransform.postTranslate(dx, dy);
        }

        @Override
        public Object getState() {
            return null;
        }
    }


    private ChannelBannerScaleType scaleType;
    private Rect visibleRect = new Rect();
    private ViewGroup parentView;
    /**
     * Always returns true so drawing proceeds; the listener only adds an invalidate when
     * updateFocus reports a change.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (updateFocus()) {
            invalidate();
        }
        return true;
    };

    public ChannelItemBannerImageView(Context context) {
        super(context);
        initScaleType();
    }

    public ChannelItemBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public ChannelItemBannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType();
    }

    /**
     * Spread drives both the zoom size and whether tracking runs; a value of zero stops tracking.
     */
    public void setSpread(int spread) {
        this.scaleType.spread = spread;
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super while still attached, so tracking is stopped directly; it starts
        // again from onAttachedToWindow.
        stopTracking();
        super.onDetachedFromWindow();
    }

    private void initScaleType() {
        scaleType = new ChannelBannerScaleType(this);
        // Calls super directly, because this class's own setActualScaleType ignores its argument.
        super.setActualScaleType(scaleType);
    }

    private void findRootView() {
        if (parentView == null && ViewCompat.isAttachedToWindow(this)) {
            parentView = (ViewGroup) getRootView();
        }
    }

    /**
     * Ignores its argument, so the scale type installed in initScaleType stays in place.
     */
    @Deprecated
    @Override
    public void setActualScaleType(ScalingUtils.ScaleType scaleType) {
    }

    private void updateAnimation() {
        if (ViewCompat.isAttachedToWindow(this) && (scaleType.spread > 0 || scaleType.spread > 0)) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    private void startTracking() {
        findRootView();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void stopTracking() {
        // Clearing parentView makes the next startTracking look up the root again.
        parentView = null;
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    private boolean updateFocus() {
        // Returns false and changes nothing when the view is not tracking, is detached, or now
        // sits under a different root.
        if (parentView == null || !ViewCompat.isAttachedToWindow(this) || getRootView() != parentView) {
            return false;
        }
        visibleRect.set(0, 0, getWidth(), getHeight());
        // Converts the view's bounds into the root's coordinates, so left and right become
        // positions across the root.
        parentView.offsetDescendantRectToMyCoords(this, visibleRect);
        // Worked example in a 1080-px-wide root, whose middle is 540: a view spanning 400 to 900
        // expands, while one spanning 1000 to 1500 collapses.
        if (parentView.getWidth() / 2 >= visibleRect.left && parentView.getWidth() / 2 <= visibleRect.right) {
            scaleType.expand();
        } else {
            scaleType.collapse();
        }
        // Get focus in motion parent's coordinate system.
        float cx = visibleRect.left + getWidth() / 2;
        // cy is the view's bottom edge. Worked example: a view with top 300 and height 200 in a
        // 1920-px-high root gives focusY = 500 / 1920 ≈ 0.26.
        float cy = visibleRect.top + getHeight();
        float focusX = (1f * cx) / parentView.getWidth();
        float focusY = (1f * cy) / parentView.getHeight();

        // Clamping to 0..1 keeps the offsets in getTransformImpl within ±delta/2 for views that
        // are partly outside the root.
        focusX = focusX < 0 ? 0 : focusX;
        focusX = focusX > 1 ? 1 : focusX;

        focusY = focusY < 0 ? 0 : focusY;
        focusY = focusY > 1 ? 1 : focusY;

        boolean changed = false;
        // Uses exact float comparison: any movement counts as a change, while identical values
        // skip the invalidate.
        if (focusX != scaleType.expandedScale || focusY != scaleType.focusY) {
            changed = true;
            scaleType.expandedScale = focusX;
            scaleType.focusY = focusY;
        }
        return changed;
    }
}
