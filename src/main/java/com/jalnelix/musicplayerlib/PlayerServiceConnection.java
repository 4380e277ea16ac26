/*
 * Receives the play-service binding on behalf of PlayerManager. On connect it takes the service
 * from the local binder, marks the manager bound, and hands over any stored playback callback. On
 * disconnect it only clears the bound flag and leaves playService set.
 */
package com.jalnelix.musicplayerlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnelix.musicplayerlib.service.PlayService;

class PlayerServiceConnection implements ServiceConnection {

  final PlayerManager manager;

  PlayerServiceConnection(PlayerManager manager) {
    this.manager = manager;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder binder) {
    PlayService.LocalBinder localBinder = (PlayService.LocalBinder) binder;
    manager.playService = localBinder.getService();
    manager.bound = true;

    if (manager.playbackCallback != null) {
      manager.playService.setCallback(manager.playbackCallback);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    manager.bound = false;
  }


}
