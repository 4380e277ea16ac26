/*
 * Fastjson type token for UploadResult, so the upload library can parse responses into that
 * generic type; it also holds a presenter reference.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultTypeReference extends TypeReference<UploadResult> {

    final CustomCoverPresenter presenter;

    UploadResultTypeReference(CustomCoverPresenter presenter) {
        this.presenter = presenter;
    }
}
