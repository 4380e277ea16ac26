/*
 * Captures UploadResult as a fastjson type reference for generic deserialization, and also keeps
 * the activity passed in.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultType extends TypeReference<UploadResult>{
    final SelectMusicImgActivity activity;
    UploadResultType(SelectMusicImgActivity activity) {
        this.activity = activity;
    }
}
