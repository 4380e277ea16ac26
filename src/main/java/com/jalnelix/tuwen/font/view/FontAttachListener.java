/*
 * Keeps a FontViewHolder's update listener registered with FontManager only while its item view is
 * attached to a window, adding it on attach and removing it on detach.
 */
package com.jalnelix.tuwen.font.view;

import android.view.View;

import com.jalnelix.tuwen.font.FontManager;

class FontAttachListener implements View.OnAttachStateChangeListener {
    final FontViewHolder holder;
    FontAttachListener(FontViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        FontManager.INSTANCE.addFontUpdateListener(holder.updateListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        FontManager.INSTANCE.removeFontUpdateListener(holder.updateListener);
    }
}
