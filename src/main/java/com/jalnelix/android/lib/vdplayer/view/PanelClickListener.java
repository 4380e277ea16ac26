/*
 * Toggles playback on panel click: an unpaused player in playback is paused, any other state
 * starts it, and with no attached player nothing happens.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.view.View;

class PanelClickListener implements View.OnClickListener {

	final DefaultMediaPanel panel;
	PanelClickListener(DefaultMediaPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.player != null) {
			if (panel.player.isInPlayback() && !panel.player.isPaused()) {
				panel.player.pause();
			} else {
				panel.player.start();
			}
		}
	}
}
