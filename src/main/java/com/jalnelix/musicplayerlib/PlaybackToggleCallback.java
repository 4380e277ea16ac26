/*
 * Calls togglePlay on its music view when the play service reports that playback has finished,
 * flipping the view's play state. VDMusicView's one-argument constructor creates this one.
 */
package com.jalnelix.musicplayerlib;

import com.jalnelix.musicplayerlib.service.PlaybackCallback;

final class PlaybackToggleCallback implements PlaybackCallback {

  private final VDMusicView musicView;

  private PlaybackToggleCallback(VDMusicView vdMusicView) {
    this.musicView = vdMusicView;
  }

  public static PlaybackCallback create(VDMusicView playableTextView) {
    return new PlaybackToggleCallback(playableTextView);
  }


  @Override public void onPlaybackFinished() {
    musicView.togglePlay();
  }

}
