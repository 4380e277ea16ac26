/*
 * Sets up ItemTouchHelper for drag-only reordering: a long press starts a drag, swiping is off,
 * and each move is forwarded to an OnItemMoveListener that reorders the data.
 */
package com.jalnelix.tuwen.musicalbum.imgOrder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragCallback extends ItemTouchHelper.Callback {
    private OnItemMoveListener moveListener;

    public interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public DragCallback(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only grid layouts get drag directions (flag value 15) and no swipe directions; any other
        // layout manager gets 0, so its items cannot move.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(15, 0);
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (this.moveListener != null) {
            // The listener's return value tells ItemTouchHelper whether the item moved to the
            // target; with no listener, every move is refused.
            return this.moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
