package com.jalnelix.tuwen.musicalbum.imgselect;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

/**
 * Tells the uploader to read its answer as an UploadResult.
 */
final class ImgUploadListener extends TypeReference<UploadResult> {
    /**
     * Subclassing TypeReference keeps the UploadResult type readable at runtime despite erasure.
     */
    final SelectMusicImgActivity activity;

    ImgUploadListener(SelectMusicImgActivity activity) {
        this.activity = activity;
    }
}
