/*
 * Keeps a TextViewHolder in step with its expandable layout. On each state change it stores the
 * expanded flag on the item, where EXPAND and EXPANDING both count as expanded, then refreshes the
 * views and the hint. While the layout host moves, the editor fades in and the collapsed text
 * fades out by the host's fraction.
 */
package com.jalnelix.tuwen.article.edit.plugin.text;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.utils.KeyboardUtils;

class TextExpandStateListener extends ExpandBindViewHolder<RichTextItem>.ExpandStateListener {
    final TextViewHolder holder;

    TextExpandStateListener(TextViewHolder holder) {
        // The listener is an inner class of ExpandBindViewHolder, so the holder is given as its
        // enclosing instance.
        holder.super();
        this.holder = holder;
    }

    @Override
    public void onStateChanged(View view, ExpandState state) {
        (holder.data).setExpand(state == ExpandState.EXPAND || state == ExpandState.EXPANDING);

        holder.updateExpandUi();

        switch (state) {
            case EXPAND:
                // Once fully expanded, an empty item in the focus holder gets focus and the
                // keyboard, ready for typing.
                if (holder.isFocusHolder() && TextUtils.isEmpty((holder.data).getText())) {
                    holder.edtContent.requestFocus();
                    KeyboardUtils.showKeyboard(holder.edtContent);
                }
                break;
            case CLOSING:
            case EXPANDING:
                // During CLOSING and EXPANDING both views stay visible so that onHostChanged can
                // cross-fade them.
                holder.edtContent.setVisibility(View.VISIBLE);
                holder.txtView.setVisibility(View.VISIBLE);
                break;
        }

        holder.updateHint();

        super.onStateChanged(view, state);
    }

    @Override
    public void onHostChanged(View view, ExpandHost host) {
        super.onHostChanged(view, host);
        float fraction = host.getFraction();
        // The fraction is clamped to 0..1; for example, 1.2 becomes 1, giving the editor alpha 1
        // and the collapsed text alpha 0.
        if (fraction > 1) {
            fraction = 1;
        }
        if (fraction < 0) {
            fraction = 0;
        }

        holder.edtContent.setAlpha(fraction);
        holder.txtView.setAlpha(1f - fraction);
    }
}
