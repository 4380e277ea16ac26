// Stand-in for recyclerview-flexibledivider: com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * With its Builder.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int marginLeft;
    private final int marginRight;

    HorizontalDividerItemDecoration(Builder builder) {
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

    public static class Builder {
        private final Context context;
        /**
         * With no color set, this stub draws black dividers, whereas the library falls back to the
         * theme's listDivider drawable.
         */
        int color = 0xFF000000;
        int size = 2;
        boolean showLastDivider;
        FlexibleDividerDecoration.VisibilityProvider visibilityProvider;
        int marginLeft;
        int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorRes) {
            return color(context.getResources().getColor(colorRes));
        }

        /** In pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        /** In pixels. */
        public Builder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        public Builder marginResId(int leftRes, int rightRes) {
            return margin(context.getResources().getDimensionPixelSize(leftRes),
                    context.getResources().getDimensionPixelSize(rightRes));
        }

        public Builder visibilityProvider(FlexibleDividerDecoration.VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
