// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags an item after a long press (moving it over its neighbours through Callback.onMove) and
 * swipes items sideways out of the list (Callback.onSwiped).
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    static final int DIRECTION_FLAG_COUNT = 8;

    final Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    int mActionState = ACTION_STATE_IDLE;
    float mInitialTouchX;
    float mInitialTouchY;
    float mDx;
    float mDy;
    float mSelectedStartX;
    float mSelectedStartY;
    int mActivePointerId = -1;
    private int mSlop;
    private GestureDetector mGestureDetector;
    private RecyclerView.ViewHolder mSwipeCandidate;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSelected != null && scrollIfNecessary()) {
                moveIfNecessary();
                mRecyclerView.invalidate();
                mRecyclerView.postOnAnimation(this);
            }
        }
    };

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mActivePointerId = e.getPointerId(0);
                mInitialTouchX = e.getX();
                mInitialTouchY = e.getY();
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                mSwipeCandidate = child == null ? null : rv.getChildViewHolder(child);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                mActivePointerId = -1;
                if (mSelected != null) {
                    select(null, ACTION_STATE_IDLE);
                }
            } else if (action == MotionEvent.ACTION_MOVE && mSelected == null) {
                checkSwipe(e);
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            if (mActivePointerId == -1) {
                return;
            }
            int index = e.findPointerIndex(mActivePointerId);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (index >= 0 && mSelected != null) {
                        mDx = e.getX(index) - mInitialTouchX;
                        mDy = e.getY(index) - mInitialTouchY;
                        constrainDelta();
                        moveIfNecessary();
                        rv.removeCallbacks(mScrollRunnable);
                        mScrollRunnable.run();
                        rv.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    select(null, ACTION_STATE_IDLE);
                    mActivePointerId = -1;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept && mSelected != null) {
                select(null, ACTION_STATE_IDLE);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child == null || mSelected != null || !mCallback.isLongPressDragEnabled()) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                    if ((flagsFor(holder) & (0xff << (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT))) != 0
                            && e.getPointerId(0) == mActivePointerId) {
                        mInitialTouchX = e.getX();
                        mInitialTouchY = e.getY();
                        mDx = mDy = 0;
                        select(holder, ACTION_STATE_DRAG);
                    }
                }
            });
        }
    }

    private int flagsFor(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        return Callback.convertToAbsoluteDirection(flags, mRecyclerView.getLayoutDirection());
    }

    private void checkSwipe(MotionEvent e) {
        if (mSwipeCandidate == null || !mCallback.isItemViewSwipeEnabled() || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        int index = e.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return;
        }
        float dx = e.getX(index) - mInitialTouchX;
        float dy = e.getY(index) - mInitialTouchY;
        if (Math.abs(dx) < mSlop && Math.abs(dy) < mSlop) {
            return;
        }
        int swipe = (flagsFor(mSwipeCandidate) >> (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT)) & 0xff;
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        int dir = horizontal ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
        if ((swipe & dir) != 0) {
            mDx = mDy = 0;
            mInitialTouchX = e.getX(index);
            mInitialTouchY = e.getY(index);
            select(mSwipeCandidate, ACTION_STATE_SWIPE);
        }
        mSwipeCandidate = null;
    }

    private void constrainDelta() {
        int flags = (flagsFor(mSelected) >> (mActionState * DIRECTION_FLAG_COUNT)) & 0xff;
        if ((flags & (LEFT | RIGHT)) == 0 || (flags & LEFT) == 0 && mDx < 0 || (flags & RIGHT) == 0 && mDx > 0) {
            mDx = 0;
        }
        if ((flags & (UP | DOWN)) == 0 || (flags & UP) == 0 && mDy < 0 || (flags & DOWN) == 0 && mDy > 0) {
            mDy = 0;
        }
    }

    void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) {
            return;
        }
        RecyclerView.ViewHolder previous = mSelected;
        int previousState = mActionState;
        if (previous != null) {
            final View view = previous.itemView;
            final RecyclerView.ViewHolder holder = previous;
            int swipeDir = previousState == ACTION_STATE_SWIPE ? swipeDirection(holder) : 0;
            final float targetX = swipeDir == LEFT ? -mRecyclerView.getWidth() : swipeDir == RIGHT ? mRecyclerView.getWidth() : 0;
            final float targetY = swipeDir == UP ? -mRecyclerView.getHeight() : swipeDir == DOWN ? mRecyclerView.getHeight() : 0;
            final float fromX = view.getTranslationX();
            final float fromY = view.getTranslationY();
            final int dir = swipeDir;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(dir != 0 ? 250 : 200);
            animator.addUpdateListener(a -> {
                float f = a.getAnimatedFraction();
                view.setTranslationX(fromX + (targetX - fromX) * f);
                view.setTranslationY(fromY + (targetY - fromY) * f);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dir != 0) {
                        mCallback.onSwiped(holder, dir);
                    } else {
                        mCallback.clearView(mRecyclerView, holder);
                    }
                }
            });
            animator.start();
        }
        mSelected = selected;
        mActionState = selected == null ? ACTION_STATE_IDLE : actionState;
        if (selected != null) {
            mSelectedStartX = selected.itemView.getLeft();
            mSelectedStartY = selected.itemView.getTop();
            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            mRecyclerView.removeCallbacks(mScrollRunnable);
        }
        mCallback.onSelectedChanged(mSelected, mActionState);
        mRecyclerView.invalidate();
    }

    /**
     * Only distance against the threshold decides the direction here, whereas the library also
     * completes a swipe on a fast enough fling (its escape velocity), which this stub ignores.
     */
    private int swipeDirection(RecyclerView.ViewHolder holder) {
        int swipe = (flagsFor(holder) >> (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT)) & 0xff;
        float threshold = mCallback.getSwipeThreshold(holder);
        if (mDx != 0 && Math.abs(mDx) > mRecyclerView.getWidth() * threshold) {
            int dir = mDx < 0 ? LEFT : RIGHT;
            return (swipe & dir) != 0 ? dir : 0;
        }
        if (mDy != 0 && Math.abs(mDy) > mRecyclerView.getHeight() * threshold) {
            int dir = mDy < 0 ? UP : DOWN;
            return (swipe & dir) != 0 ? dir : 0;
        }
        return 0;
    }

    /** Scrolls the list while the dragged item is held past its edge; true if it scrolled. */
    boolean scrollIfNecessary() {
        if (mActionState != ACTION_STATE_DRAG) {
            return false;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        View view = mSelected.itemView;
        int step = 0;
        if (lm.canScrollVertically()) {
            int top = (int) (mSelectedStartY + mDy);
            int bottom = top + view.getHeight();
            if (top < mRecyclerView.getPaddingTop()) {
                step = Math.max(-20, top - mRecyclerView.getPaddingTop());
            } else if (bottom > mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom()) {
                step = Math.min(20, bottom - mRecyclerView.getHeight() + mRecyclerView.getPaddingBottom());
            }
            if (step != 0) {
                int before = view.getTop();
                mRecyclerView.scrollBy(0, step);
                return view.getTop() != before;
            }
        } else if (lm.canScrollHorizontally()) {
            int left = (int) (mSelectedStartX + mDx);
            int right = left + view.getWidth();
            if (left < mRecyclerView.getPaddingLeft()) {
                step = Math.max(-20, left - mRecyclerView.getPaddingLeft());
            } else if (right > mRecyclerView.getWidth() - mRecyclerView.getPaddingRight()) {
                step = Math.min(20, right - mRecyclerView.getWidth() + mRecyclerView.getPaddingRight());
            }
            if (step != 0) {
                int before = view.getLeft();
                mRecyclerView.scrollBy(step, 0);
                return view.getLeft() != before;
            }
        }
        return false;
    }

    /** Swaps the dragged item with the neighbour its centre has moved onto. */
    void moveIfNecessary() {
        if (mActionState != ACTION_STATE_DRAG || mSelected.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        View view = mSelected.itemView;
        float cx = mSelectedStartX + mDx + view.getWidth() / 2f;
        float cy = mSelectedStartY + mDy + view.getHeight() / 2f;
        Rect r = new Rect();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View other = mRecyclerView.getChildAt(i);
            if (other == view) {
                continue;
            }
            r.set(other.getLeft(), other.getTop(), other.getRight(), other.getBottom());
            if (r.contains((int) cx, (int) cy)) {
                RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(other);
                int from = mSelected.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (to != RecyclerView.NO_POSITION && mCallback.canDropOver(mRecyclerView, mSelected, target)
                        && mCallback.onMove(mRecyclerView, mSelected, target)) {
                    mCallback.onMoved(mRecyclerView, mSelected, from, target, to, (int) cx, (int) cy);
                }
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the selected item goes through onChildDraw, always as active, while the library
        // also draws items still animating back with isCurrentlyActive false and calls
        // onChildDrawOver from onDrawOver, which this stub lacks.
        if (mSelected != null) {
            View view = mSelected.itemView;
            float dx = mSelectedStartX + mDx - view.getLeft();
            float dy = mSelectedStartY + mDy - view.getTop();
            mCallback.onChildDraw(c, parent, mSelected, dx, dy, mActionState, true);
        }
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        static int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int result = 0;
            for (int state = 0; state < 3; state++) {
                int dirs = (flags >> (state * DIRECTION_FLAG_COUNT)) & 0xff;
                boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
                if ((dirs & START) != 0) {
                    dirs = (dirs & ~START) | (rtl ? RIGHT : LEFT);
                }
                if ((dirs & END) != 0) {
                    dirs = (dirs & ~END) | (rtl ? LEFT : RIGHT);
                }
                result |= dirs << (state * DIRECTION_FLAG_COUNT);
            }
            return result;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Keeps the dragged item where the target was, so the list does not jump. */
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                            RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Only a LinearLayoutManager is repositioned, while the library lets any layout
            // manager that implements ViewDropHandler place the item and otherwise scrolls toward
            // toPos when the target sits at an edge.
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                OrientationHelper helper = OrientationHelper.createOrientationHelper(llm, llm.getOrientation());
                View dragged = viewHolder.itemView;
                int offset = toPos > fromPos
                        ? helper.getDecoratedEnd(target.itemView) - helper.getDecoratedMeasurement(dragged)
                        : helper.getDecoratedStart(target.itemView);
                llm.scrollToPositionWithOffset(toPos, offset - helper.getStartAfterPadding());
            }
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only translation is reset, while the library on API 21 and up also restores the
            // elevation it raised for the dragged item.
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // No elevation is raised for the active item, unlike the library on API 21 and up.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }
}
