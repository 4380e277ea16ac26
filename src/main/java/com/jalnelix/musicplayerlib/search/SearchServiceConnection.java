/*
 * Maintains the search activity's link to the playback service: on connect it stores the
 * PlayService instance from the local binder and sets bound, and on disconnect it clears only
 * bound.
 */
package com.jalnelix.musicplayerlib.search;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnelix.musicplayerlib.service.PlayService;

class SearchServiceConnection implements ServiceConnection {
    final SearchActivity activity;

    SearchServiceConnection(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // Bound to PlayService: cast the IBinder and keep the PlayService instance
        PlayService.LocalBinder binder = (PlayService.LocalBinder) service;
        activity.playService = binder.getService();
        activity.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // playService keeps its last value; only bound shows that the link is gone.
        activity.bound = false;
    }
}
