/*
 * Receives image lists from an Rx stream and hands each one to the fragment for display. It keeps
 * its Disposable so it can tell whether the fragment's current subscription is its own.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ImageListObserver implements Observer {

    final DrawerImgFragment fragment;
    Disposable disposable;

    ImageListObserver(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(final Object o) {
        showImages((List<ImageInfo>) o);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    public void showImages(List<ImageInfo> images) {
        fragment.showImages(images);
    }

    @Override
    public void onError(Throwable e) {
        {
            // Clears the fragment's subscription only if it still belongs to this stream, so an
            // older load that finishes never wipes a newer one.
            if (fragment.subscription == disposable) {
                fragment.subscription = null;
            }
        }
    }

    @Override
    public void onComplete() {
        {
            if (fragment.subscription == disposable) {
                fragment.subscription = null;
            }
        }
    }
}
