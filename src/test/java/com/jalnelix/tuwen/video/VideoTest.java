/*
 * Opens the full-screen video page for a clip the test backend serves and checks that it shows the
 * given title and that the media player ends prepared with that clip as its source. The clip's URL
 * is first fetched once to confirm it is an MP4. Robolectric's media player is then told the
 * clip's length, and a create listener keeps each player's shadow. The page is started, its
 * surface callbacks are run by hand, and the main looper runs one second of time. find and texts
 * walk the view tree depth first.
 */
package com.jalnelix.tuwen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.vdplayer.R;
import com.jalnelix.android.lib.vdplayer.activity.VideoActivity;
import com.jalnelix.android.lib.vdplayer.view.IjkVideoView;
import com.jalnelix.android.lib.vdplayer.view.PlayerView;
import com.jalnelix.tuwen.AppRun;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen video page shows the video's title and prepares the clip to play. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void theVideoPageShowsItsTitleAndPreparesTheClip() throws Exception {
        Activity main = AppRun.start(null);
        Uri clip = Uri.parse(AppRun.standIn.getBaseUrl() + "/assets/sunset.mp4");
        // the link names a one-second MP4 that the backend serves; the device's media player reads it
        try (java.io.InputStream served = new java.net.URL(clip.toString()).openStream()) {
            // Bytes 4 to 7 of an MP4 file hold the type of its first box, "ftyp", so this shows
            // the server returned the clip and not an error page; a reply under 4 bytes makes
            // substring throw.
            assertEquals("ftyp", new String(served.readNBytes(8), java.nio.charset.StandardCharsets.US_ASCII).substring(4));
        }
        // Robolectric's media player accepts only a data source with registered media info; this
        // one is 1000 ms long and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.toString()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<ShadowMediaPlayer> media = new AtomicReference<>();
        // The listener runs as each MediaPlayer is created and keeps the last one's shadow for the
        // checks at the end; an AtomicReference is used because a lambda can only capture
        // effectively final locals.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media.set(shadow));

        main.startActivity(VideoActivity.newIntent(main, clip, "海边日落"));
        Activity page = AppRun.follow(null);
        assertTrue(page instanceof VideoActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("海边日落"));
        PlayerView player = page.findViewById(R.id.vd_play_player_view);
        // the window gives the player's view its surface
        SurfaceView surface = find(player, SurfaceView.class);
        // The fake holder invokes no callbacks by itself, so each registered callback gets created
        // and then a 320x180 change, the order a real surface follows.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, 320, 180);
        }
        // the clip is prepared and set playing; the view then waits for the picture size, which this host's player never reports
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(IjkVideoView.PlayStateParams.PLAYING_WAIT_FOR_SIZE, player.getPlayState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.get().getState());
        assertEquals(DataSource.toDataSource(clip.toString()), media.get().getDataSource());
    }

    /**
     * Pre-order, depth first: the view itself is tested before its children, and the first match
     * wins; null when nothing matches. The loop condition checks for ViewGroup on each pass, so a
     * plain View returns null at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView, EditTexts included, in tree order. The title check at
     * the call site is on list membership, so the title may be anywhere on the page.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
