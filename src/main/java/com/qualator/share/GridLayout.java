/*
 * Lays out visible children in a fixed-column grid of equal-width cells, optionally painting a
 * spacer drawable in the gaps. Columns, gaps and drawable come from sm_GridLayout attributes or
 * setColumns. onMeasure and onLayout both clamp columns to at least one and gaps to at least zero,
 * then derive cell width the same way. onMeasure sizes children and onLayout places them row by
 * row. dispatchDraw paints spacers before super, so children draw over them.
 */
package com.qualator.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
    private int columns = 1;
    private int verticalSpace = 0;
    private int horizontalSpace = 0;
    private Drawable gridSpaceDrawable;

    public GridLayout(Context context) {
        this(context, null);
    }

    /**
     * Not clamped here; the value is read on the next measure and layout passes.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    @SuppressWarnings("deprecation")
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = 3;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.sm_GridLayout);
        // Attribute values replace the defaults; dimensions are truncated to whole pixels.
        columns = a.getInteger(R.styleable.sm_GridLayout_sharecolumns, 1);
        verticalSpace = (int) a.getDimension(
                R.styleable.sm_GridLayout_shareverticalSpace, 0);
        horizontalSpace = (int) a.getDimension(
                R.styleable.sm_GridLayout_sharehorizontalSpace, 0);
        gridSpaceDrawable = a
                .getDrawable(R.styleable.sm_GridLayout_sharegridSpaceDrawable);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (myWidth > 0) {
            int width = myWidth - getPaddingLeft() - getPaddingRight();
            int columns = this.columns > 0 ? this.columns : 1;
            int horizontalSpace = this.horizontalSpace > 0 ? this.horizontalSpace
                    : 0;
            int verticalSpace = this.verticalSpace > 0 ? this.verticalSpace : 0;
            // Width left after padding and inner gaps, shared equally: 300 px, 3 columns and 15 px
            // gaps give (300 - 30) / 3 = 90 px per cell.
            float cellWidth = (width - horizontalSpace * (columns - 1))
                    / (float) columns;

            int childCount = getChildCount();
            int actualIndex = 0;
            int cellHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                actualIndex++;

                // The first visible child gets a 0 spec (UNSPECIFIED) and picks its own height;
                // each later child is forced to exactly that height.
                child.measure(MeasureSpec.makeMeasureSpec((int) cellWidth,
                                MeasureSpec.EXACTLY),
                        cellHeight > 0 ? MeasureSpec.makeMeasureSpec(
                                cellHeight, MeasureSpec.EXACTLY) : 0);
                if (cellHeight == 0) {
                    cellHeight = child.getMeasuredHeight();
                }
            }

            // Ceiling division over visible children: 7 children in 3 columns give 6 / 3 + 1 = 3
            // rows; 0 children give 1 row of zero height.
            int rows = (actualIndex - 1) / columns + 1;

            int height = getPaddingTop() + getPaddingBottom();
            if (rows > 0) {
                // A cell height of 100 and a 10 px gap make 3 rows add 3 * 100 + 2 * 10 = 320 px
                // to the padding.
                height += cellHeight * rows + (rows - 1) * verticalSpace;
            }
            setMeasuredDimension(myWidth, height);
            return;
        }
        // Zero available width skips child measurement entirely.
        setMeasuredDimension(myWidth, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int rootWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int columns = this.columns > 0 ? this.columns : 1;
        int horizontalSpace = this.horizontalSpace > 0 ? this.horizontalSpace
                : 0;
        int verticalSpace = this.verticalSpace > 0 ? this.verticalSpace : 0;
        float cellWidth = (rootWidth - horizontalSpace * (columns - 1))
                / (float) columns;

        int cellHeight = 0;
        int scrollTop = getPaddingTop();
        float scrollLeft = getPaddingLeft();
        int indexInRow = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Each child keeps its measured height, and the row advances by the tallest child
            // placed in it.
            int childHeight = child.getMeasuredHeight();
            child.layout((int) scrollLeft, scrollTop,
                    (int) (scrollLeft + cellWidth), scrollTop + childHeight);

            if (cellHeight < childHeight) {
                cellHeight = childHeight;
            }

            // After the last column the cursor returns to the left padding and drops one row
            // height plus the vertical gap.
            if (indexInRow >= columns - 1) {
                indexInRow = 0;
                scrollLeft = getPaddingLeft();
                scrollTop += cellHeight + verticalSpace;
                cellHeight = 0;
            } else {
                indexInRow++;
                scrollLeft += cellWidth + horizontalSpace;
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (gridSpaceDrawable != null) {
            int childCount = getChildCount();
            int columns = this.columns;

            // Counts every child, not only visible ones, rounded up: 7 in 3 columns give 3 rows.
            int rows = childCount / columns;
            if (rows * columns < childCount) {
                rows++;
            }

            // A full-width strip, verticalSpace tall, under the first child of each row except the
            // last.
            for (int i = 0; i < rows - 1; i++) {
                View child = getChildAt(i * columns);
                gridSpaceDrawable.setBounds(0, child.getBottom(), getWidth(),
                        child.getBottom() + verticalSpace);
                gridSpaceDrawable.draw(canvas);
            }

            // Full-height strips, horizontalSpace wide, at the right edges of first-row children
            // from index 1 on.
            for (int j = 1, max = Math.min(childCount, columns); j < max; j++) {
                View child = getChildAt(j);
                gridSpaceDrawable.setBounds(child.getRight(), 0,
                        child.getRight() + horizontalSpace, getHeight());
                gridSpaceDrawable.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

}
