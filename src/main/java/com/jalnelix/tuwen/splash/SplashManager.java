/*
 * Keeps one splash image, its link and its display time, fetched from the server and cached in app
 * files and PushPrefs. fetch() calls SplashApi, and SplashResponseCallback then sets ready and
 * either clears the cache or calls applyTheme. applyTheme downloads on an io thread only when the
 * folder is missing or the stored URL differs. Once the file is saved, saveTheme writes the prefs
 * on the main thread. The getters check memory first and then load lazily from prefs or the saved
 * file, so they work on a later launch before any fetch.
 */
package com.jalnelix.tuwen.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;
import com.jalnelix.tuwen.splash.model.GetSplashResponse;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.NumberUtils;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

import java.io.File;

public class SplashManager {
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile SplashManager instance;
	/**
	 * Written only by SplashResponseCallback; false until a response with at least one splash
	 * arrives.
	 */
	boolean ready;
	private String link;
	/**
	 * -1 means not loaded yet, which makes getDisplayDuration read the stored value.
	 */
	private long displayDuration = -1;
	private Bitmap bitmap;

	public static SplashManager getInstance() {
		if (instance == null) {
			synchronized (SplashManager.class) {
				if (instance == null) {
					instance = new SplashManager();
				}
			}
		}
		return instance;
	}

	public void fetch() {
		VapManager.INSTANCE.getService(SplashApi.class)
				.fetchSplash(new SplashResponseCallback(this));
	}

	/**
	 * Removes the three stored values and deletes every file under the splash folder; the folder
	 * itself and any subfolders are kept.
	 */
	final void clearCache() {
		PushPrefs.remove(ApplicationHolder.getApplication(), "splash_img_url");
		PushPrefs.remove(ApplicationHolder.getApplication(), "splash_link_url");
		PushPrefs.remove(ApplicationHolder.getApplication(), "splash_stand_time");
		File splashDir = new File(getSplashDir());
		if (splashDir.exists()) {
			deleteRecursively(splashDir);
		}
	}

	private void deleteRecursively(File file) {
		if (file.isFile()) {
			file.delete();
		} else {
			File[] listFiles = file.listFiles();
			// listFiles returns null for a directory it cannot read; there is nothing to delete then.
			if (listFiles == null) {
				return;
			}
			for (File subFile : listFiles) {
				deleteRecursively(subFile);
			}
		}
	}

	void applyTheme(GetSplashResponse.Theme theme) {
		if (needsDownload(theme)) {
			// Preferences are written only after the image is downloaded and saved.
			downloadImage(theme);
		}
	}

	private boolean needsDownload(GetSplashResponse.Theme theme) {
		File f = new File(getSplashDir());
		String url = PushPrefs.getString(ApplicationHolder.getApplication(), "splash_img_url");
		// Example: on first run no URL is stored, so isSameUrl is false and the image is
		// downloaded; with the folder present and an equal non-empty URL, nothing happens.
		return !f.exists() || !isSameUrl(url, theme.imgUrl);
	}

	private boolean isSameUrl(String url1, String url2) {
		return !TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)
				&& url1.equals(url2);
	}

	private void downloadImage(GetSplashResponse.Theme theme) {
		// An empty imgUrl is filtered out, so the stream completes with no item and nothing is
		// saved.
		Observable.just(theme)
				.filter(theme1 -> !TextUtils.isEmpty(theme.imgUrl))
				.map(theme1 -> theme1.imgUrl)
				.map(ImageUtils::downloadBitmap)
				.map(bitmap1 -> saveBitmap(bitmap1))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.doOnNext(file -> saveTheme(theme))
				.subscribe(new SplashDownloadObserver(this));
	}

	private void saveTheme(GetSplashResponse.Theme theme) {
		// Parsed with 2 as the default, while the raw string is what gets stored.
		displayDuration = NumberUtils.parseLongOrDefault(theme.screenSecond, 2);
		link = theme.link;
		PushPrefs.putString(ApplicationHolder.getApplication(), "splash_img_url", theme.imgUrl);
		PushPrefs.putString(ApplicationHolder.getApplication(), "splash_link_url", theme.link);
		PushPrefs.putString(ApplicationHolder.getApplication(), "splash_stand_time", theme.screenSecond);
	}

	private File saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException("bitmap is null");
		}
		// Cached here so getBitmap does not have to decode the file again.
		this.bitmap = bitmap;
		File file = StorageUtils.saveBitmap(getSplashDir(),
						"lucille_splash.jpg",
						bitmap,
						100,
						Bitmap.CompressFormat.JPEG);
		// A null or missing file also becomes an exception, so the prefs never point at an image
		// that was not saved.
		if (file == null || !file.exists()) {
			throw new IllegalArgumentException("file save failed");
		}
		return file;
	}

	private String getSplashDir() {
		return ApplicationHolder.getApplication().getFilesDir().getAbsolutePath() + File.separator + "Lucille";
	}

	public String getLink() {
		// While the link in memory is empty, each call reads the prefs again.
		if (TextUtils.isEmpty(link)) {
			link = PushPrefs.getString(ApplicationHolder.getApplication(), "splash_link_url");
		}
		return link;
	}

	public long getDisplayDuration() {
		if (displayDuration == -1) {
			String duration = PushPrefs.getString(ApplicationHolder.getApplication(), "splash_stand_time");
			displayDuration = NumberUtils.parseLongOrDefault(duration, 2);
		}
		return displayDuration;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			// decodeFile returns null when the file is absent, which leaves bitmap null so the
			// next call tries again.
			bitmap = BitmapFactory.decodeFile
					(new File(getSplashDir(),
									"lucille_splash.jpg").getAbsolutePath());
		}
		return bitmap;
	}

	public boolean isReady() {
		return ready;
	}
}
