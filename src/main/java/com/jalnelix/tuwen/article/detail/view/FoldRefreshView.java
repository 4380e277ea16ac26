/*
 * A RefreshView that folds its content by a ratio running from 1 (open) to 0 (folded), over a
 * height given through toDistance. While the base view is at rest, drags move the ratio directly
 * through a FloatAnimator. On release, a partial ratio is sent to 0 or 1 depending on its position
 * and the drag speed, and computeScroll advances that animation. Each applied ratio reaches a
 * FoldListener through FoldCallback. FoldAnimator is one such listener: it turns the ratio into
 * translations of this view and a content view, and it shows or hides a panel.
 */
package com.jalnelix.tuwen.article.detail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.fenvolin.ApplicationHolder;
import com.jalnelix.ui.view.extend.refresh.RefreshView;
import com.jalnelix.ui.view.swipe.FloatAnimator;

/**
 * Desc 折叠列表
 */
public class FoldRefreshView extends RefreshView {

    /**
     * Receives each applied fold ratio; drags clamp the ratio to 0..1 and releases aim at exactly
     * 0 or 1.
     */
    public interface FoldListener {

        void onFoldChanged(FoldRefreshView view, float ratio);
    }

    /**
     * Static, so every instance overwrites the same value; it is read as a pixel threshold in
     * FoldAnimator.
     */
    private static int touchSlop;

    /**
     * Set through setListener; FoldCallback reads it directly and skips forwarding while it is
     * null.
     */
    FoldListener listener;

    /**
     * Holds the fold ratio that the drag and release logic reads through getCurrent and writes
     * back.
     */
    private FloatAnimator foldHelper;

    // 可折叠的高度，需要在layout阶段初始化
    float foldHeight;

    public FoldRefreshView(Context context) {
        super(context);
        init();
    }

    public FoldRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FoldRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * False until the first onLayout, which keeps FoldCallback from forwarding ratios before then.
     */
    boolean laidOut;

    /**
     * Gesture start time from onTouchDown; onTouchUp uses it with totalScroll to get a velocity in
     * px/ms.
     */
    private long startTime;

    /**
     * Sum of the drag distances that folding consumed during the current gesture; reset on each
     * touch down.
     */
    private float totalScroll;

    // 松手时判断high velocity和low velocity的阈值
    private float foldThreshold;

