// Stand-in for the Android support library (dynamic animation).
package android.support.animation;

import android.view.View;

/** Moves a view property to a final position along a spring. */
public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    private SpringForce mSpring;

    public SpringAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.mFinalPosition = finalPosition;
        start();
    }

    @Override
    boolean advance(float[] state, float dt) {
        // small sub-steps keep the integration stable for stiff springs
        int steps = (int) Math.ceil(dt / 0.002f);
        for (int i = 0; i < steps; i++) {
            // With no spring set, this fails on the first frame; the library's start throws at
            // once.
            mSpring.step(state, dt / steps);
        }
        float threshold = mProperty.mThreshold;
        if (Math.abs(state[1]) < threshold * 62.5f && Math.abs(state[0] - mSpring.mFinalPosition) < threshold) {
            state[0] = mSpring.mFinalPosition;
            state[1] = 0;
            return true;
        }
        return false;
    }
}
