/*
 * Flattens one ImageFolder into a stream of its images, so a stream of folders becomes one stream
 * of images. The stored presenter is not read by apply.
 */
package com.jalnelix.tuwen.imageselector;

import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

class FolderToImagesFunction implements Function<ImageFolder, ObservableSource<ImageInfo>> {
    final ImageSelectorPresenter presenter;

    FolderToImagesFunction(ImageSelectorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ObservableSource<ImageInfo> apply(@NonNull ImageFolder folder) throws Exception {
        // Snapshotting to an array means changes made to the folder's list after this call do not
        // affect the emitted items.
        return Observable.fromArray(folder.getImages().toArray(new ImageInfo[0]));
    }
}
