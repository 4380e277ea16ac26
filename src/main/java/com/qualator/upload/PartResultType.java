/*
 * Type token that lets the response parser build a PartResult from each part reply. It keeps the
 * uploader it was made for.
 */
package com.qualator.upload;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.PartResult;

class PartResultType extends TypeReference<PartResult> {
    final FileUploader uploader;

    PartResultType(FileUploader fileUploader) {
        this.uploader = fileUploader;
    }
}
