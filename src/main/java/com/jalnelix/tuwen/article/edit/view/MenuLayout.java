/*
 * Lays out one menu item per plugin in a single row, inside a FrameLayout that is positioned by
 * hand. refreshItems reuses existing child views through the holder stored in each view's tag,
 * adds views that are missing, and removes extra ones. onMeasure widens the item spacing when the
 * row is wider than the parent, and onLayout places the items left to right with that spacing.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuLayout extends FrameLayout {
    /**
     * 20 dp, turned into pixels once by initSpacing.
     */
    private int baseSpacing = 20;
    /**
     * Spacing worked out in onMeasure and used by onLayout.
     */
    private int itemSpacing;
    private List<IArticleItemPlugin> plugins = new ArrayList<>();
    
    public MenuLayout(@NonNull Context context) {
        super(context);
        initSpacing();
    }
    
    public MenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }
    
    public MenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpacing();
    }
    
    private void initSpacing() {
        baseSpacing = DensityUtils.dp2px(getContext(), baseSpacing);
    }
    
    public void refreshItems() {
        int previousViewCount = getChildCount();
        int newViewCount = plugins.size();
        int viewIndex = 0;
        // Views below the old child count are rebound in place; views past it are inflated and
        // appended.
        for (viewIndex = 0; viewIndex < newViewCount; viewIndex++) {
            MenuItemHolder holder;
            if (viewIndex < previousViewCount) {
                View view = getChildAt(viewIndex);
                holder = (MenuItemHolder) view.getTag();
            } else {
                holder = new MenuItemHolder(this);
                addView(holder.getItemView());
            }
            holder.bind(plugins.get(viewIndex));
        }
        // Removes children left over from a longer plugin list.
        while (viewIndex < getChildCount()) {
            removeViewAt(viewIndex);
        }
        requestLayout();
    }
    
    public void setPlugins(List<IArticleItemPlugin> plugins) {
        this.plugins.clear();
        // A null list removes every item view.
        if (plugins == null) {
            removeAllViews();
        } else {
            this.plugins.addAll(plugins);
            refreshItems();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once normally so the children's widths are known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        itemSpacing = baseSpacing;
        // Every item is taken to be as wide as the first child.
        int childWidth = getChildAt(0).getMeasuredWidth();
        int totalWidth = childWidth * childCount + (childCount - 1) * itemSpacing;
        // Uses the parent's current width, so before the parent has a width the condition below
        // fails and the base spacing is kept.
        int availableWidth = ((ViewGroup) getParent()).getWidth() - getPaddingLeft();
        // When the items overflow the parent, adjust the spacing using the leftover width
        if (availableWidth >= itemSpacing + childWidth && totalWidth > availableWidth) {
            // Spacing is changed by an even share of the leftover width minus half an item width,
            // so part of a following item shows. The count cannot be 0, because the width holds
            // at least one item plus spacing.
            int count = availableWidth / (itemSpacing + childWidth);
            // Example: available width 1000, items 150 wide, spacing 60, six items. The total is
            // 1200, count = 1000 / 210 = 4 and the remainder is 160, so spacing becomes 60 + (160
            // − 75) / 4 = 81.
            int additionalSpacing = (availableWidth % (itemSpacing + childWidth));
            itemSpacing += (additionalSpacing - childWidth / 2) / count;
        }
        int width = childWidth * childCount + (childCount - 1) * itemSpacing + getPaddingLeft() + getPaddingRight();
        // Measures again with the row's exact width, which may be wider than the parent.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int childLeft = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Only the horizontal position changes; the top and bottom set by FrameLayout's layout
            // are kept.
            childView.layout(childLeft, childView.getTop(), childLeft + childView.getMeasuredWidth(), childView.getBottom());
            childLeft += childView.getMeasuredWidth() + itemSpacing;
        }
    }
    
    static class MenuItemHolder {
        private TextView titleView;
        private ImageView notifyView;
        private View itemView;
        
        public MenuItemHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_menu_item, parent, false);
            titleView = (TextView) itemView.findViewById(R.id.txt_plugin);
            notifyView = (ImageView) itemView.findViewById(R.id.img_notify);
            // The tag is how refreshItems gets this holder back from a reused child view.
            itemView.setTag(this);
        }
        
        public View getItemView() {
            return itemView;
        }
        
        public void bind(IArticleItemPlugin plugin) {
            titleView.setText(plugin.getTitle());
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, plugin.getIcon(), null, null);
            // The notify marker shows when the plugin's order is above 0; INVISIBLE keeps its
            // space otherwise.
            if (plugin.getOrder() > 0) {
                notifyView.setVisibility(VISIBLE);
            } else {
                notifyView.setVisibility(INVISIBLE);
            }
        }
    }
}
