/*
 * Click listener for the crop screen's cancel button; DebouncingOnClickListener filters rapid
 * repeat clicks, then doClick calls onCancelClick, which pops the fragment.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final CropFragment_ViewBinding binding;
    final CropFragment fragment;

    CancelClickListener(CropFragment_ViewBinding binding, CropFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onCancelClick();
    }
}
