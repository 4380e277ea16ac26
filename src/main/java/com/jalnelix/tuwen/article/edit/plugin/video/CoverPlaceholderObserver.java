/*
 * Receives the cover URI from CoverCaptureFunction and stores it on the VideoItem only while the
 * item has no cover yet. It then posts OnBaseItemChangeEvent so views refresh. Whether the stream
 * completes or errors, it releases the item's parseCoverLock.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置占位图观察者
 */
class CoverPlaceholderObserver implements Observer {

    final VideoItem videoItem;

    CoverPlaceholderObserver(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull Object o) {
        String cover = (String) o;
        setCoverIfAbsent(cover);
    }

    public void setCoverIfAbsent(@NonNull String cover) {
        if (cover != null) {
            //同步对象锁
            synchronized (videoItem) {
                // 如果coverUri没有被设置,则将生成的占位图链接设置进去
                if (TextUtils.isEmpty(videoItem.coverUri) && !URLUtil.isNetworkUrl(videoItem.coverUri)) {
                    videoItem.coverUri = cover;
                    videoItem.logger.info((Object) (hashCode() + ": 成功生成占位图"));

                    //通知外界item发生改变
                    EventBus.getDefault().post(new OnBaseItemChangeEvent(videoItem));
                }
            }
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Releasing in both onError and onComplete frees the lock however the stream ends.
        videoItem.parseCoverLock.release();
    }

    @Override
    public void onComplete() {
        videoItem.parseCoverLock.release();
    }
}
