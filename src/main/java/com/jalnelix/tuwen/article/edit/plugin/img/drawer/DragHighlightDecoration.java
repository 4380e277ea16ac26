/*
 * While an image is dragged past the threshold, this decoration finds which article row the
 * dragged image's center is over. It stores the matching adapter slot in helper.insertPosition and
 * shades that row, or the gap above it, in translucent black. It does nothing while an animation
 * is running or no holder is selected.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;

class DragHighlightDecoration extends RecyclerView.ItemDecoration {

    final DrawerDragHelper helper;
    Rect rect = new Rect();
    Paint paint = new Paint();

    DragHighlightDecoration(DrawerDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!helper.overThreshold
                || helper.selectedHolder == null
                || helper.state != DrawerDragHelper.AnimatorState.NONE) {
            return;
        }

        // The dragged view and the list sit under different parents, so both are mapped into
        // root-view coordinates. The center, including any translation, can then be measured from
        // the list's origin. For example, a center at root y 900 with the list's top at root y 200
        // gives insertY 700.
        ViewGroup decor = (ViewGroup) helper.container.getRootView();

        View selectedView = helper.selectedHolder.itemView;
        helper.bounds.set(0, 0, decor.getWidth(), decor.getHeight());
        decor.offsetDescendantRectToMyCoords(selectedView, helper.bounds);

        float insertX = helper.bounds.left + selectedView.getTranslationX() + selectedView.getWidth() / 2;
        float insertY = helper.bounds.top + selectedView.getTranslationY() + selectedView.getHeight() / 2;

        // offsetDescendantRectToMyCoords shifts the rect in place, so bounds is reset before the
        // second mapping; otherwise the offsets would add up.
        helper.bounds.set(0, 0, decor.getWidth(), decor.getHeight());
        decor.offsetDescendantRectToMyCoords(parent, helper.bounds);
        insertX -= helper.bounds.left;
        insertY -= helper.bounds.top;

        // 找出拖拽图片中心所在的条目，确定插入位置和高亮区域
        helper.insertPosition = -1;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!(parent.getChildViewHolder(child) instanceof BaseTalkViewHolder)) {
                continue;
            }
            int top = parent.getLayoutManager().getDecoratedTop(child);
            int bottom = parent.getLayoutManager().getDecoratedBottom(child);
            // The first target whose decorated bottom lies at or below the center wins. If the
            // center is inside the child itself, the whole child is shaded and the slot is after
            // it (position + 1). If the center is in the decorated gap above the child, that gap
            // is shaded and the slot is the child's own position.
            if (insertY <= bottom) {
                helper.insertPosition = parent.getChildAdapterPosition(child);
                if (insertY >= child.getTop() && insertY <= child.getBottom()) {
                    rect.set(0, child.getTop(), parent.getWidth(), child.getBottom());
                    helper.insertPosition++;
                }
                else {
                    rect.set(0, top, parent.getWidth(), child.getTop());
                }
                break;
            }
        }
        if (helper.insertPosition == -1) {
            return;
        }

        paint.setColor(Color.BLACK);
        // Alpha 80 out of 255 makes the band about 31% opaque.
        paint.setAlpha(80);
        c.drawRect(rect, paint);
    }
}
