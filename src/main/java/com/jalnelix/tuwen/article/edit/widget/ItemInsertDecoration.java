/*
 * Reserves a gap above each BaseTalkViewHolder and draws an insert button centred in it. It also
 * registers a DragTouchListener that turns taps on that button into runs of the shared
 * DebouncedInsertTask, which posts a RequestInsertItemEvent for the tapped holder. insertDrawable,
 * childBounds and insertTask are package-visible because the listener reads them. The offsets
 * computed in getItemOffsets decide where onDraw and the listener find the button.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.model.event.RequestInsertItemEvent;

import org.greenrobot.eventbus.EventBus;

public class ItemInsertDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    Drawable insertDrawable;

    private int horizontalMargin;
    private int dividerMargin;


    Rect childBounds = new Rect();

    /**
     * Field initializers run before the constructor body, so the listener already exists when it
     * is registered below.
     */
    private RecyclerView.OnItemTouchListener touchListener = new DragTouchListener(this);

    DebouncedInsertTask insertTask = new DebouncedInsertTask();

    public ItemInsertDecoration(RecyclerView recyclerView, ArticleAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.recyclerView.addOnItemTouchListener(touchListener);
        Context context = recyclerView.getContext();

        insertDrawable = context.getResources().getDrawable(R.drawable.ic_edit_insert);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.edit_content_margin_start_end);
        dividerMargin = context.getResources().getDimensionPixelOffset(R.dimen.edit_content_margin_divider);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        /*
         * 显示每个ViewHolder上方的新增按钮
         */
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // Children without an adapter position, such as ones being removed, get no button.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && holder instanceof BaseTalkViewHolder) {
                parent.getDecoratedBoundsWithMargins(child, childBounds);
                // deltaHeight is everything the decorated bounds add to the child's own height,
                // and the icon is centred in that amount from the top: with 300 px bounds, a 200
                // px child and a 48 px icon, the icon starts 26 px below the top.
                int deltaHeight = childBounds.bottom - childBounds.top - child.getHeight();

                int top = childBounds.top + (deltaHeight - insertDrawable.getIntrinsicHeight()) / 2;
                // Centres the icon across the decorated width, measured from zero.
                int left = (childBounds.right - childBounds.left - insertDrawable.getIntrinsicWidth()) / 2;
                insertDrawable.setBounds(left, top, left + insertDrawable.getIntrinsicWidth(),
                        top + insertDrawable.getIntrinsicHeight());
                insertDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = outRect.right = horizontalMargin;

        /*
         * 为每个ViewHolder预留出放置新增按钮的高度
         */
        if (position == adapter.getItemCount() - 1) {
            outRect.bottom = dividerMargin;
        } else {
            outRect.bottom = 0;
        }
        if (holder instanceof BaseTalkViewHolder) {
            // The top gap must fit the button: with a 16 px margin and a 48 px icon it is 80 px.
            // Other holders get no gap at position 0 and dividerMargin elsewhere.
            outRect.top = horizontalMargin * 2 + (insertDrawable == null
                    ? 0 : insertDrawable.getIntrinsicHeight());
        } else {
            outRect.top = position == 0 ? 0 : dividerMargin;
        }
    }

    /**
     * Drops any run that comes within 1000 ms of the last accepted one: taps at 0, 600 and 1200 ms
     * trigger at 0 and 1200. The timestamp advances even when the target turns out to be gone.
     */
    static class DebouncedInsertTask implements Runnable {

        final int intervalMs = 1000;

        private BaseTalkViewHolder target;
        private long lastTriggerTime = 0;

        public void setTarget(BaseTalkViewHolder target) {
            this.target = target;
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastTriggerTime < intervalMs) {
                return;
            }
            lastTriggerTime = System.currentTimeMillis();
            // The target may have been removed or recycled since the tap was detected, and then no
            // event is posted.
            if (target != null && target.getAdapterPosition() != RecyclerView.NO_POSITION) {
                EventBus.getDefault().post(new RequestInsertItemEvent(target));
            }
        }
    }

}
