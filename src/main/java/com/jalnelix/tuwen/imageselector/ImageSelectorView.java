/*
 * Callbacks the image selector presenter uses to drive its screen. Besides showing folders, images
 * and errors, the view supplies the permission request as an Observable, which the presenter
 * chains its scan onto.
 */
package com.jalnelix.tuwen.imageselector;

import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.PermissionResult;

import io.reactivex.Observable;

import java.util.List;

public interface ImageSelectorView extends MvpView {
    void showFolders(List<FolderSummary> folders);

    void showImages(String folderName, List<ImageInfo> images);

    void showError(String msg);

    Observable<PermissionResult> requestPermission(PermissionRequest request);
}
