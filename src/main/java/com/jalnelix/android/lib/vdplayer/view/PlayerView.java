/*
 * Hosts an IjkVideoView with a media panel laid over it and drives play, pause and stop for one
 * video. Settings come from XML attributes or a PlayerConfig and control auto-play and an optional
 * width/height ratio that onMeasure applies. Only one PlayerView is registered in MediaManager at
 * a time: startPlayback pauses the previously registered one, saving its position, and registers
 * itself, and positions cached per URI string are restored on the next start. updateVisibility and
 * updateScrollVelocity share visibleRect: auto-play starts once when at least half the view shows
 * and scrolling is slow, and playback pauses when the view leaves the screen.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdplayer.MediaPanel;
import com.jalnelix.android.lib.vdplayer.R;
import com.jalnelix.android.lib.vdplayer.widget.MediaManager;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

/**
 * 用于视频播放，可以单独使用
 */
public class PlayerView extends FrameLayout {

	public PlayerView(Context context) {
		super(context);
		initView(context, null, 0, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0, null);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr, null);
	}

	public PlayerView(Context context, PlayerConfig config) {
		super(context);
		initView(context, null, 0, config);
	}

	public IjkVideoView.PlayStateParams getPlayState() {
		return videoView == null ? IjkVideoView.PlayStateParams.IDLE : videoView.getState();
	}

	/**
	 * @param uiViewUri 交给媒体面板的数据源
	 */
	public void setVideoUri(Uri uri, Uri uiViewUri) {
		// The panel source is always updated, even when the video URI is unchanged and the early
		// return below skips stopping the player.
		mediaPanel.setDataSource(uiViewUri);
		if (uri != null && uri.equals(videoView.getUri())) {
			return;
		}
		// A new source clears started so that updateVisibility may auto-play it again.
		started = false;
		videoView.stop();
		videoView.setDataSource(uri);
	}

	public void setMediaPanel(MediaPanel mediaPanel) {
		// A null panel becomes an EmptyMediaPanel, so mediaPanel is never null after this call.
		if (mediaPanel == null) {
			mediaPanel = new EmptyMediaPanel(getContext());
		}
		// The old panel is detached from the player and removed, and its data source is carried
		// over to the new panel; on the first call, from initView, there is no old panel.
		if (this.mediaPanel != null) {
			this.mediaPanel.attachPlayer(null);
			removeView(this.mediaPanel.asView());
			mediaPanel.setDataSource(this.mediaPanel.getDataSource());
		}
		this.mediaPanel = mediaPanel;
		addView(mediaPanel.asView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mediaPanel.attachPlayer(videoView);
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayback(boolean isHide) {
		// Pausing this way leaves the cached position untouched.
		pauseAndRelease(isHide, false);
	}

	/**
	 * isHide also tells the panel that playback stopped; isPosCache stores the current position in
	 * MediaManager, so a later startPlayback resumes there.
	 */
	public void pauseAndRelease(boolean isHide, boolean isPosCache) {
		videoView.pause();
		if (isHide) {
			mediaPanel.onPlaybackStopped();
		}
		if (isPosCache) {
			savePositionCache();
		}
	}

	/**
	 * 直接播放
	 */
	public void play() {
		startPlayback(true, true);
	}

	/**
	 * @param forceToPlay 即使已经播放了的，也强制立即播放
	 */
	public void startPlayback(boolean forceToPlay, boolean newThread) {
		// With forceToPlay false, a call after a start is ignored until started is cleared by
		// setVideoUri with a new URI or by resetPlayState.
		if (started && !forceToPlay) {
			return;
		}
		// Without a source nothing starts, and started stays false.
		if (videoView.getUri() == null) {
			return;
		}

		started = true;
		// 若还有其他播放，则关掉
		PlayerView prev = MediaManager.INSTANCE.getCurrPlayerView();
		// The previous player is paused with its panel hidden and its position cached, so
		// switching back to it later resumes where it stopped.
		if (prev != null && prev != this) {
			prev.pauseAndRelease(true, true);
		}

		videoView.start();
		mediaPanel.onPlaybackStarted();

        // A cached value of -1 is treated as no position. The restore runs only when newThread is
        // true and the cached value differs from the current position; the entry is removed first,
        // so it is applied once.
        long pos = videoView.getUri() == null ? -1 : MediaManager.INSTANCE.getPositionCache(videoView.getUri().toString());
		if (newThread && pos != -1 && pos != videoView.getCurrentPosition()) {
			MediaManager.INSTANCE.removePositionCache(videoView.getUri().toString());
			seekTo(pos);
		}
		MediaManager.INSTANCE.setCurreentPlayerView(this);
	}

	public void seekTo(long p) {
		PlayerLog.info("seek position: " + p);
		videoView.seekTo(p);
	}

	public void stopPlayback() {
		videoView.stop();
		mediaPanel.onPlaybackStopped();
		// Stopping re-arms auto-play from the config and clears the MediaManager registration only
		// if it still points at this view.
		autoPlayEnabled = config.canAutoPlay;
		if (MediaManager.INSTANCE.getCurrPlayerView() == this) {
			MediaManager.INSTANCE.setCurreentPlayerView(null);
		}
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr, PlayerConfig config) {
		// Without a PlayerConfig the settings are read from XML attributes, and the same
		// attributes configure the IjkVideoView; videoViewConfig is used only on the config path.
		if (config == null) {
			config = readConfig(attrs, defStyleAttr);
			videoView = new IjkVideoView(context, attrs);
		} else {
			videoView = new IjkVideoView(context, config.videoViewConfig);
		}
		videoView.setBackgroundColor(Color.BLACK);
		// playStateListener has a field initializer, which runs before the constructor body, so it
		// is already set here.
		videoView.addStateListener(playStateListener);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(videoView, params);
		this.config = config;

		autoPlayEnabled = config.canAutoPlay;
		// The default panel is added after videoView, so it is drawn above the video.
		setMediaPanel(new DefaultMediaPanel(context));
	}

	private PlayerConfig readConfig(AttributeSet attrs, int defStyleAttr) {
		PlayerConfig config = new PlayerConfig();
		// Attributes missing from the XML keep the PlayerConfig defaults: auto-play off and a
		// ratio of -1.
		TypedArray arrayAttr = getContext().obtainStyledAttributes(attrs, R.styleable.PlayerView, defStyleAttr, 0);
		config.setCanAutoPlay(arrayAttr.getBoolean(R.styleable.PlayerView_idl_player_view_can_auto_play, config.canAutoPlay));
		config.ratioAspect = arrayAttr.getFloat(R.styleable.PlayerView_idl_player_view_ratio_aspect, config.ratioAspect);
		arrayAttr.recycle();
		return config;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A ratio of zero or less, such as the default -1, keeps the normal measurement. The ratio
		// is width over height: with a ratio of 1.5 and an exact width of 1080, the height becomes
		// 720; with only an exact height of 600, the width becomes 900.
		if (config.ratioAspect > 0) {
			int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
			int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

			int width;
			int height;
			if (modeWidth != MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY) {
				width = (int) (config.ratioAspect * getMeasuredHeight());
				height = getMeasuredHeight();
			} else {
				width = getMeasuredWidth();
				height = (int) (width / config.ratioAspect);
			}

			// Measuring again with exact specs makes the children fill the adjusted size.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag keeps the pre-draw listener registered only once across repeated attaches.
		if (!preDrawListenerAdded) {
			preDrawListenerAdded = true;
			getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}
		// Resetting the time makes the first updateScrollVelocity after attaching record only a
		// baseline, instead of computing a velocity across the gap.
		lastScrollTime = 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (preDrawListenerAdded) {
			preDrawListenerAdded = false;
			getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		}
		// Leaving the window stops playback and frees the MediaManager slot.
		stopPlayback();
		lastScrollTime = 0;
	}

	private IjkVideoView.PlayerListener playStateListener = new PlayerViewStateListener(this);
	private MediaPanel mediaPanel;
	private boolean preDrawListenerAdded = false;
	private PlayerConfig config;
	private IjkVideoView videoView;
	private long lastScrollTime = 0;
	private int lastTop, lastLeft, lastRight, lastBottom;
	private int scrollVelocityX = 0, scrollVelocityY = 0;
	private Rect visibleRect = new Rect();
	private boolean autoPlayEnabled = false;
	/**
	 * Flag toggle the auto-state whether the play task issued from {@link #startPlayback(boolean, boolean)}(or handled from other UI)
	 */
	boolean started = false;
	/** Set when the player reports a video size during setup; cleared once playback moves on. */
	boolean videoSizeChanged = false;
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new PlayerViewPreDrawListener(this);

	public static class PlayerConfig {
        IjkVideoView.Options videoViewConfig;
		boolean canAutoPlay = false;
		/**
		 * Width divided by height; -1 means no fixed ratio.
		 */
		private float ratioAspect = -1;

		public PlayerConfig setCanAutoPlay(boolean canAutoPlay) {
			this.canAutoPlay = canAutoPlay;
			return this;
		}
	}

	/**
	 * 更新面板可用状态并按可见面积自动播放或暂停，返回视图是否在屏幕上可见
	 */
	final boolean updateVisibility() {
		boolean visible = false;
		boolean onScreen = false;
		// While started is true nothing is checked, and false is returned even when the view is on
		// screen.
		if (!started) {
			if (getGlobalVisibleRect(visibleRect)) {
				onScreen = true;
				// The areas use long to avoid int overflow. Example: a 400×300 view (120000) with
				// 400×140 visible (56000) is under half, so it is paused.
				long visibleArea = (long) (visibleRect.right - visibleRect.left) * (visibleRect.bottom - visibleRect.top);
				long totalArea = (long) (getRight() - getLeft()) * (getBottom() - getTop());
				int scrollVolume = Math.max(Math.abs(scrollVelocityX), Math.abs(scrollVelocityY));

				if (visibleArea >= totalArea / 2 && getWindowVisibility() == VISIBLE) {
					// The scroll speed is the larger axis speed, in pixels per second, from
					// updateScrollVelocity; at 200 or above, playback is left as it is, but the
					// panel is disabled.
					if (scrollVolume < 200 && getWindowVisibility() == VISIBLE) {
						if (autoPlayEnabled) {
							// 控制自动播放的次数
							autoPlayEnabled = false;
							startPlayback(false, true);
						}
						visible = true;
					}
				} else {
					// Dropping under half visible re-arms auto-play. Playback in progress is
					// paused without hiding the panel; otherwise the panel is also told that
					// playback stopped.
					autoPlayEnabled = config.canAutoPlay;
					if (videoView.isInPlayback()) {
						pausePlayback(false);
					} else {
						pausePlayback(true);
					}
				}
			} else {
				// Being off screen is handled the same way as being under half visible.
				autoPlayEnabled = config.canAutoPlay;
				if (videoView.isInPlayback()) {
					pausePlayback(false);
				} else {
					pausePlayback(true);
				}
			}
			mediaPanel.setEnabled(visible);
		}
		return onScreen;
	}

	final void updateScrollVelocity() {
		// The offsets come from visibleRect, which updateVisibility refreshes only while started
		// is false, so calling this right after updateVisibility measures the latest position.
		long now = System.currentTimeMillis();
		// Samples closer than 5 ms apart give no new velocity but still become the new baseline.
		if (lastScrollTime != 0 && now - lastScrollTime > 5) {
			// One edge can stay fixed while it is clipped by the screen, so the opposite edge is
			// used when the first shows no change.
			int offsetX = (visibleRect.left - lastLeft);
			if (offsetX == 0) {
				offsetX = visibleRect.right - lastRight;
			}
			int offsetY = (visibleRect.top - lastTop);
			if (offsetY == 0) {
				offsetY = visibleRect.bottom - lastBottom;
			}

			// Example: top moves from 500 to 400 in 20 ms, giving an offsetY of -100 and a
			// velocity of -5000 px/s.
			scrollVelocityX = Math.round(1000f * offsetX / (now - lastScrollTime));
			scrollVelocityY = Math.round(1000f * offsetY / (now - lastScrollTime));
		}
		lastScrollTime = now;
		lastTop = visibleRect.top;
		lastBottom = visibleRect.bottom;
		lastLeft = visibleRect.left;
		lastRight = visibleRect.right;
	}

	/** Lets auto-play start again, as for a new source. */
	final void resetPlayState() {
		started = false;
	}

	final void savePositionCache() {
		// Without a source there is no cache key.
		if (videoView.getUri() == null) {
			return;
		}
		long pos = videoView.getCurrentPosition();
        // Position 0 is not stored, and a completed video has its entry removed so it restarts
        // from the beginning; position 0 before completion leaves any existing entry in place.
        if (pos != 0 && videoView.getState() != IjkVideoView.PlayStateParams.COMPLETE) {
			MediaManager.INSTANCE.setPositionCache(videoView.getUri().toString(), pos);
		} else if (getPlayState() == IjkVideoView.PlayStateParams.COMPLETE){ // completed
			MediaManager.INSTANCE.removePositionCache(videoView.getUri().toString());
		}
	}
}
