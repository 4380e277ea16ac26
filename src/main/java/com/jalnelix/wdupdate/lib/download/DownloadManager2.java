/*
 * Starts apk downloads as one RxJava chain per call and tracks in-flight OkHttp calls by url.
 * NotPendingFilter drops a url that is already pending, InfoMapper turns it into a DownloadInfo,
 * and DownloadObservableMapper hands that to a FileDownloader. FileDownloader adds entries to
 * pendingCalls and removes them, so the map is the state this class shares with it.
 */
package com.jalnelix.wdupdate.lib.download;

import com.jalnelix.wdupdate.lib.ui.UpdateActivity;
import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class DownloadManager2 {

    /**
     * Connect, read and write each time out after 20 seconds.
     */
    protected OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).build();

    // Calls that are running or were left unfinished, keyed by url
    protected HashMap<String, Call> pendingCalls = new HashMap<>();

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * When the url is already pending, the filter drops it and the observer gets only onComplete,
     * with no progress. The work runs on the io scheduler, and results are delivered on the main
     * thread only when the observer is an UpdateActivity.
     */
    public void download(UpdateResponse response, Observer observer) {
        final String url = response.apkUrl;
        Observable.just(url).filter(new NotPendingFilter(this, url)).map(new InfoMapper(this, url, response)).flatMap(new DownloadObservableMapper(this)).subscribeOn(Schedulers.io()).observeOn(observer instanceof UpdateActivity ? AndroidSchedulers.mainThread() : Schedulers.io()).subscribe(observer);

    }

    private static class SingletonHolder {
        private static final DownloadManager2 INSTANCE = new DownloadManager2();
    }
}
