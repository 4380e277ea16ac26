// Stand-in for Tencent raster map SDK: com.tencent.mapsdk.rastercore.render.marker.AnimationEndAdapter.
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.animation.Animation;

/**
 * An animation listener that only needs the end.
 */
abstract class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
