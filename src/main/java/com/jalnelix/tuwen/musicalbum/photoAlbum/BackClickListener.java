/*
 * Forwards a tap on the album screen's cancel text to AlbumListActivity.back, which returns a
 * cancelled result and closes the screen.
 */
package com.jalnelix.tuwen.musicalbum.photoAlbum;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
  final AlbumListActivity_ViewBinding binding;
  final AlbumListActivity activity;

  BackClickListener(AlbumListActivity_ViewBinding binding, AlbumListActivity target) {
    this.binding = binding;
    this.activity = target;
  }

  @Override
  public void doClick(View view) {
    activity.back();
  }
}
