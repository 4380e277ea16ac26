/*
 * Restarts the description field's cursor each time the watched view is attached to a window, by
 * turning cursor visibility off and straight back on; detaching does nothing.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.view.View;

class CursorRefreshListener implements View.OnAttachStateChangeListener {
    final ExpandEditViewHolder holder;

    CursorRefreshListener(ExpandEditViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Hiding and then showing the cursor again restarts it on the holder's description edit
        // text.
        holder.getDescEditText().setCursorVisible(false);
        holder.getDescEditText().setCursorVisible(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
