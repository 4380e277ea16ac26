// Stand-in for recyclerview-flexibledivider: com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider under each item.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Tells which dividers to leave out. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /**
     * Dividers are only solid color rectangles here, whereas the library can also draw them with a
     * drawable or a custom paint.
     */
    protected final Paint paint = new Paint();
    protected final int size;
    protected final boolean showLastDivider;
    protected final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(int color, int size, boolean showLastDivider, VisibilityProvider visibilityProvider) {
        paint.setColor(color);
        this.size = size;
        this.showLastDivider = showLastDivider;
        this.visibilityProvider = visibilityProvider;
    }

    /** Whether the item at position gets a divider. */
    protected boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (!showLastDivider && position >= count - 1) {
            return false;
        }
        return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent);
    }

    protected abstract void setOffset(Rect outRect);

    protected abstract Rect bounds(View child, RecyclerView parent);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
            setOffset(outRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child), parent)) {
                canvas.drawRect(bounds(child, parent), paint);
            }
        }
    }
}
