/*
 * Presenter for the image selector. It scans device images into folders and streams their images
 * to the view. Scanning and flattening run on the io scheduler; results are delivered on the
 * Android main thread through FolderImagesObserver. The scanned folder list is kept in a field.
 * loadFolderGroups reads that field, so it needs an earlier loadAllImages or refreshFolders, or it
 * shows an error.
 */
package com.jalnelix.tuwen.imageselector;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.permission.PermissionRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectorPresenter extends MvpPresenter<ImageSelectorView> {
    private Context context;
    private boolean includeGif = true;
    private List<ImageFolder> folders;

    public ImageSelectorPresenter(Context context) {
        this.context = context;
    }

    public void setIncludeGif(boolean includeGif) {
        this.includeGif = includeGif;
    }

    @Override
    @NonNull
    protected Class<ImageSelectorView> getViewClass() {
        return ImageSelectorView.class;
    }

    /**
     * Requests storage permission through the view. For each result emitted, it scans folders,
     * stores them in the field and emits each folder into the shared image pipeline under a fixed
     * title.
     */
    public void loadAllImages() {
        PermissionRequest permission =
                PermissionRequest.create().addRequiredPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        Observable<ImageFolder> observable = getView().requestPermission(permission)
                .flatMap(result -> Observable.<ImageFolder>create(emitter -> {
                    // This runs on the io scheduler because subscribeOn is applied later in
                    // subscribeFolderImages, so the folders field is written off the main thread.
                    folders = scanFolders(context);
                    for (ImageFolder folder : folders) {
                        emitter.onNext(folder);
                    }
                    emitter.onComplete();
                }));
        subscribeFolderImages(observable, "全部图片");
    }

    /**
     * Rescans synchronously on the caller's thread and replaces the cached folders without
     * notifying the view.
     */
    public void refreshFolders() {
        folders = scanFolders(context);
    }

    /**
     * Reuses the same pipeline for only the summary's folders, titled with the summary's title.
     */
    public void showFolderImages(FolderSummary folderSummary) {
        Observable<ImageFolder> observable = Observable.fromArray(folderSummary.folders.toArray(new ImageFolder[0]));
        subscribeFolderImages(observable, folderSummary.title);
    }

    /**
     * Builds the folder picker list: an aggregate entry first, then one entry per folder. Example:
     * folders holding 5 and 3 images give entries with counts 8, 5 and 3.
     */
    public void loadFolderGroups() {
        if (!isViewAttached() || getView() == null) {
            return;
        }
        if (folders == null || folders.size() == 0) {
            getView().showError("空空如也");
            return;
        }
        List<FolderSummary> summaries = new ArrayList<>();
        // first entry groups all folders together
        FolderSummary folder = new FolderSummary();
        folder.title = "图库";
        folder.folders = new ArrayList<>();
        folder.folders.addAll(folders);
        // The aggregate cover is the first folder's cover after scanFolders sorted the list with
        // FolderCountComparator.
        folder.cover = folders.get(0).getCoverPath();
        folder.count = 0;
        summaries.add(folder);
        for (ImageFolder f : folders) {
            FolderSummary folderSummary = new FolderSummary();
            folderSummary.cover = f.getCoverPath();
            folderSummary.folders = new ArrayList<>();
            folderSummary.folders.add(f);
            folderSummary.title = f.getName();
            folderSummary.count = f.getImages().size();
            // The aggregate count starts at 0 and adds up each folder's image count.
            folder.count += folderSummary.count;
            summaries.add(folderSummary);
        }
        getView().showFolders(summaries);
    }

    /**
     * Does nothing without an attached view. Each call creates a new observer, so images from
     * separate loads never mix in one list.
     */
    private void subscribeFolderImages(Observable<ImageFolder> observable, String name) {
        if (!isViewAttached() || getView() == null) {
            return;
        }
        observable
                .flatMap(new FolderToImagesFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FolderImagesObserver(this, name));
    }

    /**
     * Package-private so the scan can be run or replaced apart from the permission flow; honours
     * the includeGif setting.
     */
    List<ImageFolder> scanFolders(Context context) {
        List<ImageFolder> imageFolders = ImageFolderScanner.queryFolders(context, includeGif);
        Collections.sort(imageFolders, new ImageFolder.FolderCountComparator());
        return imageFolders;
    }
}
