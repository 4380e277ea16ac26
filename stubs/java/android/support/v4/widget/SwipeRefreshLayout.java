// Stand-in for the Android support library.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull the content down past its top (by touch or nested scroll) to show a spinner and call the
 * OnRefreshListener; the spinner stays until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = .5f;

    /**
     * This is a plain indeterminate ProgressBar, whereas the support library draws a circular view
     * with a progress arrow that grows with the pull.
     */
    private final ProgressBar mSpinner;
    private final int mSpinnerSize;
    private final int mTriggerDistance;
    private final int mTouchSlop;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mPull;
    private float mTotalUnconsumed;
    private boolean mNestedScrollInProgress;
    private boolean mIsBeingDragged;
    private float mInitialDownY;
    private float mInitialMotionY;
    private int mActivePointerId = -1;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpinnerSize = (int) (40 * density);
        mTriggerDistance = (int) (64 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(GONE);
        addView(mSpinner);
        setWillNotDraw(false);
        setNestedScrollingEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first color is used, whereas the support library cycles the spinner through all
        // the colors given.
        if (colorResIds.length > 0) {
            mSpinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0], getContext().getTheme())));
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing) {
            if (!refreshing) {
                moveSpinner(0);
            }
            return;
        }
        mRefreshing = refreshing;
        moveSpinner(refreshing ? mTriggerDistance : 0);
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    private void moveSpinner(float pull) {
        mPull = Math.max(0, pull);
        mSpinner.setVisibility(mPull > 0 || mRefreshing ? VISIBLE : GONE);
        // The spinner follows the pull linearly and stops at 1.5 times the trigger distance,
        // whereas the support library eases its travel past the trigger with a tension curve.
        mSpinner.setTranslationY(Math.min(mPull, mTriggerDistance * 1.5f) - mSpinnerSize);
        mSpinner.setAlpha(mRefreshing ? 1f : Math.min(1f, mPull / mTriggerDistance));
    }

    private void finishSpinner(float pull) {
        if (pull > mTriggerDistance) {
            setRefreshing(true, true);
        } else if (!mRefreshing) {
            // The spinner snaps back with no animation, whereas the support library animates it
            // back to its start.
            moveSpinner(0);
        }
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mSpinner) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int spinner = indexOfChild(mSpinner);
        if (i == childCount - 1) {
            return spinner;
        }
        return i >= spinner ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (getMeasuredWidth() - mSpinnerSize) / 2;
        mSpinner.layout(left, 0, left + mSpinnerSize, mSpinnerSize);
        moveSpinner(mPull);
    }

    // ---- nested scrolling ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isEnabled() && !mRefreshing && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        mTotalUnconsumed = 0;
        mNestedScrollInProgress = true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && mTotalUnconsumed > 0) {
            if (dy > mTotalUnconsumed) {
                consumed[1] = dy - (int) mTotalUnconsumed;
                mTotalUnconsumed = 0;
            } else {
                mTotalUnconsumed -= dy;
                consumed[1] = dy;
            }
            moveSpinner(mTotalUnconsumed * DRAG_RATE);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The support library first hands this scroll to its own nested-scroll parent and pulls
        // only with what is left, whereas this stub neither forwards it nor acts as a
        // nested-scroll child.
        if (dyUnconsumed < 0 && !canChildScrollUp()) {
            mTotalUnconsumed += Math.abs(dyUnconsumed);
            moveSpinner(mTotalUnconsumed * DRAG_RATE);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        mNestedScrollInProgress = false;
        if (mTotalUnconsumed > 0) {
            finishSpinner(mTotalUnconsumed * DRAG_RATE);
            mTotalUnconsumed = 0;
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || canChildScrollUp() || mRefreshing || mNestedScrollInProgress) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0 && !mIsBeingDragged && ev.getY(index) - mInitialDownY > mTouchSlop) {
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    mIsBeingDragged = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || canChildScrollUp() || mRefreshing || mNestedScrollInProgress) {
            return false;
        }
        int index = ev.findPointerIndex(mActivePointerId);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (index < 0) {
                    return false;
                }
                if (!mIsBeingDragged && ev.getY(index) - mInitialDownY > mTouchSlop) {
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    moveSpinner((ev.getY(index) - mInitialMotionY) * DRAG_RATE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged && index >= 0) {
                    finishSpinner((ev.getY(index) - mInitialMotionY) * DRAG_RATE);
                }
                mIsBeingDragged = false;
                mActivePointerId = -1;
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    moveSpinner(0);
                }
                mIsBeingDragged = false;
                mActivePointerId = -1;
                return false;
            // Secondary pointer downs and ups land here and are ignored, whereas the support
            // library switches the active pointer when it lifts.
            default:
                break;
        }
        return true;
    }
}
