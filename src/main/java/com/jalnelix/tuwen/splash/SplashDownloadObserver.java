/*
 * Receives the result of SplashManager's image download pipeline. onNext casts the emitted item to
 * the saved File and hands it to an empty hook. Any failure in the pipeline, such as a null bitmap
 * or a failed save, is tracked as a splash event with its message.
 */
package com.jalnelix.tuwen.splash;

import com.jalnelix.tuwen.utils.TrackUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observer;

import java.io.File;

class SplashDownloadObserver implements Observer {
	final SplashManager manager;

	SplashDownloadObserver(SplashManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
	}

	@Override
	public void onNext(@NonNull Object file) {
		onSplashDownloaded((File) file);
	}

	public void onSplashDownloaded(@NonNull File file) {

	}

	@Override
	public void onError(@NonNull Throwable e) {
		TrackUtils.trackEvent(new String[]{"splash",
						"download splash fail: " + e.getMessage()});
	}

	@Override
	public void onComplete() {

	}
}
