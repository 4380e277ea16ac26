/*
 * Flat-map step that turns one emitted List of ImageFolder into a stream that emits each folder in
 * list order.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import com.jalnelix.tuwen.imageselector.data.ImageFolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

class ImageFolderMapper implements Function {

    final DrawerImgFragment fragment;

    ImageFolderMapper(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        // The raw Function gets an untyped value, so a non-list input fails here with a
        // ClassCastException.
        return toFolderObservable((List<ImageFolder>) o);
    }

    public ObservableSource<ImageFolder> toFolderObservable(@NonNull List<ImageFolder> imageFolders) throws Exception {
        // An empty list yields a stream that completes without emitting anything.
        return Observable.fromArray(imageFolders.toArray(new ImageFolder[0]));
    }

}
