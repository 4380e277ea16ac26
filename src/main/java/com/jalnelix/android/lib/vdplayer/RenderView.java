/*
 * Defines the surface side of video playback. A render view reports surface lifecycle through
 * RenderCallback, and a PlayerDisplay binds that surface to a media player. VideoMeasurer does the
 * sizing work: callers feed it the video size, sample aspect ratio, rotation and scale mode, then
 * call measure with the parent's measure specs and read the result back through the getters.
 * Setters only store values, so measure must run after any of them change.
 */
package com.jalnelix.android.lib.vdplayer;

import android.support.annotation.NonNull;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {

    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int num, int den);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    /**
     * Links a render view to a surface that can be attached to a media player.
     */
    interface PlayerDisplay {
        @NonNull
        RenderView getRenderView();

        void bindToMediaPlayer(IMediaPlayer player);
    }

    /**
     * Lifecycle notices for the drawing surface, each carrying the display it belongs to.
     */
    interface RenderCallback {
        void onSurfaceCreated(@NonNull PlayerDisplay display, int width, int height);

        void onSurfaceChanged(@NonNull PlayerDisplay display, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull PlayerDisplay display);
    }

    class VideoMeasurer {

        private WeakReference<View> viewRef;
        /**
         * Mode 0 fits the whole video inside the bounds. Modes 1 to 5 are handled case by case in
         * measure.
         */
        private int scaleMode = 0;
        private int videoWidth;
        private int videoHeight;
        private int sarNum;
        private int sarDen;
        private int rotation;
        private int measuredWidth;
        private int measuredHeight;

        public VideoMeasurer(View view) {
            viewRef = new WeakReference<>(view);
        }

        public void setVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
            this.sarNum = sarNum;
            this.sarDen = sarDen;
        }

        public void setVideoRotation(int videoRotationDegree) {
            this.rotation = videoRotationDegree;
        }

        /**
         * Results land in measuredWidth and measuredHeight. When the video size is not yet known
         * (0), the default sizes from the specs are kept.
         */
        @SuppressWarnings("SuspiciousNameCombination")
        public void measure(int widthSpec, int heightSpec) {
            // For a 90 or 270 degree rotation the specs are swapped, so measuring happens in the
            // video's own orientation. When rotated, measuredWidth is therefore computed against
            // the view's height spec.
            if (rotation == 90 || rotation == 270) {
                int tempSpec = widthSpec;
                widthSpec = heightSpec;
                heightSpec = tempSpec;
            }
            // getDefaultSize yields the spec size under AT_MOST or EXACTLY, and the video size
            // only when the spec is UNSPECIFIED.
            int width = View.getDefaultSize(videoWidth, widthSpec);
            int height = View.getDefaultSize(videoHeight, heightSpec);
            // mode 3 takes the specs as they are
            if (scaleMode == 3) {
                width = widthSpec;
                height = heightSpec;
            } else if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightSpec);

                // Both bounds are maximums, so the target ratio is compared with the bounds' ratio
                // to decide which side limits the result.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    final float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayRatio;
                    switch (scaleMode) {

                        // Fixed ratios ignore the video's own shape and are inverted when rotated
                        // sideways.
                        case 4: // 16:9
                            displayRatio = 16.0f / 9.0f;
                            if (rotation == 90 || rotation == 270) {
                                displayRatio = 1.0f / displayRatio;
                            }
                            break;
                        case 5: // 4:3
                            displayRatio = 4.0f / 3.0f;
                            if (rotation == 90 || rotation == 270) {
                                displayRatio = 1.0f / displayRatio;
                            }
                            break;
                        default:
                            // Uses the pixel ratio corrected by the sample aspect ratio. For
                            // example, 720x576 with SAR 16:15 gives 1.25 × 16 / 15 ≈ 1.333.
                            displayRatio = (float) videoWidth / (float) videoHeight;
                            if (sarNum > 0 && sarDen > 0) {
                                displayRatio = displayRatio * sarNum / sarDen;
                            }
                            break;
                    }
                    // True means the picture is relatively wider than the bounds, so width is the
                    // limiting side when fitting.
                    boolean displayRatioWider = displayRatio > specAspectRatio;

                    switch (scaleMode) {
                        // Fit inside. For a 1920x1080 video in AT_MOST 1080x1920 bounds, the ratio
                        // 1.778 exceeds 0.5625, so the width is 1080 and the height is 1080 /
                        // 1.778 = 607.
                        case 0:
                        case 4:
                        case 5:
                            if (displayRatioWider) {
                                width = widthSpecSize;
                                height = (int) ((float) width / displayRatio);
                            } else {
                                height = heightSpecSize;
                                width = (int) ((float) height * displayRatio);
                            }
                            break;
                        // Fill by overflowing one side. In the same 1080x1920 example, the height
                        // stays 1920 (from getDefaultSize) and the width grows to 1920 × 1.778 ≈
                        // 3413.
                        case 1:
                            if (displayRatioWider) {
                                width = (int) ((float) height * displayRatio);
                            } else {
                                height = (int) ((float) width / displayRatio);
                            }
                            break;
                        // Like fitting, but never larger than the video's own pixels. A 640x360
                        // video in 1080x1920 bounds stays 640x360, while a 1920x1080 video gets
                        // 1080x607.
                        default:
                            if (displayRatioWider) {
                                width = Math.min(videoWidth, widthSpecSize);
                                height = (int) ((float) width / displayRatio);
                            } else {
                                height = Math.min(videoHeight, heightSpecSize);
                                width = (int) ((float) height * displayRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                        width = videoWidth * heightSpecSize / videoHeight;
                    } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                        height = videoHeight * widthSpecSize / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // The width is fixed, so the height follows the aspect ratio. It is applied
                    // unless an AT_MOST height bound would be exceeded, in which case the default
                    // height stays.
                    int scaledHeight = videoHeight * widthSpecSize / videoWidth;
                    if (heightSpecMode != View.MeasureSpec.AT_MOST || scaledHeight <= heightSpecSize) {
                        height = scaledHeight;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    int scaledWidth = videoWidth * heightSpecSize / videoHeight;
                    if (widthSpecMode != View.MeasureSpec.AT_MOST || scaledWidth <= widthSpecSize) {
                        width = scaledWidth;
                    }
                } else {
                    width = videoWidth;
                    height = videoHeight;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        width = videoWidth * heightSpecSize / videoHeight;
                        height = heightSpecSize;
                    }
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = videoHeight * widthSpecSize / videoWidth;
                    }
                }
            }
            measuredWidth = width;
            measuredHeight = height;
        }

        public int getMeasuredWidth() {
            return measuredWidth;
        }

        public int getMeasuredHeight() {
            return measuredHeight;
        }

        public void setScaleMode(int mode) {
            this.scaleMode = mode;
        }
    }
}
