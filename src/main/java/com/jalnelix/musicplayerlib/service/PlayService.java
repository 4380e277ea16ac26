/*
 * Bound Android service that owns one MediaPlayer and plays one URI at a time. A client binds,
 * gets the instance from LocalBinder.getService, then calls play, pause, resume or stop. play sets
 * the data source and prepares asynchronously, and the prepared listener starts playback.
 * currentUrl records the source last set and is cleared when a track ends; pausedByUser lets
 * resume act only after a pause. A phone-state receiver is registered in onCreate and unregistered
 * in onDestroy, where the player is also released.
 */
package com.jalnelix.musicplayerlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalnelix.musicplayerlib.broadcast.PhoneReceiver;

/**
 * music service
 * the player service to play music
 *
 */
public class PlayService extends Service {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private String currentUrl;
    private Context context;
    private PlaybackCallback callback;
    private PhoneReceiver phoneReceiver;
    /**
     * True only between a pause() that actually paused and the next resume(), stop() or reset in
     * play(); resume() does nothing while it is false.
     */
    private boolean pausedByUser;

    @Override
    public void onCreate() {
        context = this;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        super.onCreate();
        // Registration goes through context, so it must come after context is assigned above;
        // onDestroy unregisters this same receiver.
        registerPhoneReceiver();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        context.unregisterReceiver(phoneReceiver);
        super.onDestroy();
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * An empty or null url stops current playback and clears currentUrl. If something is playing
     * it is stopped, and a new source is prepared only when currentUrl is set and differs, so
     * calling play with the url already playing just stops it. Otherwise the player is reset and
     * given the new source.
     */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stop();
                currentUrl = "";
            }
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            setSource(url);
            preparePlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                stop();
                if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(url)) {
                    setSource(url);
                    preparePlayer();
                }
            } else {
                // reset puts the player back in the idle state that setDataSource needs, and
                // discards any paused track, so the pause flag is cleared with it.
                mediaPlayer.reset();
                pausedByUser = false;
                setSource(url);
                preparePlayer();
            }
        }
    }

    /**
     * If setDataSource throws, the exception is printed and currentUrl keeps its previous value.
     */
    private void setSource(String url) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            currentUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * prepareAsync returns at once; playback starts later in startPlayback when the prepared
     * listener fires, and the completion listener handles the end of the track.
     */
    private void preparePlayer() {
        try {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.setOnPreparedListener(this::startPlayback);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnCompletionListener(this::resetAfterCompletion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(MediaPlayer mediaPlayer) {
        this.mediaPlayer.start();
    }

    /**
     * Runs when a track ends: the callback is told first, then currentUrl is cleared and the
     * player reset so the next play() can set a source.
     */
    private void resetAfterCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onPlaybackFinished();
        }
        currentUrl = "";
        mediaPlayer.reset();
    }

    public void stop() {
        if (mediaPlayer != null) {
            // stop followed by reset leaves the player idle and ready for a new source; clearing
            // pausedByUser stops resume() from restarting it.
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        pausedByUser = false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedByUser = true;
            }
        }
    }

    public void resume() {
        if (pausedByUser && mediaPlayer != null) {
            mediaPlayer.start();
            pausedByUser = false;
        }
    }

    private void registerPhoneReceiver() {
        phoneReceiver = new PhoneReceiver(this);
        IntentFilter it = new IntentFilter();
        it.addAction("android.intent.action.PHONE_STATE");
        it.addAction("android.intent.action.NEW_OUTGOING_CALL");
        context.registerReceiver(phoneReceiver, it);
    }

    /**
     * Returned to binding clients by onBind; getService hands back this running service for direct
     * calls.
     */
    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }
}
