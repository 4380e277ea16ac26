// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget;

import android.view.View;

/** Reads child bounds and the layout's space along one axis. */
public abstract class OrientationHelper {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    protected final RecyclerView.LayoutManager mLayoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getStartAfterPadding();

    public abstract int getEndAfterPadding();

    public abstract int getStartAfterPaddingInOther();

    public abstract int getTotalSpaceInOther();

    public abstract int getMode();

    public abstract void offsetChildren(int amount);

    public int getTotalSpace() {
        return getEndAfterPadding() - getStartAfterPadding();
    }

    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        return orientation == HORIZONTAL ? createHorizontalHelper(layoutManager) : createVerticalHelper(layoutManager);
    }

    private static RecyclerView.LayoutParams lp(View view) {
        return (RecyclerView.LayoutParams) view.getLayoutParams();
    }

    private static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedStart(View view) {
                return mLayoutManager.getDecoratedLeft(view) - lp(view).leftMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                return mLayoutManager.getDecoratedRight(view) + lp(view).rightMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredWidth(view) + lp(view).leftMargin + lp(view).rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                return mLayoutManager.getDecoratedMeasuredHeight(view) + lp(view).topMargin + lp(view).bottomMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return mLayoutManager.getPaddingLeft();
            }

            @Override
            public int getEndAfterPadding() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getStartAfterPaddingInOther() {
                return mLayoutManager.getPaddingTop();
            }

            @Override
            public int getTotalSpaceInOther() {
                return mLayoutManager.getHeight() - mLayoutManager.getPaddingTop() - mLayoutManager.getPaddingBottom();
            }

            @Override
            public int getMode() {
                return mLayoutManager.getWidthMode();
            }

            @Override
            public void offsetChildren(int amount) {
                mLayoutManager.offsetChildrenHorizontal(amount);
            }
        };
    }

    private static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedStart(View view) {
                return mLayoutManager.getDecoratedTop(view) - lp(view).topMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                return mLayoutManager.getDecoratedBottom(view) + lp(view).bottomMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredHeight(view) + lp(view).topMargin + lp(view).bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                return mLayoutManager.getDecoratedMeasuredWidth(view) + lp(view).leftMargin + lp(view).rightMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return mLayoutManager.getPaddingTop();
            }

            @Override
            public int getEndAfterPadding() {
                return mLayoutManager.getHeight() - mLayoutManager.getPaddingBottom();
            }

            @Override
            public int getStartAfterPaddingInOther() {
                return mLayoutManager.getPaddingLeft();
            }

            @Override
            public int getTotalSpaceInOther() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getMode() {
                return mLayoutManager.getHeightMode();
            }

            @Override
            public void offsetChildren(int amount) {
                mLayoutManager.offsetChildrenVertical(amount);
            }
        };
    }
}
