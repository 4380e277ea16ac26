// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.rastercore.render.marker): an
// animation listener that only needs the end.
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.animation.Animation;

abstract class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
