/*
 * Click listener for the crop screen's complete button; DebouncingOnClickListener filters rapid
 * repeat clicks, then doClick calls onComplete, which starts the crop.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CompleteClickListener extends DebouncingOnClickListener {
    final CropFragment_ViewBinding binding;
    final CropFragment fragment;

    CompleteClickListener(CropFragment_ViewBinding binding, CropFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onComplete();
    }
}
