/*
 * Declares the remote "splash" call; SplashManager.fetch gets it through VapManager and receives a
 * GetSplashResponse.
 */
package com.jalnelix.tuwen.splash;

import com.jalnelix.tuwen.splash.model.GetSplashResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface SplashApi {
	@Api(name = "splash", version = "1.0", scope = "lucille")
	void fetchSplash(SimpleCallback<GetSplashResponse> callback);
}
