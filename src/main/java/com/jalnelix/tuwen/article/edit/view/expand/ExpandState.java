package com.jalnelix.tuwen.article.edit.view.expand;

public enum ExpandState {
    /**
     * Fully collapsed.
     */
    CLOSED,

    /**
     * Collapse animation in progress.
     */
    CLOSING,

    /**
     * Fully expanded.
     */
    EXPAND,

    /**
     * Expand animation in progress.
     */
    EXPANDING;

    /**
     * Animating toward expanded counts as expanded, matching isExpanded in the layouts.
     */
    public boolean isExpand() {
        return this == EXPAND || this == EXPANDING;
    }

}
