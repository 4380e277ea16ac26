/*
 * Eases animation progress with a quadratic ease-out followed by a half-cosine curve, and passes
 * through inputs at or beyond 0 and 1 unchanged.
 */
package com.jalnelix.ui.view.extend.salon;

import android.view.animation.Interpolator;

class ReboundInterpolator implements Interpolator {
    
    final SalonView view;

    ReboundInterpolator(SalonView view) {
        this.view = view;
    }

    @Override
    public float getInterpolation(float input) {
        // For input .5 the ease-out gives .75, and cos(1.75π)/2 + .5 ≈ .854.
        return input > 0 && input < 1 ? 
                (float) (Math.cos((1 - (1 - input) * (1 - input) + 1) * Math.PI) / 2) + .5f : input;
    }
    
}
