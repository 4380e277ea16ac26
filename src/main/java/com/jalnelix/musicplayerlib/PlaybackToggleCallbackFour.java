/*
 * Calls togglePlay on its music view when the play service reports that playback has finished.
 * VDMusicView's four-argument constructor, which needs API 21, creates this one.
 */
package com.jalnelix.musicplayerlib;

import com.jalnelix.musicplayerlib.service.PlaybackCallback;

final class PlaybackToggleCallbackFour implements PlaybackCallback {

  private final VDMusicView musicView;

  private PlaybackToggleCallbackFour(VDMusicView musicView) {
    this.musicView = musicView;
  }

  public static PlaybackCallback create(VDMusicView textView) {
    return new PlaybackToggleCallbackFour(textView);
  }


  @Override public void onPlaybackFinished() {
    musicView.togglePlay();
  }
}
