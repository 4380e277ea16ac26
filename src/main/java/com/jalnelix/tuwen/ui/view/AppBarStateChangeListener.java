/*
 * Abstract AppBarLayout offset listener declaring three states, EXPANDED, COLLAPSED and IDLE, for
 * subclasses.
 */
package com.jalnelix.tuwen.ui.view;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
