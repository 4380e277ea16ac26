/*
 * Debounced click handler that MosaicsFragment_ViewBinding attaches to the undo view. Each
 * accepted click calls the fragment's onUndoClick, which removes the latest stroke.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UndoClickListener extends DebouncingOnClickListener {
    final MosaicsFragment_ViewBinding binding;
    final MosaicsFragment fragment;

    UndoClickListener(MosaicsFragment_ViewBinding mosaicsFragment_ViewBinding, MosaicsFragment mosaicsFragment) {
        this.binding = mosaicsFragment_ViewBinding;
        this.fragment = mosaicsFragment;
    }

    public void doClick(View view) {
        fragment.onUndoClick();
    }
}
