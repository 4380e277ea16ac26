/*
 * Captures UploadResult as a generic type token for uploadImage's UploadApi call. The stored
 * presenter is never read.
 */
package com.jalnelix.tuwen.article.detail;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultTypeRef extends TypeReference<UploadResult> {
    final ArticleDetailPresenter presenter;

    UploadResultTypeRef(ArticleDetailPresenter articleDetailPresenter) {
        this.presenter = articleDetailPresenter;
    }
}
