/*
 * Video size, sample aspect ratio, rotation and scale mode are passed to the VideoMeasurer and
 * trigger a relayout, and onMeasure takes the view's size from it. The SurfaceTextureListener
 * methods record the current texture and its size, then tell every registered RenderCallback,
 * wrapping the texture in a new TextureDisplay each time. Calling bindToMediaPlayer on that
 * display gives the player a Surface over the texture. Callbacks may register before or after the
 * texture exists.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.RenderView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the video on a TextureView, which (unlike a SurfaceView) can be rotated and scaled like
 * any view. Sizing is done by {@link RenderView.VideoMeasurer}.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private final VideoMeasurer measurer = new VideoMeasurer(this);
    /**
     * Used as a set: each callback is stored as its own value. The concurrent map lets callbacks
     * be added or removed while the listener methods iterate over the keys.
     */
    private final Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A width or height of zero or less leaves both the measurer and the layout unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        if (num > 0 && den > 0) {
            measurer.setVideoSampleAspectRatio(num, den);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measurer.setVideoRotation(degree);
        // Besides telling the measurer, rotates the view itself by the same number of degrees,
        // which a TextureView allows.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measurer.setScaleMode(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }

    /** A callback added after the surface exists is told about it at once. */
    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        callbacks.put(callback, callback);
        if (surfaceTexture != null) {
            // Replays the creation event for a late callback with the last recorded size, so it
            // can bind a player without waiting for a new texture.
            callback.onSurfaceCreated(new TextureDisplay(this, surfaceTexture), surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceCreated(new TextureDisplay(this, surface), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The size is kept current so that a callback added later is replayed with the latest
        // width and height.
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceChanged(new TextureDisplay(this, surface), 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceDestroyed(new TextureDisplay(this, surface));
        }
        // Cleared after the callbacks run so that a callback added later gets no replay of a
        // destroyed texture. Returning true lets the TextureView release the SurfaceTexture
        // itself.
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static final class TextureDisplay implements PlayerDisplay {
        private final TextureRenderView view;
        private final SurfaceTexture texture;

        TextureDisplay(TextureRenderView view, SurfaceTexture texture) {
            this.view = view;
            this.texture = texture;
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return view;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer player) {
            if (player != null) {
                // Each bind creates a new Surface over the texture; a null texture clears the
                // player's surface.
                player.setSurface(texture == null ? null : new Surface(texture));
            }
        }
    }
}
