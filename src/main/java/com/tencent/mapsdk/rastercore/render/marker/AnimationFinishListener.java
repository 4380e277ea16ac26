/*
 * When the icon show animation ends, clears that animation's listener so it does not fire again,
 * then calls the marker's bindTouchListener.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.animation.Animation;

final class AnimationFinishListener extends AnimationEndAdapter {
	private Marker overlay;

	AnimationFinishListener(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.overlay.iconShowAnimation.setAnimationListener(null);
		this.overlay.bindTouchListener();
	}
}
