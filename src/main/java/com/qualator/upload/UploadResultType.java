/*
 * Type token that lets the response parser build an UploadResult from the single-request reply. It
 * keeps the task it was made for.
 */
package com.qualator.upload;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultType extends TypeReference<UploadResult> {
    final FileUploadTask task;

    UploadResultType(FileUploadTask fileUploadTask) {
        this.task = fileUploadTask;
    }
}
