/*
 * Bottom navigation item that builds an icon above a label in a vertical LinearLayout and styles
 * both from BottomMenuLayout attributes. It keeps normal and selected icons and colors, and
 * dispatchSetSelected swaps them whenever selection is dispatched to this view.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DensityUtils;

public class BottomMenuLayout extends LinearLayout {
    private AppCompatImageView iconView;
    private TextView labelView;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private int normalColor;
    private int selectedColor;


    public BottomMenuLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Attributes are read by raw index: 0/1 icon width and height, 2/3 normal and selected icon, 4
     * label text, 5/6 normal and selected color, 7 label size, 8 icon bottom margin. These indices
     * must match the order of the BottomMenuLayout styleable.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        labelView = new TextView(context);
        iconView = new AppCompatImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.BottomMenuLayout, defStyleAttr, 0);
        // Fallbacks: the normal color defaults to the TextView's own text color, and the selected
        // color defaults to the normal color. A missing icon stays null and shows nothing.
        normalColor = labelView.getCurrentTextColor();
        normalColor = attrArray.getColor(5, normalColor);
        selectedColor = attrArray.getColor(6, normalColor);
        int normalIconId = attrArray.getResourceId(2, -1);
        int selectedIconId = attrArray.getResourceId(3, -1);
        if (normalIconId != -1) {
            normalIcon = AppCompatResources.getDrawable(getContext(), normalIconId);
        }
        if (selectedIconId != -1) {
            selectedIcon = AppCompatResources.getDrawable(getContext(), selectedIconId);
        }
        int labelSize = attrArray.getDimensionPixelSize(7, (int) labelView.getTextSize());
        // Missing width and height fall back to the WRAP_CONTENT value already on the icon's
        // params. The margin defaults to 4dp.
        int iconWidth = attrArray.getDimensionPixelSize(0, iconView.getLayoutParams().width);
        int iconHeight = attrArray.getDimensionPixelSize(1, iconView.getLayoutParams().height);
        int iconMargin = attrArray.getDimensionPixelOffset(8, DensityUtils.dp2px(getContext(), 4));
        String labelText = attrArray.getString(4);

        // The size was read in pixels, so COMPLEX_UNIT_PX avoids scaling it a second time.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        labelView.setText(labelText);
        iconView.getLayoutParams().width = iconWidth;
        iconView.getLayoutParams().height = iconHeight;
        ((LinearLayout.LayoutParams) iconView.getLayoutParams()).bottomMargin = iconMargin;
        // Applies the matching icon and color for the current selected state, so the item is drawn
        // correctly before any selection change.
        dispatchSetSelected(isSelected());
        attrArray.recycle();
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        iconView.setImageDrawable(selected ? selectedIcon : normalIcon);
        labelView.setTextColor(selected ? selectedColor : normalColor);
    }
}
