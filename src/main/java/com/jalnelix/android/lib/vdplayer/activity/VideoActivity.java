/*
 * Full-screen screen that plays one video. newIntent packs a URI and a title into extras. onCreate
 * then inflates the layout, reads the extras back, attaches a full-screen panel to the player view
 * and starts playing.
 */
package com.jalnelix.android.lib.vdplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolin.compat.BaseActivity;
import com.jalnelix.android.lib.vdplayer.R;
import com.jalnelix.android.lib.vdplayer.view.DefaultFullScreenMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.PlayerView;

public class VideoActivity extends BaseActivity {

    private Uri videoUri = null;
    private String videoTitle = null;

    PlayerView playerView;

    /**
     * These extra keys must match the ones read in readExtras. The URI travels as a Parcelable and
     * the title as a string, and either may be null.
     */
    public static Intent newIntent(Context context, Uri videoUri, String videoTitle) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("VIDEO_TITLE", videoTitle);
        intent.putExtra("VIDEO_URI", videoUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    /**
     * Order matters: the layout must exist before findViewById in initPlayer, and the extras must
     * be read before the title and URI are used.
     */
    private void setup() {
        setContentView(R.layout.vd_play_activity_video);
        readExtras();
        initPlayer();
        startPlayback();
    }

    private void readExtras() {
        Intent intent = getIntent();
        videoUri = intent.getParcelableExtra("VIDEO_URI");
        videoTitle = intent.getStringExtra("VIDEO_TITLE");
    }

    private void initPlayer() {
        playerView = (PlayerView) findViewById(R.id.vd_play_player_view);
        DefaultFullScreenMediaPanel mediaPanel = new DefaultFullScreenMediaPanel(this);
        // The panel is attached before its title is set, and the title comes from the intent, so
        // it can be null.
        playerView.setMediaPanel(mediaPanel);
        mediaPanel.setTitle(videoTitle);
    }

    private void startPlayback() {
        playerView.setVideoUri(videoUri, null);
        playerView.play();
    }

}
