package com.jalnelix.tuwen.hyperlink;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

/**
 * Tells the uploader to read its answer as an UploadResult.
 */
final class UploadTaskListener extends TypeReference<UploadResult> {
    final HyperlinkTransformPresenter presenter;

    /**
     * Subclassing TypeReference keeps the UploadResult type argument available at runtime.
     */
    UploadTaskListener(HyperlinkTransformPresenter presenter) {
        this.presenter = presenter;
    }
}
