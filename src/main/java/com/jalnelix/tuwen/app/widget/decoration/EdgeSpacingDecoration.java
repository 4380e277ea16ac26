/*
 * Adds extra spacing only at the list's ends: the top and left insets go to the adapter's first
 * item, and the bottom and right insets go to its last.
 */
package com.jalnelix.tuwen.app.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int top;
    private int bottom;
    private int right;
    private int left;

    public EdgeSpacingDecoration(int left, int top, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // With a single item, position 0 is also the last and this branch wins, so bottom and
        // right are not applied. A view without an adapter position (-1) gets no insets.
        if(position == 0){ //首部边距
            outRect.top = top;
            outRect.left = left;
        }else if(position == state.getItemCount() - 1){ //尾部边距
            outRect.bottom = bottom;
            outRect.right = right;
        }
    }
}
