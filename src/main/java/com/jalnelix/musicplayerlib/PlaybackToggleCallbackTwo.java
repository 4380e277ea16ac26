/*
 * Calls togglePlay on its music view when the play service reports that playback has finished.
 * VDMusicView's two-argument constructor, used when inflating from XML, creates this one.
 */
package com.jalnelix.musicplayerlib;

import com.jalnelix.musicplayerlib.service.PlaybackCallback;

final class PlaybackToggleCallbackTwo implements PlaybackCallback {

  private final VDMusicView musicView;

  private PlaybackToggleCallbackTwo(VDMusicView musicView) {
    this.musicView = musicView;
  }

  public static PlaybackCallback create(VDMusicView textView) {
    return new PlaybackToggleCallbackTwo(textView);
  }

  @Override public void onPlaybackFinished() {
    musicView.togglePlay();
  }
}
