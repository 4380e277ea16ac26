/*
 * Fastjson type token whose generic argument tells a parser to build an UploadResult; it also
 * holds a presenter reference.
 */
package com.jalnelix.tuwen.hyperlink;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultType extends TypeReference<UploadResult> {
    final HyperlinkTransformPresenter presenter;

    UploadResultType(HyperlinkTransformPresenter transformPresenter) {
        presenter = transformPresenter;
    }
}
