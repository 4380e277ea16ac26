/*
 * Plays one music URL at a time for the editor through the shared PlayerManager. Play and stop
 * requests arrive as EventBus events between onCreate and onDestroy, and each change of state is
 * posted back as OnMusicPlayStateChangeEvent. playingUrl is the single record of what is playing;
 * null means nothing is. Playback stops when the activity stops or a finished-playback callback
 * arrives, and the service is unbound on destroy.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.text.TextUtils;

import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.musicplayerlib.service.PlaybackCallback;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.model.event.OnMusicPlayStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestPlayOrStopMusicEvent;
import com.jalnelix.tuwen.utils.ObjectUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;

    private String playingUrl;
    private MusicPlayerCallback serviceCallback = new MusicPlayerCallback(this);

    /**
     * Holds the helper weakly so the player's callback does not keep it alive; finished playback
     * is ignored once the helper is gone or its activity destroyed.
     */
    private static class MusicPlayerCallback implements PlaybackCallback {
        WeakReference<MusicPlayHelper> helperRef;

        public MusicPlayerCallback(MusicPlayHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onPlaybackFinished() {
            MusicPlayHelper helper = helperRef.get();
            if (helper != null&&helper.activity!=null&&!helper.activity.isDestroyed()) {
                helper.stopPlaying();
            }
        }
    }

    public MusicPlayHelper(EditActivity activity) {
        this.activity = activity;
    }

    @Subscribe
    public void onRequestPlayOrStopMusicEvent(RequestPlayOrStopMusicEvent event) {
        // A repeat play request for the URL already playing is ignored.
        if (event.play && ObjectUtils.equalsSafe(playingUrl, event.musicUrl)) {
            return;
        }

        // Stops the current track when another URL is requested, or on a stop request with no URL.
        // For example, playing B while A plays pauses and reports A stopped before B starts below.
        if (playingUrl != null && !ObjectUtils.equalsSafe(event.musicUrl, playingUrl) && event.play || !event.play && event.musicUrl == null && playingUrl != null) {
            PlayerManager.getInstance().pause();
            EventBus.getDefault().post(new OnMusicPlayStateChangeEvent(playingUrl, false));
            playingUrl = null;
        }

        if (event.play && !TextUtils.isEmpty(event.musicUrl)) {
            PlayerManager.getInstance().play(event.musicUrl);
            EventBus.getDefault().post(new OnMusicPlayStateChangeEvent(event.musicUrl, true));
            playingUrl = event.musicUrl;
        } else if (!event.play && (playingUrl == null || ObjectUtils.equalsSafe(playingUrl, event.musicUrl))) {
            PlayerManager.getInstance().pause();
            EventBus.getDefault().post(new OnMusicPlayStateChangeEvent(event.musicUrl, false));
            playingUrl = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The playback callback is installed right after binding, before requests can arrive over
        // the bus.
        bindPlayerService();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first keeps new requests from starting playback during teardown.
        EventBus.getDefault().unregister(this);
        stopPlaying();
        unbindPlayerService();
    }

    private void bindPlayerService() {
        PlayerManager.getInstance().bindPlayService(activity);
        PlayerManager.getInstance().setPlaybackCallback(serviceCallback);
    }

    private void unbindPlayerService() {
        // The callback is cleared before the service is unbound.
        PlayerManager.getInstance().setPlaybackCallback((PlaybackCallback) null);
        PlayerManager.getInstance().unbindPlayService(activity);
    }

    private void stopPlaying() {
        if (playingUrl != null) {
            PlayerManager.getInstance().pause();
            EventBus.getDefault().post(new OnMusicPlayStateChangeEvent(playingUrl, false));
            playingUrl = null;
        }
    }
}
