/*
 * Uploads images and videos through UploadApi and turns the outcome into result objects or an
 * UploadException. Each upload passes NullableValue holders to a callback object and reads them as
 * soon as the library call returns. A result is therefore only seen if the callback has filled the
 * holders before that return. For video, an optional cover image is uploaded first through
 * uploadImage, and its URL takes priority over the thumbnail the video upload reports.
 */
package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.webkit.URLUtil;

import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.tuwen.model.data.NullableValue;
import com.qualator.upload.api.UploadApi;
import com.qualator.upload.model.Status;

import java.io.File;
import java.io.Serializable;

public class UploadUtils {

    /**
     * Holds the URL of an uploaded image, which uploadImage checks to be an http or https URL.
     */
    public static class ImageUploadResult implements Serializable {
        public String url;
    }

    /**
     * Holds the URL of an uploaded video, plus a cover URL that may be null when no cover was
     * required.
     */
    public static class VideoUploadResult implements Serializable {
        public String url;
        public String coverUrl;
    }

    public static class UploadException extends RuntimeException {

        private Status uploadStatus;

        /**
         * Leaves the status null, which toString prints as "null status".
         */
        public UploadException() {
        }


        public UploadException(Status uploadStatus, String msg) {
            super(msg);
            this.uploadStatus = uploadStatus;
        }

        public Status getUploadStatus() {
            return this.uploadStatus;
        }

        /**
         * Produces the form class name, ":->", status, then ":" and the message, for example
         * "…UploadException:->STATUS:图片上传失败", where STATUS is the status's own string form.
         */
        @Override
        public String toString() {
            String s = getClass().getName();
            String statusStr = (uploadStatus == null) ? "null status" : uploadStatus.toString();
            String message = (getMessage() != null) ? (statusStr + ":" + getMessage()) : statusStr;
            return s + ":->" + message;
        }
    }

    /**
     * Receives transfer progress that the upload callbacks forward, and may be null.
     */
    public static interface ProgressListener {

        /**
         * Progress callback.
         */
        void onProgress(long progress, long total, boolean completed);
    }

    /**
     * Shared with VideoUploadCallback, which logs successful video uploads through it.
     */
    static TagLogger logger = TagLogger.getLogger("ImageItem");

    public static ImageUploadResult uploadImage(Context context, String uploadKey, File file) throws UploadException {
        return uploadImage(context, uploadKey, file, null);
    }

    public static ImageUploadResult uploadImage(Context context, String uploadKey, File file, final ProgressListener progressListener) throws UploadException {
        // Rejects null, missing or directory paths before any network work is done, with a
        // file-not-found status.
        if (file == null || !file.exists() || !file.isFile()) {
            throw new UploadException(Status.FILE_NOT_EXIT_ERROR_STATUS, "图片文件不存在");
        }
        final NullableValue<String> urlHolder = new NullableValue<>();
        final NullableValue<UploadException> errorHolder = new NullableValue<>();

        UploadApi.uploadImage(context, uploadKey, file, new ImageUploadCallback(urlHolder, errorHolder, progressListener), new ImageUploadResultType());

        if (errorHolder.getValue() != null) {
            throw errorHolder.getValue();
        } else if (URLUtil.isNetworkUrl(urlHolder.getValue()) == false) {
            throw new UploadException(Status.SERVER_ERROR_STATUS, "图片上传失败");
        }

        ImageUploadResult retValue = new ImageUploadResult();
        retValue.url = urlHolder.getValue();
        return retValue;
    }

    /**
     * Blocks for the length of both uploads; requireCover decides whether a missing cover URL
     * counts as failure.
     */
    public static VideoUploadResult uploadVideo(Context context, String uploadKey, File videoFile, File coverFile, boolean requireCover, ProgressListener progressListener) throws UploadException {
        if (videoFile == null || !videoFile.exists() || !videoFile.isFile()) {
            throw new UploadException(Status.FILE_NOT_EXIT_ERROR_STATUS, "视频文件不存在");
        }

        final NullableValue<String> urlHolder = new NullableValue<>();
        final NullableValue<String> coverUrlHolder = new NullableValue<>();
        final NullableValue<UploadException> errorHolder = new NullableValue<>();

        // The cover is uploaded under a fresh random key, and its failure is only printed, so the
        // video upload still goes ahead.
        if (coverFile != null && coverFile.exists() && coverFile.isFile()) {
            ImageUploadResult coverUploadResult = null;
            try {
                coverUploadResult = uploadImage(context, UploadApi.newRandomId(), coverFile);
            } catch (UploadException ex) {
                ex.printStackTrace();
            }
            if (coverUploadResult != null && URLUtil.isNetworkUrl(coverUploadResult.url)) {
                coverUrlHolder.setValue(coverUploadResult.url);
            }

        }

        UploadApi.uploadVideo(
                context,
                uploadKey,
                videoFile,
                new VideoUploadCallback(urlHolder, coverUrlHolder, errorHolder, progressListener), new VideoUploadResultType()
        );

        // Checks run in order: a callback error wins, then a missing video URL, then a missing
        // cover only when requireCover is set. Unlike images, the video URL is only checked for
        // null.
        if (errorHolder.getValue() != null) {
            throw errorHolder.getValue();
        } else if (urlHolder.getValue() == null) {
            throw new UploadException(Status.SERVER_ERROR_STATUS, "上传视频失败");
        } else if (coverUrlHolder.getValue() == null && requireCover) {
            throw new UploadException(Status.FILE_NOT_EXIT_ERROR_STATUS, "视频封面生成失败");
        }

        VideoUploadResult retValue = new VideoUploadResult();
        retValue.url = urlHolder.getValue();
        retValue.coverUrl = coverUrlHolder.getValue();
        return retValue;
    }
}
