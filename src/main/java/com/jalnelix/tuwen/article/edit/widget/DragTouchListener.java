/*
 * Detects taps on the insert button that ItemInsertDecoration draws above each BaseTalkViewHolder.
 * On down it finds the child whose button area holds the touch; a second pointer, or movement of
 * more than 10 px, drops the press; on up it schedules the decoration's debounced insert task for
 * the pressed holder. It always returns false, so the list still scrolls and children still
 * receive touches. The decoration's childBounds rect is reused here as scratch space.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements RecyclerView.OnItemTouchListener {

    BaseTalkViewHolder pressedHolder;

    final ItemInsertDecoration decoration;

    float downX, downY;
    boolean disallowIntercept;

    DragTouchListener(ItemInsertDecoration decoration) {
        this.decoration = decoration;
        disallowIntercept = false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Without a drawable there is no button to hit.
        if (decoration.insertDrawable == null) {
            return false;
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                disallowIntercept = false;
                pressedHolder = null;

                downX = e.getX();
                downY = e.getY();

                int childCount = rv.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = rv.getChildAt(i);
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    if (holder instanceof BaseTalkViewHolder) {
                        // Bounds are recomputed into the shared rect for each child, and when
                        // several children match, the last one checked wins.
                        rv.getDecoratedBoundsWithMargins(child, decoration.childBounds);
                        insetBounds(child, decoration.childBounds);
                        if (decoration.childBounds.contains((int) e.getX(), (int) e.getY())) {
                            pressedHolder = (BaseTalkViewHolder) holder;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pressedHolder = null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Uses the larger of the two axis distances in pixels, so moving 6 px right and 12
                // px down gives 12, which drops the press.
                float moveDelta = Math.max(Math.abs(e.getX() - downX), Math.abs(e.getY() - downY));
                if (pressedHolder != null && moveDelta > 10) {
                    pressedHolder = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (pressedHolder != null) {
                    // Any run still queued is removed first, so one tap leaves at most one pending
                    // run.
                    rv.removeCallbacks(decoration.insertTask);
                    decoration.insertTask.setTarget(pressedHolder);
                    rv.post(decoration.insertTask);
                }
                break;
            }

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * Cutting the bottom up by the child's height leaves a band at the top of the decorated area
     * that is as tall as the offsets and margins. Narrowing it to the drawable's width around the
     * centre means that on a 1080 px row with a 96 px icon, the margin is 492 and the band runs
     * from 492 to 588.
     */
    private void insetBounds(View child, Rect bounds) {
        bounds.bottom -= child.getHeight();
        int margin = (bounds.right - bounds.left - decoration.insertDrawable.getIntrinsicWidth()) / 2;
        bounds.left += margin;
        bounds.right -= margin;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }
}
