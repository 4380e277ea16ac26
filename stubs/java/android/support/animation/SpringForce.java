// Stand-in for the Android support library (dynamic animation).
package android.support.animation;

/** A damped spring of unit mass pulling towards its final position. */
public final class SpringForce {
    public static final float STIFFNESS_MEDIUM = 1500f;
    public static final float DAMPING_RATIO_MEDIUM_BOUNCY = 0.5f;

    float mStiffness = STIFFNESS_MEDIUM;
    float mDampingRatio = DAMPING_RATIO_MEDIUM_BOUNCY;
    float mFinalPosition;

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    /** Advances value and velocity by dt seconds. */
    void step(float[] state, float dt) {
        // The library solves this spring in closed form; this Euler step only approximates it.
        float damping = 2f * mDampingRatio * (float) Math.sqrt(mStiffness);
        float acceleration = -mStiffness * (state[0] - mFinalPosition) - damping * state[1];
        state[1] += acceleration * dt;
        state[0] += state[1] * dt;
    }
}
