/*
 * Image view that shows the first of seven vector frames and drives a FadeAnimationListener from a
 * ValueAnimator repeating from -255 to 255 every 800 ms. The animator runs only when
 * startAnimation has been requested and the view is attached. A request made before attachment is
 * remembered in shouldAnimate and started in onAttachedToWindow, and detaching cancels the
 * animator while keeping the request.
 */
package com.jalnelix.tuwen.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalnelix.tuwen.R;

public class LoadingImageView extends AppCompatImageView {
    /**
     * Built once in init from frameResIds, in the same order; package-visible.
     */
    Drawable[] frames;
    private int[] frameResIds = new int[]
            {R.drawable.ic_svg_loading_crop,
                    R.drawable.ic_svg_loading_friend,
                    R.drawable.ic_svg_loading_light,
                    R.drawable.ic_svg_loading_pen,
                    R.drawable.ic_svg_loading_text,
                    R.drawable.ic_svg_loading_theme,
                    R.drawable.ic_svg_loading_video};
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private boolean shouldAnimate = false;

    /**
     * While suppressLayout is true, requestLayout calls are dropped.
     */
    boolean attached = false;
    boolean suppressLayout = false;

    public LoadingImageView(Context context) {
        super(context);
        init();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public void startAnimation(){
        shouldAnimate = true;
        if(!attached) {
            return;
        }
        animator.start();
    }

    public void stopAnimation(){
        // Clearing the request means a later attach will not restart the animator.
        shouldAnimate = false;
        animator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
        // LoadingView also calls this from setVisibility, so the isStarted check keeps a running
        // animator from restarting.
        if(shouldAnimate && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
        // shouldAnimate stays set, so a later attach resumes the animation.
        animator.cancel();
    }

    @Override
    public void requestLayout() {
        if(!suppressLayout) {
            super.requestLayout();
        }
    }

    private void init() {
        frames = new Drawable[frameResIds.length];
        animator = new ValueAnimator();
        animator.setDuration(800);
        // Repeats without end until cancelled by stopAnimation or detaching.
        animator.setIntValues(-255, 255);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        updateListener = new FadeAnimationListener(this);
        animator.addUpdateListener(updateListener);

        for (int i = 0; i < frames.length; i++) {
            // Created with no theme, from the same resources as the view.
            frames[i] = VectorDrawableCompat.create(getResources(), frameResIds[i], null);
        }

        setImageDrawable(frames[0]);
    }

}
