/*
 * Picks the item the drag guide is shown on, checking on each layout of the GuideLayer. It clears
 * the shared toggle's enabled flag and posts it, then returns unless the list holds at least three
 * items, the editor is not expanded and the flag is still false after the post. Among on-screen
 * children it keeps the one nearest the list's vertical centre; any expanded item ends the search
 * and blocks the guide for this pass. Once an item with positive height is chosen, it calls showOn
 * and unregisters itself.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

import org.greenrobot.eventbus.EventBus;

class DragLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DragGuidePager dragGuidePager;

    DragLayoutListener(DragGuidePager dragGuidePager) {
        this.dragGuidePager = dragGuidePager;
    }

    @Override
    public void onGlobalLayout() {
        dragGuidePager.expandEvent.setEnabled(false);
        EventBus.getDefault().post(dragGuidePager.expandEvent);

        // 在插件数量大于（含）3个时再展示拖动引导
        if (dragGuidePager.activity.getBaseItems().size() < 3 || dragGuidePager.activity.isExpanded() || dragGuidePager.expandEvent.getEnabled()) {
            return;
        }

        RecyclerView.ViewHolder viewHolder;
        int childCount = dragGuidePager.recyclerView.getChildCount();
        View closestItem = null;
        boolean found = false;
        for (int i = 0; i < childCount; i++) {
            View view = dragGuidePager.recyclerView.getChildAt(i);
            viewHolder = dragGuidePager.recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof ExpandBindViewHolder) {
                // Expandable items count only when not animating and lying wholly inside the list,
                // top above 0 and bottom below the list's height; talk items are taken wherever
                // they are.
                if (!((ExpandBindViewHolder) viewHolder).getExpandLayout().isAnimating()
                        && viewHolder.itemView.getTop() > 0
                        && viewHolder.itemView.getBottom() < dragGuidePager.recyclerView.getHeight()) {
                    closestItem = dragGuidePager.pickCloser(closestItem, viewHolder.itemView);
                }

                if (((ExpandBindViewHolder) viewHolder).getExpandLayout().isExpanded()) {
                    found = true;
                    break;
                }
            } else if (viewHolder instanceof BaseTalkViewHolder) {
                closestItem = dragGuidePager.pickCloser(closestItem, viewHolder.itemView);
            }
        }

        // A zero height means the chosen item has not been laid out yet, so the guide waits for a
        // later pass.
        if (closestItem != null && !found && closestItem.getHeight() > 0) {
            dragGuidePager.showOn(closestItem);
            dragGuidePager.guideLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
