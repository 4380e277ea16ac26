/*
 * Article item backed by a media file that is compressed and uploaded before the article is sent.
 * Its media moves from uri to compressUri to cdnUrl. getProcessObservable chains a compress stage
 * and an upload stage; each is skipped when isCompressed or isUploaded already holds, and
 * otherwise runs the subclass's compressMediaSync or uploadMediaSync on a ThreadUtils executor
 * under a per-stage lock. Drafts keep uri as the url and cdnUrl and compressUri inside extra,
 * while sent items carry cdnUrl as the url with those keys stripped. setNewUri swaps the media
 * after cancelling any upload and deleting local files.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.model.data.ProcessMediaException;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.JsonUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.ThreadUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.upload.FileUploader;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

public abstract class MediaProcessItem extends ExpandItem {
    //原始数据
    private String uri;
    //压缩后的数据
    private String compressUri;
    //云图uri;
    private String cdnUrl;
    //上传的id
    private String uploadId;
    //上传的进度
    private float uploadProgress;
    //上传描述
    private String uploadDesc;

    private Logger logger = Logger.getLogger("MediaProcessItem");
    /**
     * Separate locks let compression and upload of one item overlap, while each stage runs only
     * one call at a time.
     */
    private Object uploadLock = new Object();
    private Object compressLock = new Object();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCompressUri() {
        return compressUri;
    }

    public void setCompressUri(String compressUri) {
        this.compressUri = compressUri;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * Clamps to the range 0 to 1: -0.2 is stored as 0, 1.5 as 1.
     */
    public void setUploadProgress(float uploadProgress) {
        if (uploadProgress < 0) {
            uploadProgress = 0;
        } else if (uploadProgress > 1) {
            uploadProgress = PROGRESS_COMPLETE;
        }
        this.uploadProgress = uploadProgress;
    }

    public void setUploadDesc(String uploadDesc) {
        this.uploadDesc = uploadDesc;
    }

    @Override
    public float getUploadProgress() {
        return uploadProgress;
    }

    @Override
    public String getUploadDesc() {
        // A fixed processing text is shown until a subclass sets its own description.
        return uploadDesc == null ? "正在处理媒体资源..." : uploadDesc;
    }

    @Override
    public void replaceResource() {
        super.replaceResource();
        uploadDesc = null;
        uploadProgress = 0;
        cdnUrl = null;
        compressUri = null;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        cancelUpload();
        if (StorageUtils.isLocalFile(uri)) {
            new File(UriHelper.getPath(uri)).delete();
        }
        if (StorageUtils.isLocalFile(compressUri)) {
            new File(UriHelper.getPath(compressUri)).delete();
        }

    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem articleItem = super.convertToArticleItem();
        //上传时去掉扩展字段中的compressUri和cdnUrl
        if (!TextUtils.isEmpty(articleItem.extra)) {
            JSONObject jsonObject = JSON.parseObject(articleItem.extra);
            jsonObject.remove("compressUri");
            jsonObject.remove("cdnUrl");
            articleItem.extra = jsonObject.toJSONString();
        }

        // The server address goes out as the url; it is null until the upload stage has set
        // cdnUrl.
        articleItem.url = cdnUrl;
        return articleItem;
    }


    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = super.convertToDraftArticleItem();
        draftArticleItem.setUrl(uri);
        ExtraData extraData = new ExtraData();
        extraData.cdnUrl = cdnUrl;
        extraData.compressUri = compressUri;
        // Fields of ExtraData override same-named keys in the base extra; other keys are kept.
        String mergeJson = mergeExtra(draftArticleItem.getExtra(), JSON.toJSONString(extraData));
        draftArticleItem.setExtra(mergeJson);
        return draftArticleItem;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        uri = contents.url;
        // A network url means the media is already on the server, so it serves as both cdnUrl and
        // compressUri, and isCompressed and isUploaded are then true.
        if (URLUtil.isNetworkUrl(contents.url)) {
            cdnUrl = contents.url;
            compressUri = cdnUrl;
        }
        //uri不是本地文件时，优先改用本地的compressUri
        if (StorageUtils.getLocalPath(uri) == null) {
            if (StorageUtils.getLocalPath(compressUri) != null) {
                uri = compressUri;
            } else {
                if (!URLUtil.isNetworkUrl(cdnUrl)) {
                    uri = cdnUrl;
                }
            }
        }
    }


    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem draftArticleItem) {
        super.restoreFromDraftArticleItem(draftArticleItem);
        uri = draftArticleItem.getUrl();
        if (!TextUtils.isEmpty(draftArticleItem.getExtra())) {
            // A null parse result leaves compressUri and cdnUrl as they were.
            ExtraData extraData = JsonUtils.parseJson(draftArticleItem.getExtra(), ExtraData.class);
            if (extraData != null) {
                compressUri = extraData.compressUri;
                cdnUrl = extraData.cdnUrl;
            }
        }
        // A network url takes precedence over the values read from extra.
        if (URLUtil.isNetworkUrl(draftArticleItem.getUrl())) {
            cdnUrl = draftArticleItem.getUrl();
            compressUri = cdnUrl;
        }
    }


    @Override
    public Observable<PreviewArticleRequest.ArticleItem> getUploadArticleItemObservable() {
        // Runs the whole compress-then-upload chain first, so the emitted article item carries the
        // final cdnUrl.
        return getProcessObservable()
                .map(mediaProcessItem -> convertToArticleItem());
    }

    /**
     * A network URL counts as compressed; a file URL counts only while its file exists; an empty
     * value or any other scheme does not count.
     */
    public boolean isCompressed() {
        if (TextUtils.isEmpty(compressUri)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(compressUri)) {
            return true;
        } else if (URLUtil.isFileUrl(compressUri)) {
            File f = new File(Uri.parse(compressUri).getPath());
            return f.exists();
        } else {
            return false;
        }
    }

    public boolean isUploaded() {
        // Besides answering, this sets progress to complete and, when no compressed copy exists,
        // reuses cdnUrl as compressUri so the compress stage is skipped as well.
        boolean uploaded = !TextUtils.isEmpty(cdnUrl) && URLUtil.isNetworkUrl(cdnUrl);

        if (uploaded) {
            setUploadProgress(PROGRESS_COMPLETE);
            if (!isCompressed()) {
                this.compressUri = this.cdnUrl;
            }
        }
        return uploaded;
    }

    /**
     * Returns false when no upload is tracked. Otherwise it asks FileUploader to cancel, ignores
     * any error from that, and forgets the id.
     */
    public boolean cancelUpload() {
        if (uploadId == null) {
            return false;
        } else {
            try {
                FileUploader.getInstance(TuWenApp.getInstance()).cancel(uploadId);
            } catch (Exception e) {
                //ignore
            }
            uploadId = null;
            return true;
        }

    }

    /**
     * The same reference or an equal string returns false and touches nothing; otherwise the old
     * files are deleted and the state reset before the new uri is stored.
     */
    public synchronized boolean setNewUri(String newUri) {
        //uri未变化时直接返回
        if (this.uri == newUri || (newUri != null && newUri.equals(this.uri))) {
            return false;
        }
        releaseResource();
        replaceResource();
        this.uri = newUri;
        return true;
    }

    public void startProcess(boolean isForeground) {
        // Foreground runs compression and upload; background only compresses. The emitted item is
        // ignored, because the outcome is kept in this item's fields.
        Observable<MediaProcessItem> observable = isForeground
                ? getProcessObservable()
                : getCompressObservable();
        observable.subscribe(mediaProcessItem -> {
        });
    }

    /**
     * Copies all four media fields from another item, uri included, without checking that both
     * hold the same media.
     */
    protected synchronized void update(MediaProcessItem compareItem) {
        if (compareItem == null) {
            return;
        }
        this.uri = compareItem.uri;
        this.compressUri = compareItem.compressUri;
        this.cdnUrl = compareItem.cdnUrl;
        this.uploadId = compareItem.uploadId;
    }

    /**
     * Copies the processing results only when compareItem has the same uri; uri itself is not
     * copied.
     */
    protected synchronized boolean updateMediaExtra(MediaProcessItem compareItem) {
        if (compareItem == null || !isCurrentMediaItem(compareItem)) {
            return false;
        } else {
            this.compressUri = compareItem.compressUri;
            this.cdnUrl = compareItem.cdnUrl;
            this.uploadId = compareItem.uploadId;
            return true;
        }
    }

    protected synchronized boolean isCurrentMediaItem(MediaProcessItem compareItem) {
        return ObjectUtils.equalsSafe(compareItem.getUri(), this.getUri());
    }

    protected Observable<MediaProcessItem> getProcessObservable() {
        // concatMap builds the upload observable only after compression emits, so isUploaded is
        // checked at that point rather than up front.
        return getCompressObservable().concatMap(mediaProcessItem -> getUploadObservable());
    }

    protected Observable<MediaProcessItem> getCompressObservable() {
        // isCompressed is evaluated when this method is called, not at subscription time.
        return isCompressed()
                ? Observable.just(this)
                : Observable.fromCallable(() -> {
            try {
                runSyncFunction(compressLock, false);
                return this;
            } catch (Exception e) {
                // ProcessMediaException passes through unchanged; any other error is wrapped with
                // a resolved message that falls back to a compression-error text.
                if (e instanceof ProcessMediaException) {
                    throw e;
                }
                throw new ProcessMediaException(this, ErrorUtils.resolveErrorMessage(TuWenApp.getInstance(), e, "压缩异常"), e);
            }

        }).subscribeOn(Schedulers.from(ThreadUtils.getExecutor()));
    }


    /**
     * Serialized into the draft extra under the keys cdnUrl and compressUri, the same keys that
     * convertToArticleItem removes.
     */
    public static class ExtraData implements Serializable {
        public String cdnUrl;
        public String compressUri;
    }

    protected Observable<MediaProcessItem> getUploadObservable() {
        // As with compression, isUploaded is checked when the observable is built; other errors
        // get an upload-error fallback text.
        return isUploaded()
                ? Observable.just(this)
                : Observable.fromCallable(() -> {
            try {
                runSyncFunction(uploadLock, true);
                return this;
            } catch (Exception e) {
                if (e instanceof ProcessMediaException) {
                    throw e;
                }
                throw new ProcessMediaException(this, ErrorUtils.resolveErrorMessage(TuWenApp.getInstance(), e, "上传异常"), e);
            }
        }).subscribeOn(Schedulers.from(ThreadUtils.getExecutor()));
    }

    /**
     * Called on an executor thread while holding compressLock; any exception it throws reaches
     * subscribers as a ProcessMediaException.
     */
    protected abstract void compressMediaSync();

    /**
     * Called on an executor thread while holding uploadLock, with failures wrapped the same way as
     * in compression.
     */
    protected abstract void uploadMediaSync();

    /**
     * The checks inside only log; the abstract method is still called once the lock is held.
     */
    private void runSyncFunction(@NonNull Object lock,
                                 boolean isUploadAction) {
        synchronized (lock) {
            if (isUploadAction) {
                if (isUploaded()) {
                    logger.info(hashCode() + ": " + "已近被上传过了");
                }
                uploadMediaSync();
            } else {
                if (isCompressed()) {
                    logger.info(hashCode() + ": " + "已经被压缩过了");
                }
                compressMediaSync();
            }
        }
    }

}
