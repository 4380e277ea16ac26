/*
 * Keeps an expandable edit item's header and content in step with ExpandLinearLayout's state and
 * progress events. Each state is folded into expanded or closed and passed to the holder, which
 * then refreshes its views. While the header animates, the title and the description edit text are
 * cross-faded.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.utils.KeyboardUtils;

class ExpandBindStateListener extends ExpandBindViewHolder.ExpandStateListener {
    final ExpandEditViewHolder holder;

    ExpandBindStateListener(ExpandEditViewHolder holder) {
        // ExpandStateListener is an inner class, so it is created against this holder.
        holder.super();
        this.holder = holder;
    }

    @Override
    public void onStateChanged(View view, ExpandState state) {
        // Worked out before the superclass handler runs. Focus is requested only when the header
        // is fully expanded (not while expanding), the text is empty, and the holder is the focus
        // holder.
        boolean requestFocus = state == ExpandState.EXPAND
            && TextUtils.isEmpty(holder.getTextContent()) && holder.isFocusHolder();
        super.onStateChanged(view, state);
        switch (state) {
            case EXPAND:
            case EXPANDING:
                // Expanding and fully expanded are both reported to the holder as EXPAND.
                if (view == holder.getHeaderContainer()) {
                    holder.onExpandStateChanged(ExpandState.EXPAND);
                    holder.updateViews();
                    if (requestFocus) {
                        holder.getDescEditText().requestFocus();
                        KeyboardUtils.showKeyboard(holder.getDescEditText());
                    }
                } else if (view == holder.getContentContainer()) {
                    holder.onContentStateChanged(ExpandState.EXPAND);
                }
                break;
            case CLOSING:
            case CLOSED:
                if (view == holder.getHeaderContainer()) {
                    holder.onExpandStateChanged(ExpandState.CLOSED);
                    holder.updateViews();
                    holder.getDescEditText().clearFocus();
                } else if (view == holder.getContentContainer()) {
                    ((ExpandItem) holder.data).setExpandState(ExpandState.CLOSED);
                }
                break;
            default:
        }
    }

    @Override
    public void onHostChanged(View view, ExpandHost host) {
        super.onHostChanged(view, host);
        if (view == holder.getHeaderContainer()) {
            // Example: a fraction of 0.25 gives the edit text alpha 0.25 and the title alpha 0.75.
            // Both stay visible until updateViews sets the final visibility.
            float percent = host.getFraction();
            holder.getDescEditText().setVisibility(View.VISIBLE);
            holder.getDescEditText().setAlpha(percent);
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.getTitleView().setAlpha(1 - percent);
        }
    }

}
