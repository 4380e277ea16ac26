/*
 * When its animation ends, posts a ViewRemover through a new Handler on the current thread's
 * looper, so the marker's views are removed after this callback returns.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.os.Handler;
import android.view.animation.Animation;

final class DelayedRemoveListener extends AnimationEndAdapter {

	final Marker overlay;

	DelayedRemoveListener(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		new Handler().post(new ViewRemover(this));
	}
}
