/*
 * Contract for a playback overlay: it keeps a data source URI, is attached to a video view, hears
 * start and stop notices, and is a View.
 */
package com.jalnelix.android.lib.vdplayer;

import android.net.Uri;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView;

public interface MediaPanel {

    Uri getDataSource();

    void setDataSource(Uri dataSource);

    void attachPlayer(IjkVideoView player);

    void onPlaybackStopped();

    void onPlaybackStarted();

    void setEnabled(boolean enabled);

    View asView();
}
