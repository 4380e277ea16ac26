/*
 * Debounced click handler that MosaicsFragment_ViewBinding attaches to the redo view. Each
 * accepted click calls the fragment's onRedoClick, which reapplies the last undone stroke.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RedoClickListener extends DebouncingOnClickListener {
    final MosaicsFragment_ViewBinding binding;
    final MosaicsFragment fragment;

    RedoClickListener(MosaicsFragment_ViewBinding mosaicsFragment_ViewBinding, MosaicsFragment mosaicsFragment) {
        this.binding = mosaicsFragment_ViewBinding;
        this.fragment = mosaicsFragment;
    }

    public void doClick(View view) {
        this.fragment.onRedoClick();
    }
}
