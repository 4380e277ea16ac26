/*
 * Represents one video block in the article editor: it holds the picked video's description, cover
 * location and font, turns them into preview and draft payloads, and restores them from article
 * details or drafts. Processing runs in two blocking stages: compressMediaSync produces the
 * compressUri, and uploadMediaSync later parses it and uploads it. Each stage works on a copy
 * built with update(this) and hands its results back through updateMediaExtra. Picking a new video
 * in onReceiveActivityResult sets the new uri, which starts a background cover capture guarded by
 * parseCoverLock. Upload waits up to 15 seconds on that lock before it reads the cover.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.RichTextExtraData;
import com.jalnelix.tuwen.article.edit.item.MediaProcessItem;
import com.jalnelix.tuwen.article.edit.model.data.ProcessMediaException;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.ShowToastEvent;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.utils.JsonUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.jalnelix.tuwen.video.compressor.VideoCompressManager;
import com.qualator.upload.api.UploadApi;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoItem extends MediaProcessItem {
    /**
     * Cover part of the extra JSON; the annotation names its key video_poster, so serialized and
     * parsed extra use that key.
     */
    public static class ExtraData implements Serializable {
        @JSONField(name = "video_poster")
        public String coverUri;
    }

    /**
     * Expand state of the description header, kept apart from the content expand state held by the
     * base class; the constructor starts it at EXPAND.
     */
    private ExpandState subExpandState;
    private SpannableStringBuilder desc;
    /**
     * Cover location: a local path or uri while editing, replaced by the uploaded cover URL once
     * upload succeeds.
     */
    String coverUri;
    private String fontTypeId;
    private Activity activity;
    TagLogger logger = TagLogger.getLogger("VideoItem");
    /**
     * Single permit: parseCoverImg takes it before starting a capture, and uploadMediaSync waits
     * for it to become available before reading the cover.
     */
    Semaphore parseCoverLock = new Semaphore(1);

    /**
     * The activity is kept so that processing copies are built with the same one and so that a
     * picked video's path can be resolved in onReceiveActivityResult.
     */
    public VideoItem(Activity activity) {
        this.activity = activity;
        subExpandState = ExpandState.EXPAND;
    }

    public ExpandState getSubExpandState() {
        return subExpandState;
    }

    public void setSubExpandState(ExpandState state) {
        subExpandState = state;
    }

    public SpannableStringBuilder getDesc() {
        return desc;
    }

    public void setDesc(SpannableStringBuilder desc) {
        this.desc = desc;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getFontTypeId() {
        return fontTypeId;
    }

    public void setFontTypeId(String fontTypeId) {
        this.fontTypeId = fontTypeId;
    }

    @Override
    public int getTxtContentLength() {
        // A null description counts as zero characters.
        return desc == null ? 0 : desc.length();
    }

    @Override
    public void setExpand(boolean expand) {
        super.setExpand(expand);
        // Base expand state and header state move together, so setExpand(false) also closes the
        // header.
        this.subExpandState = expand ? ExpandState.EXPAND : ExpandState.CLOSED;
    }

    @Override
    public boolean isExpand() {
        // Reports expanded when the header alone is open, even if the base content state is
        // closed.
        if (subExpandState == ExpandState.EXPAND) {
            return true;
        }
        return super.isExpand();
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem articleItem = super.convertToArticleItem();
        // 9 is the same type number that getViewType returns.
        articleItem.type = 9;
        articleItem.text = desc == null ? null : desc.toString();
        ExtraData extraData = new ExtraData();
        extraData.coverUri = coverUri;
        // The cover is merged in first under video_poster, then rich-text styling is merged into
        // the same extra; getRichExtraData yields null when its RichTextExtraData is empty.
        articleItem.extra = mergeExtra(articleItem.extra, (JSONObject) JSON.toJSON(extraData));
        articleItem.extra = mergeExtra(articleItem.extra, getRichExtraData());
        return articleItem;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draft = super.convertToDraftArticleItem();
        // The draft mirrors the preview item: text comes from the description, and the same two
        // extra parts are merged in the same order.
        draft.setText(desc == null ? null : desc.toString());
        ExtraData extraData = new ExtraData();
        extraData.coverUri = coverUri;
        draft.setExtra(mergeExtra(draft.getExtra(), (JSONObject) JSON.toJSON(extraData)));
        draft.setExtra(mergeExtra(draft.getExtra(), getRichExtraData()));
        return draft;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        RichTextExtraData richTextExtraData = null;
        // The extra string is parsed twice, once as RichTextExtraData and once as ExtraData,
        // because both shapes are read out of the same JSON.
        if (!TextUtils.isEmpty(contents.extra)) {
            richTextExtraData = JsonUtils.parseJson(contents.extra, RichTextExtraData.class);
        }
        // The description is rebuilt even without extra, from the plain text alone when
        // richTextExtraData is null.
        desc = RichTextExtraData.getSpannableStringFromExtraData(contents.text, richTextExtraData);
        if (richTextExtraData != null) {
            // fontTypeId keeps its current value when no rich data was parsed.
            fontTypeId = richTextExtraData.getFontId();
        }
        if (!TextUtils.isEmpty(contents.extra)) {
            ExtraData extraData = JsonUtils.parseJson(contents.extra, ExtraData.class);
            if (extraData != null) {
                // If extra parses but has no video_poster key, coverUri becomes null; if parsing
                // yields null, the current cover stays.
                coverUri = extraData.coverUri;
            }
        }
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        // Same steps as restoreFromDetailContent, reading the text and extra from the draft
        // instead.
        super.restoreFromDraftArticleItem(item);
        RichTextExtraData richTextExtraData = null;
        if (!TextUtils.isEmpty(item.getExtra())) {
            richTextExtraData = JsonUtils.parseJson(item.getExtra(), RichTextExtraData.class);
        }
        desc = RichTextExtraData.getSpannableStringFromExtraData(item.getText(), richTextExtraData);
        if (richTextExtraData != null) {
            fontTypeId = richTextExtraData.getFontId();
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            ExtraData extraData = JsonUtils.parseJson(item.getExtra(), ExtraData.class);
            if (extraData != null) {
                coverUri = extraData.coverUri;
            }
        }
    }

    @Override
    protected void uploadMediaSync() {
        // The work happens on a copy, so the live item is not changed while the upload runs; it
        // fails at once when the copy has no uri.
        VideoItem copyItem = new VideoItem(activity);
        copyItem.update(this);
        if (copyItem.getUri() == null) {
            throw new ProcessMediaException(this, "视频地址不合法");
        }
        // A fresh upload id is made for each call and stored on the copy, then pushed back with
        // updateMediaExtra before any upload; a refused write-back ends the stage.
        String uploadId = UploadApi.newRandomId();
        copyItem.setUploadId(uploadId);
        if (!updateMediaExtra(copyItem)) {
            throw new ProcessMediaException(this, "更新视频信息失败");
        }
        // 上传视频进度
        setUploadDesc("正在上传视频...");
        // 尝试等待coverUri完成
        boolean lockAcquired = false;
        // The wait is capped at 15 * 1000 = 15000 ms.
        try {
            // If the wait times out or is interrupted, upload goes on with whatever cover exists.
            // The permit is given back at once, and only if it was acquired here.
            lockAcquired = parseCoverLock.tryAcquire(15 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (lockAcquired) {
            parseCoverLock.release();
        }
        // Locked on the item, like the synchronized setNewUri and update, so the currency check
        // and the cover read see the same state; a rejected copy aborts the upload.
        synchronized (this) {
            if (!isCurrentMediaItem(copyItem)) {
                throw new ProcessMediaException(this, "无法更新视频封面信息");
            }
            copyItem.setCoverUri(getCoverUri());
        }
        // The compressUri is parsed here and its path is taken as the file to upload.
        Uri videoUri = Uri.parse(copyItem.getCompressUri());
        UploadUtils.VideoUploadResult result;
        try {
            // No cover file is sent when the copy has no cover; otherwise UriHelper turns the
            // cover uri into a filesystem path.
            final File coverFile = TextUtils.isEmpty(copyItem.getCoverUri()) ?
                    null : new File(UriHelper.getPath(copyItem.getCoverUri()));
            // The callback maps upload progress onto 0.5 to 1.0; 0.5f * uploadSize is a float, so
            // the division keeps fractions, and 30 of 60 gives 0.5 + 0.25 = 0.75.
            result = UploadUtils.uploadVideo(TuWenApp.getInstance(), uploadId, new File(videoUri.getPath()), coverFile, false,
                    (uploadSize, totalSize, completed) -> {
                        // 上传 50% ~ 100%
                        setUploadProgress(0.5f + 0.5f * uploadSize / totalSize);
                        logger.info((Object) ("hash code: " + VideoItem.this.hashCode() + " " + "视频上传进度: " + (long) 100 * uploadSize / totalSize));
                    });
            logger.info((Object) ("hash code: " + hashCode() + " " + "视频上传成功"));
        } catch (UploadUtils.UploadException e) {
            // Upload failures are rethrown with their original message and cause.
            throw new ProcessMediaException(this, e.getMessage(), e);
        }
        // Both the video URL and the cover URL must come back as http or https URLs; a null value
        // fails this check too.
        if (!URLUtil.isNetworkUrl(result.url)
                || !URLUtil.isNetworkUrl(result.coverUrl)) {
            throw new ProcessMediaException(this, "上传视频失败");
        }
        copyItem.setCdnUrl(result.url);
        if (!StorageUtils.isCacheFile(copyItem.getCoverUri()))
            new File(copyItem.getCoverUri()).delete();
        // The copy now carries the remote cover URL, which isUploaded requires.
        copyItem.setCoverUri(result.coverUrl);
        // The cover is written back to the live item only when updateMediaExtra accepts the copy.
        synchronized (this) {
            if (updateMediaExtra(copyItem))
                setCoverUri(copyItem.getCoverUri());
        }

        // Success is judged on the live item: the base upload state plus a network cover URL.
        if (!isUploaded()) {
            throw new ProcessMediaException(this, "视频上传失败");
        }
    }

    @Override
    protected void compressMediaSync() {
        // Same copy pattern as uploadMediaSync, failing early when there is no uri.
        VideoItem copyItem = new VideoItem(activity);
        copyItem.update(this);
        if (copyItem.getUri() == null) {
            throw new ProcessMediaException(this, "视频地址不合法");
        }
        // Progress starts at 0.5 for this stage; the upload callback then carries it from 0.5 to
        // 1.0.
        setUploadProgress(0.5f);
        // There are three cases: an existing CDN URL is reused as the compressUri, a network
        // source uri becomes both the CDN and the compress uri, and only a local file is
        // compressed.
        if (URLUtil.isNetworkUrl(copyItem.getCdnUrl())) {
            copyItem.setCompressUri(copyItem.getCdnUrl());
        } else
            // 已是网络地址,跳过压缩过程
            if (URLUtil.isNetworkUrl(copyItem.getUri())) {
                copyItem.setCdnUrl(copyItem.getUri());
                copyItem.setCompressUri(copyItem.getUri());
            } else {
                setUploadDesc("正在压缩视频...");
                logger.info((Object) (hashCode() + ": " + "压缩视频"));
                Uri videoUri = Uri.parse(copyItem.getUri());
                // Output goes to a random .mp4 name in the cache dir, so repeated compressions do
                // not collide.
                String outputDir = StorageUtils.getCacheDir(TuWenApp.getInstance());
                String filename = UUID.randomUUID() + ".mp4";
                File outFile = new File(outputDir, filename);
                long startTime = System.currentTimeMillis();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoUri.getPath());
                // An empty has-video value means no readable video track at that path; this is
                // checked before the duration.
                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                if (TextUtils.isEmpty(hasVideo))
                    throw new ProcessMediaException(this, "本地视频不存在");
                try {
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is in milliseconds; a null duration makes Float.parseFloat
                    // throw NullPointerException and a non-number throws NumberFormatException,
                    // and both are reported as a bad format.
                    float second = Float.parseFloat(duration) / 1000;
                    // The limit is 601 seconds, ten minutes plus one second of slack: 600500 ms
                    // gives 600.5 and passes, while 605000 ms gives 605 and is rejected.
                    if (second > 10 * 60 + 1)
                        throw new ProcessMediaException(this, "视频过长，单个视频限制为10分钟");
                } catch (NumberFormatException | NullPointerException e) {
                    throw new ProcessMediaException(this, "本地视频格式有问题");
                }

                //压缩视频
                if (!VideoCompressManager.INSTANCE.compressVideo(videoUri.getPath(), outFile.getAbsolutePath(),
                        VideoCompressManager.INSTANCE.getCurrentCompressConfig())) {
                    throw new ProcessMediaException(this, "视频压缩失败");
                }
                // The absolute path is turned into a file uri string, which uploadMediaSync later
                // parses back to a path.
                copyItem.setCompressUri(outFile.getAbsolutePath());
                copyItem.setCompressUri(UriHelper.toFileUri(copyItem.getCompressUri()).toString());
                logger.info((Object) (hashCode() + ": " + "视频压缩成功: " + copyItem.getCompressUri() + ", 耗时: " + (System.currentTimeMillis() - startTime)));
            }
        // The write-back result is not checked here; success is decided by isCompressed on the
        // live item below.
        updateMediaExtra(copyItem);

        if (!isCompressed()) {
            throw new ProcessMediaException(this, "视频压缩失败");
        }
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 2 is handled, and only on RESULT_OK.
            switch (requestCode) {
                case 2:
                    // An empty path means no usable video was picked, and the user is asked for an
                    // MP4.
                    String path = ArticleVideoItemPluginImpl.getVideoPath(activity, data);
                    if (!TextUtils.isEmpty(path)) {
                        // When the new uri is accepted, any running upload is cancelled, listeners
                        // are told the item changed, and processing starts again.
                        if (setNewUri(path)) {
                            cancelUpload();
                            EventBus.getDefault().post(new OnBaseItemChangeEvent(this));
                            startProcess(false);
                        }
                    } else {
                        EventBus.getDefault().post(new ShowToastEvent("请选择MP4格式的视频!"));
                    }
                    break;
            }
        }
    }

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public synchronized boolean setNewUri(String newUri) {
        // A successful change also starts cover capture for the new video.
        boolean res = super.setNewUri(newUri);
        if (res) {
            parseCoverImg();
        }
        return res;
    }

    @Override
    public void replaceResource() {
        // The description and cover are cleared so nothing from the old video carries over.
        super.replaceResource();
        setUploadDesc("正在处理视频...");
        desc = null;
        coverUri = null;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // Only a cover that StorageUtils reports as a cache file is deleted from disk.
        if (StorageUtils.isCacheFile(coverUri))
            new File(coverUri).delete();
    }

    @Override
    public boolean isUploaded() {
        // A network cover URL is required, so a video whose cover is still local counts as not
        // uploaded.
        return super.isUploaded()
                && !TextUtils.isEmpty(coverUri)
                && URLUtil.isNetworkUrl(coverUri);
    }

    @Override
    protected synchronized void update(MediaProcessItem item) {
        // The description is always copied, but the cover only when the source's is non-null; a
        // copy with a null cover merged back keeps this item's cover.
        super.update(item);
        if (item instanceof VideoItem) {
            desc = ((VideoItem) item).desc;
            if (((VideoItem) item).coverUri != null)
                coverUri = ((VideoItem) item).coverUri;
        }
    }

    protected void parseCoverImg() {
        // There is nothing to capture without a video uri.
        if (getUri() == null) {
            return;
        }
        // Capture is skipped when the cover already exists as a local file or is a remote URL.
        if (!TextUtils.isEmpty(coverUri)
                && (StorageUtils.fileExists(coverUri)
                || URLUtil.isNetworkUrl(coverUri))) {
            return;
        }
        try {
            // Waits for the single permit before starting a new capture.
            parseCoverLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The frame grab runs on the io scheduler through CoverCaptureFunction, and its result is
        // delivered on the main thread to CoverPlaceholderObserver.
        Observable.just(getUri())
                .subscribeOn(Schedulers.io())
                .map(new CoverCaptureFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CoverPlaceholderObserver(this));
    }

    @Nullable
    protected JSONObject getRichExtraData() {
        // Built from the current description and font; returns null when empty, so no rich-text
        // keys are merged into extra.
        RichTextExtraData extraData = new RichTextExtraData(getDesc(), this.getFontTypeId(), false);
        return extraData.isEmpty() ? null : (JSONObject) JSON.toJSON(extraData);
    }


}
