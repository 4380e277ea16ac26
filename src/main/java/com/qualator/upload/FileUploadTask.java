/*
 * Background job for a single-request upload: when run, it sends the whole file under its upload
 * id, with an UploadResult type token for parsing the reply.
 */
package com.qualator.upload;

import com.qualator.upload.api.UploadApi;

import java.io.File;

class FileUploadTask implements Runnable {
    final UploadCallback callback;
    final File file;
    final String uploadId;
    final FileUploader uploader;

    FileUploadTask(FileUploader fileUploader, String uploadId, File file, UploadCallback uploadCallback) {
        this.uploader = fileUploader;
        this.uploadId = uploadId;
        this.file = file;
        this.callback = uploadCallback;
    }

    @Override
    public void run() {
        // wrapCallback gives null for a null callback, so uploadImage then receives null.
        UploadApi.uploadImage(this.uploader.appContext, this.uploadId, this.file, this.uploader.wrapCallback(this.callback), new UploadResultType(this));
    }
}
