package com.jalnelix.tuwen.utils;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

/**
 * Tells the upload library to parse the response as UploadResult.
 */
final class ImageUploadResultType extends TypeReference<UploadResult> {
}
