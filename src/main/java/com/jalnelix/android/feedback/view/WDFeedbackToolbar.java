/*
 * Toolbar that tints its navigation icon with the wdfeedback_toolbar_navigation_icon_color theme
 * attribute, or with the wdfeedback_white color when that attribute is unset. Each constructor
 * calls applyAttributes after the superclass, so only an icon present at construction time is
 * tinted. An icon set later through setNavigationIcon keeps its own colors.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.jalnelix.android.feedback.R;

public class WDFeedbackToolbar extends Toolbar {
    public WDFeedbackToolbar(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public WDFeedbackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public WDFeedbackToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // If the lookup throws, color stays 0, and its zero alpha makes the SRC_ATOP filter leave
        // the icon unchanged.
        int color = 0;
        try {
            TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Lib_Feedback, defStyleAttr, 0);
            if (attrsArray != null) {
                color = attrsArray.getColor(R.styleable.Lib_Feedback_wdfeedback_toolbar_navigation_icon_color, getResources().getColor(R.color.wdfeedback_white));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 设置Toolbar后退按钮颜色
        try {
            Drawable navigationIcon = this.getNavigationIcon();
            // A toolbar without a navigation icon is left alone.
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                this.setNavigationIcon(navigationIcon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
