/*
 * Type token that lets the response parser build an UploadResult from the join reply. It also
 * holds the part listener it was made for.
 */
package com.qualator.upload;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class CompleteResultType extends TypeReference<UploadResult> {
    final PartUploadCallback listener;

    CompleteResultType(PartUploadCallback partUploadCallback) {
        this.listener = partUploadCallback;
    }
}
