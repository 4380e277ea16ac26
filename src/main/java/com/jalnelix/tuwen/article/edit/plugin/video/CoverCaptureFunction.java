/*
 * Turns a video into a placeholder cover image for its VideoItem, as an RxJava mapping step. apply
 * casts the incoming value to a String and passes it to captureCover. captureCover grabs a frame,
 * writes it as a JPEG into the app cache directory and returns a file URI string, or null.
 * CoverPlaceholderObserver receives that result downstream.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.graphics.Bitmap;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * 占位图生成function
 */
class CoverCaptureFunction implements Function {
    final VideoItem videoItem;

    CoverCaptureFunction(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        String uri = (String) o;
        return captureCover(uri);
    }

    public String captureCover(@NonNull String videoUri) throws Exception {
        // 获取视频第一帧
        videoItem.logger.info((Object) (hashCode() + ": 获取占位图"));
        // The frame comes from the item's own uri. A null bitmap skips file creation, so the
        // result stays null.
        Bitmap firstFrame = CommonUtils.getVideoThumbnail(videoItem.getUri());
        String coverUri = null;
        // 没有取到帧时不生成占位图
        if (firstFrame != null) {
            String coverImagePath = StorageUtils.getCacheDir(TuWenApp.getInstance());
            // The millisecond timestamp gives each capture a distinct file name in the cache
            // directory.
            String coverImageName = "lucille_video_cover_" + System.currentTimeMillis() + ".jpg";
            File coverImage = new File(coverImagePath, coverImageName);
            // The JPEG is compressed at quality 100. The File returned by saveBitmapToFile
            // replaces the local one, and a URI is built only if that file exists.
            coverImage = ImageUtils.saveBitmapToFile(firstFrame, coverImage, 100, Bitmap.CompressFormat.JPEG);
            if (coverImage.exists()) {
                coverUri = UriHelper.toFileUri(coverImage.getAbsolutePath()).toString();
            }
        }
        // 你最终得到的就是占位图链接(可能为null)
        return coverUri;
    }
}
