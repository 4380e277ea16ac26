/*
 * Closes the hosting screen on click: if the panel's context is an Activity it is finished,
 * otherwise nothing happens.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final DefaultFullScreenMediaPanel panel;

	BackClickListener(DefaultFullScreenMediaPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.getContext() instanceof Activity) {
			((Activity) panel.getContext()).finish();
		}
	}
}
