/*
 * A FrameLayout that hosts a render view and drives an IjkMediaPlayer or AndroidMediaPlayer
 * through a state machine kept in the state field. The public calls setDataSource, start, pause,
 * seekTo and stop each switch on the current PlayStateParams. Each one either acts on the player
 * directly or only records the request in a SET_DATA_* or PREPARING_* state. Every state change
 * goes through notifyStateChanging and then applyState, so registered PlayerListeners hear about
 * it before and after any player side effect. prepare() builds a new player from Options, wires
 * the listener objects that hold this view, and binds the player to displayHolder before
 * prepareAsync.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdplayer.R;
import com.jalnelix.android.lib.vdplayer.RenderView;
import com.jalnelix.android.lib.vdplayer.datasource.FileMediaDataSource;
import com.jalnelix.android.lib.vdplayer.widget.MediaManager;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class IjkVideoView extends FrameLayout {
    // settable by the client
    private Uri uri;

    /**
     * Fixed at construction, either passed in or read from XML attributes by loadOptions; player
     * type, pause and seek permissions, screen-on handling and audio focus all read it later.
     */
    private Options options;

    private Context appContext;

    // all possible internal states
    PlayStateParams state = PlayStateParams.IDLE;

    /**
     * Display target for the player; prepare() returns false while it is null, and attachDisplay
     * binds each new player to it.
     */
    RenderView.PlayerDisplay displayHolder = null;

    /**
     * Iterated with for-each by notifyStateChanging and applyState, so a listener must not add or
     * remove listeners inside a callback, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    List<PlayerListener> stateListeners = new ArrayList<>();


    // recording the seek position while preparing
    long seekPosition;

    private boolean hasStarted = false;


    /**
     * Last size reported through setVideoSize; attachRenderView reapplies these values to a newly
     * attached render view when they are positive.
     */
    int videoWidth;
    int videoHeight;
    int videoSarNum;
    int videoSarDen;

    /**
     * Compared with the video size by isSizeChanged to decide whether resuming from PAUSE must
     * first wait for a resize.
     */
    int lastWidth;
    int lastHeight;
    /**
     * Passed to each render view as it is attached.
     */
    int videoRotation;

    /**
     * Reset to zero at the start of every prepare().
     */
    int errorCount;

    /**
     * Stays null when the view is built in edit mode, because init skips getSystemService there.
     */
    private AudioManager audioManager;

    /**
     * The current player, or null when none exists; prepare() replaces it and releasePlayer()
     * clears it.
     */
    IMediaPlayer mediaPlayer;
    RenderView renderView;
    boolean released = false;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr, null);
    }

    /**
     * Options given here bypass XML attribute loading; the other constructors pass null, so init
     * reads the options through loadOptions.
     */
    public IjkVideoView(Context context, Options options) {
        super(context);
        init(context, null, 0, options);
    }

    /**
     * SET_DATA_WITH_* states hold a start, pause or seek requested while a uri is set but no
     * preparation has begun. PREPARING_* states hold the same requests while the player prepares.
     * start() enters PLAYING_WAIT_FOR_SIZE from PAUSE when the render view must resize first.
     */
    public enum PlayStateParams {

        IDLE,
        //set data
        SET_DATA,
        SET_DATA_WITH_START,
        SET_DATA_WITH_PAUSE,

        SET_DATA_WITH_SEEK,
        SET_DATA_WITH_SEEK_PAUSE,

        //other
        SUR_CRET, CAN_START, PREPARING,

        PREPARING_SEEK,
        PREPARING_PAUSE,
        PREPARING_SEEK_PAUSE,

        PLAYING, PLAYING_WAIT_FOR_SIZE, PAUSE, COMPLETE
    }

    public PlayStateParams getState() {
        return state;
    }

    /**
     * The integer values match the decode type attribute values compared in loadOptions.
     */
    public enum DecodeType {
        SOFTWARE(1),
        HARDWARE(2);

        int value;

        DecodeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The integer values match the player type attribute values compared in loadOptions.
     */
    public enum PlayerType {
        ANDROID_PLAYER(1),
        IJK_PLAYER(2);

        int value;

        PlayerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The integer values match the render type attribute values compared in loadOptions.
     */
    public enum RenderType {
        SURFACE_VIEW(1),
        TEXTURE_VIEW(2);

        int value;

        RenderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Defaults apply unless a setter or an XML attribute overrides them; every setter returns this
     * so calls chain, as loadOptions does.
     */
    public static class Options {

        /**
         * Handed unchanged to RenderView.setAspectRatio.
         */
        int aspectRatio = 0;
        /**
         * Only the IJK player uses this, as its overlay-format option.
         */
        int pixelFormat = IjkMediaPlayer.SDL_FCC_RV32;
        boolean usingOpenSLES = false;
        RenderType renderType = RenderType.SURFACE_VIEW;
        PlayerType playerType = PlayerType.IJK_PLAYER;
        boolean keepScreenOn = false;
        /**
         * applyState consults this only when keepScreenOn is false.
         */
        boolean keepScreenOnWhilePlaying = true;
        DecodeType decodeType = DecodeType.SOFTWARE;
        boolean autoRotate = true;
        boolean handleResolutionChanged = false;
        /**
         * When true, createPlayer wraps whichever player it built in a TextureMediaPlayer.
         */
        boolean detachedSurfaceTextureView = false;
        /**
         * When false, pause() becomes a no-op; canSeekBack and canSeekForward gate seekTo relative
         * to getCurrentPosition().
         */
        boolean canPause = true;
        boolean canSeekBack = true;
        boolean canSeekForward = true;
        /**
         * Skips requesting and abandoning audio focus and setting the stream type, and sets the
         * IJK player's volume to 0.
         */
        boolean silenceMode = false;

        public Options setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Options setRenderType(RenderType renderType) {
            this.renderType = renderType;
            return this;
        }

        /**
         *
         * @param pixelFormat overlay pixel format, SDL_FCC_RV32 is the default value.
         * @return Options
         */
        public Options setPixelFormat(int pixelFormat) {
            this.pixelFormat = pixelFormat;
            return this;
        }

        public Options setUsingOpenSLES(boolean usingOpenSLES) {
            this.usingOpenSLES = usingOpenSLES;
            return this;
        }

        public Options setPlayerType(PlayerType playerType) {
            this.playerType = playerType;
            return this;
        }

        public Options setKeepScreenOn(boolean keepScreenOn ) {
            this.keepScreenOn = keepScreenOn ;
            return this;
        }

        public Options setKeepScreenOnWhilePlaying(boolean keepScreenOnWhilePlaying ) {
            this.keepScreenOnWhilePlaying = keepScreenOnWhilePlaying ;
            return this;
        }

        public Options setDecodeType(DecodeType decodeType) {
            this.decodeType = decodeType;
            return this;
        }

        public Options setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        /**
         *
         * @param handleResolutionChanged 当值为true时，自动处理分辨率变化
         * @return Options
         */
        public Options setHandleResolutionChanged(boolean handleResolutionChanged) {
            this.handleResolutionChanged = handleResolutionChanged;
            return this;
        }

        /**
         *
         * @param detachedSurfaceTextureView true:使用TextureMediaPlayer包装播放器
         * @return Options
         */
        public Options setDetachedSurfaceTextureView(boolean detachedSurfaceTextureView) {
            this.detachedSurfaceTextureView = detachedSurfaceTextureView;
            return this;
        }

        public Options setCanSeekBack(boolean canSeekBack) {
            this.canSeekBack = canSeekBack;
            return this;
        }

        public Options setCanSeekForward(boolean canSeekForward) {
            this.canSeekForward = canSeekForward;
            return this;
        }

        public Options setCanPause(boolean canPause) {
            this.canPause = canPause;
            return this;
        }

        public Options setSilenceMode(boolean silenceMode) {
            this.silenceMode = silenceMode;
            return this;
        }

    }

    /**
     * Stores the uri and resets seekPosition to 0 in every state; only the state change differs.
     * IDLE becomes SET_DATA and SUR_CRET becomes CAN_START. CAN_START and the SET_DATA_* states
     * keep their state, and any state with a player returns to CAN_START through stop().
     */
    public void setDataSource(Uri uri) {

        PlayStateParams stateParams = null;
        boolean needStop = false;
        switch (state) {
            case IDLE:
                stateParams = PlayStateParams.SET_DATA;
                break;
            case SUR_CRET:
                stateParams = PlayStateParams.CAN_START;
                break;
            case CAN_START:
            case SET_DATA:
            case SET_DATA_WITH_START:
            case SET_DATA_WITH_PAUSE:
            case SET_DATA_WITH_SEEK:
            case SET_DATA_WITH_SEEK_PAUSE:
                break;
            default: //播放前需要执行stop
                stateParams = PlayStateParams.CAN_START;
                needStop = true;
                break;
        }

        if (stateParams != null) {
            notifyStateChanging(stateParams);

            this.uri = uri;
            this.seekPosition = 0;

            // stop() itself notifies CAN_START, releases the player and applies the state, so
            // applyState is not called on this path.
            if (needStop) {
                stop();
            } else {
                applyState(stateParams);
            }

        } else {

            this.uri = uri;
            this.seekPosition = 0;
        }
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each callback twice.
     */
    public void addStateListener(PlayerListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(PlayerListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * onStateChanging fires before the state field and any player call change, and onStateChanged
     * fires after; both receive the previous state first.
     */
    public interface PlayerListener {
        void onStateChanging(PlayStateParams oldState, PlayStateParams params);

        void onStateChanged(PlayStateParams oldState, PlayStateParams params);

        void onRenderAttached();

        void onRenderDetached();

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Does nothing in IDLE, SUR_CRET, CAN_START and SET_DATA. In states with a player it releases
     * it and returns to CAN_START, from which start() prepares the same uri again. From a
     * SET_DATA_WITH_* state it only drops the pending request back to SET_DATA.
     */
    public void stop() {
        switch (state) {
            case IDLE:
            case SUR_CRET:
            case CAN_START:
            case SET_DATA:
                break;
            case PREPARING:
            case PREPARING_PAUSE:
            case PREPARING_SEEK:
            case PREPARING_SEEK_PAUSE:
            case PAUSE:
            case COMPLETE:
            case PLAYING:
            case PLAYING_WAIT_FOR_SIZE:
                notifyStateChanging(PlayStateParams.CAN_START);
                // The player is released after listeners hear onStateChanging and before
                // onStateChanged fires.
                releasePlayer();
                applyState(PlayStateParams.CAN_START);
                break;

            case SET_DATA_WITH_PAUSE:
            case SET_DATA_WITH_START:
            case SET_DATA_WITH_SEEK:
            case SET_DATA_WITH_SEEK_PAUSE:
                notifyStateChanging(PlayStateParams.SET_DATA);
                applyState(PlayStateParams.SET_DATA);
                break;

        }
    }

    /**
     * States not listed fall to default and are ignored, COMPLETE among them; seekTo is what
     * restarts playback from COMPLETE.
     */
    public void start() {
        switch (state) {
            case CAN_START:
                notifyStateChanging(PlayStateParams.PREPARING);
                // If prepare() returns false, for example with no uri or displayHolder yet,
                // PREPARING is not applied here.
                if (prepare()) { applyState(PlayStateParams.PREPARING); }
                break;
            case SET_DATA:
                transitionTo(PlayStateParams.SET_DATA_WITH_START);
                break;

            case SET_DATA_WITH_PAUSE:
                transitionTo(PlayStateParams.SET_DATA_WITH_START);
                break;

            case SET_DATA_WITH_SEEK_PAUSE:
                transitionTo(PlayStateParams.SET_DATA_WITH_SEEK);
                break;

            case PREPARING_SEEK_PAUSE:
                transitionTo(PlayStateParams.PREPARING_SEEK);
                break;

            case PREPARING_PAUSE:
                transitionTo(PlayStateParams.PREPARING);
                break;

            case PAUSE:
                // When the render view must resize first, the player is not started here; the
                // state only moves to PLAYING_WAIT_FOR_SIZE.
                if (isSizeChanged(videoWidth, videoHeight)) {
                    transitionTo(PlayStateParams.PLAYING_WAIT_FOR_SIZE);
                } else {
                    notifyStateChanging(PlayStateParams.PLAYING);
                    // The player starts between the two notifications, so onStateChanged listeners
                    // see it already running.
                    mediaPlayer.start();
                    applyState(PlayStateParams.PLAYING);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Pending states move to their _PAUSE variant and a running player is paused; SET_DATA and
     * states that are already paused fall to default.
     */
    public void pause() {

        if (!options.canPause) {
            return;
        }
        switch (state) {
            case SET_DATA_WITH_START:
                transitionTo(PlayStateParams.SET_DATA_WITH_PAUSE);
                break;

            case SET_DATA_WITH_SEEK:
                transitionTo(PlayStateParams.SET_DATA_WITH_SEEK_PAUSE);
                break;

            case PLAYING_WAIT_FOR_SIZE:
                // pause the player first, then wait in the preparing-pause state
                notifyStateChanging(PlayStateParams.PAUSE);
                mediaPlayer.pause();
                applyState(PlayStateParams.PAUSE);
                // Ending in PREPARING_PAUSE rather than PAUSE means a later start() maps it to
                // PREPARING instead of starting the player.
                transitionTo(PlayStateParams.PREPARING_PAUSE);
                break;

            case PREPARING:
                transitionTo(PlayStateParams.PREPARING_PAUSE);
                break;

            case PREPARING_SEEK:
                transitionTo(PlayStateParams.PREPARING_SEEK_PAUSE);
                break;

            case PLAYING:
                notifyStateChanging(PlayStateParams.PAUSE);
                mediaPlayer.pause();
                applyState(PlayStateParams.PAUSE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns -1, not 0, until isPlayerReady(); the player value is cast to int before widening
     * back to long.
     */
    public long getDuration() {
        if (isPlayerReady()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Returns 0 while not ready, and seekTo uses that value for its direction checks.
     */
    public long getCurrentPosition() {
        if (isPlayerReady()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The direction checks use getCurrentPosition(), which is 0 before the player is ready. With
     * canSeekForward false, seeking to 5000 while PREPARING is dropped, while a seek to 0 passes
     * both checks.
     */
    public void seekTo(long pos) {
        if ((getCurrentPosition() > pos) && !options.canSeekBack) {
            return;
        }
        if ((getCurrentPosition() < pos) && !options.canSeekForward) {
            return;
        }

        // Stored before the switch, so states that fall to default, such as SET_DATA or CAN_START,
        // still keep the latest requested position.
        this.seekPosition = pos;
        switch (state) {
            case PREPARING:
                transitionTo(PlayStateParams.PREPARING_SEEK);
                break;

            // A player exists in these states, so the seek goes straight to it and the state does
            // not change.
            case PLAYING:
            case PLAYING_WAIT_FOR_SIZE:
            case PAUSE:
                mediaPlayer.seekTo(pos);
                break;

            // Seeking after completion restarts playback from pos.
            case COMPLETE:
                notifyStateChanging(PlayStateParams.PLAYING);
                mediaPlayer.seekTo(pos);
                mediaPlayer.start();
                applyState(PlayStateParams.PLAYING);
                break;

            case SET_DATA_WITH_PAUSE:
                transitionTo(PlayStateParams.SET_DATA_WITH_SEEK_PAUSE);
                break;

            case SET_DATA_WITH_START:
                transitionTo(PlayStateParams.SET_DATA_WITH_SEEK);
                break;
            case PREPARING_PAUSE:
                transitionTo(PlayStateParams.PREPARING_SEEK_PAUSE);
                break;
            default:
                break;
        }

    }

    /**
     * True for every state outside isIdleState, including the SET_DATA_WITH_* states that only
     * hold a pending request.
     */
    public boolean isInPlayback() {
        return !isIdleState();
    }

    public boolean isPreparing() {
        return state == PlayStateParams.PREPARING ||
                state == PlayStateParams.PREPARING_PAUSE ||
                state == PlayStateParams.PREPARING_SEEK ||
                state == PlayStateParams.PREPARING_SEEK_PAUSE;
    }

    public boolean isPlaying() {
        return state == PlayStateParams.PLAYING ||
                state == PlayStateParams.PLAYING_WAIT_FOR_SIZE;
    }

    /**
     * Counts pending pause requests too, not only a paused player.
     */
    public boolean isPaused() {
        return state == PlayStateParams.SET_DATA_WITH_PAUSE ||
                state == PlayStateParams.PAUSE ||
                state == PlayStateParams.SET_DATA_WITH_SEEK_PAUSE ||
                state == PlayStateParams.PREPARING_PAUSE ||
                state == PlayStateParams.PREPARING_SEEK_PAUSE;
    }

    public boolean isCompleted() {
        return state == PlayStateParams.COMPLETE;
    }

    public boolean isIdleState() {
        return state == PlayStateParams.IDLE ||
                state == PlayStateParams.SET_DATA ||
                state == PlayStateParams.CAN_START ||
                state == PlayStateParams.SUR_CRET;
    }

    /**
     * Runs from each constructor after the field initializers, so renderCallback and the player
     * listeners already exist when setRenderType attaches the first render view.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, Options options) {

        // Only keep the application context.
        if (context instanceof Application) {
            this.appContext = context;
        } else {
            this.appContext = context.getApplicationContext();
        }

        if (options == null) {
            options = loadOptions(context, attrs, defStyleAttr);
        }
        this.options = options;

        setRenderType(options.renderType);

        // In edit mode no system service is fetched, so audioManager stays null.
        if (!isInEditMode()) {
            audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * With keepScreenOn set, the screen stays on for as long as the view is attached, whatever the
     * playback state; applyState leaves the flag alone in that case.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (options.keepScreenOn) {
            setKeepScreenOn(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (options.keepScreenOn) {
            setKeepScreenOn(false);
        }
    }

    /**
     * Detaches the display before MediaManager releases the player, then drops the reference.
     * Audio focus is abandoned only when a player existed and silence mode is off, matching the
     * request made in prepare().
     */
    final void releasePlayer() {

        released = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            MediaManager.INSTANCE.releaseMediaPLayer(mediaPlayer);
            mediaPlayer = null;
            if (!options.silenceMode) {
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    /**
     * Each attribute falls back to the current Options default. Enum attributes are read as
     * integers and matched against getValue(); an unmatched value keeps the default, so a render
     * type of 5 leaves SURFACE_VIEW.
     */
    public Options loadOptions(Context context, AttributeSet attrs, int defStyleAttr) {
        Options options = new Options();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IjkVideoView, defStyleAttr, 0);
        options.setAspectRatio(a.getInt(R.styleable.IjkVideoView_idl_ijk_video_view_aspect, options.aspectRatio))
                .setPixelFormat(a.getInt(R.styleable.IjkVideoView_idl_ijk_video_view_pixel_format, options.pixelFormat))
                .setUsingOpenSLES(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_using_openSLES, options.usingOpenSLES))
                .setKeepScreenOn(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_keep_screen_on, options.keepScreenOn))
                .setKeepScreenOnWhilePlaying(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_keep_screen_on_while_playing, options.keepScreenOnWhilePlaying))
                .setAutoRotate(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_media_player_auto_rotate, options.autoRotate))
                .setHandleResolutionChanged(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_handle_resolution_changed, options.handleResolutionChanged))
                .setDetachedSurfaceTextureView(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_enable_detached_surface_texture_view, options.detachedSurfaceTextureView))
                .setCanPause(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_can_pause, options.canPause))
                .setCanSeekBack(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_can_seek_back, options.canSeekBack))
                .setCanSeekForward(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_can_seek_forward, options.canSeekForward))
                .setSilenceMode(a.getBoolean(R.styleable.IjkVideoView_idl_ijk_video_view_silence_mode, options.silenceMode));

        int rt = a.getInt(R.styleable.IjkVideoView_idl_ijk_video_view_render_type, options.renderType.getValue());
        if (rt == RenderType.SURFACE_VIEW.getValue()) {
            options.setRenderType(RenderType.SURFACE_VIEW);
        } else if (rt == RenderType.TEXTURE_VIEW.getValue()) {
            options.setRenderType(RenderType.TEXTURE_VIEW);
        }

        int pt = a.getInt(R.styleable.IjkVideoView_idl_ijk_video_view_player_type, options.playerType.getValue());
        if (pt == PlayerType.IJK_PLAYER.getValue()) {
            options.setPlayerType(PlayerType.IJK_PLAYER);
        } else if (pt == PlayerType.ANDROID_PLAYER.getValue()) {
            options.setPlayerType(PlayerType.ANDROID_PLAYER);
        }

        int dt = a.getInt(R.styleable.IjkVideoView_idl_ijk_video_view_decode_type, options.decodeType.getValue());
        if (dt == DecodeType.SOFTWARE.getValue()) {
            options.setDecodeType(DecodeType.SOFTWARE);
        } else if (dt == DecodeType.HARDWARE.getValue()) {
            options.setDecodeType(DecodeType.HARDWARE);
        }

        // The TypedArray must be recycled once all values are read.
        a.recycle();

        return options;
    }

    /**
     * First detaches any current render view by unbinding the player display, removing the
     * callback and removing the child view; with a null argument it stops there.
     */
    private void attachRenderView(RenderView view) {

        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }

        if (view == null) {
            return;
        }

        renderView = view;
        renderView.setAspectRatio(options.aspectRatio);
        // Size and sample aspect ratio are applied only once known as positive values, so a view
        // attached before the first size report starts without them.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }

        View renderUIView = renderView.getView();
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        renderView.addRenderCallback(renderCallback);
        renderView.setVideoRotation(videoRotation);
    }

    /**
     * Each listener object receives this view; these initializers run right after super() and
     * before any constructor body calls init().
     */
    RenderView.RenderCallback renderCallback = new SurfaceCallbackListener(this);

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new VideoSizeChangeListener(this);

    IMediaPlayer.OnErrorListener errorListener =
            new ErrorListener(this);

    IMediaPlayer.OnPreparedListener preparedListener =
            new PreparedListener(this);

    IMediaPlayer.OnCompletionListener completeListener =
            new CompletionListener(this);

    IMediaPlayer.OnInfoListener infoListener =
            new InfoListener(this);

    IMediaPlayer.OnBufferingUpdateListener bufferingListener =
            new BufferingUpdateListener(this);

    IMediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new SeekCompleteListener(this);

    IMediaPlayer.OnInfoListener externalInfoListener;

    /**
     * An unmatched type leaves renderView null, and attachRenderView(null) then only removes the
     * current view.
     */
    private void setRenderType(RenderType type) {

        RenderView renderView = null;
        switch (type) {
            case SURFACE_VIEW: {
                renderView = new SurfaceRenderView(getContext());
            }
            break;

            case TEXTURE_VIEW: {
                renderView = new TextureRenderView(getContext());
            }
            break;

            default:
                ;
        }

        attachRenderView(renderView);
    }

    /**
     * Used for changes with no player side effect: listeners hear onStateChanging, then the state
     * is set and onStateChanged fires.
     */
    protected void transitionTo(PlayStateParams params) {
        notifyStateChanging(params);
        applyState(params);
    }

    /**
     * The state field still holds the old value here, so listeners receive the old and the new
     * state.
     */
    protected void notifyStateChanging(PlayStateParams params) {

        PlayerLog.info("TAG", "IjkVideoView Before Change state: " + params);

        for (PlayerListener listener : stateListeners) {
            listener.onStateChanging(state, params);
        }
    }

    /**
     * Listeners run after the field is updated, so getState() inside onStateChanged already
     * returns params.
     */
    final void applyState(PlayStateParams params) {
        PlayerLog.info("TAG", "IjkVideoView Change state: " + params);
        PlayStateParams old = state;
        this.state = params;

        for (PlayerListener listener : stateListeners) {
            listener.onStateChanged(old, params);
        }

        // Applies only when keepScreenOn is false and keepScreenOnWhilePlaying is true. The flag
        // is held in the listed playing or about-to-play states and cleared in all others, such as
        // PAUSE or COMPLETE.
        if (!options.keepScreenOn && options.keepScreenOnWhilePlaying) {
            if (params == PlayStateParams.PLAYING ||
                    params == PlayStateParams.SET_DATA_WITH_START ||
                    params == PlayStateParams.PREPARING ||
                    params == PlayStateParams.PREPARING_SEEK ||
                    params == PlayStateParams.PLAYING_WAIT_FOR_SIZE) {

                setKeepScreenOn(true);
            } else {
                setKeepScreenOn(false);
            }
        }


    }

    /**
     * Returns false without side effects when uri or displayHolder is null. Otherwise it releases
     * any previous player and builds a fresh one, registering every listener before the data
     * source is set. It returns true once prepareAsync has been called; the prepared event arrives
     * later through preparedListener.
     */
    final boolean prepare() {

        boolean prepare = false;
        if (uri == null || displayHolder == null) {
            return prepare;
        }

        releasePlayer();

        if (!options.silenceMode) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        mediaPlayer = createPlayer();

        mediaPlayer.setOnPreparedListener(preparedListener);

        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnCompletionListener(completeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        errorCount = 0;


        String scheme = uri.getScheme();

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                    (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {

                FileMediaDataSource dataSource = new FileMediaDataSource(new File(uri.toString().replace("file://", "")));
                mediaPlayer.setDataSource(dataSource);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Other uris use the context overload with no extra headers; below API 14 only the
                // uri string is passed.
                mediaPlayer.setDataSource(appContext, uri, null);
            } else {
                mediaPlayer.setDataSource(uri.toString());
            }

            // The display is bound after the data source is set and before prepareAsync.
            attachDisplay(mediaPlayer, displayHolder);
            if (!options.silenceMode) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.prepareAsync();
            prepare = true;
            requestLayout();
            invalidate();

        } catch (IOException | IllegalArgumentException ex) {
            // On failure the error path is driven by calling errorListener directly with
            // MEDIA_ERROR_UNKNOWN and extra 0; the new player stays in mediaPlayer and false is
            // returned.
            PlayerLog.logException("Unable to open content: " + uri, ex);
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return prepare;
        }
        return prepare;
    }

    /**
     * ANDROID_PLAYER ignores the decode, OpenSL ES, pixel format and silence options; only the
     * IJK_PLAYER branch applies them.
     */
    private IMediaPlayer createPlayer() {

        IMediaPlayer mediaPlayer = null;
        switch (options.playerType) {

            case ANDROID_PLAYER: {
                mediaPlayer = new AndroidMediaPlayer();
            }
            break;
            case IJK_PLAYER: {
                IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer(new RelinkerLibLoader(this));
                // The log level is set through a static call, not on this instance.
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
                // Hardware decoding enables mediacodec and sets its auto-rotate and
                // resolution-change options from Options; software decoding only turns mediacodec
                // off.
                if (options.decodeType == DecodeType.HARDWARE) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                    if (options.autoRotate) {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                    } else {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                    }

                    if (options.handleResolutionChanged) {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                    } else {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
                    }
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                }

                if (options.usingOpenSLES) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
                }

                if (options.silenceMode) {
                    ijkMediaPlayer.setVolume(0f, 0f);
                }

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", options.pixelFormat);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                mediaPlayer = ijkMediaPlayer;
            }
            break;
            default:
                ;
        }

        // The wrapper applies to either player type.
        if (options.detachedSurfaceTextureView) {
            TextureMediaPlayer textureMediaPlayer = new TextureMediaPlayer(mediaPlayer);
            mediaPlayer = textureMediaPlayer;
        }

        return mediaPlayer;
    }

    /**
     * A null holder clears the display; otherwise the holder binds itself to the player. A null
     * player is ignored.
     */
    private void attachDisplay(IMediaPlayer mp, RenderView.PlayerDisplay displayHolder) {
        if (mp != null) {
            if (displayHolder == null) {
                mp.setDisplay(null);
            } else {
                displayHolder.bindToMediaPlayer(mp);
            }
        }
    }

    boolean isSizeChanged(int w, int h) {
        // && binds tighter than ||, so a missing render view always counts as changed. Otherwise
        // the result is true only when the view asks to wait for a resize and the size differs
        // from lastWidth by lastHeight, for example 1920x1080 against 1280x720.
        return renderView == null || renderView.shouldWaitForResize() &&
                (w != lastWidth || h != lastHeight);
    }

    /**
     * Stores all four values even when they are zero. They reach the render view only when width
     * and height are nonzero and a view exists; otherwise attachRenderView can apply them later.
     */
    void setVideoSize(int width, int height, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        videoSarNum = sarNum;
        videoSarDen = sarDen;
        if (videoWidth != 0 && videoHeight != 0 && renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }
    }

    /**
     * @return true if the player exists and the state is playing, paused or completed
     */
    boolean isPlayerReady() {
        // PREPARING states are excluded, so getDuration and getCurrentPosition give -1 and 0 until
        // the state reaches one of these.
        return mediaPlayer != null &&
                (state == PlayStateParams.PLAYING ||
                        state == PlayStateParams.PAUSE ||
                        state == PlayStateParams.PLAYING_WAIT_FOR_SIZE ||
                        state == PlayStateParams.COMPLETE);
    }

}
