/*
 * Dialog behind TranslateFullLayoutDialogFragment that sends dismiss requests back through the
 * fragment, so closing runs the fragment's exit animation first.
 */
package com.jalnelix.tuwen.ui.frgament;

import android.app.Dialog;
import android.content.Context;

class FullLayoutDialog extends Dialog {

    final TranslateFullLayoutDialogFragment fragment;

    FullLayoutDialog(TranslateFullLayoutDialogFragment dialogFragment, Context context, int themeResId) {
        super(context,themeResId);
        this.fragment = dialogFragment;
    }

    @Override
    public void dismiss() {
        // IDEL is reached only after the animated dismissal completes, so the real close happens
        // then; any other state hands control to the fragment.
        if (fragment.showState == TranslateFullLayoutDialogFragment.ShowState.IDEL) {
            dismissDirectly();
        } else {
            fragment.dismiss();
        }
    }

    /**
     * Calls the base Dialog.dismiss, skipping the routing override.
     */
    private void dismissDirectly() {
        super.dismiss();
    }
}
