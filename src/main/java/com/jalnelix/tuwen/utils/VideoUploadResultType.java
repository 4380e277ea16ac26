/*
 * Fastjson TypeReference fixing the generic type UploadResult; UploadUtils.uploadVideo passes an
 * instance to UploadApi.uploadVideo.
 */
package com.jalnelix.tuwen.utils;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

final class VideoUploadResultType extends TypeReference<UploadResult> {
}
