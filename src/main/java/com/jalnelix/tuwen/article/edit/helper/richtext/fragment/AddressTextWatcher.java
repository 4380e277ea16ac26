package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The colour picker panel casts its shadow along its background's shape, or its bounds when it has
 * none.
 */
class AddressTextWatcher extends ViewOutlineProvider {
    final ColorPickerPopup popup;

    AddressTextWatcher(ColorPickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The background's outline carries its shape, such as rounded corners.
        if (view.getBackground() != null) {
            view.getBackground().getOutline(outline);
        } else {
            outline.setRect(0, 0, view.getWidth(), view.getHeight());
        }
        // Full alpha so the shadow is drawn at full strength whatever alpha the background's
        // outline gave.
        outline.setAlpha(1f);
    }
}
