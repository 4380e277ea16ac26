/*
 * Contract for a view whose expansion is animated, exposing progress, state, triggers and the
 * layout params used for default heights.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.view.ViewGroup;

public interface ExpandHost {
    public float getFraction();


    public boolean isExpandable();


    public ExpandState getState();

    public void expand();

    public void collapse();

    public ViewGroup.LayoutParams getLayoutParams();
}
