/*
 * Draws the same kind of divider as a plain list divider, but the line thickness in vertical lists
 * comes from dividerSize. No line is drawn after the last visible child. onDraw dispatches on the
 * validated orientation each frame, while getItemOffsets reserves space sized by the drawable
 * itself rather than by dividerSize.
 */
package com.jalnelix.tuwen.app.widget.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 带有Margin的Divider,RecycleView并无常用的 ListView加分割线,这个Decoration可以给RecycleView添加一个分割线。
 */
public class MarginDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Thickness in pixels of vertical-mode lines. It is public and read on each draw, so a change
     * shows on the next frame. Horizontal mode and the item offsets do not use it.
     */
    public int dividerSize = 1;
    private Drawable divider;
    private int orientation;

    /**
     * 自定义分割线
     *
     * @param context     上下文
     * @param orientation 列表方向
     */
    public MarginDividerDecoration(Context context, int orientation, int dividerSize) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        // Assigned after setOrientation, so an invalid orientation throws before the size is
        // stored.
        this.dividerSize = dividerSize;
    }

    /**
     * 默认分割线,宽度为1
     *
     * @param context     上下文
     * @param orientation 列表方向
     */
    public MarginDividerDecoration(Context context, int orientation) {
        this(context, orientation, 1);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    // 绘制垂直方向的Dewcoration线
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last visible child has no line; 5 children on
        // screen give 4 lines. The last visible child need not be the adapter's last item.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // A child with bottom 200, bottomMargin 0 and dividerSize 3 gets a line from 200 to
            // 203.
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    // 绘制水平方向的Decoration线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();


        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // Line width here comes from the drawable's intrinsic height, and dividerSize plays no
            // part.
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Offsets use the drawable's intrinsic height, not dividerSize. They apply to every
            // item, including the last, which has no line drawn.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
