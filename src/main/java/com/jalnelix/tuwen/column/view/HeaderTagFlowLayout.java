/*
 * Shows tags as centered, wrapping rows of TextViews. setTags reuses, inflates or removes child
 * views to match the list. onMeasure counts rows up to maxRows and hides the remaining tags.
 * onLayout places the children in left-aligned rows and then shifts each row to center it. Both
 * passes use overflowsWidth as the wrap test, so they agree on row breaks.
 */
package com.jalnelix.tuwen.column.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.data.TagBean;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 流式布局,手动控制子控件间距
 */

public class HeaderTagFlowLayout extends FrameLayout {

    private int horizontalSpacing;
    private int verticalSpacing;
    private List<TagBean> tags;

    public HeaderTagFlowLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public HeaderTagFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderTagFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Walks the children in order and returns the right edge of the last child visited before
     * stopping. It stops at the first INVISIBLE child, which is how onMeasure hides tags past
     * maxRows. Each child whose top lies below the top padding adds one to a counter, and the walk
     * stops before such a child once that counter equals maxLine. The result is -1 when no child
     * is invisible and none lies below the top padding, including when there are no children.
     */
    public int getLineEndX(int maxLine) {
        boolean result = false;
        int maxWidth = getPaddingLeft();
        int top = getPaddingTop();
        int lineCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == INVISIBLE) {
                result = true;
                break;
            }
            if (childAt.getTop() > top) {
                if (lineCount == maxLine) {
                    result = true;
                    break;
                }
                lineCount++;
                result = true;
            }
            maxWidth = childAt.getRight();
        }
        return result ? maxWidth : -1;
    }

    /**
     * 最多显示行数,超出部分隐藏
     */
    private int maxRows = -1;

    /**
     * Only a changed value requests layout. Zero or a negative value means no row limit, because
     * both passes check maxRows > 0.
     */
    public void setMaxRows(int maxRows) {
        if (this.maxRows != maxRows) {
            this.maxRows = maxRows;
            requestLayout();
        }
    }

    /**
     * A null list is treated as empty, which removes every tag view.
     */
    public void setTags(List<TagBean> tags) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        this.tags = tags;
        int childCount = getChildCount();
        int itemCount = tags.size();
        int index = 0;
        // Existing children are reused first, so only their text changes. Each label is "#", then
        // the tag name, then the article count and a fixed suffix.
        while (index < childCount && index < itemCount) {
            TextView childAt = (TextView) getChildAt(index);
            TagBean tagBean = tags.get(index);
            childAt.setText(String.format(Locale.getDefault(), "#%s%d篇", tagBean.name, tagBean.articleNum));
            index++;
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        while (index < itemCount) {
            TextView childAt = (TextView) mInflater.inflate(R.layout.layout_item_my_tag, this, false);
            TagBean tagBean = tags.get(index);
            childAt.setText(String.format(Locale.getDefault(), "#%s%d篇", tagBean.name, tagBean.articleNum));
            addView(childAt);
            index++;
        }

        // Surplus views are removed at the same index, because each removal shifts the next child
        // into that slot. For example, 5 children and 2 tags removes index 2 three times.
        while (index < childCount) {
            removeViewAt(index);
            childCount--;
        }
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass makes the children's measured widths available to the row walk. With an
        // EXACTLY height the method returns here, and no child visibility is changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (measuredMode == MeasureSpec.EXACTLY) {
            return;
        }
        int index = 0;
        int maxWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();
        int childBottom = currentHeight;
        int childCount = getChildCount();
        int rowCount = 0;
        while (index < childCount) {
            View childAt = getChildAt(index);
            childAt.setVisibility(VISIBLE);
            int childRight = maxWidth + childAt.getMeasuredWidth();
            childBottom = currentHeight + childAt.getMeasuredHeight();
            // A wrap moves to the next row without advancing index, so the same child is tried
            // again at the left edge. Example: width 300, padding 0, spacing 20 px, children 120
            // wide. The first two end at 120 and 260, and the third would end at 400, so it wraps.
            // With maxRows 1 that third child becomes invisible.
            if (overflowsWidth(maxWidth, currentHeight, childRight, childBottom)) {
                currentHeight = childBottom + verticalSpacing;
                maxWidth = getPaddingLeft();

                if (maxRows > 0) {
                    rowCount++;
                    if (rowCount >= maxRows) {
                        break;
                    }
                }
            } else {
                index++;
                maxWidth = childRight + horizontalSpacing;
            }
        }

        while (index < childCount) {
            getChildAt(index).setVisibility(INVISIBLE);
            index++;
        }
        // Height is the bottom of the last child tried plus the bottom padding. With no children
        // it is just the vertical padding.
        currentHeight = childBottom + getPaddingBottom();

        if (measuredMode == MeasureSpec.AT_MOST) {
            currentHeight = Math.min(currentHeight, maxHeight);
        }
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first. The loop below then moves each child to its row
        // position, while children past the row limit keep FrameLayout's placement.
        super.onLayout(changed, left, top, right, bottom);
        int index, maxWidth, currentHeight, rowCount, childCount;
        maxWidth = getPaddingLeft();
        currentHeight = getPaddingTop();
        index = 0;
        rowCount = 0;
        childCount = getChildCount();
        int clickableWidth = 0;
        int lastLineTop = 0;
        while (index < childCount) {
            View childAt = getChildAt(index);
            int childRight = maxWidth + childAt.getMeasuredWidth();
            int childBottom = currentHeight + childAt.getMeasuredHeight();
            if (overflowsWidth(maxWidth, currentHeight, childRight, childBottom)) {
                //左右居中对齐
                int widthOffset = (getWidth() - clickableWidth) >> 1;
                // Centers the finished row. clickableWidth is the right edge of its last child, so
                // with width 300 and a row ending at 260, each child moves right by 20.
                // lastLineTop marks the row's first child.
                while (lastLineTop < index) {
                    childAt = getChildAt(lastLineTop);
                    childAt.offsetLeftAndRight(widthOffset);
                    lastLineTop++;
                }
                clickableWidth = 0;
                currentHeight = childBottom + verticalSpacing;
                maxWidth = getPaddingLeft();

                if (maxRows > 0) {
                    rowCount++;
                    if (rowCount >= maxRows) {
                        break;
                    }
                }
            } else {
                childAt.layout(maxWidth, currentHeight, childRight, childBottom);
                clickableWidth = childRight;
                maxWidth = childRight + horizontalSpacing;
                index++;
            }
        }
        // Centers the last row, where the loop ends without a wrap. After a maxRows break,
        // lastLineTop already equals index, so nothing moves.
        int widthOffset = (getWidth() - clickableWidth) >> 1;
        while (lastLineTop < index) {
            View childAt = getChildAt(lastLineTop);
            childAt.offsetLeftAndRight(widthOffset);
            lastLineTop++;
        }
    }

    private boolean overflowsWidth(int currentWidth, int currentHeight, int childRight, int childBottom) {
        // A child wider than the whole view is treated as fitting. Otherwise both walks, which
        // advance index only when a child fits, would keep wrapping on that same child.
        if (childRight - currentWidth > getMeasuredWidth()) {
            Log.e("HeaderTagFlowLayout:", "这布局根本完不成");
            return false;
        } else {
            return childRight > getMeasuredWidth();
        }
    }

    private void init() {
        tags = new ArrayList<>();
        horizontalSpacing = DensityUtils.dp2px(getContext(), 10.0F);
        verticalSpacing = DensityUtils.dp2px(getContext(), 7.5f);
    }
}
