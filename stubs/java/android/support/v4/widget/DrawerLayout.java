// Stand-in for the Android support library.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Content (the child without layout_gravity) under drawers (children with layout_gravity start/end)
 * that slide in from their edge. A tap on the scrim closes an open drawer.
 */
public class DrawerLayout extends ViewGroup {
    public static final int STATE_IDLE = 0;
    /**
     * No code in this stub ever sets this state because it has no dragging, while the support
     * library uses it whenever a drawer follows a finger.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private int mScrimColor = 0x99000000;
    private int mDrawerState = STATE_IDLE;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    private int absGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int g = absGravity(((LayoutParams) child.getLayoutParams()).gravity);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int wanted = absGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (absGravity(((LayoutParams) child.getLayoutParams()).gravity) == wanted && isDrawerView(child)) {
                return child;
            }
        }
        return null;
    }

    private View requireDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        return drawer;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && ((LayoutParams) drawer.getLayoutParams()).open;
    }

    public void openDrawer(int gravity, boolean animate) {
        moveDrawer(requireDrawer(gravity), 1f, animate);
    }

    public void closeDrawer(int gravity, boolean animate) {
        moveDrawer(requireDrawer(gravity), 0f, animate);
    }

    private void moveDrawer(final View drawer, final float target, boolean animate) {
        final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.animator != null) {
            lp.animator.cancel();
        }
        if (!animate || !isLaidOut()) {
            setOnScreen(drawer, target);
            settled(drawer);
            return;
        }
        setState(STATE_SETTLING);
        lp.animator = ValueAnimator.ofFloat(lp.onScreen, target);
        // The settle always takes a fixed 250 ms here, whereas the support library's
        // ViewDragHelper scales the time with the distance left.
        lp.animator.setDuration(250);
        lp.animator.addUpdateListener(a -> {
            setOnScreen(drawer, (Float) a.getAnimatedValue());
            if (a.getAnimatedFraction() >= 1f) {
                lp.animator = null;
                settled(drawer);
            }
        });
        lp.animator.start();
    }

    private void setOnScreen(View drawer, float onScreen) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.onScreen == onScreen) {
            return;
        }
        lp.onScreen = onScreen;
        placeDrawer(drawer);
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onDrawerSlide(drawer, onScreen);
        }
        invalidate();
    }

    private void settled(View drawer) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        boolean open = lp.onScreen == 1f;
        if (open != lp.open && (open || lp.onScreen == 0f)) {
            lp.open = open;
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                if (open) {
                    mListeners.get(i).onDrawerOpened(drawer);
                } else {
                    mListeners.get(i).onDrawerClosed(drawer);
                }
            }
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (mDrawerState != state) {
            mDrawerState = state;
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onDrawerStateChanged(state);
            }
        }
    }

    private void placeDrawer(View drawer) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        int w = drawer.getMeasuredWidth();
        int left = absGravity(lp.gravity) == Gravity.LEFT ? -w + (int) (w * lp.onScreen) : getWidth() - (int) (w * lp.onScreen);
        drawer.layout(left, lp.topMargin, left + w, lp.topMargin + drawer.getMeasuredHeight());
        drawer.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any measure spec mode is accepted here, whereas the support library throws unless both
        // width and height modes are EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Drawers also get this full-height EXACTLY spec, whereas the support library measures
            // a drawer's height from its own layout_height.
            int hs = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
            if (isDrawerView(child)) {
                // Unlike this stub, the support library also subtracts a minimum margin of 64dp
                // here, so a drawer never spans the whole width.
                child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width), hs);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                placeDrawer(child);
            } else {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
            }
        }
    }

    private View openedDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View drawer = openedDrawer();
        if (!isDrawerView(child) && drawer != null && (mScrimColor >>> 24) > 0) {
            float onScreen = ((LayoutParams) drawer.getLayoutParams()).onScreen;
            int alpha = (int) ((mScrimColor >>> 24) * onScreen);
            canvas.drawColor(alpha << 24 | (mScrimColor & 0xffffff));
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = openedDrawer();
        // Only a touch that starts outside the open drawer is taken, whereas the support library
        // also lets a drawer be opened or closed by dragging from its edge.
        if (drawer == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return !(x >= drawer.getLeft() && x < drawer.getRight() && y >= drawer.getTop() && y < drawer.getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drawer = openedDrawer();
        if (drawer == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            moveDrawer(drawer, 0f, true);
        }
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // A DrawerLayout.LayoutParams passed here goes through the MarginLayoutParams constructor
        // and loses its gravity, whereas the support library copies the gravity across.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        float onScreen;
        boolean open;
        ValueAnimator animator;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            android.content.res.TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
