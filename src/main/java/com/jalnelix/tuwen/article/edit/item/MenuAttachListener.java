/*
 * Ties the holder's preDrawListener to the view's attachment: it is added to the view tree
 * observer on attach and removed on detach.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.view.View;

class MenuAttachListener implements View.OnAttachStateChangeListener {
    final MenuItem.MenuViewHolder holder;

    MenuAttachListener(MenuItem.MenuViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver()
                .addOnPreDrawListener(holder.preDrawListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver()
                .removeOnPreDrawListener(holder.preDrawListener);

    }
}