    private void init() {
        touchSlop = ViewConfiguration.get(ApplicationHolder.getApplication()).getScaledTouchSlop();
        // 未layout过之前，不允许折叠处理
        laidOut = false;
        startTime = 0;
        totalScroll = 0;
        // The release threshold scales with screen density: at density 3 it is 0.6 px/ms.
        foldThreshold = getContext().getResources().getDisplayMetrics().density * 0.2f;
        foldHelper = new FloatAnimator(new FoldCallback(this), this, 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Once this is true, FoldCallback may forward values to the listener.
        laidOut = true;
        // 让布局过程中设置到的translateY参数及时同步给内容区域
        foldHelper.applyCurrent();
    }

    @Override
    public void onTouchDown() {
        // Start time and scroll total are reset so that onTouchUp measures only this gesture.
        startTime = AnimationUtils.currentAnimationTimeMillis();
        totalScroll = 0;
        // 触摸开始时把模拟距离校正到当前值
        foldHelper.setValueImmediately(foldHelper.getCurrent());
        super.onTouchDown();
    }

    @Override
    public boolean onDragCheck(float distance, float totalDistance) {
        // target is the current fold ratio; it is adjusted here and written back before the event
        // is claimed.
        float target = foldHelper.getCurrent();

        // With no movement yet, a partly folded view claims the event outright, while a fully open
        // or fully folded one lets the base class decide.
        if (totalDistance == 0) {
            if (target == 0 || target == 1) {
                return super.onDragCheck(distance, totalDistance);
            } else {
                return true;
            }
        }

        //是否已经是 pull-to-refresh
        if (super.isAtRest()) {
            // 正向移动且尚未折叠到0，或反向移动且尚未展开到1时，由折叠处理消费事件
            if ((totalDistance > 0 && target > 0) || (totalDistance < 0 && target < 1)) {
                totalScroll += totalDistance;
                // A positive move of the full foldHeight takes the ratio from 1 to 0; with
                // foldHeight 600, a move of 60 at ratio 1 gives 1 - 60/600 = 0.9.
                target -= totalDistance / foldHeight;
                // Clamping keeps the ratio within 0..1 even when one move overshoots, for example
                // 0.05 - 60/600.
                if (target < 0) {
                    target = 0;
                } else if (target > 1) {
                    target = 1;
                }
                foldHelper.setValueImmediately(target);
                return true;
            }
        }
        // Otherwise, including when the fold already sits at the end the move pushes toward, the
        // base refresh handling decides.
        return super.onDragCheck(distance, totalDistance);
    }

    @Override
    public void onTouchUp() {
        float target = foldHelper.getCurrent();
        //最终状态，不进行动画处理
        if (target != 0 && target != 1) {
            long duration = AnimationUtils.currentAnimationTimeMillis() - startTime;
            // Velocity has the sign of totalScroll: positive moves fold toward 0, negative moves
            // open toward 1.
            float velocity = totalScroll / duration;
            // velocity单位为px/ms
            if (target < 0.5f) {
                if (velocity < -foldThreshold) {
                    foldHelper.setTarget(1);
                } else {
                    foldHelper.setTarget(0);
                }
            } else {
                if (velocity > foldThreshold) {
                    foldHelper.setTarget(0);
                } else {
                    foldHelper.setTarget(1);
                }
            }
        }
        // The base release runs after the fold target has been chosen, whichever branch was taken.
        super.onTouchUp();
    }

    @Override
    public boolean isAtRest() {
        return super.isAtRest();
    }

    @Override
    public void computeScroll() {
        // This is where the target set on release is stepped toward, one advance per computeScroll
        // call.
        super.computeScroll();

        foldHelper.advance();
    }

    /**
     * Sets the foldable height in pixels and re-applies the current ratio so listeners update to
     * the new height; FoldAnimator calls this with the content view's height.
     */
    public void toDistance(float distance) {
        foldHeight = distance;
        foldHelper.applyCurrent();
    }

    /**
     * Returns the fold height set by toDistance, which stays 0 until that is called.
     */
    public float initView() {
        return foldHeight;
    }

    public void setListener(FoldListener listener) {
        this.listener = listener;
    }


    /**
     * Ties a FoldRefreshView to a content view and a panel. After the first global layout it takes
     * the content height as the fold distance. Then, for each ratio, it moves the content and the
     * fold view, and it slides the panel in or out when a single ratio step exceeds touchSlop
     * pixels.
     */
    public static class FoldAnimator implements ViewTreeObserver.OnGlobalLayoutListener, FoldRefreshView.FoldListener {

        private View contentView;

        private FoldRefreshView foldView;

        private View panelView;

        /**
         * Ratio from the previous onFoldChanged call; starts at 1, the fully open state.
         */
        private float lastRatio = 1.0f;

        /**
         * Tracks whether the panel is shown, so expand and collapse start an animation only on a
         * real change.
         */
        private boolean expanded = true;

        public FoldAnimator(@NonNull FoldRefreshView foldView, @NonNull View contentView, View panelView) {
            this.foldView = foldView;
            this.contentView = contentView;
            // Registering here means the fold height is set on the next global layout; setListener
            // replaces any listener set earlier.
            foldView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            foldView.setListener(this);
            this.panelView = panelView;
        }

        public void expand() {
            if (!expanded) {
                expanded = true;
                panelView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        }

        public void collapse() {
            if (expanded) {
                expanded = false;
                // The panel slides down by its own height.
                panelView.animate().translationY(panelView.getHeight()).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself at once, so the fold height is taken only from the first
            // layout after construction.
            foldView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            foldView.toDistance(contentView.getHeight());
        }

        @Override
        public void onFoldChanged(FoldRefreshView view, float ratio) {
            int fullHeight = (int) view.initView();
            // With fullHeight 600 and ratio 0.75, offset is -150, so this view moves to 450 and
            // the content to -150; at ratio 1 the content stays put and this view sits 600 down,
            // and at ratio 0 this view is at 0 and the content at -600.
            int offset = (int) (fullHeight * (ratio - 1));
            foldView.setTranslationY(fullHeight + offset);
            foldView.invalidate();
            contentView.setTranslationY(offset);
            contentView.invalidate();

            // touchSlop is in pixels, so the ratio change is scaled by the full height before the
            // comparison.
            if ((ratio - lastRatio) * fullHeight > touchSlop) {
                // With fullHeight 600 and touchSlop 24, a single rise of 0.05 (30 px) expands the
                // panel, while a rise of 0.03 (18 px) does nothing.
                expand();
            } else if ((lastRatio - ratio) * fullHeight > touchSlop) {
                collapse();
            }

            // lastRatio is updated on every call, so the slop check measures each step alone, not
            // the change since the last expand or collapse.
            lastRatio = ratio;
        }
    }
}
