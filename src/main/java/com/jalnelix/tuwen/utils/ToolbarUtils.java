/*
 * Restyles a toolbar to a white background with a black back arrow and black text, and on API 21
 * and later adds an outline shadow and status-bar padding. Child views are found by id, and absent
 * or differently typed views are skipped. Every method does nothing for a null view.
 */
package com.jalnelix.tuwen.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.ViewOutlines;

public class ToolbarUtils {

    public static void applyToolbarStyle(View toolbar) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(Color.WHITE);
        // The arrow icon is set only when tool_bar_left is an ImageView.
        View backView = toolbar.findViewById(R.id.tool_bar_left);
        if (backView instanceof ImageView) {
            ((ImageView) backView).setImageResource(R.drawable.ic_svg_keyboard_arrow_left_black_18dp);
        }
        int black = toolbar.getResources().getColor(R.color.txt_color_black);
        setTextColorById(toolbar, R.id.tool_bar_title, black);
        setTextColorById(toolbar, R.id.tool_bar_sub_func, black);
        setTextColorById(toolbar, R.id.tool_bar_func, black);
        setShadowOutline(toolbar);
    }

    public static void setShadowOutline(View toolbar) {

        if (toolbar == null) {
            return;
        }
        // setOutlineProvider needs API 21, so older devices keep no outline.
        if (!DeviceUtils.isLollipopOrLater()) {
            return;
        }
        ViewOutlineProvider outlineProvider = new ViewOutlines.RectOutlineProvider(0.25F);

        toolbar.setOutlineProvider(outlineProvider);
    }

    /**
     * Each call adds the status-bar height again, so calling it twice on the same view doubles the
     * offset.
     */
    public static void applyStatusBarPadding(View toolbar) {

        if (toolbar == null) {
            return;
        }
        if (!DeviceUtils.isLollipopOrLater()) {
            return;
        }
        int statusBarHeight = ViewUtils.getStatusBarHeight(toolbar.getContext());
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // Only a fixed positive height grows. wrap_content and match_parent are negative and left
        // alone; the added padding already enlarges a wrap_content view.
        if (toolbar.getLayoutParams() != null && toolbar.getLayoutParams().height > 0) {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height += statusBarHeight;
            toolbar.requestLayout();
        }
    }

    /**
     * Silently skips an id that is missing or not a TextView.
     */
    private static void setTextColorById(View toolbar, int resId, int color) {
        if (toolbar == null) {
            return;
        }
        View textView = toolbar.findViewById(resId);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(color);
        }
    }
}
