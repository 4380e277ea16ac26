/*
 * A compact music card that inflates a layout with album cover, play button, title, length and
 * singer, and plays the MusicDO given to setMusic. A click on the play icon and the service's
 * playback-finished callback both go through togglePlay. togglePlay flips music.isPlaying, swaps
 * the icon, sends the URL to PlayerManager, and starts or ends an endless cover rotation. On
 * attach the view registers its callback with the PlayerManager singleton, and on detach it clears
 * it, so the finished event goes to the view attached most recently.
 */
package com.jalnelix.musicplayerlib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.musicplayerlib.service.PlaybackCallback;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class VDMusicView extends RelativeLayout {


    private WdImageView albumCover;

    private ImageView playIcon;

    private TextView titleText;

    private TextView lengthText;

    private TextView singerText;

    private WdImageView subIcon;

    private ObjectAnimator rotateAnimator;

    private boolean showSingerInfo;

    private MusicDO music;

    private PlaybackCallback playbackCallback;

    public VDMusicView(Context context) {
        super(context);

        // Each constructor builds its own callback class, but all four call togglePlay on this
        // view.
        playbackCallback = PlaybackToggleCallback.create(this);

        initView(context, null);


    }

    public VDMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        playbackCallback = PlaybackToggleCallbackTwo.create(this);

        initView(context, attrs);
    }

    public VDMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        playbackCallback = PlaybackToggleCallbackThree.create(this);

        initView(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VDMusicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        playbackCallback = PlaybackToggleCallbackFour.create(this);

        initView(context, attrs);

    }

    private void initView(Context context, @Nullable AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children directly to it and
        // returns this view, so bindViews searches inside it.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.lib_music_view_layout, this);

        bindViews(contentView);

        // The animator targets albumCover, so it must be created after bindViews has looked that
        // view up.
        setupAnimator();

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VDMusicView);

            try {
                // Without the attribute, showSingerInfo stays false and setMusic never fills the
                // singer line. The default of true passed below is never used, because presence is
                // checked first.
                if (array.hasValue(R.styleable.VDMusicView_showSingerInfo)) {
                    showSingerInfo = array.getBoolean(R.styleable.VDMusicView_showSingerInfo, true);
                    if (showSingerInfo) {
                        singerText.setVisibility(VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the singer line's space in the layout.
                        singerText.setVisibility(INVISIBLE);
                    }
                }
            } finally {
                array.recycle();
            }

        }

    }

    private void bindViews(ViewGroup contentView) {
        albumCover = (WdImageView) contentView.findViewById(R.id.img_music_icon);
        playIcon = (ImageView) contentView.findViewById(R.id.img_play_icon);
        titleText = (TextView) contentView.findViewById(R.id.txt_music_title);
        lengthText = (TextView) contentView.findViewById(R.id.txt_music_length);
        singerText = (TextView) contentView.findViewById(R.id.txt_music_singer);
        subIcon = (WdImageView) contentView.findViewById(R.id.img_sub_icon);
        playIcon.setOnClickListener(PlayClickListener.create(this));
    }

    void onPlayClicked(View view){
        togglePlay();
    }

    private void setupAnimator() {

        rotateAnimator = ObjectAnimator.ofFloat(albumCover, "rotation", 0f, 360f);
        // One full turn every 10 seconds, repeated without end at a steady speed until togglePlay
        // ends it.
        rotateAnimator.setDuration(10 * 1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

    }

    /**
     * 设置音乐信息
     *
     * @param music
     */
    public void setMusic(MusicDO music) {
        if (music != null) {
            this.music = music;
            // The flag is written on the caller's MusicDO object itself, so a newly set track
            // counts as stopped and the next toggle starts it.
            this.music.isPlaying = false;
            // Empty fields leave the previous text or image in place instead of clearing it, which
            // shows when one view is reused for several tracks.
            if (!TextUtils.isEmpty(this.music.musicName)) {
                titleText.setText(this.music.musicName);
            }
            if (!TextUtils.isEmpty(this.music.musicLength)) {
                lengthText.setText(this.music.musicLength);
            }
            if (showSingerInfo && !TextUtils.isEmpty(this.music.artistName)) {
                singerText.setText(this.music.artistName);
            }
            if (!TextUtils.isEmpty(this.music.albumLogo)) {
                albumCover.setImageUrl(this.music.albumLogo);
            }

            if (!TextUtils.isEmpty(this.music.subMusicIcon)) {
                subIcon.setImageUrl(this.music.subMusicIcon);
            }

        }
    }

    /**
     * 切换播放状态
     */
    final void togglePlay() {
        if (music != null) {
            // A track without a URL cannot be toggled, so the icon, the animation and isPlaying
            // all stay unchanged.
            if (!TextUtils.isEmpty(music.musicUrl)) {
                music.isPlaying = !music.isPlaying;
                if (music.isPlaying) {
                    playIcon.setImageResource(R.drawable.lib_music_icon_stop_new);
                    PlayerManager.getInstance().play(music.musicUrl);

                    // 圆盘旋转
                    rotateAnimator.start();
                } else {
                    // In this branch end() moves the cover to the animator's final 360 degrees,
                    // which looks the same as upright, so the cover snaps back to its start angle.
                    playIcon.setImageResource(R.drawable.lib_music_icon_play_new);
                    PlayerManager.getInstance().play(music.musicUrl);

                    // 圆盘停止
                    rotateAnimator.end();
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach replaces any callback another view set, so the finished event
        // reaches the view attached last.
        PlayerManager.getInstance().setPlaybackCallback(playbackCallback);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null means the service no longer calls into this view after it is detached,
        // because PlayerManager forwards the null to a connected service.
        PlayerManager.getInstance().setPlaybackCallback((PlaybackCallback) null);
    }


}
