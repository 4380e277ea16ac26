// Stand-in for recyclerview-flexibledivider: HorizontalDividerItemDecoration, under its ProGuard name g.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * With its Builder g.a_2; builder names as called.
 */
public class g extends FlexibleDividerDecoration {
    private final int marginLeft;
    private final int marginRight;

    g(a_2 builder) {
        super(builder.color, builder.size, builder.showLastDivider, builder.visibilityProvider);
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    protected void setOffset(Rect outRect) {
        outRect.bottom = size;
    }

    @Override
    protected Rect bounds(View child, RecyclerView parent) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + lp.bottomMargin + (int) child.getTranslationY();
        return new Rect(parent.getPaddingLeft() + marginLeft, top,
                parent.getWidth() - parent.getPaddingRight() - marginRight, top + size);
    }

    public static class a_2 {
        private final Context context;
        int color = 0xFF000000;
        int size = 2;
        boolean showLastDivider;
        FlexibleDividerDecoration.f visibilityProvider;
        int marginLeft;
        int marginRight;

        public a_2(Context context) {
            this.context = context;
        }

        /** color */
        public a_2 a(int color) {
            this.color = color;
            return this;
        }

        /** colorResId */
        public a_2 b(int colorRes) {
            return a(context.getResources().getColor(colorRes));
        }

        /** size in pixels */
        public a_2 c(int size) {
            this.size = size;
            return this;
        }

        /** showLastDivider */
        public a_2 a() {
            this.showLastDivider = true;
            return this;
        }

        /** margin in pixels */
        public a_2 a(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        /** marginResId */
        public a_2 b(int leftRes, int rightRes) {
            return a(context.getResources().getDimensionPixelSize(leftRes),
                    context.getResources().getDimensionPixelSize(rightRes));
        }

        /** visibilityProvider */
        public a_2 a(FlexibleDividerDecoration.f provider) {
            this.visibilityProvider = provider;
            return this;
        }

        /** build */
        public g c() {
            return new g(this);
        }
    }
}
