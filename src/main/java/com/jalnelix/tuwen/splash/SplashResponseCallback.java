/*
 * Handles the splash API reply for SplashManager. A missing or empty splash list marks it not
 * ready and clears its cached image and prefs. Otherwise it marks it ready and applies only the
 * first splash. Errors are just tracked, leaving ready and the cache unchanged.
 */
package com.jalnelix.tuwen.splash;

import com.jalnelix.tuwen.splash.model.GetSplashResponse;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class SplashResponseCallback extends SimpleCallback<GetSplashResponse> {
	final SplashManager manager;

	SplashResponseCallback(SplashManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleSuccess(GetSplashResponse response) {
		if (response == null || response.splashes == null
				|| response.splashes.size() <= 0) {
			manager.ready = false;
			manager.clearCache();
			return;
		}
		manager.ready = true;
		manager.applyTheme(response.splashes.get(0));
	}

	@Override
	public void handleError(Status status) {
		// Example: code 404 with description "x" is tracked as "errorCode: 404,desc: x".
		TrackUtils.trackEvent(new String[]{"splash",
						String.format("errorCode: %s,desc: %s",
										String.valueOf(status.getCode()),
										status.getDescription())});
	}
}
