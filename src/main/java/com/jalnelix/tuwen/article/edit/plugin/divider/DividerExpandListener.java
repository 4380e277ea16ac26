/*
 * Keeps a divider item's expand flag and its row's views in step with the expand layout's state,
 * and puts focus and the keyboard on the empty message field once the row has fully expanded.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.utils.KeyboardUtils;

/**
 * 分割线展开回调
 */
class DividerExpandListener extends ExpandBindViewHolder<DividerItem>.ExpandStateListener {
    final DividerViewHolder viewHolder;

    DividerExpandListener(DividerViewHolder holder) {
        // ExpandStateListener is an inner class of ExpandBindViewHolder, so the holder must be
        // given as its enclosing instance.
        holder.super();
        this.viewHolder = holder;
    }

    @Override
    public void onStateChanged(View v, ExpandState state) {
        super.onStateChanged(v, state);
        // EXPANDING counts as expanded, so refreshView makes the row editable as soon as expansion
        // begins.
        viewHolder.data.setExpand(state == ExpandState.EXPAND || state == ExpandState.EXPANDING);
        viewHolder.refreshView();
        switch (state) {
            case EXPAND:
                if (viewHolder.isFocusHolder() && TextUtils.isEmpty(viewHolder.data.getDividerMsg())) {
                    viewHolder.dividerMsgEdit.requestFocus();
                    KeyboardUtils.showKeyboard(viewHolder.dividerMsgEdit);
                }
                break;
        }

    }

}
