/*
 * When its animation ends, posts a CleanupRunnable through a new Handler on the current thread's
 * looper, so the info window is removed after this callback returns.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.os.Handler;
import android.view.animation.Animation;

final class DelayedCleanupListener extends AnimationEndAdapter {
	final Marker overlay;

	DelayedCleanupListener(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		new Handler().post(new CleanupRunnable(this));
	}
}
