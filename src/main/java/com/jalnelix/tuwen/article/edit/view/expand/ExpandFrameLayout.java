/*
 * Lets a FrameLayout's children grow and shrink between a collapsed and an expanded height, and
 * works out how far an enclosing scroller should shift to keep the animating content visible. Each
 * child gets an ExpandLayoutParams that owns its own ExpandController, which holds that child's
 * state, fraction and both heights. expandLayout, collapseLayout or setExpanded change controller
 * state. onMeasure then advances each controller and writes the resulting height into the child's
 * params before FrameLayout measures. The touch point recorded on ACTION_DOWN becomes anchorRatio,
 * which computeScrollDelta uses to keep the anchor in place.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandFrameLayout extends FrameLayout implements ExpandLayoutHost {

    private float progress;
    /**
     * Vertical touch position as a fraction of the layout height, clamped to [0, 1].
     * computeScrollDelta keeps the anchor at this fraction of the target's spare height while
     * closing and in some expanding cases.
     */
    private float anchorRatio;
    /**
     * Chooses which edge computeScrollDelta settles first while expanding: TOP computes the bottom
     * offset first, BOTTOM the top offset first.
     */
    private ExpandAlignState alignState = ExpandAlignState.TOP;
    List<ExpandListener> listeners = new ArrayList<ExpandListener>();
    /**
     * When non-null, getContentView returns it instead of this layout; it is cleared by
     * expandLayout and when this child is removed.
     */
    View anchorView;
    /**
     * The cross-fade background follows an animating child only while this is the layout itself or
     * that child.
     */
    private View targetView = this;

    /**
     * One listener instance is registered on every child's controller in onViewAdded and removed
     * in onViewRemoved, so both calls see the same reference.
     */
    private ExpandListener listener = new ExpandFrameListener(this);


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Wraps foreign params in ExpandLayoutParams; together with checkLayoutParams this keeps
        // the cast in getExpandParams valid for every child.
        return toExpandParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams when a child is added.
        return p instanceof ExpandLayoutParams;
    }

    public ExpandFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ExpandFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ExpandFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpandFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isAnimating() {
        // Looks at every child, expandable or not, and returns true at the first one that is
        // expanding or closing; with no children the result is false.
        int i = getChildCount() - 1;
        while (i >= 0) {
            final View child = getChildAt(i);
            final ExpandLayoutParams params = getExpandParams(child);
            switch (params.getState()) {
                case EXPANDING:
                case CLOSING:
                    return true;
                default:
            }
            i--;
        }

        return false;
    }

    public ExpandFrameLayout.ExpandLayoutParams getExpandParams(View view) {
        // Unchecked cast that holds because checkLayoutParams forces every child onto
        // ExpandLayoutParams.
        return (ExpandFrameLayout.ExpandLayoutParams) view.getLayoutParams();
    }


    @Override
    public int computeScrollDelta(final Rect visibleRect, final Rect anchorRect, final Rect targetRect) {
        int delta = 0;
        // -1 means no fraction seen yet; only a fraction above zero lets either branch after the
        // loop run.
        float expandingProgres = -1;
        float closingProgress = -1;
        int i = getChildCount() - 1;
        while (i >= 0) {
            final View child = getChildAt(i);
            final ExpandLayoutParams params = getExpandParams(child);

            if (!params.isExpandable()) {
                i--;
                continue;
            }

            //记录动画进度，有可能多个view同时处于expanding或者closing状态，closing取进度最大的值，expanding取进度最小的值
            if (params.getState() == ExpandState.CLOSING) {
                // A stored value at or below zero is replaced by the next fraction, so a child
                // sitting at fraction 0 does not pin the result.
                if (!(closingProgress > 0)) {
                    closingProgress = params.getFraction();
                }

                if (closingProgress < params.getFraction()) {
                    closingProgress = params.getFraction();
                }
            } else if (params.getState() == ExpandState.EXPANDING) {
                if (!(expandingProgres > 0)) {
                    expandingProgres = params.getFraction();
                }

                if (expandingProgres > params.getFraction()) {
                    expandingProgres = params.getFraction();
                }
            }

            i--;
        }

        // Expanding wins when children are both expanding and closing. The first offset is applied
        // to targetRect, which belongs to the caller and stays moved, so the second calculation
        // sees the shifted rectangle and the two offsets add up.
        if (expandingProgres > 0) {
            if (alignState == ExpandAlignState.TOP) {
                final int bottomOffset = computeBottomOffset(visibleRect, anchorRect, targetRect, expandingProgres);
                targetRect.offset(0, bottomOffset);
                final int topOffset = computeTopOffset(visibleRect, anchorRect, targetRect, expandingProgres);
                delta = bottomOffset + topOffset;
            } else {
                final int topOffset = computeTopOffset(visibleRect, anchorRect, targetRect, expandingProgres);
                targetRect.offset(0, topOffset);
                final int bottomOffset = computeBottomOffset(visibleRect, anchorRect, targetRect, expandingProgres);

                delta = topOffset + bottomOffset;
            }
        } else if (closingProgress > 0) {
            // Holds the anchor at anchorRatio of the target's spare height. For example, ratio
            // 0.5, target height 600 and anchor height 200 give an offset of 200, and anchor top
            // 300 with target top 50 give delta 300 - 200 - 50 = 50.
            final int anchorOffset = (int) (anchorRatio * (targetRect.height() - anchorRect.height()));
            delta = anchorRect.top - anchorOffset - targetRect.top;
        }

        // Zero when no expandable child is animating with a positive fraction.
        return delta;
    }


    @Override
    public void expandLayout() {
        // Clears any anchor so getContentView falls back to this layout for the new expansion.
        anchorView = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            getExpandParams(child).expand();
        }

        // Triggers onMeasure, which turns the new controller states into child heights.
        requestLayout();
    }


    @Override
    public void collapseLayout() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            getExpandParams(child).collapse();
        }
        requestLayout();
    }


    @Override
    public void setExpanded(final boolean expand) {
        // Maps true to EXPAND and false to CLOSED and requests that state on every child's
        // controller; this method does not call requestLayout itself.
        final ExpandState state = expand ? ExpandState.EXPAND : ExpandState.CLOSED;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getExpandParams(getChildAt(i)).setState(state);
        }
    }


    @Override
    public boolean isExpanded() {
        int i = getChildCount() - 1;
        while (i >= 0) {
            final View child = getChildAt(i);
            // Only expandable children count here, unlike isAnimating; a CLOSING child does not
            // make the layout expanded.
            if (getExpandParams(child).isExpandable()) {
                final ExpandLayoutParams params = getExpandParams(child);
                switch (params.getState()) {
                    case EXPANDING:
                    case EXPAND:
                        // a child is expand or is expanding, so this view is viewed expand
                        return true;
                }
            }
            i--;
        }

        // no expandable child is expanded or expanding, so this layout is closed
        return false;
    }

    /**
     * Set touch position, which is used to calculate anchor offset ratio during animation.
     *
     * @param pivotX relative pointer X value, clamped to [0, 1] (NaN becomes 0).
     * @param pivotY relative pointer Y value, clamped to [0, 1] (NaN becomes 0).
     */
    @Override
    public void setTouchPosition(final float pivotX, final float pivotY) {
        // A float differs from itself only when it is NaN, which would otherwise slip past both
        // range checks unchanged.
        progress = pivotX != pivotX ? 0 : pivotX < 0 ? 0 : pivotX >
                1 ? 1 : pivotX;

        anchorRatio = pivotY != pivotY ? 0 : pivotY < 0 ? 0 : pivotY >
                1 ? 1 : pivotY;
    }

    public void addListener(ExpandListener listener) {
        listeners.add(listener);
    }

    @Override
    public ViewGroup getParentGroup() {
        return this;
    }

    @Override
    public View getContentView() {
        return anchorView == null ? this : anchorView;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get full width and wrap-content height; onMeasure later
        // overrides the height of expandable ones.
        return new ExpandLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams toExpandParams(ViewGroup.LayoutParams params) {
        // Builds a new controller instead of sharing the source's, so expand state is not carried
        // over from the original params.
        return new ExpandLayoutParams(params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only this path hands XML attributes to the controller; the other constructors give it a
        // null context and attribute set.
        return new ExpandLayoutParams(getContext(), attrs);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // add content child to measure holder.
        getExpandParams(child).attachView(child);
        // Registers the shared listener so this layout hears the child's expand events;
        // onViewRemoved detaches the same instance.
        getExpandParams(child).addListener(listener);
    }

    @Override
    public void onViewRemoved(final View child) {
        super.onViewRemoved(child);
        // Unregistering stops a removed child's controller from calling back into this layout.
        getExpandParams(child).removeListener(listener);

        // If the removed child was the anchor, getContentView falls back to this layout instead of
        // returning the removed view.
        if (child == anchorView) {
            anchorView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //重新构建当前高度与折叠高度, 这里主要是处理一些矫正显示高度的处理。
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final ExpandLayoutParams params = getExpandParams(child);

            // Non-expandable children keep their own params and are measured only by the
            // superclass.
            if (!params.isExpandable()) {
                continue;
            }

            //更新准真高度
            params.updateHeights();

            // 用折叠高度去测量child，以便准确获取collapsed状态时的高度
            child.measure(widthMeasureSpec, params.getCollapsedHeight() > 0 ? MeasureSpec.makeMeasureSpec(params.getCollapsedHeight(), MeasureSpec.EXACTLY) : params.getCollapsedHeight());

            // This is the collapsed measured height: when collapsedHeight is positive the child
            // was measured at exactly that size. It is the base for interpolation below.
            final int collapsedMeasuredHeight = child.getMeasuredHeight();

            // force update display minimum height, so it will calculate increaseHeight right when
            // measure endding.
            child.setMinimumHeight(collapsedMeasuredHeight);

            // Sets the height that super.onMeasure will honour. Animating children are
            // interpolated by fraction: collapsed 100, expanded 300 and fraction 0.25 give 100 +
            // 0.25 * 200 = 150. Settled children take the controller's stored height.
            switch (params.getState()) {
                case EXPANDING:
                case CLOSING:
                    // expand content height children to get measureHeight.
                    child.measure(widthMeasureSpec, params.getExpandedHeight() > 0 ? MeasureSpec.makeMeasureSpec(params.getExpandedHeight(), MeasureSpec.EXACTLY) : params.getExpandedHeight());
                    // reset expand layout params height to correct displayHeight
                    params.height = (int) (collapsedMeasuredHeight + params.getFraction() * (child.getMeasuredHeight() - collapsedMeasuredHeight));
                    // A negative interpolated height is replaced by 1.
                    if (params.height < 0) {
                        params.height = 1;
                    }
                    break;
                case EXPAND:
                    params.height = params.getExpandedHeight();
                    break;
                case CLOSED:
                    params.height = params.getCollapsedHeight();
                    break;
                default:
            }

        }

        // Runs last so FrameLayout measures with the heights written above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getActionMasked()) {
            // Records where the press landed, relative to the layout size, before children see the
            // event. With zero width or height the division gives NaN or an infinity, and
            // setTouchPosition turns these into 0 or 1.
            setTouchPosition(ev.getX() / getWidth(), ev.getY() / getHeight());
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void updateBackgroundAlpha(View childView, ExpandLayoutParams pivotParam) {
        // Feeds the given params' fraction to the background only when that background is a
        // CrossFadeDrawable and targetView is this layout or the given child.
        if ((this.targetView == this || this.targetView == childView) && this.getBackground() instanceof CrossFadeDrawable) {
            ((CrossFadeDrawable) this.getBackground()).setFraction(pivotParam.getFraction());
        }
    }


    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        // Reads the ExpandLayout styleable; indices 4 and 3 supply the two drawables for the
        // cross-fade background.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandLayout, defStyleAttr, 0);

        //查看是否设置了整个Layout的背景抽动效果
        Drawable openState = a.getDrawable(4);
        Drawable closeState = a.getDrawable(3);
        // A cross-fade background is installed when at least one drawable is present, replacing
        // any background set earlier; with neither, the existing background stays.
        if (openState != null || closeState != null) {
            CrossFadeDrawable fadeDrawable = new CrossFadeDrawable(openState, closeState);
            fadeDrawable.setAnchorView(this);
            this.setBackgroundDrawable(fadeDrawable);
        }

        // Hands the TypedArray back for reuse; it must not be read after this.
        a.recycle();
    }

    /**
     * Offset for targetRect measured against the visible top. A target starting above the visible
     * area is pulled fully down when the anchor top is still visible; otherwise it moves only by
     * progress, so visible top 0, target top -200 and progress 0.5 give 100. A target lying within
     * the visible area is aligned to the visible top if the anchor is above it, and placed by
     * anchorRatio otherwise. Any other case gives 0.
     */
    private int computeTopOffset(final Rect visibleRect, final Rect anchorRect, final Rect targetRect, final float progress) {
        int delta = 0;
        if (targetRect.top < visibleRect.top) {
            if (anchorRect.top > visibleRect.top) {
                delta = visibleRect.top - targetRect.top;
            } else {
                delta = (int) ((visibleRect.top - targetRect.top) * progress);
            }
        } else if (targetRect.bottom <= visibleRect.bottom) {
            if (anchorRect.top < visibleRect.top) {
                delta = visibleRect.top - targetRect.top;
            } else {
                final int offset = (int) (anchorRatio * (targetRect.height() - anchorRect.height()));
                delta = anchorRect.top - offset - targetRect.top;
            }
        }
        return delta;
    }

    /**
     * Mirror of computeTopOffset for the bottom edge. A target running past the visible bottom is
     * pulled fully up when the anchor bottom is visible, or else by progress: visible bottom 800,
     * target bottom 1000 and progress 0.25 give -50. A target whose top is visible is aligned to
     * the visible bottom when the anchor extends below it, and placed by anchorRatio from its top
     * otherwise.
     */
    private int computeBottomOffset(final Rect visibleRect, final Rect anchorRect, final Rect targetRect, final float progress) {
        int delta = 0;
        if (targetRect.bottom > visibleRect.bottom) {
            if (anchorRect.bottom < visibleRect.bottom) {
                delta = visibleRect.bottom - targetRect.bottom;

            } else {
                delta = (int) ((visibleRect.bottom - targetRect.bottom) * progress);
            }
        } else if (targetRect.top >= visibleRect.top) {
            if (anchorRect.bottom > visibleRect.bottom) {
                delta = visibleRect.bottom - targetRect.bottom;

            } else {
                final int offset = (int) (anchorRatio * (targetRect.height() - anchorRect.height()));
                delta = anchorRect.top - offset - targetRect.top;
            }
        }
        return delta;
    }

    /**
     * Frame params that delegate state, fraction and heights to one ExpandController per instance;
     * onMeasure writes the animated height into the inherited height field.
     */
    public static class ExpandLayoutParams extends LayoutParams implements ExpandHost {

        private ExpandController delegate;

        public ExpandLayoutParams(Context context, AttributeSet set) {
            super(context, set);
            initDelegate(context, set);
        }

        public ExpandLayoutParams(int width, int height) {
            super(width, height);
            initDelegate(null, null);
        }

        public ExpandLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            initDelegate(null, null);
        }

        private void initDelegate(Context context, AttributeSet set) {
            // The controller gets these params as its host.
            delegate = new ExpandController(context, set, this);
        }

        public void addListener(final ExpandListener listener) {
            delegate.addListener(listener);
        }

        public void removeListener(final ExpandListener listener) {
            delegate.removeListener(listener);
        }

        @Override
        public float getFraction() {
            return delegate.getFraction();
        }


        @Override
        public boolean isExpandable() {
            return delegate.isExpandable();
        }


        @Override
        public ExpandState getState() {
            return delegate.getState();
        }


        @Override
        public void expand() {
            delegate.expand();
        }


        @Override
        public void collapse() {
            delegate.collapse();
        }

        public void setState(final ExpandState state) {
            delegate.requestState(state);
        }

        public boolean updateHeights() {
            // Steps the controller's animation; onMeasure calls this once per pass before reading
            // state and heights.
            return delegate.advanceAnimation();
        }

        public void attachView(final View childView) {
            // Binds the child to its controller; onViewAdded calls this for every child.
            delegate.setHostView(childView);
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return this;
        }

        public int getExpandedHeight() {
            // Read straight from the controller's field; onMeasure treats a positive value as an
            // exact measure size.
            return delegate.expandedHeight;
        }

        public int getCollapsedHeight() {
            return delegate.collapsedHeight;
        }
    }

    /**
     * Edge that computeScrollDelta settles first while expanding; TOP is the default.
     */
    public enum ExpandAlignState {
        TOP, BOTTOM
    }
}
