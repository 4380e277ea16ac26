/*
 * Hooks the drag guide into the list's drawing: on each list redraw it invalidates the guide page
 * while dragging, so dispatchDraw keeps the painted item in step, and it removes itself once the
 * page has no parent.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

class DragItemDecoration extends RecyclerView.ItemDecoration {
    final DragGuidePager dragGuidePager;

    DragItemDecoration(DragGuidePager dragGuidePager) {
        this.dragGuidePager = dragGuidePager;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dragGuidePager.getParent() == null) {
            dragGuidePager.recyclerView.removeItemDecoration(this);
        }
        if (dragGuidePager.dragging) {
            dragGuidePager.invalidate();
        }
    }
}
