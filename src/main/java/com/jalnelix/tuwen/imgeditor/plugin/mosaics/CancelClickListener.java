/*
 * Debounced click handler that MosaicsFragment_ViewBinding attaches to the cancel view. Each
 * accepted click calls the fragment's onCancelClick, which closes the screen without exporting.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final MosaicsFragment_ViewBinding binding;
    final MosaicsFragment fragment;

    CancelClickListener(MosaicsFragment_ViewBinding mosaicsFragment_ViewBinding, MosaicsFragment mosaicsFragment) {
        this.binding = mosaicsFragment_ViewBinding;
        this.fragment = mosaicsFragment;
    }

    public void doClick(View view) {
        fragment.onCancelClick();
    }
}
