/*
 * Lays out a row of avatar image views, possibly overlapping, from a list of AvatarItem entries.
 * setItems reuses existing avatar children in order, drops surplus ones and appends new ones, then
 * updateChildLayout applies the current size and border to all of them. onMeasure and onLayout
 * step each avatar right by its width plus spacing, so negative spacing makes them overlap, and
 * reversed drawing order keeps the first avatar on top. Size, spacing and border come from XML
 * attributes read at construction.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 用户头像布局
 */
public class UserAvatarLayout extends FrameLayout {

    /*头像大小*/
    private int avatarSize = 25;
    /*头像间距*/
    private int spacing = 0;
    /*头像边框宽度*/
    private int borderWidth = 0;
    /*头像边框颜色*/
    private int borderColor = Color.WHITE;

    /**
     * The list returned by getItems, itself and not a copy; editing it directly changes no view
     * until setItems runs.
     */
    private List<AvatarItem> items = new ArrayList<>();

    /**
     * Image priority: url when non-empty, else placeholderDrawable when non-null, else
     * placeholderResId. A null clickListener makes the avatar non-clickable.
     */
    public static class AvatarItem {
        public String url;
        public Drawable placeholderDrawable;
        public int placeholderResId;
        public OnClickListener clickListener;
    }

    public UserAvatarLayout(@NonNull Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public UserAvatarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public UserAvatarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public List<AvatarItem> getItems() {
        return items;
    }

    public void setItems(List<AvatarItem> items) {
        // Copy first so that a caller passing getItems() itself still works; the copy is read
        // after clear(), so passing getItems() does not empty it.
        items = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(items);

        // Items pair with avatar children in order; other children are skipped and kept. With
        // children [avatar, text, avatar] and one item, the first avatar takes it, this loop ends
        // at index 1, and the next loop removes the avatar at index 2 but keeps the text view.
        int childCount = getChildCount();
        int portraitCount = items.size();
        int i = 0;
        int j = 0;
        while (i < childCount && j < portraitCount) {
            View child = getChildAt(i);
            if (child instanceof LucImageView) {
                LucImageView imageView = (LucImageView) child;
                AvatarItem item = items.get(j++);
                imageView.setTag(item);
                // Setting a listener makes a view clickable and setting null does not undo that,
                // so a reused view is reset by hand.
                if (item.clickListener == null) {
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                } else {
                    imageView.setOnClickListener(item.clickListener);
                }
                if (!TextUtils.isEmpty(item.url)) {
                    imageView.setImageUrl(item.url);
                } else if (item.placeholderDrawable != null) {
                    imageView.setImageDrawable(item.placeholderDrawable);
                } else {
                    imageView.setImageResId(item.placeholderResId);
                }
            }
            i++;
        }

        // No i++ after a removal, because the next child shifts down into index i.
        while (i < childCount) {
            View child = getChildAt(i);
            if (child instanceof LucImageView) {
                removeViewAt(i);
                childCount--;
            } else {
                i++;
            }
        }

        // Leftover items get new avatar views appended after every existing child.
        while (j < portraitCount) {
            LucImageView imageView = createAvatarView();
            AvatarItem item = items.get(j++);
            imageView.setTag(item);
            if (item.clickListener == null) {
                imageView.setOnClickListener(null);
                imageView.setClickable(false);
            } else {
                imageView.setOnClickListener(item.clickListener);
            }
            if (!TextUtils.isEmpty(item.url)) {
                imageView.setImageUrl(item.url);
            } else if (item.placeholderDrawable != null) {
                imageView.setImageDrawable(item.placeholderDrawable);
            } else {
                imageView.setImageResId(item.placeholderResId);
            }
            addView(imageView);
        }

        // Reused views still carry the size and border from when they were made, so the current
        // values are applied again.
        updateChildLayout();
    }

    /**
     * Writes into each avatar's existing layout params, then requests layout so the new size
     * applies; returns this for chaining.
     */
    public UserAvatarLayout updateChildLayout() {
        int childCount = getChildCount();
        for (int i = childCount; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof LucImageView) {
                child.getLayoutParams().width = avatarSize;
                child.getLayoutParams().height = avatarSize;
                ((LucImageView) child).setCircleBorder(borderColor, borderWidth);
                child.requestLayout();
            }
        }
        return this;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draw step i paints child childCount - 1 - i: with 3 children step 0 paints child 2 and
        // step 2 paints child 0, so the first avatar is drawn last, on top.
        return (childCount - i - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives the children measured widths and this view a measured height for the passes below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = 0;
        contentWidth += getPaddingLeft();

        // Each avatar after the first adds spacing plus its width: avatarSize 75, spacing -20,
        // three avatars and no padding give 75 + 55 + 55 = 185.
        if (avatarSize + spacing >= 0) {
            int childCount = getChildCount();
            int offset = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof LucImageView) {
                    contentWidth += offset;
                    contentWidth += child.getMeasuredWidth();
                    offset = spacing;
                }
            }
        } else {
            // Here spacing is below -avatarSize, so the gap -(avatarSize + spacing) is positive
            // and the walk starts at the last child: avatarSize 75 with spacing -100 gives a gap
            // of 25 and width 75 * 3 + 25 * 2 = 275.
            int offset = 0;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof LucImageView) {
                    contentWidth += offset;
                    contentWidth += child.getMeasuredWidth();
                    offset = -(avatarSize + spacing);
                }
            }
        }

        contentWidth += getPaddingRight();

        if (contentWidth < 0) {
            contentWidth = 0;
        }

        // The exact spec makes the computed width final and keeps the height from the first pass.
        super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places children first; the loops below then move each avatar horizontally,
        // keeping its top and bottom.
        super.onLayout(changed, left, top, right, bottom);
        int offsetX = 0;
        offsetX += getPaddingLeft();
        if (avatarSize + spacing >= 0) {
            int childCount = getChildCount();
            int nextMarginLeft = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof LucImageView) {
                    int childMarginleft = nextMarginLeft;
                    int childleft = offsetX + childMarginleft;
                    child.layout(childleft, child.getTop(), childleft + child.getMeasuredWidth(), child.getBottom());
                    offsetX = offsetX + child.getMeasuredWidth() + childMarginleft;
                    nextMarginLeft = spacing;
                }
            }
        } else {
            int nextMarginLeft = 0;
            // The last child ends up leftmost, so in this case avatars show in reverse order on
            // screen.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof LucImageView) {
                    int childMarginleft = nextMarginLeft;
                    int childleft = offsetX + childMarginleft;
                    child.layout(childleft, child.getTop(), childleft + child.getMeasuredWidth(), child.getBottom());
                    offsetX = offsetX + child.getMeasuredWidth() + childMarginleft;
                    nextMarginLeft = -(avatarSize + spacing);
                }
            }
        }
    }

    private LucImageView createAvatarView() {
        LucImageView lucImageView = new LucImageView(getContext());
        lucImageView.setCircleBorder(borderColor, borderWidth);
        LayoutParams layoutParams = new LayoutParams(avatarSize, avatarSize);
        lucImageView.setLayoutParams(layoutParams);
        return lucImageView;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserAvatarLayout, defStyleAttr, 0);
        // Styleable indexes: 0 size, 3 spacing, 1 border width, 2 border color; missing dimensions
        // fall back to the dp defaults converted to pixels.
        avatarSize = typedArray.getDimensionPixelSize(0, dpToPx(avatarSize));
        spacing = typedArray.getDimensionPixelSize(3, dpToPx(spacing));
        borderWidth = typedArray.getDimensionPixelSize(1, dpToPx(borderWidth));
        borderColor = typedArray.getColor(2, borderColor);
        typedArray.recycle();
        // Required for getChildDrawingOrder to be used at all.
        setChildrenDrawingOrderEnabled(true);
    }

    private int dpToPx(float dpValue) {
        return DensityUtils.dp2px(getContext(), dpValue);
    }

}
