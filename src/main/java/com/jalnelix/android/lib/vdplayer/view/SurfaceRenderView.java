/*
 * Shows video through a SurfaceView and hands its surface to RenderCallbacks. Sizing is delegated
 * to a VideoMeasurer: setVideoSize, setVideoSampleAspectRatio and setAspectRatio feed it and
 * request layout, and onMeasure applies its result. SurfaceHolderCallback listens to the
 * SurfaceHolder, remembers the last holder, format and size, and forwards created, changed and
 * destroyed events to every registered callback. It wraps the holder in a SurfaceRenderHolder that
 * binds a media player to this surface.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.RenderView;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;

/**
 * 利用SurfaceView实现视频显示
 *
 */
public class SurfaceRenderView extends SurfaceView implements RenderView {

    private RenderView.VideoMeasurer aspectHelper;
    SurfaceHolderCallback surfaceCallback;

    public SurfaceRenderView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        aspectHelper = new RenderView.VideoMeasurer(this);
        // Every constructor creates the callback before it is registered, so addRenderCallback and
        // removeRenderCallback can rely on it.
        surfaceCallback = new SurfaceHolderCallback(this);

        getHolder().addCallback(surfaceCallback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoSize(int vdWidth, int vdHeight) {
        // Non-positive sizes are ignored. setFixedSize makes the surface buffer match the video
        // pixels, while the view size comes from the measurer.
        if (vdWidth > 0 && vdHeight > 0) {
            aspectHelper.setVideoSize(vdWidth, vdHeight);
            getHolder().setFixedSize(vdWidth, vdHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int vdWidth, int vdHeight) {
        if (vdWidth > 0 && vdHeight > 0) {
            aspectHelper.setVideoSampleAspectRatio(vdWidth, vdHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is not applied; the call is only logged.
        PlayerLog.error("SURFACE_VIEW doesn't support rotation");
    }

    @Override
    public void setAspectRatio(int mode) {
        aspectHelper.setScaleMode(mode);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer combines both specs with the stored video size, sample ratio and scale
        // mode.
        aspectHelper.measure(widthMeasureSpec, heightMeasureSpec);
        //设置父类的宽高
        setMeasuredDimension(aspectHelper.getMeasuredWidth(), aspectHelper.getMeasuredHeight());
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        surfaceCallback.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull RenderCallback callback) {
        surfaceCallback.removeCallback(callback);
    }

    /**
     * Pairs the view with its SurfaceHolder so that a callback can bind a player to this surface.
     */
    private static final class SurfaceRenderHolder implements PlayerDisplay {
        private SurfaceRenderView renderView;
        private SurfaceHolder renderHolder;

        public SurfaceRenderHolder(@NonNull SurfaceRenderView view, @NonNull SurfaceHolder holder) {
            renderView = view;
            renderHolder = holder;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer player) {
            // A null player is ignored.
            if (player != null) {
                // On API 16 and later, a player that also holds a SurfaceTexture has it set to
                // null before the SurfaceHolder is attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (player instanceof ISurfaceTextureHolder) {
                        ((ISurfaceTextureHolder) player).setSurfaceTexture(null);
                    }
                }
                player.setDisplay(renderHolder);
            }
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return renderView;
        }
    }

    private static final class SurfaceHolderCallback implements SurfaceHolder.Callback {
        private boolean hasSurface = false;
        private int surfaceFormat;
        private int surfaceWidth;
        private int surfaceHeight;
        private SurfaceHolder surfaceHolder;
        /**
         * A weak reference keeps this callback from holding the view strongly.
         */
        private WeakReference<SurfaceRenderView> viewRef;

        /**
         * The map is used as a concurrent set: each callback maps to itself, so adding one twice
         * keeps a single entry, and the map can change while events iterate over it.
         */
        private Map<RenderView.RenderCallback, Object> renderCallbacks = new ConcurrentHashMap<>();
        public SurfaceHolderCallback(@NonNull SurfaceRenderView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * A late callback gets the current state at once: onSurfaceCreated with the stored size if
         * a holder exists, and onSurfaceChanged too only when hasSurface is true, which after
         * surfaceCreated holds only once surfaceChanged has run.
         */
        public void addCallback(@NonNull RenderCallback callback) {
            renderCallbacks.put(callback, callback);
            SurfaceRenderHolder holder = null;
            if (surfaceHolder != null) {
                holder = new SurfaceRenderHolder(viewRef.get(), surfaceHolder);
                callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            }
            if (hasSurface && surfaceHolder != null) {
                callback.onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
            }
        }

        public void removeCallback(@NonNull RenderCallback callback) {
            renderCallbacks.remove(callback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Sizes are 0 until surfaceChanged reports real ones, so callbacks get
            // onSurfaceCreated with 0 by 0.
            SurfaceHolderCallback.this.updateSurfaceState(holder, 0, 0, 0);
            hasSurface = false;
            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(viewRef.get(), surfaceHolder);
            for (RenderCallback callback: renderCallbacks.keySet()) {
                callback.onSurfaceCreated(renderHolder, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The format and size are stored so that callbacks added later can replay them.
            updateSurfaceState(holder, format, width, height);

            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(viewRef.get(), surfaceHolder);
            for (RenderCallback callback: renderCallbacks.keySet()) {
                callback.onSurfaceChanged(renderHolder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The stored holder is cleared first, so the render holder given to onSurfaceDestroyed
            // wraps a null SurfaceHolder, and addCallback replays nothing afterwards.
            updateSurfaceState(null, 0, 0, 0);
            hasSurface = false;
            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(viewRef.get(), surfaceHolder);
            for (RenderCallback callback: renderCallbacks.keySet()) {
                callback.onSurfaceDestroyed(renderHolder);
            }
        }

        private void updateSurfaceState(SurfaceHolder holder, int newFormat, int width, int height) {
            this.surfaceHolder = holder;
            // hasSurface becomes true here; surfaceCreated and surfaceDestroyed reset it to false
            // afterwards.
            this.hasSurface = true;
            this.surfaceFormat = newFormat;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }
}
