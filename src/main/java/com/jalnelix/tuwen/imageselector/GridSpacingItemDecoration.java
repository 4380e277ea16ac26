/*
 * Adds grid spacing in a GridLayoutManager-backed RecyclerView. Each item gets bottom spacing
 * except those in the last row. Only items that touch neither the first nor the last column get
 * left and right spacing.
 */
package com.jalnelix.tuwen.imageselector;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Skips views that are not grid items and views whose adapter position is -1 (no
        // position), such as items being removed.
        if ((view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) && parent.getChildAdapterPosition(view) != -1) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();

            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            int spanSize = layoutParams.getSpanSize();

            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // no bottom spacing for the last row
            if (position + spanCount - (spanIndex + spanSize - 1) >= itemCount) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = spacing;
            }

            // With 3 columns only spanIndex 1 qualifies (1!=0 and 1+1!=3), so edge columns get no
            // horizontal offset.
            if (spanIndex != 0 && spanIndex + spanSize != spanCount) {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }
}
