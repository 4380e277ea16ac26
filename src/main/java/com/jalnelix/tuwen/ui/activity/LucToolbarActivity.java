/*
 * Wires the shared toolbar after setContentView. initToolbar finds each part, and each one may be
 * missing. Left finishes the screen by default, while title and func clicks go to empty hooks for
 * subclasses. The title view follows setTitle through onTitleChanged. The setters do nothing for
 * parts that were not found.
 */
package com.jalnelix.tuwen.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;

/**
 * A screen whose layout holds the app toolbar (tool_bar): back on the left, a title and a
 * function text on the right.
 */
public class LucToolbarActivity extends LucBaseActivity {
    protected View toolbar;
    protected TextView titleView;
    protected TextView funcView;

    /**
     * Must run after setContentView; before that every lookup returns null and nothing is wired.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        View left = findViewById(R.id.tool_bar_left);
        if (left != null) {
            left.setOnClickListener(this::onLeftClick);
        }
        View title = findViewById(R.id.tool_bar_title);
        if (title instanceof TextView) {
            titleView = (TextView) title;
            // The current title is copied here; later setTitle calls reach the view through
            // onTitleChanged.
            titleView.setText(getTitle());
            titleView.setOnClickListener(this::onTitleClick);
        }
        View func = findViewById(R.id.tool_bar_func);
        if (func instanceof TextView) {
            funcView = (TextView) func;
            funcView.setOnClickListener(this::onFuncClick);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Before initToolbar, or without a title view, only the activity title changes.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setFuncText(String text) {
        if (funcView != null) {
            funcView.setText(text);
            // An empty or null text hides the func view, and any other text shows it, e.g. ""
            // hides and "Save" shows.
            funcView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * shadow: whether the toolbar casts its outline shadow (API 21 and up).
     */
    public void setToolbarBackground(int color, boolean shadow) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(color);
        // With shadow the outline comes from ToolbarUtils; without it the outline provider is
        // cleared, but only on API 21 and up, where that method exists.
        if (shadow) {
            ToolbarUtils.setShadowOutline(toolbar);
        } else if (DeviceUtils.isLollipopOrLater()) {
            toolbar.setOutlineProvider(null);
        }
    }

    public void setLeftIcon(int drawableRes) {
        View left = findViewById(R.id.tool_bar_left);
        // Only an ImageView left button can take the icon; other views are left unchanged.
        if (left instanceof ImageView) {
            ((ImageView) left).setImageResource(drawableRes);
        }
    }

    public void setFuncColor(int colorRes) {
        if (funcView != null) {
            // colorRes is a resource id, resolved to a colour here; a raw colour value would fail
            // the lookup.
            funcView.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Subclasses override to stop closing the screen or to add steps before it closes.
     */
    protected void onLeftClick(View v) {
        finish();
    }

    protected void onTitleClick(View v) {
    }

    protected void onFuncClick(View v) {
    }
}
