/*
 * On-screen controls laid over a video view. The constructor inflates a layout, finds the views
 * and wires listeners. attachPlayer subscribes to player state, and each state change or progress
 * tick calls refresh, which redraws the end or error notice, the loading spinner, the play button,
 * the time labels and the seek bar. Taps toggle the controls with a 500 ms alpha fade, and the
 * hidden state is shared with the touch handlers through controlsVisible, locked, seeking and
 * seekProgress.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnelix.android.lib.vdplayer.MediaPanel;
import com.jalnelix.android.lib.vdplayer.R;

import java.util.Locale;

public class DefaultMediaPanel extends FrameLayout implements MediaPanel {

    private Uri dataSource;
    IjkVideoView player;

    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView positionText;
    private TextView durationText;
    private LinearLayout bottomLayout;
    SeekBar seekBar;
    private ImageView replayButton;
    private LinearLayout notifyLayout;
    private TextView notifyText;
    private ImageView progressView;

    private Animation rotateAnimation;
    private ValueAnimator fadeAnimator;

    /**
     * When false, onInterceptTouchEvent takes every touch so that tapping hidden controls cannot
     * trigger them.
     */
    private boolean controlsVisible = true;
    /**
     * While set, hideControls does nothing and onTouchEvent schedules no auto-hide.
     */
    boolean locked = false;

    private int layoutId = R.layout.vd_play_layout_default_media_panel;

    public DefaultMediaPanel(Context context) {
        super(context);
        initView(context);
    }

    public DefaultMediaPanel(Context context, int layoutId) {
        super(context);
        // Assigned before initView so inflateLayout uses the caller's layout. The field
        // initializer above has already run by this point.
        this.layoutId = layoutId;
        initView(context);
    }

    public DefaultMediaPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultMediaPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Moves the state listener from the old player to the new one and redraws at once. Passing
     * null only detaches.
     */
    @Override
    public void attachPlayer(IjkVideoView player) {
        if (this.player != null) {
            this.player.removeStateListener(playerListener);
        }
        this.player = player;
        if (this.player != null) {
            this.player.addStateListener(playerListener);
            refresh();
        }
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

    protected void inflateLayout() {
        inflate(getContext(), layoutId, this);
    }

    /**
     * Views must be found before listeners are set. The listener fields declared at the bottom are
     * already initialized here, because field initializers run before the constructor body.
     */
    protected void initView(Context context) {
        inflateLayout();
        findViews();
        setupListeners();
    }

    protected void findViews() {
        playButton = (ImageView) findViewById(R.id.vd_play_img_play);
        fullScreenButton = (ImageView) findViewById(R.id.vd_play_img_full_screen);
        positionText = (TextView) findViewById(R.id.vd_play_txt_position);
        durationText = (TextView) findViewById(R.id.vd_play_txt_duration);
        bottomLayout = (LinearLayout) findViewById(R.id.vd_play_ll_bottom);
        seekBar = (SeekBar) findViewById(R.id.vd_play_seek_bar);
        replayButton = (ImageView) findViewById(R.id.vd_play_img_replay);
        notifyLayout = (LinearLayout) findViewById(R.id.vd_play_ll_notify);
        notifyText = (TextView) findViewById(R.id.vd_play_txt_notify_message);
        progressView = (ImageView) findViewById(R.id.vd_play_img_progress);
    }

    protected void setupListeners() {
        playButton.setOnClickListener(new PanelClickListener(this));
        fullScreenButton.setOnClickListener(new VideoActivityLauncher(this));

        // One full turn about the view's center every 2.2 s, linear and endless, used as the
        // loading spinner.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        progressView.setPivotX(.5f);
        progressView.setPivotY(.5f);
        // White arc stroke, 1 dp thick, converted to pixels.
        progressView.setImageDrawable(new StrokeArcDrawable(0xffffffff, dpToPx(1)));
        // Starts with the spinner stopped and transparent until refresh sees the player preparing.
        stopLoadingAnimation();

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setOnTouchListener(new PanelTouchListener(this));
        // The seek bar starts disabled.
        seekBar.setEnabled(false);

        replayButton.setOnClickListener(new ReplayClickListener(this));

        // Values between 0 and 1 are applied to the controls by animatorListener over 500 ms.
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(500);
        fadeAnimator.addUpdateListener(animatorListener);
    }

    protected void setControlsAlpha(float alpha) {
        bottomLayout.setAlpha(alpha);
        playButton.setAlpha(alpha);
    }

    /**
     * Rounds to the nearest pixel. For example, 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
     * truncated to 3.
     */
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * 播放完成
     */
    private void showEnd() {
        playButton.setVisibility(GONE);
        progressView.setVisibility(GONE);
        notifyLayout.setVisibility(VISIBLE);
        notifyText.setText("END");
    }

    /**
     * 视频错误
     */
    final void showError() {
        playButton.setVisibility(GONE);
        progressView.setVisibility(GONE);
        notifyLayout.setVisibility(VISIBLE);
        notifyText.setText("视频错误");
    }

    final void hideNotification() {
        playButton.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        notifyLayout.setVisibility(GONE);
    }

    final void startLoadingAnimation() {
        progressView.startAnimation(rotateAnimation);
        progressView.setAlpha(0xFF);
    }

    final void stopLoadingAnimation() {
        progressView.clearAnimation();
        progressView.setAlpha(0x00);
    }

    /**
     * Redraws everything from the player's current state and is safe to call repeatedly. A
     * completed player shows the end notice; otherwise any player in playback clears the notice.
     */
    final void refresh() {
        if (player == null) {
            return;
        }
        if (player.isCompleted()) {
            showEnd();
        } else if (player.isInPlayback()) {
            hideNotification();
        }
        if (player.isPreparing()) {
            startLoadingAnimation();
        } else {
            stopLoadingAnimation();
        }
        // Controls are forced visible whenever the video is not actively playing, so a paused or
        // finished video never hides them.
        if (player.isInPlayback() && !player.isPaused() && !player.isCompleted()) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
            showControls();
        }
        long currentPosition = player.getCurrentPosition();
        long duration = player.getDuration();
        durationText.setText(formatTime(duration));
        // While the user drags, the label follows seekProgress as a percentage of duration.
        // Otherwise the bar is set in percent, for example 30 000 of 120 000 ms gives 25.
        if (!seeking) {
            positionText.setText(formatTime(currentPosition));
            seekBar.setProgress((int) (100L * currentPosition / duration));
        } else {
            positionText.setText(formatTime(duration * seekProgress / 100L));
        }
        if (player.isPlaying()) {
            onPlaybackStarted();
            removeCallbacks(progressRunnable);
            // Ticks on whole seconds: at position 12 345 ms the next refresh comes 655 ms later.
            // The callback is removed first so only one tick is pending.
            postDelayed(progressRunnable, 1000 - (currentPosition % 1000));
        } else {
            // onPlaybackStopped is reported only once the player has left playback, not while it
            // is merely paused.
            if (!player.isInPlayback()) {
                onPlaybackStopped();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !controlsVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap toggles the controls. Visible controls hide only during playback. Hidden controls
        // reappear and, if playing unlocked, hide again after 3 s.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controlsVisible) {
                if (player != null && player.isPlaying()) {
                    hideControls();
                }
            } else {
                showControls();

                if (player.isInPlayback() && !player.isPaused() && !player.isCompleted() && !locked) {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, 3000);
                }
            }
        }
        return true;
    }

    /**
     * 隐藏控制界面
     */
    final void hideControls() {
        if (!locked) {
            controlsVisible = false;
            // Fading starts from the current alpha and cancels any running fade, so reversing
            // mid-fade does not jump.
            float from = bottomLayout.getAlpha();
            fadeAnimator.cancel();
            fadeAnimator.setFloatValues(from, 0f);
            fadeAnimator.start();
        }
    }

    /**
     * 显示控制界面
     */
    private void showControls() {
        controlsVisible = true;
        float from = bottomLayout.getAlpha();
        fadeAnimator.cancel();
        fadeAnimator.setFloatValues(from, 1.0f);
        fadeAnimator.start();
    }

    /**
     * Minutes are not wrapped into hours, so 3 725 000 ms shows as 62:05. A negative value shows
     * as 00:00.
     */
    private String formatTime(long millis) {
        millis = millis < 0 ? 0 : millis;
        long minutes = millis / (60 * 1000);
        long seconds = millis / 1000 % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }


    private IjkVideoView.PlayerListener playerListener = new PanelPlayStateListener(this);

    /**
     * Read by refresh: while seeking is true, the position label follows seekProgress instead of
     * the player.
     */
    boolean seeking = false;
    int seekProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);

    private ValueAnimator.AnimatorUpdateListener animatorListener = new FadeAnimatorListener(this);

    private Runnable progressRunnable = new ProgressUpdateRunnable(this);

    /**
     * Posted by onTouchEvent to hide the controls after 3 s, and cancelled before each new post.
     */
    Runnable hideRunnable = new HidePanelRunnable(this);

}
