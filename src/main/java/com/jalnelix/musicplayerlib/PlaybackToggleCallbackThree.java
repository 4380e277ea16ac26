/*
 * Calls togglePlay on its music view when the play service reports that playback has finished.
 * VDMusicView's three-argument constructor, which takes a default style attribute, creates this
 * one.
 */
package com.jalnelix.musicplayerlib;

import com.jalnelix.musicplayerlib.service.PlaybackCallback;

final class PlaybackToggleCallbackThree implements PlaybackCallback {

  private final VDMusicView musicView;

  private PlaybackToggleCallbackThree(VDMusicView musicView) {
    this.musicView = musicView;
  }

  public static PlaybackCallback create(VDMusicView textView) {
    return new PlaybackToggleCallbackThree(textView);
  }


  @Override public void onPlaybackFinished() {
    musicView.togglePlay();
  }
}
