package com.jalnelix.tuwen.ui.frgament;

import android.view.View;

/**
 * Waits for the content's first layout, then shows it with the enter animation; the dialog counts
 * as shown once the animation ends.
 */
class DescTextWatcher implements View.OnLayoutChangeListener {
    final TranslateFullLayoutDialogFragment fragment;

    DescTextWatcher(TranslateFullLayoutDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first, so this runs once, on the first layout, whatever the state.
        v.removeOnLayoutChangeListener(this);
        // A dialog that moved on from SHOWING before its first layout stays hidden.
        if (fragment.showState != TranslateFullLayoutDialogFragment.ShowState.SHOWING) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        fragment.showAnimated(animation -> {
            // Checked again because the dialog may be dismissed during the animation; only one
            // still SHOWING becomes SHOW.
            if (fragment.showState == TranslateFullLayoutDialogFragment.ShowState.SHOWING) {
                fragment.showState = TranslateFullLayoutDialogFragment.ShowState.SHOW;
            }
        });
    }
}
