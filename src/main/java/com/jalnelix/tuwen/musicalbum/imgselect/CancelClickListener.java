/*
 * Forwards a tap on the cancel label, which the view binding wires it to, to the activity's
 * onCancelClick; the debouncing base class drops quick repeated taps.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final SelectMusicImgActivity_ViewBinding binding;
    final SelectMusicImgActivity activity;

    CancelClickListener(SelectMusicImgActivity_ViewBinding binding, SelectMusicImgActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onCancelClick();
    }
}
