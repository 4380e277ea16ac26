package com.jalnelix.tuwen.ui.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The default outline: the view's bounds, fully opaque.
 */
class RiskDialog extends ViewOutlineProvider {

    @Override
    public void getOutline(View view, Outline outline) {
        // Covers the whole view with no rounding. Alpha 1 casts the shadow at full strength.
        outline.setRect(0, 0, view.getWidth(), view.getHeight());
        outline.setAlpha(1f);
    }
}
