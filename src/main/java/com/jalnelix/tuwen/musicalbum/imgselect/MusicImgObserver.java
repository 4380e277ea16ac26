/*
 * Collects uploaded image URLs from an RxJava stream and updates the activity's upload progress
 * for each one. When the stream completes, it closes the upload dialog and opens the music album
 * detail page with the collected URLs, the activity's template and its front tag id, then finishes
 * the activity. When the stream fails, it closes the dialog and shows a toast instead.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import android.os.Bundle;

import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

class MusicImgObserver implements Observer {
    final SelectMusicImgActivity activity;
    final int total;
    ArrayList<String> imgUrls;
    /**
     * 1-based number of the next item, shown in the progress label before it is incremented.
     */
    int count;

    MusicImgObserver(SelectMusicImgActivity activity, int total) {
        this.activity = activity;
        this.total = total;
        count = 1;
        imgUrls = new ArrayList<>();
    }

    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onNext(@NonNull Object o) {
        // Each emitted item must be a String URL; any other type fails the cast.
        addImageUrl((String)o);
    }

    public void addImageUrl(@NonNull String url) {
        // The label uses count before the increment, while the percentage uses the incremented
        // count with integer division by total.
        activity.showUploadProgress(activity.formatUploadProgress(count, total), 100 * (++count)/total);
        imgUrls.add(url);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        activity.dismissUploadDialog();
        ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(activity, e));
    }

    @Override
    public void onComplete() {
        activity.dismissUploadDialog();

        MusicAlbumParam param = new MusicAlbumParam();
        param.pageStat = "2";
        param.imgUrlList = imgUrls;
        param.template = activity.template;

        String url = PageRouter.buildJalnelixUrl("/music_album_detail");
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_album_detail_param", param);
        bundle.putString("front_tagId", activity.frontTagId);
        PageRouter.navigate(activity, url, null, null, null, bundle, null);

        activity.finish();
    }
}
