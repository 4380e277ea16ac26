/*
 * A panel that does nothing. It is a plain View that meets the panel contract by storing the data
 * source URI and the attached player, ignoring playback start and stop notices, and returning
 * itself as its view. It draws no controls and never reacts to player state.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.MediaPanel;

public class EmptyMediaPanel extends View implements MediaPanel {

    Uri dataSource;
    IjkVideoView player;

    public EmptyMediaPanel(Context context) {
        super(context);
    }

    public EmptyMediaPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyMediaPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * It only keeps the reference; unlike the default panel, it registers no state listener and
     * does not refresh.
     */
    @Override
    public void attachPlayer(IjkVideoView player) {
        this.player = player;
    }

    @Override
    public Uri getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(Uri dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public View asView() {
        return this;
    }
}
