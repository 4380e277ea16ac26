/*
 * Keeps a DefaultMediaPanel in step with player events: each state change refreshes the panel,
 * enables the seek bar only while the player is ready, and while playing reschedules the hide
 * task; render attach and detach start and stop the loading animation.
 */
package com.jalnelix.android.lib.vdplayer.view;

class PanelPlayStateListener implements IjkVideoView.PlayerListener {

	final DefaultMediaPanel panel;
	PanelPlayStateListener(DefaultMediaPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStateChanging(IjkVideoView.PlayStateParams oldState, IjkVideoView.PlayStateParams newState) {

	}

	@Override
	public void onStateChanged(IjkVideoView.PlayStateParams oldState, IjkVideoView.PlayStateParams newState) {
		panel.refresh();
		if (panel.player != null && panel.player.isPlayerReady()) {
			panel.seekBar.setEnabled(true);
		} else {
			panel.seekBar.setEnabled(false);
		}
		if (panel.player != null &&panel.player.isPlaying()) {
			// Removing first keeps a single pending hide, so the controls hide 2000 ms after the
			// latest state change that finds the player playing.
			panel.removeCallbacks(panel.hideRunnable);
			panel.postDelayed(panel.hideRunnable, 2000);
		}
	}

	@Override
	public void onRenderAttached() {
		panel.startLoadingAnimation();
	}

	@Override
	public void onRenderDetached() {
		panel.stopLoadingAnimation();
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		panel.showError();
	}
}
