/*
 * A debounced click listener that passes a tap on its bound view to
 * SelectImgActivity.onPreviewClick.
 */
package com.jalnelix.tuwen.imageselector;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CoverUploadThread extends DebouncingOnClickListener {
    final SelectImgActivity_ViewBinding binding;
    final SelectImgActivity activity;

    CoverUploadThread(SelectImgActivity_ViewBinding binding, SelectImgActivity target) {
        this.binding = binding;
        this.activity = target;
    }

    @Override
    public void doClick(View view) {
        // ButterKnife's debouncing base drops clicks that come too soon after another, so this
        // runs once for a quick burst of taps.
        activity.onPreviewClick();
    }
}
