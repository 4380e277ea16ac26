/*
 * A FrameLayout that lays its children out in one left-to-right row and shrinks one child, the one
 * isUserNameView picks, when the row is wider than the width it is given. onMeasure first measures
 * everything with the normal frame rules. It then adds up the margins and measured widths of the
 * other children plus padding. Finally it measures again with an exact width: either the full
 * available width, with the name child cut to the space left, or the row's own total. onLayout
 * then keeps each child's vertical position from the frame layout and moves it horizontally,
 * placing the children one after another by margin and measured width.
 */
package com.jalnelix.tuwen.channel.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;

/**
 * @desc: UserName 超出范围时，截断
 */
public class ChannelWrapTxtLayout extends FrameLayout {

    public ChannelWrapTxtLayout(@NonNull Context context) {
        super(context);
    }

    public ChannelWrapTxtLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelWrapTxtLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This is the size part of the spec, taken whatever its mode, and it is the width the row
        // must fit into.
        int wholeSpacePx = MeasureSpec.getSize(widthMeasureSpec);
        int shouldRestSpacePx = 0;
        View needResizeView = null;

        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {

            View childView = getChildAt(index);
            LayoutParams params = (LayoutParams) childView.getLayoutParams();

            // The name view adds only its margins, because its own width is the part that may be
            // cut.
            if (isUserNameView(childView)) {
                shouldRestSpacePx += params.leftMargin + params.rightMargin;
                needResizeView = childView;
                continue;
            }
            shouldRestSpacePx += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        }

        shouldRestSpacePx = shouldRestSpacePx + getPaddingLeft() + getPaddingRight();

        // For example, with a width of 300, other children taking 200 with margins and padding of
        // 20, the space left is 80; a name measured at 120 is cut to 80.
        if (needResizeView != null && needResizeView.getMeasuredWidth() > (wholeSpacePx - shouldRestSpacePx)) {

            // The declared width, such as wrap content, is restored after the second pass, so the
            // next measure starts from it and not from the cut number.
            int originalWidth = needResizeView.getLayoutParams().width;

            needResizeView.getLayoutParams().width = wholeSpacePx - shouldRestSpacePx;
            // Remeasures with an exact width so the frame layout measures the name child again at
            // its temporary fixed width; the height from the first pass is kept.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(wholeSpacePx, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
            );

            needResizeView.getLayoutParams().width = originalWidth;
        } else {
            // When everything fits, the layout is as wide as its row: the other children, margins
            // and padding, plus the name view's measured width.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(shouldRestSpacePx + (needResizeView == null ? 0 : needResizeView.getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame layout sets each child's vertical position; the loop below replaces only the
        // horizontal one.
        super.onLayout(changed, left, top, right, bottom);

        int paddingLeft = getPaddingLeft();
        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);

            LayoutParams params = (LayoutParams) childView.getLayoutParams();
            // paddingLeft serves as the running x cursor: the left margin is added before a child
            // is placed, and its width and right margin after.
            paddingLeft += params.leftMargin;
            childView.layout(paddingLeft, childView.getTop(), paddingLeft + childView.getMeasuredWidth(), childView.getBottom());
            paddingLeft += params.rightMargin + childView.getMeasuredWidth();

        }

    }

    /**
     * Protected so a subclass can choose which child gets cut; here it is the view with id
     * channel_dynamic_user_name.
     */
    protected boolean isUserNameView(View view){
        return view.getId() == R.id.channel_dynamic_user_name;
    }
}
