/*
 * The process-wide entry point for the music library. A lazily created singleton opens the search
 * and background-music screens, binds to the play service, and forwards play and stop requests to
 * it. Binding is asynchronous: bindPlayService only requests the connection, and
 * PlayerServiceConnection later fills playService and bound, so play and pause do nothing until
 * that callback has run. The playback callback is stored here, so it reaches the service whether
 * it is set before or after the connection arrives.
 */
package com.jalnelix.musicplayerlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.jalnelix.musicplayerlib.backgroundMusic.BackgroundMusicListActivity;
import com.jalnelix.musicplayerlib.search.SearchActivity;
import com.jalnelix.musicplayerlib.service.PlayService;
import com.jalnelix.musicplayerlib.service.PlaybackCallback;

public class PlayerManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PlayerManager instance;

    boolean bound = false;

    PlayService playService;

    PlaybackCallback playbackCallback;

    /**
     * The same connection object serves both bind and unbind, since unbindService needs the
     * instance that was passed to bindService.
     */
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);

    private Context context;

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {

        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前上下文
     *
     * @param context
     */
    public void setContext(Context context) {
        // This context is the Intent origin for the activity launchers below, so it must be set
        // before they are called.
        this.context = context;
    }

    /**
     * 打开搜索页
     *
     * @param activity
     * @param requestCode
     */
    public void openSearch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(context, SearchActivity.class), requestCode);
    }

    /**
     * 打开背景音乐列表
     *
     * @param activity
     * @param backgroundMusicId
     * @param requestCode
     */
    public void openBackgroundMusicList(Activity activity, String backgroundMusicId, int requestCode) {
        Intent intent = new Intent(context, BackgroundMusicListActivity.class);
        // The current background music id travels under the extra key bg_music_id. The chosen
        // result comes back through the caller's onActivityResult with the same requestCode.
        intent.putExtra("bg_music_id", backgroundMusicId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取当前上下文
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 播放音乐
     *
     * @param musicUrl
     */
    public void play(String musicUrl) {
        if (bound && playService != null) {
            playService.play(musicUrl);
        }
    }

    /**
     * 停止音乐
     */
    public void pause() {
        if (bound && playService != null) {
            playService.stop();
        }
    }

    /**
     * 绑定播放服务
     */
    public void bindPlayService(Context context) {
        context.bindService(new Intent(context, PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑播放服务
     */
    public void unbindPlayService(Context context) {
        if (bound) {
            // The bound check keeps unbindService from being called when no connection has been
            // established.
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * 设置播放回调
     *
     * @param playbackCallback
     */
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
        // If the service is not connected yet, the callback is only stored, and
        // PlayerServiceConnection applies it on connect. VDMusicView passes null here to clear it
        // when detached.
        if (playService != null) {
            playService.setCallback(playbackCallback);
        }
    }


}
