/*
 * Saves a screenshot of a map as a JPEG file and returns its file Uri to a map picking view,
 * adding this to the location presenter's search behaviour. takeSnapshot shows loading and
 * registers the screenshot callback. Then, on an io thread, it waits for the bitmap, writes it
 * into a cache directory and emits the Uri to SnapshotObserver on the main thread. Failures end
 * the stream with an error that SnapshotObserver shows.
 */
package com.jalnelix.tuwen.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.tencentmap.mapsdk.map.TencentMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MapSnapshotPresenter extends LocationPresenter {

    /**
     * The activity itself, used here only to find the cache directories.
     */
    private Context context;

    public MapSnapshotPresenter(Activity activity) {
        super(activity);
        context = activity;
    }

    public void takeSnapshot(TencentMap map) {
        if (isViewAttached()) {
            getView().showLoading(true);
        }
        // The queue hands the bitmap from the screenshot callback to the worker thread, and it
        // holds the bitmap even if the callback fires before polling starts.
        final BlockingQueue<Bitmap> queue = new LinkedBlockingQueue<>();
        map.getScreenShot(bitmap -> queue.offer(bitmap));
        // subscribeOn(io) keeps the blocking wait of up to 10 seconds off the main thread.
        Observable.just(queue).subscribeOn(Schedulers.io()).map(new Function<BlockingQueue<Bitmap>, Uri>() {
            @Nullable
            @Override
            public Uri apply(@io.reactivex.annotations.NonNull BlockingQueue<Bitmap> queue) throws Exception {
                BufferedOutputStream bos = null;
                try {
                    // 等待截图回调，最多10秒
                    Bitmap bitmap = queue.poll(10000, TimeUnit.MILLISECONDS);
                    if (bitmap == null) {
                        // Exceptions thrown inside this mapper reach SnapshotObserver.onError,
                        // which shows their message to the user.
                        throw new IllegalArgumentException("生成地图预览图异常");
                    }
                    // The external cache is preferred, with the internal cache as the fallback.
                    File dir = context.getExternalCacheDir();
                    if (dir == null) {
                        dir = context.getCacheDir();
                    }
                    if (dir == null) {
                        throw new IllegalArgumentException("未找到存储卡");
                    }
                    // Names come from the current time in milliseconds; an existing file of that
                    // name is reused and overwritten by the stream.
                    String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
                    File destFile = new File(dir, fileName);
                    if (!destFile.exists() && !destFile.createNewFile()) {
                        throw new IllegalArgumentException("无法保存图片");
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(destFile));
                    // Quality 100 is the highest JPEG setting, favouring fidelity over file size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    // The finally block closes and flushes the stream before the Uri reaches
                    // downstream.
                    return Uri.fromFile(destFile);
                } catch (InterruptedException | IOException e) {
                    // These exceptions are only logged, and the method falls through to return
                    // null.
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }).doOnNext(new Consumer<Uri>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                if (uri == null) {
                    throw new IllegalArgumentException("图片压缩失败");
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SnapshotObserver(this));
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        // SnapshotObserver relies on this view type to deliver the result.
        return MapPickView.class;
    }
}
