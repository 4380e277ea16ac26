/*
 * Forwards each click to VDMusicView.onPlayClicked, which toggles playback. Instances come only
 * from the static create factory.
 */
package com.jalnelix.musicplayerlib;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
  private final VDMusicView musicView;

  private PlayClickListener(VDMusicView musicView) {
    this.musicView = musicView;
  }

  public static View.OnClickListener create(VDMusicView musicView) {
    return new PlayClickListener(musicView);
  }

  @Override public void onClick(View view) {
    musicView.onPlayClicked(view);
  }
}
