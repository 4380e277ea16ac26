/*
 * Collects every ImageInfo from one image stream into a list. When the stream completes, it sorts
 * the list with ImageInfo.DateAddedComparator and passes it to the presenter's view under the
 * given title. If the stream errors, a message is shown and nothing is shown as images.
 */
package com.jalnelix.tuwen.imageselector;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FolderImagesObserver implements Observer<ImageInfo> {
    final ImageSelectorPresenter presenter;
    final String title;
    List<ImageInfo> images;

    FolderImagesObserver(ImageSelectorPresenter presenter, String name) {
        this.presenter = presenter;
        this.title = name;
        images = new ArrayList<>();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ImageInfo imageInfo) {
        addImage(imageInfo);
    }

    public void addImage(ImageInfo info) {
        images.add(info);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        presenter.getView().showError("图片读取错误");
    }

    /**
     * Sorting happens only here, once, so the view receives all folders' images merged into a
     * single ordered list.
     */
    @Override
    public void onComplete() {
        Collections.sort(images, new ImageInfo.DateAddedComparator());
        presenter.getView().showImages(title, images);
    }
}
