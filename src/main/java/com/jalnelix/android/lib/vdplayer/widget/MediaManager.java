/*
 * Process-wide singleton that remembers the active PlayerView through a weak reference, caches
 * playback positions per video id, and hands IMediaPlayer instances to a background HandlerThread
 * for reset and release. The thread and its handler are created lazily on the first release
 * request and torn down after 10 seconds with no further requests. Creation and teardown both run
 * under a lock on INSTANCE, so the two fields are set and cleared together.
 */
package com.jalnelix.android.lib.vdplayer.widget;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jalnelix.android.lib.vdplayer.view.PlayerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * IMediaPlayer管理器
 */
public enum MediaManager {
    INSTANCE;

    /**
     * 记录正在播放的播放器
     */
    WeakReference<PlayerView> currentPlayerView;
    /**
     * 释放播放器的Handler和Thread
     */
    Handler releaseHandler;
    HandlerThread releaseThread;
    private final int RELEASE_MESSAGE = 1;
    private final int CLOSE_THREAD_MESSAGE = 2;

    /**
     * 视频播放位置缓存 VideoId ==> PlayPosition
     */
    Map<String, Long> videoPlayPositionCache = new ConcurrentHashMap<>();

    public PlayerView getCurrPlayerView() {
        // Returns null both when nothing was set and when the referenced view has been
        // garbage-collected.
        return currentPlayerView == null ? null : currentPlayerView.get();
    }

    public void setCurreentPlayerView(PlayerView currentPlayerView) {
        if (currentPlayerView == null) {
            this.currentPlayerView = null;
        }
        // A null argument also ends here as a weak reference to null, so getCurrPlayerView still
        // returns null.
        this.currentPlayerView = new WeakReference<>(currentPlayerView);
    }

    public long getPositionCache(String videoId) {
        // Returns -1 for a null id or an id with no cached position; ConcurrentHashMap rejects
        // null keys, hence the null guards here and in the setters.
        if (videoId != null && videoPlayPositionCache.containsKey(videoId)) {
            return videoPlayPositionCache.get(videoId);
        } else {
            return -1;
        }
    }

    public void setPositionCache(String videoId, long position) {
        if (videoId != null)
            videoPlayPositionCache.put(videoId, position);
    }

    public void removePositionCache(String videoId) {
        if (videoId != null)
            videoPlayPositionCache.remove(videoId);
    }

    /**
     * 将播放器交给释放线程去执行reset和release操作
     */
    public void releaseMediaPLayer(IMediaPlayer mediaPlayer) {
        synchronized (MediaManager.INSTANCE) {
            if (releaseThread == null) {
                releaseThread = new HandlerThread("release media player");
                releaseThread.start();
                releaseHandler = new ReleaseHandler(releaseThread.getLooper());
            }
            // reset and release run later on the release thread, not on the caller's thread.
            Message message = Message.obtain();
            message.what = RELEASE_MESSAGE;
            message.obj = mediaPlayer;
            releaseHandler.sendMessage(message);
        }
    }

    private class ReleaseHandler extends Handler {

        public ReleaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_MESSAGE:
                    if (msg.obj instanceof IMediaPlayer) {
                        IMediaPlayer mediaPlayer = (IMediaPlayer) msg.obj;
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    // 10秒内没有新的释放任务则关闭释放线程
                    removeMessages(CLOSE_THREAD_MESSAGE);
                    // Each release restarts the idle timer, so the thread quits 10 seconds after
                    // the last release; for example, releases at 0 s and 4 s close it at 14 s.
                    sendEmptyMessageDelayed(CLOSE_THREAD_MESSAGE, 10 * 1000);
                    break;
                case CLOSE_THREAD_MESSAGE:
                    synchronized (MediaManager.INSTANCE) {
                        if (MediaManager.this.releaseThread != null) {
                            MediaManager.this.releaseThread.quit();
                        } else {
                            getLooper().quit();
                        }
                        // Nulling both fields makes the next releaseMediaPLayer call build a fresh
                        // thread and handler.
                        MediaManager.this.releaseThread = null;
                        MediaManager.this.releaseHandler = null;
                    }
                    break;
            }
        }
    }
}
