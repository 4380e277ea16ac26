// Stand-in for the Android support library (dynamic animation).
package android.support.animation;

import android.view.Choreographer;
import android.view.View;

/** Drives a view property frame by frame from its current value and start velocity. */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {
    public static final ViewProperty TRANSLATION_X = new ViewProperty(1f, 0);
    public static final ViewProperty TRANSLATION_Y = new ViewProperty(1f, 1);
    public static final ViewProperty TRANSLATION_Z = new ViewProperty(1f, 2);
    public static final ViewProperty SCALE_X = new ViewProperty(1f / 500, 3);
    public static final ViewProperty SCALE_Y = new ViewProperty(1f / 500, 4);
    public static final ViewProperty ROTATION = new ViewProperty(0.1f, 5);
    public static final ViewProperty ROTATION_X = new ViewProperty(0.1f, 6);
    public static final ViewProperty ROTATION_Y = new ViewProperty(0.1f, 7);
    public static final ViewProperty X = new ViewProperty(1f, 8);
    public static final ViewProperty Y = new ViewProperty(1f, 9);
    public static final ViewProperty Z = new ViewProperty(1f, 10);
    public static final ViewProperty ALPHA = new ViewProperty(1f / 256, 11);
    public static final ViewProperty SCROLL_X = new ViewProperty(1f, 12);
    public static final ViewProperty SCROLL_Y = new ViewProperty(1f, 13);

    /** One animatable property of a view. */
    public static final class ViewProperty {
        final float mThreshold;
        private final int mWhich;

        ViewProperty(float threshold, int which) {
            mThreshold = threshold;
            mWhich = which;
        }

        float getValue(View v) {
            switch (mWhich) {
                case 0: return v.getTranslationX();
                case 1: return v.getTranslationY();
                case 2: return v.getTranslationZ();
                case 3: return v.getScaleX();
                case 4: return v.getScaleY();
                case 5: return v.getRotation();
                case 6: return v.getRotationX();
                case 7: return v.getRotationY();
                case 8: return v.getX();
                case 9: return v.getY();
                case 10: return v.getZ();
                case 11: return v.getAlpha();
                case 12: return v.getScrollX();
                default: return v.getScrollY();
            }
        }

        void setValue(View v, float value) {
            switch (mWhich) {
                case 0: v.setTranslationX(value); break;
                case 1: v.setTranslationY(value); break;
                case 2: v.setTranslationZ(value); break;
                case 3: v.setScaleX(value); break;
                case 4: v.setScaleY(value); break;
                case 5: v.setRotation(value); break;
                case 6: v.setRotationX(value); break;
                case 7: v.setRotationY(value); break;
                case 8: v.setX(value); break;
                case 9: v.setY(value); break;
                case 10: v.setZ(value); break;
                case 11: v.setAlpha(value); break;
                case 12: v.setScrollX((int) value); break;
                default: v.setScrollY((int) value); break;
            }
        }
    }

    final View mView;
    final ViewProperty mProperty;
    private final float[] mState = new float[2];
    private boolean mRunning;
    private long mLastFrameNanos;
    private final Choreographer.FrameCallback mFrame = this::doFrame;

    DynamicAnimation(View view, ViewProperty property) {
        mView = view;
        mProperty = property;
    }

    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        mState[1] = startVelocity;
        return (T) this;
    }

    /**
     * The library's start throws AndroidRuntimeException off the main thread; this stub has no
     * such check.
     */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mState[0] = mProperty.getValue(mView);
        mLastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(mFrame);
    }

    public void cancel() {
        if (mRunning) {
            mRunning = false;
            Choreographer.getInstance().removeFrameCallback(mFrame);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        // The library holds the value on its first frame and only records the frame time; this
        // stub already steps 16 ms on that frame.
        float dt = mLastFrameNanos == 0 ? 0.016f : Math.min(0.1f, (frameTimeNanos - mLastFrameNanos) / 1e9f);
        mLastFrameNanos = frameTimeNanos;
        boolean done = advance(mState, dt);
        mProperty.setValue(mView, mState[0]);
        if (done) {
            mRunning = false;
            mState[1] = 0;
        } else {
            Choreographer.getInstance().postFrameCallback(mFrame);
        }
    }

    /** Moves state {value, velocity} on by dt seconds; true once at rest. */
    abstract boolean advance(float[] state, float dt);
}
