/*
 * Adds an expand state, starting expanded, to an article item. isExpand also counts EXPANDING as
 * expanded, while setExpand only ever writes EXPAND or CLOSED.
 */
package com.jalnelix.tuwen.article.edit.item;

import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;

public abstract class ExpandItem extends BaseItem {
    private ExpandState expandState = ExpandState.EXPAND;

    public ExpandState getExpandState() {
        return expandState;
    }

    public void setExpandState(ExpandState expandState) {
        this.expandState = expandState;
    }

    public boolean isExpand() {
        return expandState == ExpandState.EXPAND || expandState == ExpandState.EXPANDING;
    }

    public void setExpand(boolean expand) {
        this.expandState = expand ? ExpandState.EXPAND : ExpandState.CLOSED;
    }
}
