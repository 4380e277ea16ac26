/*
 * Forwards a tap on the album label, which the view binding wires it to, to the activity's
 * toAlbumList; the debouncing base class drops quick repeated taps.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlbumClickListener extends DebouncingOnClickListener {
    final SelectMusicImgActivity_ViewBinding binding;
    final SelectMusicImgActivity activity;

    AlbumClickListener(SelectMusicImgActivity_ViewBinding binding, SelectMusicImgActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.toAlbumList();
    }
}
